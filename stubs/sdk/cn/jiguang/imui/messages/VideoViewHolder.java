// Stand-in for the chat UI library's cn.jiguang.imui.messages.VideoViewHolder: a play mark and the
// video's length; tapping it goes to the adapter's click listener.
package cn.jiguang.imui.messages;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

public class VideoViewHolder extends BaseMessageViewHolder {

    public VideoViewHolder(ViewGroup parent, boolean isSender) {
        super(parent, isSender, new TextView(parent.getContext()));
        ((TextView) content).setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_media_play, 0, 0, 0);
    }

    @Override
    protected void onBind(IMessage message, ImageLoader imageLoader) {
        ((TextView) content).setText("视频 " + formatDuration(message.getDuration()));
    }
}
