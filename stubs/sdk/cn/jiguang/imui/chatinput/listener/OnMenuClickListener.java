// Stand-in for the chat UI library's cn.jiguang.imui.chatinput.listener.OnMenuClickListener: what the
// chat input hands to the app (typed text, chosen files, the menu buttons).
package cn.jiguang.imui.chatinput.listener;

import java.util.List;

import cn.jiguang.imui.chatinput.model.FileItem;

public interface OnMenuClickListener {

    /** Returns true when the text was sent; the input is then cleared. */
    boolean onSendTextMessage(CharSequence input);

    void onSendFiles(List<FileItem> list);

    void switchToMicrophoneMode();

    void switchToGalleryMode();

    void switchToCameraMode();
}
