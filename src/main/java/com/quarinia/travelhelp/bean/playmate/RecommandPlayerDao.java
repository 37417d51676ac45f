package com.quarinia.travelhelp.bean.playmate;

/**
 * One page of recommended players: the same shape as a page of fans, data.data holds the users.
 */
public class RecommandPlayerDao extends MineFansDao {
}
