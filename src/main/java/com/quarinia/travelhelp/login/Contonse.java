package com.quarinia.travelhelp.login;

/**
 * Shared switch of the city pickers: while flag is true a tapped city gets the selected look.
 */
public class Contonse {
	public static boolean flag = true;
}
