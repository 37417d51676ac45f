package com.quarinia.travelhelp.home.bean;

import com.quarinia.travelhelp.trends.MyPlayer;

/**
 * The shared travel note read in its detail screen, as MyPlayer, with its author's place and
 * whether the reader has liked it (praiseIndex 1) or not (0).
 */
public class sharainfo extends MyPlayer {
	public String t_location_real;
	public int praiseIndex;
}
