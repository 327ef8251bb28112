// Stand-in for the chat UI library's cn.jiguang.imui.messages.BaseMessageViewHolder: one message row,
// built in code (time, avatar, the content view of the subclass, sending/resend state). Outgoing rows
// sit on the right.
package cn.jiguang.imui.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

public abstract class BaseMessageViewHolder extends RecyclerView.ViewHolder {
    protected final boolean isSender;
    protected final View content;
    final TextView time;
    final ImageView avatar;
    final ProgressBar sending;
    final TextView resend;

    protected BaseMessageViewHolder(ViewGroup parent, boolean isSender, View content) {
        super(new LinearLayout(parent.getContext()));
        this.isSender = isSender;
        this.content = content;
        Context c = parent.getContext();
        int dp = (int) c.getResources().getDisplayMetrics().density;
        LinearLayout root = (LinearLayout) itemView;
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setPadding(8 * dp, 6 * dp, 8 * dp, 6 * dp);
        time = new TextView(c);
        time.setGravity(Gravity.CENTER);
        root.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(c);
        row.setGravity((isSender ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        avatar = new ImageView(c);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        sending = new ProgressBar(c);
        resend = new TextView(c);
        resend.setText("重发");
        content.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        View[] order = isSender ? new View[] {sending, resend, content, avatar} : new View[] {avatar, content, sending, resend};
        for (View v : order) {
            int size = v == avatar ? 40 * dp : v == sending ? 20 * dp : ViewGroup.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(4 * dp, 0, 4 * dp, 0);
            row.addView(v, lp);
        }
    }

    void bind(IMessage message, ImageLoader imageLoader) {
        time.setText(message.getTimeString());
        time.setVisibility(message.getTimeString() == null ? View.GONE : View.VISIBLE);
        if (message.getFromUser() != null && imageLoader != null) {
            imageLoader.loadAvatarImage(avatar, message.getFromUser().getAvatarFilePath());
        }
        sending.setVisibility(message.getMessageStatus() == IMessage.MessageStatus.SEND_GOING ? View.VISIBLE : View.GONE);
        resend.setVisibility(isSender && message.getMessageStatus() == IMessage.MessageStatus.SEND_FAILED ? View.VISIBLE : View.GONE);
        onBind(message, imageLoader);
    }

    /** Fills the content view. */
    protected abstract void onBind(IMessage message, ImageLoader imageLoader);

    /** Called when the content is tapped, before the adapter's click listener. */
    protected void onContentClick(IMessage message) {
    }

    /** "m:ss" for a duration in seconds. */
    static String formatDuration(long seconds) {
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
