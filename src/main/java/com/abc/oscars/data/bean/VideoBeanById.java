package com.abc.oscars.data.bean;

/**
 * One video fetched by its id.
 */
public class VideoBeanById {
	private String id;
	private String title;
	private String src;
	private String duration;
	private FreeWheel freewheel;

	public static class FreeWheel {
		private String cid;

		/**
		 * FreeWheel id of the video asset, for its ads.
		 */
		public String getCid() {
			return cid;
		}
		public void setCid(String cid) {
			this.cid = cid;
		}
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * The playable URL.
	 */
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	/**
	 * An integer, as text.
	 */
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public FreeWheel getFreewheel() {
		return freewheel;
	}
	public void setFreewheel(FreeWheel freewheel) {
		this.freewheel = freewheel;
	}
}
