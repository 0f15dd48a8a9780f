/*
 * Holds one chat message as a mutable bean with one getter and setter per field and no checks:
 * until set, the text and sender are null and the time is 0.
 */
package com.aldedex.model;

/**
 * One chat message: its text, its time in milliseconds and who wrote it.
 */
public class ChatMessage {
    private String messageText;
    private long messageTime;
    private UserType userType;

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }
}
