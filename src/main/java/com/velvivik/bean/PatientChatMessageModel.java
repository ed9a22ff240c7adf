/*
 * Holds one chat line's text, sender, receiver and direction flag, set and read through plain
 * accessors.
 */
package com.velvivik.bean;

/**
 * One chat line. sendFlag is 0 or 1: PatientChatMessageAdapter uses it as the row type.
 */
public class PatientChatMessageModel extends BaseModel {

    private String content;
    private String from;
    private String to;
    /**
     * Stays 0 until setSendFlag is called, so a message that was never given a flag takes the same
     * row type as flag 0.
     */
    private int sendFlag;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(int sendFlag) {
        this.sendFlag = sendFlag;
    }
}
