/*
 * Represents a friend with an id, a name, a picture address and a ballot mapping category ids to
 * chosen winner ids. The ballot is set from outside, and updateScore hands it to
 * WinnerList.getScore to count correct picks. index and correctAnswer start at -1 until they are
 * set.
 */
package com.abc.oscars.data.bean;

import java.util.Map;

import org.json.JSONObject;

public class FriendBean {
    private String name;
    private Map<String, String /* winnerId */> ballot;
    private String id;
    private String pictureURL;
    private boolean isPublic;
    private int index = -1;
    private int correctAnswer = -1;
    private int score;
    private String altKey;

    public FriendBean() {
        // do nothing
    }

    public FriendBean(String id) {
        this.id = id;
    }

    /**
     * getString throws on a missing key, so a missing name leaves id set but pictureURL null, and
     * a missing id leaves id, name and pictureURL all null.
     */
    public FriendBean(JSONObject item) {

        try {
            id = item.getString("id");
            name = item.getString("name");
            pictureURL = "http://graph.facebook.com/" + id + "/picture";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setBallot(Map<String, String> ballot) {
        this.ballot = ballot;
    }

    public Map<String, String> getBallot() {
        return ballot;
    }

    public String toString() {
        return name;
    }

    /**
     * Equality rests on id alone; a null id, a null argument or a non-FriendBean argument each
     * throw inside the try and yield false.
     */
    public boolean equals(Object obj) {
        boolean isEqual = false;
        try {
            isEqual = id.equals(((FriendBean) obj).getId());
        } catch (Exception e) {
        }
        return isEqual;
    }

    public int getScore() {
        return score;
    }

    /**
     * With no ballot set, getScore catches its own failure and returns -1, so score becomes -1; a
     * null winnerList is caught here and leaves score unchanged.
     */
    public void updateScore(WinnerList winnerList) {
        try {
            score = winnerList.getScore(ballot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPublic() {
        return isPublic;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(int correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setAlternateKey(String altKey) {
        this.altKey = altKey;
    }

    public String getAlternateKey() {
        return altKey;
    }
}
