package com.abc.oscars.data.bean;

import java.util.List;

/**
 * Represent Ballot list as Array of Nominee Category List
 */
public class BallotNomineeList {
	private List<BallotCategoryBean>  nomineeCategories;
	private String md5;
	/**
	 * Never set here, so it stays false until a caller calls setUpdated.
	 */
	private boolean updated;
	
	public boolean isUpdated() {
		return updated;
	}
	public void setUpdated(boolean update) {
		this.updated = update;
	}
	/**
	 * @return the md5
	 */
	public String getMd5() {
		return md5;
	}
	/**
	 * @param md5 the md5 to set
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	/**
	 * @param nomineeCategories the nomineeCategories to set
	 */
	public void setNomineeCategories(List<BallotCategoryBean> nomineeCategories) {
		this.nomineeCategories = nomineeCategories;
	}
	/**
	 * Delegates to the list and throws if the categories were never set.
	 */
	@Override
	public String toString() {
		return nomineeCategories.toString();
	}
	/**
	 * @return the nomineeCategories
	 */
	public List<BallotCategoryBean> getNomineeCategories() {
		return nomineeCategories;
	}
	
}
