/*
 * Wraps a map from category id to winning nominee id, and answers per-category queries and ballot
 * scoring against it. A list of WinnerBean objects and a completion flag are stored separately,
 * and no method here consults them.
 */
package com.abc.oscars.data.bean;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WinnerList {

    private Map<String, String> list;
    private List<WinnerBean> beanList;

    private boolean isComplete;

    public WinnerList(Map<String, String> list) {
        this.list = list;
    }

    public boolean isAnnounced(String categoryId) {
        return list.get(categoryId) != null;
    }

    /**
     * An unannounced category gives false because equalsIgnoreCase(null) is false; a null
     * nomineeId throws and is caught as false.
     */
    public boolean isWinner(String categoryId, String nomineeId) {
        boolean isWinner = false;
        String winnerNomineeId = "";

        try {
            winnerNomineeId = list.get(categoryId);
            isWinner = nomineeId.equalsIgnoreCase(winnerNomineeId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isWinner;
    }

    public void setBean(List<WinnerBean> beanList) {
        this.beanList = beanList;

    }

    public String getWinnerId(String leadingMoviecategoryId) {
        return list.get(leadingMoviecategoryId);
    }

    /**
     * Counts the categories where the ballot's pick equals the winner exactly, case-sensitive
     * unlike isWinner; ballot {c1:n1, c2:n2} against winners {c1:n1, c2:n3} scores 1. A null
     * ballot returns -1.
     */
    public int getScore(Map<String, String> ballot) {
        int score = 0;
        try {
            Set<String> set = ballot.keySet();
            Iterator<String> iter = set.iterator();
            String catID, voted;
            while (iter.hasNext()) {
                catID = iter.next();
                voted = ballot.get(catID);
                if (voted != null && voted.equals(list.get(catID))) {
                    score += 1;
                }
            }
        } catch (Exception e) {
            score = -1;
            e.printStackTrace();
        }

        return score;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes show up in every later query.
     */
    public Map<String, String> getWinnersMap() {
        return this.list;
    }

    public List<WinnerBean> getBean() {
        return this.beanList;
    }

}
