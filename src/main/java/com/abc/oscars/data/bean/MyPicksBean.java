/*
 * Builds a picks entry from a JSON object whose keys are names and whose values map nominee ids to
 * nominee names, flattening every nominee into one list. A vote counter starts at 0 and grows only
 * through incrementTotalVoteCount.
 */
package com.abc.oscars.data.bean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MyPicksBean {

    private String id;
    private String name;
    private List<NomineeBean> nominees;
    private int totalVotes = 0;

    public MyPicksBean(String id) {
        // Without JSON the nominee list stays null, not empty.
        this(id, null);
    }

    public MyPicksBean(String id, JSONObject obj) {
        try {
            this.id = id;
            if (obj != null) {
                nominees = new ArrayList<NomineeBean>();
                Iterator<String> iter = obj.keys();
                while (iter.hasNext()) {
                    // name is overwritten for each outer key, so it ends as the last key the
                    // iterator yields; with {"A":{"n1":"X"},"B":{"n2":"Y"}} the list holds n1 and
                    // n2 in iteration order.
                    name = iter.next();
                    // If a value is not a JSON object, optJSONObject gives null and the next line
                    // throws; the catch keeps the nominees added so far.
                    JSONObject item = obj.optJSONObject(name);
                    Iterator<String> nIter = item.keys();
                    String nId;
                    String nName;
                    while (nIter.hasNext()) {
                        nId = nIter.next();
                        nName = item.optString(nId);
                        NomineeBean bean = new NomineeBean(nId);
                        bean.setName(nName);
                        nominees.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<NomineeBean> getNominees() {
        return nominees;
    }

    public void incrementTotalVoteCount() {
        totalVotes++;
    }

    public int getTotalVoteCount() {
        return totalVotes;
    }

    public String toString() {
        return name;
    }

    public boolean equals(Object obj) {
        boolean isEqual = false;
        try {
            isEqual = id.equals(((MyPicksBean) obj).getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isEqual;
    }
}
