/*
 * Shows the message thread of one complaint or suggestion as a chat screen, lets the member send
 * text, image, video and voice replies, and manages the input menu and soft keyboard around the
 * chat view. onCreate reads the store and feedback IDs from the launching intent, builds the
 * adapter, starts loading the history and then wires the chat view callbacks. initData fetches the
 * history and prepares each entry: avatar, type, and a local media file that is reused if cached
 * or downloaded if not. Once loading ends, successfully or not, setAdapterListener attaches the
 * adapter. Every send goes through sendMessage, which shows the message at once and then updates
 * its status from the upload result.
 */
package com.tortetec.online.store;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jiguang.imui.chatinput.ChatInputView;
import cn.jiguang.imui.chatinput.listener.OnCameraCallbackListener;
import cn.jiguang.imui.chatinput.listener.OnMenuClickListener;
import cn.jiguang.imui.chatinput.listener.RecordVoiceListener;
import cn.jiguang.imui.chatinput.model.FileItem;
import cn.jiguang.imui.chatinput.model.VideoItem;
import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MsgListAdapter;
import cn.jiguang.imui.messages.PhotoViewHolder;
import cn.jiguang.imui.messages.VideoViewHolder;
import cn.jiguang.imui.messages.VoiceViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.dordanix.shop.gyl.R;
import com.tortetec.entity.DefaultUser;
import com.tortetec.entity.NoticeFeedbackChild;
import com.tortetec.entity.Suggest;
import com.tortetec.online.me.ActMsgFeedBack;
import com.tortetec.entity.User;
import com.tortetec.online.ImageViewPager;
import com.tortetec.online.SystemConst;
import com.tortetec.online.SystemEnv;
import com.tortetec.util.FileUtil;
import com.tortetec.util.MediaTypeUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ChatView;
import com.tortetec.widget.MyCustomTitleBar;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * <p>
 * Description: 投诉建议详情页面
 */
public class MessageListActivity extends Activity implements
        ChatView.OnKeyboardChangedListener,
        ChatView.OnSizeChangedListener, View.OnTouchListener {
    /**
     * 投诉或建议数据
     */
    private Suggest suggest;
    /**
     * 用户信息
     */
    private User user;
    /**
     * 聊天窗口布局控件
     */
    private ChatView mChatView;
    /**
     * 消息适配器
     */
    private MsgListAdapter<NoticeFeedbackChild> mAdapter;
    /**
     * 消息数据源
     */
    private List<NoticeFeedbackChild> mData;

    /**
     * 店铺ID
     */
    private String storeId;
    /**
     * 投诉建议ID
     */
    private String feedbackId;

    /**
     * 输入法管理
     */
    private InputMethodManager mImm;
    /**
     * 窗口
     */
    private Window mWindow;

    /**
     * The "suggest" extra must be present and be a Suggest, since its storeId and feedbackId are
     * read without a null check. The order of the calls at the end matters: the adapter must exist
     * before initData, because the load callbacks call setAdapterListener, which uses mAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        Suggest s = (Suggest) getIntent().getSerializableExtra("suggest");
        // Both IDs are kept as strings because they are sent as request parameters and used in
        // cache paths.
        storeId = String.valueOf(s.storeId);
        feedbackId = String.valueOf(s.feedbackId);
        final MyCustomTitleBar mTitleBar = findViewById(R.id.title_message_list);
        mTitleBar.mGetBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right button opens the feedback topic screen with the suggest field. That field is
        // set only in initData's success callback, so it stays null until the history has been
        // parsed.
        mTitleBar.mGetBtnRight().setText("主题");
        mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
        mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageListActivity.this, ActMsgFeedBack.class);
                intent.putExtra("type", 1);
                intent.putExtra("suggest", suggest);
                startActivity(intent);

            }
        });

        // Starts empty, so if loading fails, setAdapterListener attaches an empty list.
        mData = new ArrayList<>();
        user = SystemEnv.getUser();
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mWindow = getWindow();
        mChatView = findViewById(R.id.chat_view);
        // initModule runs before getMessageListView, whose result has nested scrolling turned off.
        mChatView.initModule();
        mChatView.getMessageListView().setNestedScrollingEnabled(false);
        initAdapter();
        initData();
        chatViewListener();
    }

    /**
     * Registers this activity as the keyboard, size and touch listener, and sets the menu,
     * voice-record and camera callbacks. Each callback builds a NoticeFeedbackChild of a SEND_*
     * type and passes it to sendMessage.
     */
    private void chatViewListener() {
        mChatView.setKeyboardChangedListener(this);
        mChatView.setOnSizeChangedListener(this);
        mChatView.setOnTouchListener(this);
        mChatView.setMenuClickListener(new OnMenuClickListener() {
            @Override
            public boolean onSendTextMessage(CharSequence input) {
                // Returning false for empty input tells the chat input that nothing was sent. True
                // is returned only after the message has been handed to sendMessage.
                if (input.length() == 0) {
                    return false;
                }
                IMessage.MessageType type = IMessage.MessageType.SEND_TEXT;
                NoticeFeedbackChild message = new NoticeFeedbackChild(input.toString(), type);
                sendMessage(type, message);
                return true;
            }

            @Override
            public void onSendFiles(List<FileItem> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Each picked file becomes its own message and its own upload request. Videos also
                // carry the duration reported by their VideoItem.
                for (FileItem item : list) {
                    NoticeFeedbackChild message;
                    if (item.getType() == FileItem.Type.Image) {
                        message = new NoticeFeedbackChild(null, IMessage.MessageType.SEND_IMAGE);
                    } else if (item.getType() == FileItem.Type.Video) {
                        message = new NoticeFeedbackChild(null, IMessage.MessageType.SEND_VIDEO);
                        message.setDuration(((VideoItem) item).getDuration());
                    } else {
                        // Any file type other than image or video stops the loop with an unchecked
                        // exception, and the remaining items are not sent.
                        throw new RuntimeException("Invalid FileItem type. Must be Type.Image or Type.Video");
                    }
                    message.setMediaFilePath(item.getFilePath());
                    sendMessage(message.getType(), message);
                }
            }

            @Override
            public void switchToMicrophoneMode() {
                //判断是否有录音权限,读,写权限
                String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The menu opens only if all three permissions are already granted. Otherwise the
                // menu is closed and the request is made with code 1001, whose answer is handled
                // in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(MessageListActivity.this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(MessageListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(MessageListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                    mChatView.getChatInputView().showMenuLayout();
                } else {
                    mChatView.getChatInputView().dismissMenuLayout();
                    ActivityCompat.requestPermissions(MessageListActivity.this, perms, 1001);
                }
            }

            @Override
            public void switchToGalleryMode() {
                //判断是否有读,写权限
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (ContextCompat.checkSelfPermission(MessageListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(MessageListActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    mChatView.getChatInputView().showMenuLayout();
                } else {
                    mChatView.getChatInputView().dismissMenuLayout();
                    // Gallery mode asks only for the two storage permissions, under code 1002.
                    ActivityCompat.requestPermissions(MessageListActivity.this, perms, 1002);
                }
            }

            @Override
            public void switchToCameraMode() {
                // The capture file name is the current time in milliseconds inside the "image"
                // directory, so each capture gets a new name. No permission check is made here.
                String fileDir = FileUtil.getSDPath("image");
                mChatView.setCameraCaptureFile(fileDir, String.valueOf(System.currentTimeMillis()));
                mChatView.getChatInputView().showMenuLayout();
            }
        });

        mChatView.setRecordVoiceListener(new RecordVoiceListener() {
            @Override
            public void onStartRecord() {
                // Each recording gets a fresh file name from the current time in milliseconds,
                // placed in the "voice" directory.
                String fileDir = FileUtil.getSDPath("voice");
                mChatView.setRecordVoiceFile(fileDir, String.valueOf(System.currentTimeMillis()));
            }

            @Override
            public void onFinishRecord(File voiceFile, int duration) {
                // The finished recording is sent as a voice message with its file path and the
                // duration the recorder reports.
                NoticeFeedbackChild message = new NoticeFeedbackChild(null, IMessage.MessageType.SEND_VOICE);
                message.setMediaFilePath(voiceFile.getPath());
                message.setDuration(duration);
                sendMessage(IMessage.MessageType.SEND_VOICE, message);
            }

            @Override
            public void onCancelRecord() {

            }
        });

        mChatView.setOnCameraCallbackListener(new OnCameraCallbackListener() {
            @Override
            public void onTakePictureCompleted(String photoPath) {
                // A finished photo goes through the same send path as a gallery image.
                NoticeFeedbackChild message = new NoticeFeedbackChild(null, IMessage.MessageType.SEND_IMAGE);
                message.setMediaFilePath(photoPath);
                sendMessage(IMessage.MessageType.SEND_IMAGE, message);
            }

            @Override
            public void onStartVideoRecord() {
                Log.w("xxx", "start");
            }

            @Override
            public void onFinishVideoRecord(String videoPath) {
                Log.w("xxx", "end");
            }

            @Override
            public void onCancelVideoRecord() {

            }

        });
    }

    /**
     * 判断相机是否可用
     */
    private boolean isCamera() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    /**
     * Counts how many of the requested permissions were granted and picks the UI reaction by
     * request code. The failure toast is chosen from that count alone, not from which permission
     * was denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //已授予的权限个数
        int agreeSize = 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                agreeSize++;
            }
        }
        switch (requestCode) {
            case 1001:  //支持按住说话的
                // For code 1001, three grants open the menu. Two grants are taken to mean that
                // recording was refused and storage allowed, so a request where only one storage
                // permission is refused also shows the recording message. One grant shows the
                // storage message, and zero shows the combined one.
                if (agreeSize == 3) {
                    mChatView.getChatInputView().showMenuLayout();
                } else {
                    mChatView.getChatInputView().dismissCameraLayout();
                    if (agreeSize == 2) {
                        Toast.makeText(this, "录音权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
                    } else if (agreeSize == 1) {
                        Toast.makeText(this, "存储权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "录音和存储权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1002:  //发送图片
                // Both storage permissions must be granted to open the gallery menu. Any other
                // count shows the storage failure toast.
                if (agreeSize == 2) {
                    mChatView.getChatInputView().showMenuLayout();
                } else {
                    mChatView.getChatInputView().dismissCameraLayout();
                    Toast.makeText(this, "存储权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1003:  //拍照
                // Expects four results. For partial grants, the toast depends on the count and on
                // whether result 0, or results 2 and 3, were denied.
                if (agreeSize == 4) {
                    mChatView.getChatInputView().showMenuLayout();
                } else {
                    mChatView.getChatInputView().dismissCameraLayout();
                    switch (agreeSize) {
                        //请求权限均失败
                        case 0:
                            Toast.makeText(this, "录音、相机以及存储权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
                            break;
                        //四个权限成功一个
                        case 1:
                            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                                Toast.makeText(this, "录音和存储权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, "相机和存储权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        //四个权限成功两个
                        case 2:
                            if (grantResults[2] != PackageManager.PERMISSION_DENIED
                                    && grantResults[3] != PackageManager.PERMISSION_DENIED) {
                                Toast.makeText(this, "录音和相机权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, "存储权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        //四个权限成功三个
                        case 3:
                            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                                Toast.makeText(this, "录音权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, "相机权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * <p>
     * 方法描述: 获取投诉建议数据
     */
    private void initData() {
        // Requests the message list for feedbackId behind a loading dialog. Success parses the
        // response, normalises every entry, replaces mData and attaches the adapter on the UI
        // thread. Failure attaches the still-empty list and shows a toast.
        VolleyUtils.requestService(SystemConst.IM_MESSAGE_LIST,
                URL.getMessageList(feedbackId), new LoadingDialogResultListenerImpl(
                        this, "正在加载数据...") {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);

                        // The response is parsed as a SuggestVo. Only the first Suggest of its
                        // list is used, and its childBeanList becomes the chat history.
                        SuggestVo vo = new Gson().fromJson(response, SuggestVo.class);
                        if (vo != null) {
                            if (vo.getList() != null && vo.getList().size() > 0) {
                                suggest = vo.getList().get(0);
                                if (suggest != null && suggest.childBeanList != null) {
                                    for (int i = 0; i < suggest.childBeanList.size(); i++) {
                                        final NoticeFeedbackChild bean = suggest.childBeanList.get(i);
                                        // Every entry starts as SEND_GOING. Text entries and media
                                        // entries with a local file are moved to SEND_SUCCEED
                                        // below, while entries still downloading keep SEND_GOING
                                        // until the download callback runs.
                                        bean.setMessageStatus(IMessage.MessageStatus.SEND_GOING);
                                        // A null or empty avatar path gets a fixed default avatar
                                        // URL. Any other path is prefixed with
                                        // SystemConst.DEFAULT_HOST, so the stored path is expected
                                        // to be host-relative.
                                        if (bean.getFromUser().getAvatarFilePath() == null || "".equals(bean.getFromUser().getAvatarFilePath())) {
                                            //设置IM头像地址
                                            bean.setUserInfo(new DefaultUser(bean.getFromUser().getId(), bean.getFromUser().getDisplayName(), "http://www.shop.example/upload/img/avatar/01.jpg"));
                                        } else {
                                            //设置IM头像地址
                                            bean.setUserInfo(new DefaultUser(bean.getFromUser().getId(), bean.getFromUser().getDisplayName(), SystemConst.DEFAULT_HOST + bean.getFromUser().getAvatarFilePath()));
                                        }

                                        //接口返回数据的媒体资源路径
                                        final String url = bean.getMediaFilePath();

                                        //获取的聊天记录包含数据
                                        if (url != null) {

                                            //聊天记录中文本类型直接读取，否则都是文件（声音、图片、视频）类型
                                            if (bean.getType() == IMessage.MessageType.SEND_TEXT || bean.getType() == IMessage.MessageType.RECEIVE_TEXT) {
                                                bean.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                            } else {

                                                final String id = bean.getMsgId();
                                                // The suffix runs from the last dot to the end. For
                                                // example, "upload/a/b.mp3" gives ".mp3", and the
                                                // local file becomes the feedback's cache directory
                                                // plus msgId plus ".mp3", so each message maps to
                                                // one cache file.
                                                String suffix = url.substring(url.lastIndexOf("."), url.length());
                                                //媒体资源文件存放地址
                                                final String localPath = FileUtil.getSDPath("cache/" + feedbackId) + id + suffix;
                                                File file = new File(localPath);


                                                //判断聊天记录类型是否是文件
                                                if (bean.getType() == IMessage.MessageType.RECEIVE_FILE) {
                                                    //取MediaTypeUtil中表示的整型值
                                                    final MediaTypeUtil mediaTypeUtil = new MediaTypeUtil();
                                                    // A RECEIVE_FILE entry is retyped as voice, video or
                                                    // image according to the media type that
                                                    // MediaTypeUtil derives from the URL, so the
                                                    // matching view holder draws it.
                                                    int fileType = mediaTypeUtil.getMediaFileType(url);

                                                    //通过媒体文件格式更改聊天模块显示的数据类型。目前仅支持，视频、语音、图片类型
                                                    if (mediaTypeUtil.isAudioFile(fileType)) {
                                                        bean.setType(IMessage.MessageType.RECEIVE_VOICE);
                                                    } else if (mediaTypeUtil.isVideoFile(fileType)) {
                                                        bean.setType(IMessage.MessageType.RECEIVE_VIDEO);
                                                    } else if (mediaTypeUtil.isImageFile(fileType)) {
                                                        bean.setType(IMessage.MessageType.RECEIVE_IMAGE);
                                                    } else {
                                                        Toast.makeText(MessageListActivity.this, "数据错误，暂不支持视频、语音、图片为的其他格式数据", Toast.LENGTH_SHORT)
                                                                .show();
                                                        // An unsupported media type closes the screen.
                                                        // Returning here skips the remaining entries, the
                                                        // mData assignment and the adapter attachment.
                                                        finish();
                                                        return;
                                                    }

                                                }
                                                //媒体资源文件存在则显示，不存在则下载到手机内存
                                                if (file.exists()) {
                                                    // A cached file is used directly, so each media
                                                    // message is downloaded at most once per cache
                                                    // directory.
                                                    bean.setMediaFilePath(localPath);
                                                    bean.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                                } else {

                                                    //缓存文件的相对路径
                                                    final String path = feedbackId + "/" + bean.getMsgId() + suffix;

                                                    //路径含空格时视为数据异常
                                                    if (url.contains(" ")) {
                                                        Toast.makeText(MessageListActivity.this, "该条投诉建议数据格式异常", Toast.LENGTH_SHORT)
                                                                .show();
                                                        finish();
                                                        return;
                                                    }

                                                    //下载成功后更新数据
                                                    DownLoadUtil.downFile(SystemConst.DEFAULT_HOST + url, path, new DownLoadUtil.DownLoadStatusListener() {
                                                        @Override
                                                        public void callback(int status) {
                                                            // Only status 1 updates the entry. Other statuses
                                                            // leave it SEND_GOING with its server path.
                                                            if (status == 1) {
                                                                Log.w("xxx", "下载成功");
                                                                // The path and status change and the adapter update
                                                                // are posted to the UI thread, because updateMessage
                                                                // redraws the list row.
                                                                MessageListActivity.this.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        bean.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                                                        bean.setMediaFilePath(localPath);
                                                                        mAdapter.updateMessage(bean);
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        } else {
                                            //接口无数据判断数据类型设置按钮状态
                                            if (bean.getType() == IMessage.MessageType.SEND_TEXT || bean.getType() == IMessage.MessageType.RECEIVE_TEXT) {
                                                bean.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                            } else {
                                                // A non-text entry without a media path counts as
                                                // malformed and closes the screen, with the same
                                                // skipped steps as the unsupported-type case.
                                                Toast.makeText(MessageListActivity.this, "该条投诉建议数据格式异常", Toast.LENGTH_SHORT)
                                                        .show();
                                                finish();
                                                return;
                                            }
                                        }
                                    }
                                    // mData is replaced only when the Suggest and its child list
                                    // are non-null. Otherwise it keeps its earlier value.
                                    mData = suggest.childBeanList;
                                }
                            }
                            // setAdapterListener runs only after the loop has finished, so the
                            // adapter receives the prepared list. Downloads still in progress
                            // update their rows later through updateMessage.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    setAdapterListener();
                                }
                            });


                        } else {
                            // A response that parses to null shows an error toast, and the adapter
                            // is not attached in this branch.
                            Toast.makeText(MessageListActivity.this, R.string.msg_wso_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError() {
                        // On failure the adapter is still attached, with the current mData, so the
                        // input and list keep working.
                        super.onError();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                setAdapterListener();
                                Toast.makeText(MessageListActivity.this, "加载消息列表失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
    }

    /**
     * Builds the message adapter with Glide-backed image loading and custom layouts for photo,
     * video and voice messages in both directions.
     */
    private void initAdapter() {
        ImageLoader imageLoader = new ImageLoader() {

            @Override
            public void loadAvatarImage(final ImageView avatarImageView, String url) {
                //加载图片控件
                Glide.with(avatarImageView.getContext())
                        .load(url)
                        .placeholder(R.drawable.ic_avatar)
                        .into(avatarImageView);
            }

            // Message images are fitted and requested at 400 pixels wide with their original
            // height, and the avatar drawable is shown as a placeholder while they load.
            @Override
            public void loadImage(final ImageView imageView, String url) {
                //加载图片控件
                Glide.with(imageView.getContext())
                        .load(url)
                        .fitCenter()
                        .placeholder(R.drawable.ic_avatar)
                        .override(400, Target.SIZE_ORIGINAL)
                        .into(imageView);
            }
        };

        // Send and receive variants use different layouts with shared holder classes:
        // PhotoViewHolder, VideoViewHolder and VoiceViewHolder.
        MsgListAdapter.HoldersConfig holdersConfig = new MsgListAdapter.HoldersConfig();
        holdersConfig.setSendPhotoMsg(PhotoViewHolder.class, R.layout.item_send_photo);
        holdersConfig.setReceivePhotoMsg(PhotoViewHolder.class, R.layout.item_store_receive_photo);
        holdersConfig.setSendVideoMsg(VideoViewHolder.class, R.layout.item_send_video);
        holdersConfig.setReceiveVideoMsg(VideoViewHolder.class, R.layout.item_store_receive_video);
        holdersConfig.setSenderVoiceMsg(VoiceViewHolder.class, R.layout.item_send_voice);
        holdersConfig.setReceiverVoiceMsg(VoiceViewHolder.class, R.layout.item_store_receive_voice);
        // The current member's ID is given to the adapter as the sender ID, and the adapter is
        // constructed with the holder config and image loader above.
        mAdapter = new MsgListAdapter<NoticeFeedbackChild>(user.getMemberId(), holdersConfig, imageLoader);
    }

    /**
     * Installs the click, avatar, resend and load-more listeners, then fills the adapter with
     * mData and attaches it to the chat view. It is called once per load attempt from initData's
     * callbacks.
     */
    private void setAdapterListener() {
        mAdapter.setOnMsgClickListener(new MsgListAdapter.OnMsgClickListener<NoticeFeedbackChild>() {
            @Override
            public void onMessageClick(NoticeFeedbackChild message) {
                // Videos open VideoActivity with the message's media path, which is the local file
                // after caching or download. Messages with an empty path are ignored.
                if (message.getType() == IMessage.MessageType.RECEIVE_VIDEO || message.getType() == IMessage.MessageType.SEND_VIDEO) {
                    if (!TextUtils.isEmpty(message.getMediaFilePath())) {
                        Intent intent = new Intent(MessageListActivity.this, VideoActivity.class);
                        intent.putExtra("VIDEO_PATH", message.getMediaFilePath());
                        startActivity(intent);
                    }
                } else if ((message.getType() == IMessage.MessageType.RECEIVE_IMAGE || message.getType() == IMessage.MessageType.SEND_IMAGE)
                        && !TextUtils.isEmpty(message.getMediaFilePath())) {
                    // An image opens the pager with a one-element list holding the message's path.
                    List<String> imgList = new ArrayList<>();
                    imgList.add(message.getMediaFilePath());
                    Intent intent = new Intent(MessageListActivity.this, ImageViewPager.class);
                    intent.putExtra(ImageViewPager.ACTION_LIST, (Serializable) imgList);
                    startActivity(intent);
                }
            }
        });

        mAdapter.setOnAvatarClickListener(new MsgListAdapter.OnAvatarClickListener<NoticeFeedbackChild>() {
            @Override
            public void onAvatarClick(NoticeFeedbackChild message) {
                List<String> imgList = new ArrayList<>();
                // The avatar path is passed as stored on the sender, without the host prefix that
                // initData adds for display.
                imgList.add(message.getFromUser().getAvatarFilePath());
                Intent intent = new Intent(MessageListActivity.this, ImageViewPager.class);
                intent.putExtra(ImageViewPager.ACTION_LIST, (Serializable) imgList);
                startActivity(intent);
            }
        });

        mAdapter.setMsgResendListener(new MsgListAdapter.OnMsgResendListener<NoticeFeedbackChild>() {
            @Override
            public void onMessageResend(NoticeFeedbackChild message) {
                // A resend reuses the same message object. Its repeatSend flag, set on failure,
                // makes sendMessage update the existing row instead of adding a new one.
                sendMessage(message.getType(), message);
            }
        });

        mAdapter.setOnLoadMoreListener(new MsgListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page, int totalCount) {
                // loadNextPage is scheduled only while the count reported by the adapter is below
                // the size of mData.
                if (totalCount < mData.size()) {
                    loadNextPage();
                }
            }
        });
        // The list is filled before the adapter is attached to the chat view.
        mAdapter.addToEnd(mData);
        mChatView.setAdapter(mAdapter);
    }

    /**
     * Appends mData to the adapter after a 500 ms delay on a Handler created on the calling
     * thread.
     */
    private void loadNextPage() {
        //延迟追加消息记录
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToEnd(mData);
            }
        }, 500);
    }

    @Override
    public void onKeyBoardStateChanged(int state) {
        switch (state) {

            // On the keyboard-hidden state the menu is closed only when neither it nor the
            // soft keyboard is showing, or when it is invisible.
            case ChatView.KEYBOARD_STATE_HIDE:
                // The menu state and soft input state are read from the chat input view for the
                // check below.
                ChatInputView chatInputView = mChatView.getChatInputView();
                if (mImm != null) {
                    mImm.isActive();
                }

                if ((chatInputView.getMenuState() == View.GONE && chatInputView.getSoftInputState() == false)
                        || chatInputView.getMenuState() == View.INVISIBLE) {
                    // The window is switched to resize mode with the keyboard hidden before the
                    // menu layout is dismissed.
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    //这里给个100  sleep时间来先隐藏键盘
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    chatInputView.dismissMenuLayout();
                }
                break;
        }
    }

    /**
     * Uses a height drop above 300 pixels as the keyboard opening and sizes the menu to match. For
     * example, oldh 1800 and h 1000 give a menu height of 800, while a drop of 200 is ignored.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        //根据软键盘的高度来设置MenuLayout的高度
        if (oldh - h > 300) {
            mChatView.setMenuHeight(oldh - h);
        }
    }

    /**
     * Handles only ACTION_DOWN and returns false, so the touch still reaches the touched view's
     * own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ChatInputView chatInputView = mChatView.getChatInputView();
                // Touching the text field while the menu is showing and the keyboard is not closes
                // the menu and resets the soft input mode, so the keyboard can appear.
                if (view.getId() == chatInputView.getInputView().getId()) {
                    if (chatInputView.getMenuState() == View.VISIBLE && chatInputView.getSoftInputState() == false) {
                        chatInputView.dismissMenuAndResetSoftMode();
                    }
                } else {
                    // Touching anywhere else closes a visible menu and hides an open keyboard.
                    if (chatInputView.getMenuState() == View.VISIBLE) {
                        chatInputView.dismissMenuLayout();
                    }
                    if (chatInputView.getSoftInputState()) {
                        View v = getCurrentFocus();
                        if (mImm != null && v != null) {
                            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            // The keyboard is hidden only when focus is on a view and mImm exists,
                            // and only then is the soft input state reset to false.
                            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            chatInputView.setSoftInputState(false);
                        }
                    }

                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Shows the message in the list first, then uploads it. Success marks it SEND_SUCCEED, and
     * failure marks it SEND_FAILED and repeatable. Every adapter change is posted to the UI
     * thread.
     */
    private void sendMessage(final IMessage.MessageType type, final NoticeFeedbackChild message) {
        //请求参数
        Map<String, String> params = new HashMap<>();

        //附件列表及附件ID
        List<File> fileList = new ArrayList<>();
        // The attachment ID is the low 64 bits of a random UUID written in decimal, and it can be
        // negative. The same value goes into the parameters and to the upload helper.
        String uuid = String.valueOf(UUID.randomUUID().getLeastSignificantBits());
        message.setMessageStatus(IMessage.MessageStatus.SEND_GOING);
        // The avatar address is built from the server host plus the member's avatar path.
        message.setUserInfo(new DefaultUser(user.getMemberId(), user.getMemberName(), SystemConst.DEFAULT_HOST + user.getMemberAvatar()));
        // The time string is the local send time, in the default locale's formatting.
        message.setTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        //根据不同类型选择发送文本还是文件
        if (type == IMessage.MessageType.SEND_TEXT || type == IMessage.MessageType.RECEIVE_TEXT) {
            // Text types send their text in "msg". All other types upload the file at the media
            // path and send "attachmentId" instead.
            String msg = message.getText();
            params.put("msg", msg);
        } else {
            fileList.add(new File(message.getMediaFilePath()));
            params.put("attachmentId", uuid);
        }
        params.put("storeId", storeId);
        // The type is sent as the enum constant's name, for example "SEND_TEXT".
        params.put("type", String.valueOf(type));
        params.put("mid", feedbackId);
        params.put("memberId", SystemEnv.getUser().getMemberId());
        // The row is added or updated before the upload starts, so the user sees the message as
        // SEND_GOING while it is in progress.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //重发的消息只更新，不重复添加
                if (!message.isRepeatSend()) {
                    mAdapter.addToStart(message, true);
                } else {
                    mAdapter.updateMessage(message);
                }
            }
        });
        VolleyUtils.requestServiceWithFile(SystemConst.IM_SEND_MESSAGE, params, uuid, fileList, new ResultListenerImpl(this) {
            @Override
            public void onSuccess(final String response) {
                super.onSuccess(response);
                message.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
                MessageListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.updateMessage(message);
                    }
                });
            }

            @Override
            public void onError() {
                super.onError();

                // Marking the message as a repeat send makes a later resend update this row
                // instead of adding it a second time.
                message.setRepeatSend(true);
                message.setMessageStatus(IMessage.MessageStatus.SEND_FAILED);
                MessageListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.updateMessage(message);
                    }
                });
                Log.w("xxx", "xxx失败");
            }

        });
    }
}
