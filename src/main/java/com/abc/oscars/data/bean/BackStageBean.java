/*
 * Holds the backstage camera configuration: share texts, a status, a main watch feed, a direct
 * background, a camera list and a grid camera, each in its own nested holder. Fields are filled
 * through setters. fetchTime is stamped at construction, so isExpired measures the bean's age from
 * creation against refreshInterval in seconds. getCameraTitle and isDirectMode look up cameras by
 * id across the watch, grid and camera entries.
 */
package com.abc.oscars.data.bean;

import java.util.Iterator;
import java.util.List;

/**
 * Backstage cams bean
 */
public class BackStageBean {

	/**
	 * In seconds, and compared by isExpired against whole seconds since fetchTime.
	 */
	private int refreshInterval;
	private Facebook facebook;
	private Twitter twitter;
	private String status;
	private Watch watch;
	private Direct direct;
	private List<Camera> cameras;
	private GridCamera gridCamera;
	/**
	 * Set once at construction and never changed, so resetting expiry means replacing the bean.
	 */
	private long fetchTime = System.currentTimeMillis();
	
	/**
	 * Plain holder of integer placement values and an id, used by Camera and as the items of
	 * GridCamera.
	 */
	public static class Position{
		private int x;
		private int y;
		private int lx;
		private int ly;
		private int angle;
		private String id;
		
		public int getX() {
			return x;
		}
		public void setX(int x) {
			this.x = x;
		}
		public int getY() {
			return y;
		}
		public void setY(int y) {
			this.y = y;
		}
		public int getLx() {
			return lx;
		}
		public void setLx(int lx) {
			this.lx = lx;
		}
		public int getLy() {
			return ly;
		}
		public void setLy(int ly) {
			this.ly = ly;
		}
		public int getAngle() {
			return angle;
		}
		public void setAngle(int angle) {
			this.angle = angle;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
	}
	
	/**
	 * Holds a grid feed's metadata, its asset URLs and a list of Position items.
	 */
	public static class GridCamera {
		private String id;
		private boolean state;
		private String title;
		private String trackcode;
		private String thumbnailURL;
		private String shareURLPattern;
		private List<String> assets;
		private List<Position> items;
		private String selected;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public boolean isEnabled() {
			return state;
		}
		public void setState(String state) {
			// Only the exact string "on" enables the grid, and null or any other value disables
			// it.
			this.state = (state != null && state.equals("on"));
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTrackcode() {
			return trackcode;
		}
		public void setTrackcode(String trackcode) {
			this.trackcode = trackcode;
		}
		public String getThumbnailURL() {
			return thumbnailURL;
		}
		public void setThumbnailURL(String thumbnailURL) {
			this.thumbnailURL = thumbnailURL;
		}
		public String getShareURLPattern() {
			return shareURLPattern;
		}
		public void setShareURLPattern(String shareURLPattern) {
			this.shareURLPattern = shareURLPattern;
		}
		public List<String> getAssets() {
			return assets;
		}
	
		/**
		 * Returns null rather than throwing when there are no assets or pos is past the end. For
		 * example, with two assets, pos 2 gives null.
		 */
		public String getAssets(int pos){
			String url = null;
			
			if(assets != null && assets.size() > pos){
				url = assets.get(pos);
			}
			
			return url;
		}
	
		public void setAssets(List<String> assets) {
			this.assets = assets;
		}

		public List<Position> getItems() {
			return items;
		}
		public void setItems(List<Position> items) {
			this.items = items;
		}
		public String getSelected() {
			return selected;
		}
		public void setSelected(String selected) {
			this.selected = selected;
		}
	}
	
	public static class Camera {
		private String id;
		private boolean state;
		private String title;
		private String trackcode;
		private String thumbnailURL;
		private String shareURLPattern;
		private Position position;
		private List<String> assets;
		private boolean isDeafult = false;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public boolean isEnabled() {
			return state;
		}
		public void setState(String state) {
			// Both "on" and "default" enable the camera, and "default" also flags it as the
			// default. A null state disables it.
			this.state = (state != null && (state.equals("on") || state.equals("default")));
			if("default".equals(state))
				isDeafult = true;
		}
		public Position getPosition() {
			return position;
		}
		public void setPosition(Position position) {
			this.position = position;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTrackcode() {
			return trackcode;
		}
		public void setTrackcode(String trackcode) {
			this.trackcode = trackcode;
		}
		public String getThumbnailURL() {
			return thumbnailURL;
		}
		public void setThumbnailURL(String thumbnailURL) {
			this.thumbnailURL = thumbnailURL;
		}
		public String getShareURLPattern() {
			return shareURLPattern;
		}
		public void setShareURLPattern(String shareURLPattern) {
			this.shareURLPattern = shareURLPattern;
		}
		public List<String> getAssets() {
			return assets;
		}
		
		/**
		 * Uses the same bounds rule as GridCamera.getAssets: null for a missing list or for an
		 * index at or past its size.
		 */
		public String getAssets(int pos){
			String url = null;
			if(assets != null && assets.size() > pos){
				url = assets.get(pos);
			}
			return url;
		}
		
		public void setAssets(List<String> assets) {
			this.assets = assets;
		}
		public boolean isDefault() {
			return isDeafult;
		}
		
	}
	
	public static class Watch{
		private String id;
		private boolean state;
		private String title;
		private String shareURL;
		private String thumbnailURL;
		private List<String> assets;
		private String backgroundURL;
		private String trackcode;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public boolean isEnabled() {
			return state;
		}
		public void setState(String state) {
			// Only the exact string "on" enables the watch feed.
			this.state = (state != null && state.equals("on"));
		}
		public String getBackgroundURL() {
			return backgroundURL;
		}
		public void setBackgroundURL(String backgroundURL) {
			this.backgroundURL = backgroundURL;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getThumbnailURL() {
			return thumbnailURL;
		}
		public void setThumbnailURL(String thumbnailURL) {
			this.thumbnailURL = thumbnailURL;
		}
		public String getShareURL() {
			return shareURL;
		}
		public void setShareURL(String shareURL) {
			this.shareURL = shareURL;
		}
		public List<String> getAssets() {
			return assets;
		}
		
		public String getAssets(int pos){
			String url = null;
			
			if(assets != null && assets.size() > pos){
				url = assets.get(pos);
			}
			
			return url;
		}
		public void setAssets(List<String> assets) {
			this.assets = assets;
		}

		public String getTrackcode() {
			return trackcode;
		}

		public void setTrackcode(String trackcode) {
			this.trackcode = trackcode;
		}
	}
	
	/**
	 * Carries only a background URL.
	 */
	public static class Direct{
		private String backgroundURL;

		public String getBackgroundURL() {
			return backgroundURL;
		}

		public void setBackgroundURL(String backgroundURL) {
			this.backgroundURL = backgroundURL;
		}
	}
	
	public static class Facebook{
		private String shareMessage;
		private String shareTitle;
		public String getshareMessage() {
			return shareMessage;
		}
		
		public String getshareTitle() {
			return shareTitle;
		}
		
		public void setshareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}
		
		public void setshareMessage(String shareMessage) {
			this.shareMessage = shareMessage;
		}
	}
	
	public static class Twitter{
		private String shareMessage;

		public String getshareMessage() {
			return shareMessage;
		}

		public void setshareMessage(String shareMessage) {
			this.shareMessage = shareMessage;
		}
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public Watch getWatch() {
		return watch;
	}

	public void setWatch(Watch watch) {
		this.watch = watch;
	}
	
	public Direct getDirect() {
		return direct;
	}

	public void setDirect(Direct direct) {
		this.direct = direct;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public boolean isSuccess(){
		// Only an explicit "error" status counts as failure, and a status that was never set
		// counts as success.
		return (status == null || !status.equals("error"));
	}
	
	/**
	 * Looks up a title by id in order: the watch feed, then the grid camera, then the first
	 * matching camera in the list. Returns null for a null id or when nothing matches. For
	 * example, an id equal to the watch id returns the watch title even if a listed camera shares
	 * that id.
	 */
	public String getCameraTitle(String id){
		String title = null;
		if(id != null){
			if(watch != null && id.equals(watch.getId())){
				title = watch.getTitle();
			}else if(gridCamera != null && id.equals(gridCamera.getId())){
				title = gridCamera.getTitle();
			}else if(cameras != null){
				Iterator<Camera> iter = cameras.iterator();
				Camera cam;
				while(iter.hasNext()){
					cam = iter.next();
					if(id.equals(cam.getId())){
						title = cam.getTitle();
						break;
					}
				}
			}
		}
		return title;
	}
	
	public List<Camera> getCameras() {
		return cameras;
	}

	public void setCameras(List<Camera> cameras) {
		this.cameras = cameras;
	}
	public GridCamera getGridCamera() {
		return gridCamera;
	}

	public void setGridCamera(GridCamera girdCamera) {
		this.gridCamera = girdCamera;
	}
	
	public void setFacebook(Facebook facebook) {
		this.facebook = facebook;

	}
	
	public Facebook getFacebook() {
		return facebook;

	}
	
	public void setTwitter(Twitter twitter) {
		this.twitter = twitter;
	}
	
	public Twitter getTwitter() {
		return twitter;
	}

	public boolean isDirectMode(String camid) {
		// True when there is no watch feed or the given id is not the watch id, so only the watch
		// camera is outside direct mode.
		return (watch == null || !watch.getId().equals(camid));
	}
	
	public boolean isExpired(){
		long currentTime = System.currentTimeMillis();
		// Integer division drops the fraction before comparing. With refreshInterval 30, an age of
		// 30,900 ms gives 30 and is not expired, while 31,000 ms gives 31 and is expired.
		return (((currentTime - fetchTime) / 1000) > refreshInterval);
	}
}
