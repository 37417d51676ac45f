/*
 * Checks two time texts: a comment time from a month ago formats as a zero-padded year-month-day
 * date, and a countdown whose end has no clock part yields an empty string.
 */
package com.quarinia.travelhelp.unstarted;

import static org.junit.Assert.assertEquals;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.utils.DateUtils;
import com.quarinia.travelhelp.utils.StringUtils;

import org.junit.Test;

import java.util.Calendar;

/** The texts that the utilities make of times. */
public class TimeTextTest extends AppTestCase {

	@Test
	public void aCommentFromLastMonthShowsItsDate() {
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		// Calendar.MONTH counts from 0, so one is added.
		assertEquals(String.format("%04d-%02d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1,
				month.get(Calendar.DATE)), StringUtils.getCommentDisplayTime(month.getTimeInMillis() / 1000));
	}

	@Test
	public void aCountdownToATimeWithoutClockShowsNothing() {
		assertEquals("", DateUtils.DatatoData("2026-12-20", "2026-12-15 10:00:00"));
	}
}
