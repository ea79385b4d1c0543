/*
 * Groups a help topic's title, its order value kept as text, and its list of question-and-answer
 * beans; the fields are public, so callers may bypass the getters and setters.
 */
package com.abc.oscars.data.bean;

import java.util.List;

public class HelpTopicsBean {

    public String title;
    public String order;
    public List<HelpQuestionAnswerBean> questionAnswerList;

    public void setTitle(String input) {
        this.title = input;
    }

    public String getTitle() {
        return this.title;
    }

    public void setOrder(String input) {
        this.order = input;
    }

    public String getOrder() {
        return this.order;
    }

    public void setQuestionAnswerList(List<HelpQuestionAnswerBean> input) {
        this.questionAnswerList = input;
    }

    public List<HelpQuestionAnswerBean> getQuestionAnswerList() {
        return this.questionAnswerList;
    }

}
