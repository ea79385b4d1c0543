/*
 * Parses a video category from JSON: id, title, thumbnail address, video count and order. getTitle
 * marks new categories, and equals compares ids ignoring case.
 */
package com.abc.oscars.data.bean;

import com.abc.oscars.utils.Utils;

import org.json.JSONObject;

public class VideoCategoryBean {
    private String id;
    private String title;
    private int count;   
    private int order;
    private String thumbnailBitmapUrl;
    private boolean isNew=false;
    
    public VideoCategoryBean(JSONObject json){
    	try{
    		// The count arrives as text and goes through Utils.safeParseInt with 0 as the
    		// fallback; order uses optInt, which gives 0 for a missing or non-numeric key.
    		count=Utils.safeParseInt(json.optString("videosCount"),0);
    		id=json.optString("id");
    		setThumbnailURL(json.optString("thumbnail"));
    		title=json.optString("title");
            order = json.optInt("order");

    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    

    private Object obj = new Object();

    /**
     * A null id or an argument that is not a VideoCategoryBean throws inside the try and yields
     * false.
     */
    public boolean equals(Object object) {
        boolean isEqual = false;
        try {
            isEqual = id.equalsIgnoreCase(((VideoCategoryBean) object).getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEqual;
    }

    public int getCount() {
        return this.count;
    }

    
    public String getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        // A new category shows a leading asterisk, so "Awards" becomes "*Awards"; the stored title
        // stays unchanged.
        return !isNew ? title :  "*" + title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailBitmap(int width, int height) {
        return Utils.updateDimension(this.thumbnailBitmapUrl,width, height);
    }

    public void setThumbnailURL(String src) {
    	thumbnailBitmapUrl = src;
    }

    public void setIsNew(boolean val) {
        this.isNew = val;


    }

    public boolean isNew() {
        return this.isNew;

    }

}
