// Stand-in for the chat UI library's cn.jiguang.imui.chatinput.listener.RecordVoiceListener.
package cn.jiguang.imui.chatinput.listener;

import java.io.File;

public interface RecordVoiceListener {

    /** Called before recording starts; the app sets the voice file here. */
    void onStartRecord();

    /** duration in seconds. */
    void onFinishRecord(File voiceFile, int duration);

    void onCancelRecord();
}
