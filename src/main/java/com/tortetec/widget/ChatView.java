/*
 * A chat screen: a message list sitting above an input bar pinned to the bottom, both created by
 * initModule. The setters forward straight to those views, so they must be called after
 * initModule. Keyboard changes are inferred only from height: onLayout tracks the tallest height
 * seen, and any layout shorter than that counts as the keyboard being shown. Size changes are
 * forwarded unchanged to an optional listener.
 */
package com.tortetec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jiguang.imui.chatinput.ChatInputView;
import cn.jiguang.imui.chatinput.listener.OnCameraCallbackListener;
import cn.jiguang.imui.chatinput.listener.OnMenuClickListener;
import cn.jiguang.imui.chatinput.listener.RecordVoiceListener;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MessageList;
import cn.jiguang.imui.messages.MsgListAdapter;

/**
 * 聊天界面：上面是消息列表 {@link MessageList}，底部是输入框 {@link ChatInputView}（在 initModule 中创建）。
 * 高度因软键盘弹出变小、收起恢复时回调 {@link OnKeyboardChangedListener}，尺寸变化回调
 * {@link OnSizeChangedListener}。
 */
public class ChatView extends RelativeLayout {

	/** 软键盘收起 */
	public static final int KEYBOARD_STATE_HIDE = -1;
	/** 软键盘弹出 */
	public static final int KEYBOARD_STATE_SHOW = -2;

	/**
	 * Receives KEYBOARD_STATE_SHOW or KEYBOARD_STATE_HIDE, and only when the inferred state flips.
	 */
	public interface OnKeyboardChangedListener {
		void onKeyBoardStateChanged(int state);
	}

	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private MessageList mMsgList;
	private ChatInputView mChatInput;
	private OnKeyboardChangedListener mKeyboardListener;
	private OnSizeChangedListener mSizeChangedListener;
	/**
	 * Tallest layout height seen so far; it only grows, and it is the reference for the keyboard
	 * check.
	 */
	private int mMaxHeight;
	/**
	 * Starts false, so a first layout at full height reports nothing.
	 */
	private boolean mKeyboardShown;

	public ChatView(Context context) {
		super(context);
	}

	public ChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 创建消息列表和输入框 */
	public void initModule() {
		// A second call returns early, so the views are never added twice.
		if (mChatInput != null) {
			return;
		}
		mChatInput = new ChatInputView(getContext());
		// The input bar needs an id because the list's ABOVE rule refers to it; it is added first
		// so that id exists when the rule is set.
		mChatInput.setId(View.generateViewId());
		LayoutParams inputLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		inputLp.addRule(ALIGN_PARENT_BOTTOM);
		addView(mChatInput, inputLp);
		mMsgList = new MessageList(getContext());
		LayoutParams listLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listLp.addRule(ABOVE, mChatInput.getId());
		addView(mMsgList, listLp);
	}

	public MessageList getMessageListView() {
		return mMsgList;
	}

	public ChatInputView getChatInputView() {
		return mChatInput;
	}

	public <M extends IMessage> void setAdapter(MsgListAdapter<M> adapter) {
		// mMsgList is null until initModule has run.
		mMsgList.setAdapter(adapter);
	}

	public void setMenuClickListener(OnMenuClickListener listener) {
		mChatInput.setMenuClickListener(listener);
	}

	public void setRecordVoiceListener(RecordVoiceListener listener) {
		mChatInput.setRecordVoiceListener(listener);
	}

	public void setOnCameraCallbackListener(OnCameraCallbackListener listener) {
		mChatInput.setOnCameraCallbackListener(listener);
	}

	public void setCameraCaptureFile(String path, String fileName) {
		mChatInput.setCameraCaptureFile(path, fileName);
	}

	public void setRecordVoiceFile(String path, String fileName) {
		mChatInput.setRecordVoiceFile(path, fileName);
	}

	/** 菜单区的高度（一般设为软键盘的高度） */
	public void setMenuHeight(int height) {
		mChatInput.setMenuContainerHeight(height);
	}

	public void setKeyboardChangedListener(OnKeyboardChangedListener listener) {
		mKeyboardListener = listener;
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		mSizeChangedListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int height = b - t;
		// For example, a first layout at 1800 sets the max to 1800 and reads as hidden. A layout
		// at 1000 is below 1800, so it reports SHOW. Returning to 1800 reports HIDE.
		mMaxHeight = Math.max(mMaxHeight, height);
		boolean shown = height < mMaxHeight;
		// Comparing with the last state keeps repeated layouts at the same height from firing the
		// listener again.
		if (shown != mKeyboardShown) {
			mKeyboardShown = shown;
			if (mKeyboardListener != null) {
				mKeyboardListener.onKeyBoardStateChanged(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Called after super, with the same new and old sizes the framework passed in.
		if (mSizeChangedListener != null) {
			mSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
