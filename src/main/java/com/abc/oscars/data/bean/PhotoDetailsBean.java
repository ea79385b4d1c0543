package com.abc.oscars.data.bean;

/**
 * One photo of a gallery or of a nominee.
 */
public class PhotoDetailsBean {
	private int id;
	private String thumbnailURL;
	private String title;
	private String description;
	private String orientation;
	private String shareUrl;
	private int imageCount;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * The full image URL; thumbnails are sized from it.
	 */
	public String getThumbnailURL() {
		return thumbnailURL;
	}
	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * "portrait" or "landscape".
	 */
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	/**
	 * Number of photos in the gallery this photo belongs to.
	 */
	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}
}
