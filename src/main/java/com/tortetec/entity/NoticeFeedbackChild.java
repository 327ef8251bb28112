/*
 * Implements the chat UI message contract for one message. The constructor sets text and type and
 * assigns a fresh id. Sender, time, status, media path and duration are set afterwards through
 * setters. repeatSend marks a failed message for resending. getProgress always returns null.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.UUID;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

/**
 * 投诉建议的一条聊天消息 (element of Suggest.childBeanList). Messages made on the phone get a random
 * msgId, which the chat list uses to find the row to update; server messages bring their own.
 */
public class NoticeFeedbackChild implements IMessage, Serializable {

    private String msgId;
    private MessageType type;
    private String text;
    private String timeString;
    private String mediaFilePath;
    private long duration;
    private DefaultUser fromUser;
    /**
     * Stays null until setMessageStatus is called, so readers must allow for a null status.
     */
    private MessageStatus messageStatus;
    private boolean repeatSend;//发送失败后重发

    public NoticeFeedbackChild(String text, MessageType type) {
        this.text = text;
        this.type = type;
        // The id is the signed decimal form of the UUID's low 64 bits, so it can be negative, such
        // as "-5". Two messages are very unlikely to get the same id, but nothing here prevents
        // it.
        this.msgId = String.valueOf(UUID.randomUUID().getLeastSignificantBits());
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public IUser getFromUser() {
        return fromUser;
    }

    public void setUserInfo(DefaultUser user) {
        this.fromUser = user;
    }

    @Override
    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    @Override
    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    @Override
    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String getProgress() {
        return null;
    }

    public boolean isRepeatSend() {
        return repeatSend;
    }

    public void setRepeatSend(boolean repeatSend) {
        this.repeatSend = repeatSend;
    }
}
