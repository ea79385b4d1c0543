/*
 * Holds one nominee's details, with small nested beans for its main image and its extra photos.
 * Identity rests on myPicksId alone: equals and hashCode both read only that field, so a bean
 * built with just an id can find its full counterpart in a list or set. getNomineeId hands back
 * the same id under the name the winners feed uses. The film synopsis is kept untyped because it
 * can arrive either as a map or as a plain string, and getFilmSynopsisDescription reads it in both
 * shapes.
 */
package com.abc.oscars.data.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.abc.oscars.utils.Utils;

/**
 * One nominee of a category, read from the nominations feed. Equal by myPicksId.
 */
public class NomineeBean {
	private String myPicksId;
	private String nomineeName;
	private String description;
	private String academyHistory;
	private String academyHistoryListing;
	private String role;
	/**
	 * Kept as Object so both shapes of the synopsis fit; callers must check the type before
	 * casting, as getFilmSynopsisDescription does.
	 */
	private Object filmSynopsis;
	private String link;
	/**
	 * Public and without a setter, so it is filled either directly or by field binding; getImage
	 * may return null.
	 */
	public NomineeImageBean image;
	/**
	 * Starts as an empty list, so getPhotos is not null unless setPhotos was given null.
	 */
	private List<NomineePhotoBean> photos = new ArrayList<NomineePhotoBean>();
	private BallotCategoryBean.CategoryVideo video;
	private BallotCategoryBean.CategoryVideo trailerVideo;
	private BallotCategoryBean.CategoryVideo questionaireVideo;
	private BallotCategoryBean.CategoryVideo acceptanceVideo;

	public static class NomineeImageBean {
		private String path;

		public void setPath(String path) {
			this.path = path;
		}
		public String getImagePath() {
			return path;
		}
		public String getImagePath(int width, int height) {
			return Utils.updateDimension(path, width, height);
		}
	}

	public static class NomineePhotoBean {
		private String path;
		private String name;

		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}

	public NomineeBean() {
	}

	/**
	 * @param id the myPicksId, as a key for equals
	 */
	public NomineeBean(String id) {
		// Only the id is set; every other field stays null, which is enough for equals and
		// hashCode.
		myPicksId = id;
	}

	public String getMyPicksId() {
		return myPicksId;
	}
	public void setMyPicksId(String myPicksId) {
		this.myPicksId = myPicksId;
	}
	/**
	 * The winners feed names nominees by the same id.
	 */
	public String getNomineeId() {
		return myPicksId;
	}
	public String getNomineeName() {
		return nomineeName;
	}
	/**
	 * Writes nomineeName even though the setter is called setName, so the getter and setter names
	 * do not pair up.
	 */
	public void setName(String name) {
		this.nomineeName = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAcademyHistory() {
		return academyHistory;
	}
	public void setAcademyHistory(String academyHistory) {
		this.academyHistory = academyHistory;
	}
	public String getAcademyHistoryListing() {
		return academyHistoryListing;
	}
	public void setAcademyHistoryListing(String academyHistoryListing) {
		this.academyHistoryListing = academyHistoryListing;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	/**
	 * A map with "title" and "description", or a plain title string.
	 */
	public Object getFilmSynopsis() {
		return filmSynopsis;
	}
	public void setFilmSynopsis(Object filmSynopsis) {
		this.filmSynopsis = filmSynopsis;
	}
	/**
	 * The "description" of the film synopsis map; empty when there is none.
	 */
	public String getFilmSynopsisDescription() {
		// A plain title string or a null synopsis falls through to the empty string. Example: a
		// map {"title": "X", "description": "Y"} gives "Y", while the string "X" gives "".
		if (filmSynopsis instanceof Map<?, ?>) {
			Object desc = ((Map<?, ?>) filmSynopsis).get("description");
			if (desc != null) {
				// toString lets a description that is not a String still come back as text.
				return desc.toString();
			}
		}
		return "";
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public NomineeImageBean getImage() {
		return image;
	}
	public List<NomineePhotoBean> getPhotos() {
		return photos;
	}
	public void setPhotos(List<NomineePhotoBean> photos) {
		this.photos = photos;
	}
	public BallotCategoryBean.CategoryVideo getVideo() {
		return video;
	}
	public void setVideo(BallotCategoryBean.CategoryVideo video) {
		this.video = video;
	}
	public BallotCategoryBean.CategoryVideo getTrailerVideo() {
		return trailerVideo;
	}
	public void setTrailerVideo(BallotCategoryBean.CategoryVideo trailerVideo) {
		this.trailerVideo = trailerVideo;
	}
	public BallotCategoryBean.CategoryVideo getQuestionaireVideo() {
		return questionaireVideo;
	}
	public void setQuestionaireVideo(BallotCategoryBean.CategoryVideo questionaireVideo) {
		this.questionaireVideo = questionaireVideo;
	}
	public BallotCategoryBean.CategoryVideo getAcceptanceVideo() {
		return acceptanceVideo;
	}
	public void setAcceptanceVideo(BallotCategoryBean.CategoryVideo acceptanceVideo) {
		this.acceptanceVideo = acceptanceVideo;
	}

	/**
	 * Nominees are equal when their ids match; a null id, null argument or other type gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof NomineeBean && myPicksId != null
				&& myPicksId.equals(((NomineeBean) obj).getMyPicksId());
	}

	@Override
	public int hashCode() {
		// Equal beans share an id and so share this hash; a bean with a null id hashes to 0.
		return myPicksId == null ? 0 : myPicksId.hashCode();
	}
}
