package com.tortetec.entity;

import java.io.Serializable;

/**
 * 频道公告; travels inside ChannelChildNotice, so it is Serializable. store may be null.
 */
public class ChannelNotice implements Serializable {

    /**
     * Keep 1L so notices serialized earlier still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String noticeTitle;
    private String content;
    private String createTimeStr;
    /**
     * Serializing a notice that has a store needs Store to be Serializable as well.
     */
    private Store store;

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public Store getStore() {
        return store;
    }
}
