/*
 * Turns one feature entry from JSON into a bean holding its title, its id, a Class resolved from
 * the id through Utils.getModuleClass, and a three-way status. The constructor does all the
 * parsing. Afterwards callers only read these values, except the Class and the Freewheel settings,
 * which they set through setters.
 */
package com.abc.oscars.data.bean;

import com.abc.oscars.utils.Utils;

import org.json.JSONObject;

public class FeatureBean {
    private String title;
    private String id;
    private Class className;
    private Freewheel freewheel;

    /**
     * Held as a byte because the three status values, -1, 0 and 1, fit its range; getStatus
     * returns that byte, and comparisons with the int constants widen it.
     */
    private byte status;

    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = -1;

    public FeatureBean(JSONObject obj) {
        try {
            title = obj.optString("title");
            id = obj.optString("id");
            className = Utils.getModuleClass(id);

            // Case is ignored, so "ON" and "On" both give STATUS_ON; any other value, an absent
            // key included, gives STATUS_OFF.
            String strStatus = obj.optString("status");
            if (strStatus != null) {
                if (strStatus.equalsIgnoreCase("default")) {
                    status = STATUS_DEFAULT;
                } else if (strStatus.equalsIgnoreCase("on")) {
                    status = STATUS_ON;
                } else {
                    status = STATUS_OFF;
                }
            }

        } catch (Exception e) {
            // If parsing throws, for example on a null obj, the fields keep their defaults, and
            // status stays 0, which reads as STATUS_DEFAULT.
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public byte getStatus() {
        return status;
    }

    public boolean isDefault() {
        return status == STATUS_DEFAULT;
    }

    public Class getClassName() {
        return className;
    }

    public void setClassName(Class className) {
        this.className = className;
    }

    public Freewheel getFreewheel() {
        return freewheel;
    }

    public void setFreewheel(Freewheel freewheel) {
        this.freewheel = freewheel;
    }

    /**
     * Holds three strings that are filled only through setters; the constructor never creates one,
     * so getFreewheel returns null until setFreewheel is called.
     */
    public static class Freewheel {
        String customId;
        String siteSectionId;
        String playerProfile;

        public String getCustomId() {
            return customId;
        }

        public void setCustomId(String customId) {
            this.customId = customId;
        }

        public String getSiteSectionId() {
            return siteSectionId;
        }

        public void setSiteSectionId(String siteSectionId) {
            this.siteSectionId = siteSectionId;
        }

        public String getPlayerProfile() {
            return playerProfile;
        }

        public void setPlayerProfile(String playerProfile) {
            this.playerProfile = playerProfile;
        }
    }

}
