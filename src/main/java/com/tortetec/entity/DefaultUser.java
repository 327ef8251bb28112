package com.tortetec.entity;

import java.io.Serializable;

import cn.jiguang.imui.commons.models.IUser;

/**
 * 聊天用户 (sender of a NoticeFeedbackChild). The server sends it as "fromUser"; avatarFilePath is
 * relative there and made absolute by the chat screen.
 */
public class DefaultUser implements IUser, Serializable {

    private String id;
    private String displayName;
    private String avatarFilePath;

    /**
     * The avatar path is stored exactly as given; it is made absolute elsewhere, not here.
     */
    public DefaultUser(String id, String displayName, String avatarFilePath) {
        this.id = id;
        this.displayName = displayName;
        this.avatarFilePath = avatarFilePath;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getAvatarFilePath() {
        return avatarFilePath;
    }
}
