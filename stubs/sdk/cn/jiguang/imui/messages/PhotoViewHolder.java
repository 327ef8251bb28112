// Stand-in for the chat UI library's cn.jiguang.imui.messages.PhotoViewHolder: shows the picture of
// an image message through the app's ImageLoader.
package cn.jiguang.imui.messages;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

public class PhotoViewHolder extends BaseMessageViewHolder {

    public PhotoViewHolder(ViewGroup parent, boolean isSender) {
        super(parent, isSender, new ImageView(parent.getContext()));
        ((ImageView) content).setAdjustViewBounds(true);
        ((ImageView) content).setMaxWidth((int) (160 * parent.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onBind(IMessage message, ImageLoader imageLoader) {
        if (imageLoader != null) {
            imageLoader.loadImage((ImageView) content, message.getMediaFilePath());
        }
    }
}
