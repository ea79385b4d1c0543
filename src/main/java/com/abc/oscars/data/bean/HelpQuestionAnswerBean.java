/*
 * Holds one help entry's question, answer and order as public text fields, which plain setters and
 * getters also reach.
 */
package com.abc.oscars.data.bean;

/**
 * One question and its answer in a help topic.
 */
public class HelpQuestionAnswerBean {

    public String question;
    public String answer;
    /**
     * Held as text; it has a setter but no getter, so readers use the field.
     */
    public String order;

    public void setQuestion(String input) {
        this.question = input;
    }

    public String getQuestion() {
        return this.question;
    }

    public void setAnswer(String input) {
        this.answer = input;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setOrder(String input) {
        this.order = input;
    }

}
