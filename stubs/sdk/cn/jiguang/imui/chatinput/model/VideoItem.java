// Stand-in for the chat UI library's cn.jiguang.imui.chatinput.model.VideoItem: a chosen video.
package cn.jiguang.imui.chatinput.model;

public class VideoItem extends FileItem {
    private final long duration;

    /** duration in seconds. */
    public VideoItem(String filePath, long duration) {
        super(filePath, Type.Video);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
