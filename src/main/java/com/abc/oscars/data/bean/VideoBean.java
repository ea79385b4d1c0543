/*
 * Holds one video's metadata: ids, title, description, publication date, URLs, durations, and
 * viewed and new flags. Dates arrive as text through setDate and come back formatted by
 * getDateString, which toString also uses; equals compares ids ignoring case. copy duplicates the
 * bean through clone, and clear resets some of the fields.
 */
package com.abc.oscars.data.bean;

import com.abc.oscars.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoBean extends AbstractBean {

    
    String id;
    private String videoAssetId;
    private String videoSiteSelectionId;
    private Date date;
    private String title, desc, thumbnailUrl, posterImageUrl,url,duration;
    private boolean previouslyViewed;
    private int durationInt;
    private String thumbnailURL;
    private Object pobj = new Object();
    private boolean isNew=false;
    private int order;
   
    public void setVideoAssetId(String videoAssetId){
    	this.videoAssetId=videoAssetId;
    }
    public String getVideoAssetId(){
    	return this.videoAssetId;
    }

    public void setVideoSiteSelectionId(String videoSiteSelection){
    	this.videoSiteSelectionId=videoSiteSelection;
    }
    public String getVideoSiteSelectionId(){
    	return this.videoSiteSelectionId;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Date getDate() {
        return date;
    }
    
    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
    
    
    /**
     * A null id, a null argument or a non-VideoBean argument throws inside the try and yields
     * false after the trace is printed.
     */
    public boolean equals(Object obj) {
        boolean isEqual = false;
        try {
            isEqual = id.equalsIgnoreCase(((VideoBean) obj).getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEqual;
    }

    /**
     * The pattern expects a day name, a comma, then day, month name, year, time and zone run
     * together with no spaces; Locale.US makes the day and month names English.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("EEE,ddMMMyyyyHH:mm:ssz", Locale.US);

    /**
     * A parse failure is swallowed and leaves date at its previous value, which is null on a fresh
     * bean.
     */
    public void setDate(String value) {
        try {
            date = sdf.parse(value);

        } catch (Exception e) {
        }
    }

 
    public void setVideoURL(String value){
    	url=value;
    }

    public String getVideoURL(){
    	return this.url;
    }

    
    private static final SimpleDateFormat fsdf = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Formats as day/month/year, so day 5 of month 3 gives "05/03/" followed by the four-digit
     * year; with no date set, format throws and the method returns null.
     */
    public String getDateString() {
        String strDate = null;
        try {
            strDate = fsdf.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * With title "Intro", desc "Clip" and no date, this gives "Intro, Clip, null".
     */
    public String toString() {
        return title + ", " + desc + ", " + getDateString();
    }

    public String getThumbnailURL() {
        return thumbnailUrl;
    }

    public void setDuration(String duration) {
        this.duration=duration;
    }
    
    public void setDurationInt(int duration) {
        this.durationInt=duration;
    }

    public int getDurationInt() {
        return this.durationInt;
    }
    
    /**
     * The parameter is a boxed Boolean, so passing null throws NullPointerException on unboxing.
     */
    public void setPreviouslyViewed(Boolean val){
    	this.previouslyViewed=val;
    }
    
    public Boolean getPreviouslyViewed(){
    	
    	return this.previouslyViewed;
    }
    
    public String getThumbnailUrl(int width, int height) {
        return Utils.updateDimension(thumbnailUrl, width, height);
    }

    public void setThumbnailURL(String src) {
        thumbnailUrl = src;
    }

    public void setPosterURL(String src) {
        posterImageUrl = src;
    }

    public String getPosterImage() {
        return posterImageUrl;

    }
    
    /**
     * Returns whatever clone yields, cast to VideoBean. If clone throws, for instance
     * CloneNotSupportedException when the class hierarchy is not Cloneable, the trace is printed
     * and null is returned.
     */
    public VideoBean copy() {
        VideoBean newObj = null;
        try {
            newObj = new VideoBean();
            newObj=(VideoBean) this.clone();
        } catch (Exception e) {
            e.printStackTrace();
            newObj = null;
        }
        return newObj;
    }

    /**
     * Resets date, desc, title and the thumbnailURL field; the thumbnailUrl field behind
     * setThumbnailURL and both thumbnail getters keeps its value.
     */
    public void clear() {
        date = null;
        desc = null;
        thumbnailURL = null;
        title = null;

    }
    

	public void setIsNew(boolean b) {
		this.isNew=b;
		
	}
	public boolean isNew() {
		
		return this.isNew;
		
	}
}
