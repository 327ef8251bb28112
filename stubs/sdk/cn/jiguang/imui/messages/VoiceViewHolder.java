// Stand-in for the chat UI library's cn.jiguang.imui.messages.VoiceViewHolder: the voice message's
// length; a tap plays the file, a second tap stops it.
package cn.jiguang.imui.messages;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

public class VoiceViewHolder extends BaseMessageViewHolder {
    private MediaPlayer player;

    public VoiceViewHolder(ViewGroup parent, boolean isSender) {
        super(parent, isSender, new TextView(parent.getContext()));
        ((TextView) content).setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_lock_silent_mode_off, 0, 0, 0);
    }

    @Override
    protected void onBind(IMessage message, ImageLoader imageLoader) {
        ((TextView) content).setText(message.getDuration() + "\"");
    }

    @Override
    protected void onContentClick(IMessage message) {
        if (player != null) {
            player.release();
            player = null;
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(message.getMediaFilePath());
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    player = null;
                }
            });
            player.start();
        } catch (Exception e) {
            Log.w("VoiceViewHolder", "cannot play " + message.getMediaFilePath(), e);
            player.release();
            player = null;
        }
    }
}
