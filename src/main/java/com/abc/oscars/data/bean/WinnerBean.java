/*
 * Records a category id, fixed at construction, plus the winning nominee's id and name, which are
 * filled in through setters.
 */
package com.abc.oscars.data.bean;

public class WinnerBean{
    String categoryId;
    String nomineeId;
    String winnerName;
    
    public WinnerBean(String categoryId){
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getNomineeId() {
        return nomineeId;
    }

    public void setNomineeId(String nomineeId) {
        this.nomineeId = nomineeId;
    }

    public String getWinnerName() {
        return winnerName;
    }

    public void setWinnerName(String winnerName) {
        this.winnerName = winnerName;
    }
    
    /**
     * Compares categoryId with the id of a BallotCategoryBean; any other argument, even another
     * WinnerBean, fails the cast and gives false.
     */
    public boolean equals(Object obj){
        boolean equals = false;
        try{
            equals = this.categoryId.equals(((BallotCategoryBean)obj).getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return equals;
    }
}
