/*
 * Sorts FriendBean entries by score, highest first, and breaks ties by name in ascending String
 * order, through a single shared comparator created on first use.
 */
package com.abc.oscars.utils;

import com.abc.oscars.data.bean.FriendBean;

import java.util.Comparator;

public class WinnerComparator implements Comparator<FriendBean> {

	private static WinnerComparator instance;

	private WinnerComparator() {
	}

	/**
	 * Example: lhs score 3 and rhs score 7 return 1, so rhs sorts first.
	 */
	@Override
	public int compare(FriendBean lhs, FriendBean rhs) {
		int lhsVote = lhs.getScore();
		int rhsVote = rhs.getScore();

		// Higher score first; equal scores ordered by name
		return lhsVote == rhsVote ?
        lhs.getName().compareTo(rhs.getName()) : lhsVote < rhsVote ?
        1 : -1;

	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static Comparator<? super FriendBean> getInstance() {
		if (instance == null) {
			instance = new WinnerComparator();
		}
		return instance;
	}
}
