/*
 * Models a photo gallery: a declared item count plus a list of Item entries, each with text
 * fields, a Guid, a thumbnail, an image count and raw JSON elements. Beans are filled through
 * setters, and add merges another gallery's items into this one's list.
 */
package com.abc.oscars.data.bean;

import java.util.List;

import org.json.JSONObject;

public class PhotoGalleryBean {

    private int itemsCount;
    private List<Item> item;

    public List<Item> getItem() {
        return item;
    }

    public void setItem(List<Item> item) {
        this.item = item;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    /**
     * Integer.parseInt is not wrapped, so null or non-numeric text throws NumberFormatException to
     * the caller and leaves the count unchanged.
     */
    public void setItemsCount(String itemsCount) {
        this.itemsCount = Integer.parseInt(itemsCount);
    }

    /**
     * Both beans need setItem called first, or this throws; the other bean's items go after the
     * existing ones, and itemsCount is not updated.
     */
    public void add(PhotoGalleryBean photoGalleryBean) {
        item.addAll(photoGalleryBean.getItem());
    }

    public static class Item {

        private String title;
        private String description;
        private String link;
        private Guid guid;
        private MediaThumbnail mediaThumbnail;
        private int imagesCount;
        /**
         * Shared by two accessor pairs: setJSONElements and setElements write this same field, and
         * getJSONElement and getElements read it.
         */
        private JSONObject elements;
        private boolean isDummy = false;
        private int id;
        private String pubDate;
        private String dctermsModified;
        private boolean featured;

        public Guid getGuid() {
            return guid;
        }

        public void setGuid(Guid guid) {
            this.guid = guid;
        }

        public MediaThumbnail getMediaThumbnail() {
            return mediaThumbnail;
        }

        public void setMediaThumbnail(MediaThumbnail mediaThumbnail) {
            this.mediaThumbnail = mediaThumbnail;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLink() {
            return this.link;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return this.description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return this.title;
        }

        public void setJSONElements(JSONObject value) {
            this.elements = value;
        }

        public JSONObject getJSONElement() {
            return this.elements;
        }

        public String getPubDate() {
            return this.pubDate;
        }

        public void setPubDate(String pubDate) {
            this.pubDate = pubDate;
        }

        public void setDctermsModified(String value) {
            this.dctermsModified = value;
        }

        public String getDctermsModified() {
            return this.dctermsModified;
        }

        public int getImagesCount() {
            return imagesCount;
        }

        public void setImagesCount(int value) {
            this.imagesCount = value;
        }

        public JSONObject getElements() {
            return elements;
        }

        public void setElements(JSONObject elements) {
            this.elements = elements;
        }

        public void setDummy(boolean isDummy) {
            this.isDummy = isDummy;
        }

        public boolean isFeatured() {
            return featured;
        }

        public void setFeatured(boolean featured) {
            this.featured = featured;
        }

        public boolean isDummy() {
            return isDummy;
        }

        public static class Guid {

            String text;

            public String getText() {
                return text;
            }

            /**
             * Keeps only the text after the last colon, so "tag:site:123" stores "123"; text with
             * no colon stores null, and a null argument throws NullPointerException.
             */
            public void setText(String text) {
                int galleryId = -1;

                String imageURL = null;
                // The char is passed as its int code; -1 means no colon was found.
                galleryId = text.lastIndexOf((int) ':');
                if (galleryId != -1) {
                    imageURL = text.substring(galleryId + 1);

                }
                this.text = imageURL;
            }
        }

        /**
         * Holds a single thumbnail address, stored exactly as given, unlike Guid, which trims its
         * input.
         */
        public static class MediaThumbnail {

            String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
