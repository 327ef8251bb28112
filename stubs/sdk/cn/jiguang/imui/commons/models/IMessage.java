// Stand-in for the chat UI library's cn.jiguang.imui.commons.models.IMessage: what the message list
// reads from one message.
package cn.jiguang.imui.commons.models;

public interface IMessage {

    enum MessageType {
        SEND_TEXT, RECEIVE_TEXT, SEND_IMAGE, RECEIVE_IMAGE, SEND_VIDEO, RECEIVE_VIDEO, SEND_VOICE, RECEIVE_VOICE, RECEIVE_FILE
    }

    enum MessageStatus {
        SEND_GOING, SEND_SUCCEED, SEND_FAILED
    }

    String getMsgId();

    IUser getFromUser();

    String getTimeString();

    MessageType getType();

    MessageStatus getMessageStatus();

    String getText();

    String getMediaFilePath();

    /** Seconds of a voice or video message. */
    long getDuration();

    /** Upload/download progress text; not shown by this stand-in. */
    String getProgress();
}
