/*
 * Stores one question string behind a getter and setter; it stays null until setQuestion runs.
 */
package com.solrinor.bean;

import java.io.Serializable;

/** One of the account's security questions. */
public class SecurityQuestion implements Serializable {

    private String question;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
