package com.ly.domestic.driver.bean;

/**
 * One question of the FAQ (faqDetails / the unregistered home list). answer is the URL of its page.
 * An id of "-123" marks the filler row the adapter adds, which opens nothing.
 */
public class CustomerProblemTwoBean {

    private String id;
    private String question;
    private String answer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
