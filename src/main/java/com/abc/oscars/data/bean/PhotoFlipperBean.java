/*
 * Holds one page of a photo pager: an image URL, some text fields and whether the photo is
 * portrait. The image is only handed out sized, through Utils.updateDimension, so callers always
 * ask with the dimensions they need.
 */
package com.abc.oscars.data.bean;

import com.abc.oscars.utils.Utils;

/**
 * One page of a photo pager.
 */
public class PhotoFlipperBean {
	/**
	 * Has no plain getter, so the unsized URL cannot be read back from this bean.
	 */
	private String imagePath;
	private String title;
	private String description;
	private String text;
	private String link;
	/**
	 * Defaults to false, which means landscape until setPortrait(true) is called.
	 */
	private boolean portrait;

	/**
	 * The image URL sized to width x height; a side of -1 is left open.
	 */
	public String getImagePath(int width, int height) {
		return Utils.updateDimension(imagePath, width, height);
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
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
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public boolean isPortrait() {
		return portrait;
	}
	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
	}
}
