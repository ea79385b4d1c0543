/*
 * Represents one ballot category: an id, an upper-cased display name, its nominees and an optional
 * category video. Identity is the id alone, with equals and hashCode both built on it. Beans with
 * the same id therefore match in sets and lists whatever their names or nominees.
 */
package com.abc.oscars.data.bean;

import java.util.List;

/**
 * Represent one category in BallotNomineeList
 */
public class BallotCategoryBean {
	private String myPicksId;
	private String name;
	private List<NomineeBean> nominees;
	private CategoryVideo video;
	
	public CategoryVideo getVideo() {
		return video;
	}
	public void setVideo(CategoryVideo video) {
		this.video = video;
	}
	
	/**
	 * Holds a thumbnail and a video id, with fields that are public as well as exposed through
	 * accessors.
	 */
	public static class CategoryVideo {
		public String thumbnail;
		public String videoId;
		
		public String getThumbnail() {
			return thumbnail;
		}
		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}
		public String getVideoId() {
			return videoId;
		}
		public void setVideoId(String videoId) {
			this.videoId = videoId;
		}
	}
	
	
	/**
	 * @param id
	 */
	public BallotCategoryBean(String id) {
		myPicksId = id;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		// Upper-cased with the default locale, and name must not be null.
		this.name = name.toUpperCase();
	}
	/**
	 * @param myPicksId the myPicksId to set
	 */
	public void setMyPicksId(String myPicksId) {
		this.myPicksId = myPicksId;
	}
	/**
	 * @param nominees the nominees to set
	 */
	public void setNominees(List<NomineeBean> nominees) {
		this.nominees = nominees;
	}

	public BallotCategoryBean() {
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the myPicksId
	 */
	public String getId() {
		return myPicksId;
	}
	/**
	 * @return the nominees
	 */
	public List<NomineeBean> getNominees() {
		return nominees;
	}
	
	@Override
	public String toString() {
		// Returns the upper-cased name, or null if none was set.
		return name;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean eq = false;
		try {
			// A null id on this bean or an argument of another type throws, is printed and gives
			// false. Two beans with null ids are therefore unequal.
			eq = myPicksId.equals(((BallotCategoryBean)obj).getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eq;
	}
	
	@Override
	public int hashCode() {
		return myPicksId == null ? 0 : myPicksId.hashCode();
	}
	
	
	
}
