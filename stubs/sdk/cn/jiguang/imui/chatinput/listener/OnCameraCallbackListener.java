// Stand-in for the chat UI library's cn.jiguang.imui.chatinput.listener.OnCameraCallbackListener.
package cn.jiguang.imui.chatinput.listener;

public interface OnCameraCallbackListener {

    void onTakePictureCompleted(String photoPath);

    void onStartVideoRecord();

    void onFinishVideoRecord(String videoPath);

    void onCancelVideoRecord();
}
