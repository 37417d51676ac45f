package com.quarinia.travelhelp.home.bean;

import com.quarinia.travelhelp.bean.User;
import com.quarinia.travelhelp.trends.MyPlayer;

/**
 * One share in the public feed: a shared travel note as MyPlayer, with its author's place
 * ("Province-City") and author.
 */
public class Shara extends MyPlayer {
	public String t_location_real;
	public User travelers;
}
