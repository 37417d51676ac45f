/*
 * Both checks are whole-string regex matches, so null or any extra character, such as a space, a
 * dash or a leading +86, fails.
 */
package com.quarinia.travelhelp.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types on the sign-up and password screens.
 */
public class ValidUtil {

	/** An 11-digit mainland mobile number, starting with 1. */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/** 6 to 16 letters or digits. */
	private static final Pattern PASS = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	public static boolean isValidPhoneNum(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isValidPass(String pass) {
		// "abc123" passes; "abc12" (five characters) and "abc_123" (underscore) fail.
		return pass != null && PASS.matcher(pass).matches();
	}
}
