// Stand-in for the chat UI library's text message row (cn.jiguang.imui.messages): shows the text.
package cn.jiguang.imui.messages;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

public class TxtViewHolder extends BaseMessageViewHolder {

    public TxtViewHolder(ViewGroup parent, boolean isSender) {
        super(parent, isSender, new TextView(parent.getContext()));
    }

    @Override
    protected void onBind(IMessage message, ImageLoader imageLoader) {
        ((TextView) content).setText(message.getText() != null ? message.getText() : message.getMediaFilePath());
    }
}
