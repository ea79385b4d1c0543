/*
 * Turns raw server and social-network responses into the app's bean objects and collections. Each
 * public method takes one response body (bytes, or a String for user picks and friends) and
 * catches parse failures itself. It either maps fields by hand with org.json or hands the bytes to
 * the mapper from Utils.getObjectMapper() along with a bean class. On failure most methods return
 * null, but the user-picks, video-list and video-category parsers return an empty or partial
 * collection, so callers must check per method. Byte arrays are decoded with new String, which
 * uses the platform default charset. A single stateless instance is reached through getInstance.
 */
package com.abc.oscars.data;

import android.util.Log;

import com.abc.oscars.data.bean.AEGTickerBean;
import com.abc.oscars.data.bean.AppConfig;
import com.abc.oscars.data.bean.AppStateBean;
import com.abc.oscars.data.bean.BackStageBean;
import com.abc.oscars.data.bean.BallotNomineeList;
import com.abc.oscars.data.bean.FriendBean;
import com.abc.oscars.data.bean.FriendsBallotBean;
import com.abc.oscars.data.bean.HelpQuestionAnswerBean;
import com.abc.oscars.data.bean.HelpTopicsBean;
import com.abc.oscars.data.bean.HomeDataBean;
import com.abc.oscars.data.bean.MyPicksBean;
import com.abc.oscars.data.bean.PhotoDetailsBean;
import com.abc.oscars.data.bean.PhotoGalleryBean;
import com.abc.oscars.data.bean.VideoBean;
import com.abc.oscars.data.bean.VideoBeanById;
import com.abc.oscars.data.bean.VideoCategoryBean;
import com.abc.oscars.data.bean.WinnerBean;
import com.abc.oscars.data.bean.WinnerList;
import com.abc.oscars.utils.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Status;
import twitter4j.json.DataObjectFactory;

public class DataParser {
    private static final String TAG = DataParser.class.getName();

    private DataParser() {
    }

    private static DataParser instance;

    /**
     * Creates the single instance lazily on the first call; later calls return that same object.
     */
    public final static DataParser getInstance() {
        if (DataParser.instance == null) {
            DataParser.instance = new DataParser();
        }
        return DataParser.instance;
    }

    /**
     * Wraps the whole body in one JSONObject and lets the AppConfig constructor read its fields;
     * malformed JSON or an exception from that constructor yields null.
     */
    public AppConfig parseAppConfig(byte[] data) {
        AppConfig config = null;
        try {
            config = new AppConfig(new JSONObject(new String(data)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Maps the body straight onto BallotNomineeList through the shared mapper; any mapping error
     * is printed and null is returned.
     */
    public BallotNomineeList parseBallotNomineesResponse(byte[] data) {
        BallotNomineeList res = null;
        try {
            res = Utils.getObjectMapper().readValue(new ByteArrayInputStream(data), BallotNomineeList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Expects {"votes":[{"questionid":..,"answerid":..},...]} and builds a question-id to
     * answer-id map. A later vote for the same questionid overwrites the earlier one, e.g. q7 with
     * a1 then a3 leaves q7 -> a3. Never returns null: any failure, even after some votes were
     * added, replaces the result with a fresh empty map, so partial picks are dropped.
     */
    public Map<String, String> parseUserPicks(String userGuessesJsonResp) {
        Map<String, String> userPicks = null;
        try {
            System.out.println(userGuessesJsonResp);
            JSONObject root = new JSONObject(userGuessesJsonResp);
            userPicks = new HashMap<String, String>();
            JSONArray votes = root.getJSONArray("votes");
            int size = votes.length();

            for (int i = 0; i < size; i++) {
                JSONObject item = votes.getJSONObject(i);

                String answerId = item.getString("answerid");
                String qId = item.getString("questionid");

                userPicks.put(qId, answerId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            userPicks = new HashMap<String, String>();
        }
        return userPicks;
    }

    /**
     * Returns null when the bytes are not a JSON object or the AppStateBean constructor throws;
     * the exception is discarded without being printed.
     */
    public AppStateBean parseAppStateResponse(byte[] appStateData) {
        AppStateBean state = null;
        try {
            JSONObject json = new JSONObject(new String(appStateData));
            state = new AppStateBean(json);
        } catch (Exception e) {
        }
        return state;
    }

    /**
     * Reads the "data" array and keeps only entries whose "installed" flag is true; a missing flag
     * counts as false, so those friends are left out. Any failure returns null rather than an
     * empty list.
     */
    public List<FriendBean> parseFriendList(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray friendsArr = json.getJSONArray("data");

            int size = friendsArr.length();

            List<FriendBean> friendsList = new ArrayList<FriendBean>();

            for (int i = 0; i < size; i++) {
                JSONObject item = friendsArr.getJSONObject(i);
                if (item.optBoolean("installed", false)) {
                    friendsList.add(new FriendBean(item));
                }
            }
            return friendsList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same mapper path as the ballot parser, into FriendsBallotBean; null on failure.
     */
    public FriendsBallotBean parseFriendsBallot(byte[] data) {
        FriendsBallotBean bean = null;
        try {
            bean = Utils.getObjectMapper().readValue(new ByteArrayInputStream(data), FriendsBallotBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Expects a "complete" boolean plus one entry per category id, each holding an object under a
     * timestamp key whose value holds "timestamp" and a nominee id mapped to the winner's name.
     * For {"complete":true,"12":{"t1":{"timestamp":..,"45":"Name"}}} the result maps 12 -> 45 and
     * holds one WinnerBean for category 12, nominee 45 and that name. A missing "complete" or any
     * malformed category makes the whole call return null.
     */
    public WinnerList parseWinnerResponse(byte[] data) {
        try {
            String resp = new String(data);
            JSONObject json = new JSONObject(resp);

            boolean isComplete = json.getBoolean("complete");
            // Removed before iterating so the flag is not read as a category id.
            json.remove("complete");
            Iterator iter = json.keys();
            List<WinnerBean> winnerBeanList = new ArrayList<WinnerBean>();

            Map<String, String> winnerMap = new HashMap<String, String>();
            while (iter.hasNext()) {
                String categoryId = (String) iter.next();

                JSONObject item = json.getJSONObject(categoryId);
                Iterator<String> timeStampIter = item.keys();

                // Only the first key returned by keys() is used; other timestamp entries in the
                // same category are ignored.
                String hr24TimeStamp = timeStampIter.next();

                item = item.getJSONObject(hr24TimeStamp);
                // With "timestamp" removed, the first remaining key is taken as the winning
                // nominee id and its value as the winner name.
                item.remove("timestamp");

                Iterator<String> winnerIter = item.keys();
                String winnerCatID = winnerIter.next();
                String winnerName = item.getString(winnerCatID);
                winnerMap.put(categoryId, winnerCatID);

                WinnerBean winnerBean = new WinnerBean(categoryId);
                winnerBean.setNomineeId(winnerCatID);

                winnerBean.setWinnerName(winnerName);
                winnerBeanList.add(winnerBean);
            }
            WinnerList list = new WinnerList(winnerMap);
            list.setComplete(isComplete);
            list.setBean(winnerBeanList);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public AEGTickerBean parseAEGTickerData(byte[] data) {
        AEGTickerBean bean = null;
        try {
            bean = Utils.getObjectMapper().readValue(new ByteArrayInputStream(data), AEGTickerBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Expects {"videos":[...]} and copies each item into a VideoBean, adding the freewheel "cid"
     * and "cshow" values as asset and site-selection ids when that object exists. Never returns
     * null: a missing "videos" array or an unparsable body gives an empty list.
     */
    public List<VideoBean> parseVideoListResponse(byte[] buffer) {

        List<VideoBean> videoList = new ArrayList<VideoBean>();

        try {
            String response = new String(buffer);
            JSONObject jsonObj = new JSONObject(response);

            if (jsonObj != null) {
                JSONArray itemArray = jsonObj.getJSONArray("videos");

                if (itemArray != null) {
                    for (int i = 0; i < itemArray.length(); i++) {
                        // Per-item try, so a failing item is skipped and the rest are kept. For
                        // example a missing "duration" gives optString "" and Integer.parseInt("")
                        // throws, leaving that video out; a non-object element fails the same way
                        // through a null item.
                        try {
                            JSONObject item = itemArray.optJSONObject(i);

                            VideoBean bean = new VideoBean();
                            bean.setId(item.optString("id"));
                            bean.setVideoURL(item.optString("src"));
                            bean.setTitle(item.optString("title"));
                            bean.setOrder(item.optInt("order"));
                            bean.setThumbnailURL(item.optString("thumbnail"));
                            bean.setDurationInt(Integer.parseInt(item.optString("duration")));
                            bean.setDesc(item.optString("description"));
                            bean.setDate(item.optString("date"));

                            JSONObject freeWheelObj = item.optJSONObject("freewheel");

                            if (freeWheelObj != null) {
                                bean.setVideoAssetId(freeWheelObj.optString("cid"));
                                bean.setVideoSiteSelectionId(freeWheelObj.optString("cshow"));
                            }

                            videoList.add(bean);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return videoList;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("oscar", "parseResponse_VideoList Exception=" + e.getMessage());
        }
        return videoList;
    }

    /**
     * The body must be a top-level JSON array whose elements each go to the VideoCategoryBean
     * constructor. If one element fails, the loop stops and the categories built before it are
     * still returned, so the result may be partial; a body that is not an array gives an empty
     * list.
     */
    public List<VideoCategoryBean> parseVideoCategoriesResponse(byte[] data) {
        List<VideoCategoryBean> catBeans = new ArrayList<VideoCategoryBean>();

        try {
            JSONArray array = new JSONArray(new String(data));
            if (array != null) {
                int len = array.length();

                for (int i = 0; i < len; i++) {
                    catBeans.add(new VideoCategoryBean(array.getJSONObject(i)));
                }
                return catBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return catBeans;
    }

    /**
     * Walks {"topics":{"topic":[{title, order, issue:[{question, answer, order}]}]}} into topics
     * with nested question-answer lists, keeping every order value as a string. Missing leaf
     * fields become empty strings, but a missing "topics", "topic" or "issue" container, or a
     * non-object element, throws a NullPointerException that is caught and turns the whole result
     * into null.
     */
    public List<HelpTopicsBean> parseFrequentlyAskedQuestions(byte[] data) {
        try {

            JSONObject jsonObj = new JSONObject(new String(data));

            JSONObject objTopics = jsonObj.optJSONObject("topics");
            JSONArray arr = objTopics.optJSONArray("topic");


            List<HelpTopicsBean> list = new ArrayList<HelpTopicsBean>();

            for (int i = 0; i < arr.length(); i++) {

                HelpTopicsBean bean = new HelpTopicsBean();

                JSONObject objTopic = arr.optJSONObject(i);

                String title = objTopic.optString("title");
                String order = objTopic.optString("order");

                bean.setTitle(title);
                bean.setOrder(order);

                JSONArray issueArr = objTopic.optJSONArray("issue");

                List<HelpQuestionAnswerBean> listQA = new ArrayList<HelpQuestionAnswerBean>();

                for (int x = 0; x < issueArr.length(); x++) {
                    HelpQuestionAnswerBean beanQA = new HelpQuestionAnswerBean();

                    JSONObject objQA = issueArr.optJSONObject(x);

                    String question = objQA.optString("question");
                    String answer = objQA.optString("answer");
                    String orderQA = objQA.optString("order");

                    beanQA.setQuestion(question);
                    beanQA.setAnswer(answer);
                    beanQA.setOrder(orderQA);

                    listQA.add(beanQA);
                }
                bean.setQuestionAnswerList(listQA);
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the body onto PhotoGalleryBean exactly as parseOtherCarpetGallery does; null on
     * failure.
     */
    public PhotoGalleryBean parseRedCarpetGallery(byte[] data) {
        PhotoGalleryBean bean = null;
        try {
            bean = Utils.getObjectMapper().readValue(new ByteArrayInputStream(data), PhotoGalleryBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public PhotoGalleryBean parseOtherCarpetGallery(byte[] data) {
        PhotoGalleryBean bean = null;
        try {
            bean = Utils.getObjectMapper().readValue(new ByteArrayInputStream(data), PhotoGalleryBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Flattens item[].mediaGroup[].mediaContent[] into one list with one PhotoDetailsBean per
     * media content entry; two items with one group of three contents each give six beans. Each
     * bean receives the root "itemsCount" as its image count, not the size of the resulting list.
     * "itemsCount", title, url, orientation, shareUrl and description are required, so one missing
     * value makes the whole call return null; only id is read optionally.
     */
    public List<PhotoDetailsBean> parsePhotoItemsList(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data));

            List<PhotoDetailsBean> list = new ArrayList<PhotoDetailsBean>();

            if (jsonObj != null) {

                int itemCount = jsonObj.getInt("itemsCount");

                JSONArray jsonArrayItem = jsonObj.getJSONArray("item");

                for (int i = 0; i < jsonArrayItem.length(); i++) {
                    JSONObject jsonObject = jsonArrayItem.getJSONObject(i);
                    if (jsonObject != null) {
                        JSONArray jsonArrayMediaGroup = jsonObject.getJSONArray("mediaGroup");

                        for (int j = 0; j < jsonArrayMediaGroup.length(); j++) {
                            JSONObject object = jsonArrayMediaGroup.getJSONObject(j);

                            JSONArray jsonArrayMediaContent = object.getJSONArray("mediaContent");

                            for (int k = 0; k < jsonArrayMediaContent.length(); k++) {

                                JSONObject objectContent = jsonArrayMediaContent.getJSONObject(k);

                                String title = objectContent.getString("title");
                                String id = objectContent.optString("id");

                                String thumbnailUrl = objectContent.getString("url");
                                String orientation = objectContent.getString("orientation");

                                PhotoDetailsBean bean = new PhotoDetailsBean();

                                bean.setThumbnailURL(thumbnailUrl);
                                bean.setTitle(title);
                                bean.setImageCount(itemCount);

                                bean.setOrientation(orientation);
                                bean.setShareUrl(objectContent.getString("shareUrl"));
                                bean.setDescription(objectContent.getString("description"));
                                // A missing id reaches Utils.safeParseInt as the empty string from
                                // optString, with 0 as the second argument.
                                bean.setId(Utils.safeParseInt(id, 0));

                                list.add(bean);
                            }
                        }
                    }
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mapper path into VideoBeanById; null on failure.
     */
    public VideoBeanById parseVideoByIdResponse(byte[] data) {
        VideoBeanById bean = null;
        try {
            bean = Utils.getObjectMapper().readValue(new ByteArrayInputStream(data), VideoBeanById.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Mapper path into HomeDataBean; null on failure.
     */
    public HomeDataBean parseHomeScreenResponse(byte[] data) {
        HomeDataBean bean = null;
        try {
            bean = Utils.getObjectMapper().readValue(new ByteArrayInputStream(data), HomeDataBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Turns each top-level key into a MyPicksBean built from the key and its value. optJSONObject
     * gives null when a value is not an object, so that bean is constructed with a null item
     * rather than skipped.
     */
    public List<MyPicksBean> parseMyPicksData(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data));
            Iterator keys = json.keys();

            List<MyPicksBean> myPicksList = new ArrayList<MyPicksBean>();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject item = json.optJSONObject(key);
                MyPicksBean bean = new MyPicksBean(key, item);
                myPicksList.add(bean);
            }
            return myPicksList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the body as a plain JSONObject for the caller to read, or null if it is not valid
     * JSON.
     */
    public JSONObject parseGeoLocation(byte[] responseData) {
        JSONObject json = null;
        try {
            json = new JSONObject(new String(responseData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Mapper path into BackStageBean; null on failure.
     */
    public BackStageBean parseBackStageResponse(byte[] data) {
        BackStageBean bean = null;
        try {
            bean = Utils.getObjectMapper().readValue(new ByteArrayInputStream(data), BackStageBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Expects a JSON array of tweet objects; each element is turned back into text because
     * DataObjectFactory.createStatus takes raw JSON. One bad element makes the whole call return
     * null.
     */
    public List<Status> parseTwitterResponse(byte[] twitterDataResponse) {
        try {
            JSONArray jsonArray = new JSONArray(new String(twitterDataResponse));
            int length = jsonArray.length();
            List<Status> statuses = new ArrayList<Status>();

            for (int i = 0; i < length; i++) {
                Status status = DataObjectFactory.createStatus(jsonArray.get(i).toString());
                statuses.add(status);
            }
            return statuses;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
