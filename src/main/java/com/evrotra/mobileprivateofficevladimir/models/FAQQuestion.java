/*
 * Question and answer pair with a show flag, read from QuestionAnswer elements by parseFromXML
 * through a new XMLParser; show stays false unless the parser sets it.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class FAQQuestion implements XMLObject<FAQQuestion> {
    private String question;
    private String answer;
    private boolean show;

    @Override
    public ArrayList<FAQQuestion> parseFromXML(String xml) {
        String[] tags = new String[]{"QuestionAnswer"};
        return new XMLParser<FAQQuestion>(FAQQuestion.class, tags).parseFromXML(xml);
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isShow() {
        return show;
    }
}
