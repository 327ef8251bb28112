/*
 * Bean that ties one channel notice to a member or supplier, with its read status and read time,
 * and embeds the ChannelNotice object itself. Each field passes through a plain getter and setter
 * pair, with no checks or conversion.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 频道表ChannelChild的实体类
 */
public class ChannelChildNotice implements Serializable {

    /**
     * Fixed at 1, so Java serialization accepts older serialized forms as long as the fields stay
     * compatible; change it when the fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer channelNoticeId;

    private Integer channelId;

    /**
     * A boxed Integer like the ids, so it stays null until set; the code gives its values no
     * meaning.
     */
    private Integer isread;

    private String channelName;

    /**
     * A primitive long, so unlike the Integer fields it defaults to 0 rather than null.
     */
    private long readTime;

    private Integer memberId;

    private Integer supplierId;
    /**
     * The setter stores the caller's object itself, so later changes to that object show through
     * this bean.
     */
    private ChannelNotice channelNotice;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getChannelNoticeId() {
        return channelNoticeId;
    }

    public void setChannelNoticeId(Integer channelNoticeId) {
        this.channelNoticeId = channelNoticeId;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getIsread() {
        return isread;
    }

    public void setIsread(Integer isread) {
        this.isread = isread;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public Integer getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
    }

    public ChannelNotice getChannelNotice() {
        return channelNotice;
    }

    public void setChannelNotice(ChannelNotice channelNotice) {
        this.channelNotice = channelNotice;
    }
}
