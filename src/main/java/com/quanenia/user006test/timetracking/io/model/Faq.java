package com.quanenia.user006test.timetracking.io.model;

/**
 * A question and its answer, filled locally from string resources.
 */
public class Faq {
    /**
     * Both fields start null and must be set before the item is shown.
     */
    private String question;
    private String answer;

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
