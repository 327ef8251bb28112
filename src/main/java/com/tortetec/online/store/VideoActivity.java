/*
 * Plays the "VIDEO_PATH" extra in a full-screen VideoView with a MediaController, starting as soon
 * as the page is created.
 */
package com.tortetec.online.store;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放聊天中的视频（extra "VIDEO_PATH"：本地路径或地址）。
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("VIDEO_PATH"));
		videoView.start();
	}
}
