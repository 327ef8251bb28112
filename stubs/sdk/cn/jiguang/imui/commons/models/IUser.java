// Stand-in for the chat UI library's cn.jiguang.imui.commons.models.IUser: the author of a message.
package cn.jiguang.imui.commons.models;

public interface IUser {

    String getId();

    String getDisplayName();

    String getAvatarFilePath();
}
