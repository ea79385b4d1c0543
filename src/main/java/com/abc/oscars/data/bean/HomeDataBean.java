/*
 * Holds the home screen feed in three nested parts: a countdown, a background slideshow and two
 * tile lists, one per orientation. The fields are filled through the setters; the bean does no
 * parsing of its own. The countdown numbers are not stored here but asked of the app config on
 * every call, so they keep moving without a refill of the feed. A tile's image can also be read as
 * a URL sized through Utils.updateDimension, which leaves the stored URL as it was.
 */
package com.abc.oscars.data.bean;

import java.util.List;

import com.abc.oscars.utils.Utils;

/**
 * Home screen feed: countdown, background slideshow and tiles.
 */
public class HomeDataBean {
	private Countdown countdown;
	private Backgrounds backgrounds;
	/**
	 * Portrait and landscape tiles are kept as two separate lists, so the same tile can appear in
	 * both and each list has its own order.
	 */
	private Tiles tiles;

	public Countdown getCountdown() {
		return countdown;
	}
	public void setCountdown(Countdown countdown) {
		this.countdown = countdown;
	}
	public Backgrounds getBackgrounds() {
		return backgrounds;
	}
	public void setBackgrounds(Backgrounds backgrounds) {
		this.backgrounds = backgrounds;
	}
	public Tiles getTiles() {
		return tiles;
	}
	public void setTiles(Tiles tiles) {
		this.tiles = tiles;
	}

	/**
	 * The text and format come from the feed, while the remaining time comes from the app config.
	 */
	public static class Countdown {
		private String text;
		private String format;

		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		/**
		 * "dd" or "hh:mm".
		 */
		public String getFormat() {
			return format;
		}
		public void setFormat(String format) {
			this.format = format;
		}
		/**
		 * {days, hours, mins, secs} left to the awards, null once they have begun.
		 */
		public int[] getAwardsCountDown() {
			// Nothing is cached, so two calls a second apart can give different arrays, for
			// example {2, 5, 10, 3} and then {2, 5, 10, 2}; callers that redraw often get fresh
			// values without touching this bean.
			return Utils.getAppConfig().getAwardsCountDown();
		}
	}

	public static class Backgrounds {
		/**
		 * Stays 0 when the feed leaves it out, since int fields default to 0.
		 */
		private int refresh_interval;
		private List<Item> item;

		/**
		 * Seconds per slide.
		 */
		public int getRefresh_interval() {
			return refresh_interval;
		}
		public void setRefresh_interval(int refresh_interval) {
			this.refresh_interval = refresh_interval;
		}
		public List<Item> getItem() {
			return item;
		}
		public void setItem(List<Item> item) {
			this.item = item;
		}

		/**
		 * Named Item like the tile class below; the two are different types, told apart only by
		 * their outer class, so refer to them as Backgrounds.Item and Tiles.Item.
		 */
		public static class Item {
			private String image;
			private String title;
			private String description;
			private String link;
			private String type;

			public String getImage() {
				return image;
			}
			public void setImage(String image) {
				this.image = image;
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
			public String getLink() {
				return link;
			}
			public void setLink(String link) {
				this.link = link;
			}
			public String getType() {
				return type;
			}
			public void setType(String type) {
				this.type = type;
			}
		}
	}

	public static class Tiles {
		private List<Item> tilesInPortrait;
		/**
		 * The spelling of the field and its accessors is kept as it stands, since every reader
		 * goes through these names.
		 */
		private List<Item> tilesInLanscape;

		public List<Item> getTilesInPortrait() {
			return tilesInPortrait;
		}
		public void setTilesInPortrait(List<Item> tilesInPortrait) {
			this.tilesInPortrait = tilesInPortrait;
		}
		public List<Item> getTilesInLanscape() {
			return tilesInLanscape;
		}
		public void setTilesInLanscape(List<Item> tilesInLanscape) {
			this.tilesInLanscape = tilesInLanscape;
		}

		/**
		 * One tile; type is tab, twitter, photo_gallery, featured, webview, video_playlist, blog
		 * or video.
		 */
		public static class Item {
			private String type;
			private String title;
			private String link;
			/**
			 * Both span fields are ints, so a tile without them reads 0 rather than null.
			 */
			private int spanx;
			private int spanpy;
			private String description;
			private String image;
			/**
			 * The image_body, video_body and body fields are three separate strings; nothing here
			 * picks one over another, that is left to the caller by tile type.
			 */
			private String image_body;
			private String video_body;
			private String body;
			private String artist;
			private String time;
			private String story;
			private String movie;
			private String handle;

			public String getType() {
				return type;
			}
			public void setType(String type) {
				this.type = type;
			}
			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public String getLink() {
				return link;
			}
			public void setLink(String link) {
				this.link = link;
			}
			public int getSpanx() {
				return spanx;
			}
			public void setSpanx(int spanx) {
				this.spanx = spanx;
			}
			public int getSpanpy() {
				return spanpy;
			}
			public void setSpanpy(int spanpy) {
				this.spanpy = spanpy;
			}
			public String getDescription() {
				return description;
			}
			public void setDescription(String description) {
				this.description = description;
			}
			public String getImage() {
				return image;
			}
			/**
			 * Sizes a copy of the URL on each call; with a null image the result is whatever
			 * Utils.updateDimension gives for null.
			 */
			public String getImage(int width, int height) {
				return Utils.updateDimension(image, width, height);
			}
			public void setImage(String image) {
				this.image = image;
			}
			public String getImage_body() {
				return image_body;
			}
			public void setImage_body(String image_body) {
				this.image_body = image_body;
			}
			public String getVideo_body() {
				return video_body;
			}
			public void setVideo_body(String video_body) {
				this.video_body = video_body;
			}
			public String getBody() {
				return body;
			}
			public void setBody(String body) {
				this.body = body;
			}
			public String getArtist() {
				return artist;
			}
			public void setArtist(String artist) {
				this.artist = artist;
			}
			public String getTime() {
				return time;
			}
			public void setTime(String time) {
				this.time = time;
			}
			public String getStory() {
				return story;
			}
			public void setStory(String story) {
				this.story = story;
			}
			public String getMovie() {
				return movie;
			}
			public void setMovie(String movie) {
				this.movie = movie;
			}
			public String getHandle() {
				return handle;
			}
			public void setHandle(String handle) {
				this.handle = handle;
			}
		}
	}
}
