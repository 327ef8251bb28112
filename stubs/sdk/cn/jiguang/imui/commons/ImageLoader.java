// Stand-in for the chat UI library's cn.jiguang.imui.commons.ImageLoader: the app loads the pictures
// that the message list shows.
package cn.jiguang.imui.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadAvatarImage(ImageView avatarImageView, String path);

    void loadImage(ImageView imageView, String path);
}
