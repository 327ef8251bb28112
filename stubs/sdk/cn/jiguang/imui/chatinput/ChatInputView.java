// Stand-in for the chat UI library's cn.jiguang.imui.chatinput.ChatInputView, built in code: a text
// box with a send button, three menu buttons (voice, gallery, camera) and a menu area below them that
// the app opens with showMenuLayout once it has the permissions. The voice panel records while its
// button is held; the gallery panel lists the pictures and videos in the device's DCIM and Pictures
// folders and sends the checked ones; the camera panel takes a picture into the capture file.
package cn.jiguang.imui.chatinput;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.chatinput.listener.OnCameraCallbackListener;
import cn.jiguang.imui.chatinput.listener.OnMenuClickListener;
import cn.jiguang.imui.chatinput.listener.RecordVoiceListener;
import cn.jiguang.imui.chatinput.model.FileItem;
import cn.jiguang.imui.chatinput.model.VideoItem;

public class ChatInputView extends LinearLayout {
    private final EditText input;
    private final FrameLayout menu;
    private final View voicePanel, galleryPanel, cameraPanel;
    private final ListView galleryList;
    private final List<File> galleryFiles = new ArrayList<>();
    private View modePanel;
    private boolean softInputShown;
    private OnMenuClickListener menuListener;
    private RecordVoiceListener voiceListener;
    private OnCameraCallbackListener cameraListener;
    private File voiceFile, captureFile;
    private MediaRecorder recorder;
    private long recordStart;

    public ChatInputView(Context context) {
        this(context, null);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout inputRow = new LinearLayout(context);
        input = new EditText(context);
        input.setId(View.generateViewId());
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissMenuLayout();
                    softInputShown = true;
                }
            }
        });
        inputRow.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(button("发送", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null && menuListener.onSendTextMessage(input.getText())) {
                    input.setText("");
                }
            }
        }));
        addView(inputRow);

        LinearLayout menuRow = new LinearLayout(context);
        menuRow.addView(button("语音", new OnClickListener() {
            @Override
            public void onClick(View v) {
                modePanel = voicePanel;
                if (menuListener != null) {
                    menuListener.switchToMicrophoneMode();
                }
            }
        }));
        menuRow.addView(button("图片", new OnClickListener() {
            @Override
            public void onClick(View v) {
                modePanel = galleryPanel;
                if (menuListener != null) {
                    menuListener.switchToGalleryMode();
                }
            }
        }));
        menuRow.addView(button("拍照", new OnClickListener() {
            @Override
            public void onClick(View v) {
                modePanel = cameraPanel;
                if (menuListener != null) {
                    menuListener.switchToCameraMode();
                }
            }
        }));
        addView(menuRow);

        menu = new FrameLayout(context);
        menu.setVisibility(GONE);
        addView(menu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button hold = button("按住说话", null);
        hold.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    finishRecord(true);
                } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    finishRecord(false);
                }
                return true;
            }
        });
        voicePanel = hold;

        LinearLayout gallery = new LinearLayout(context);
        gallery.setOrientation(VERTICAL);
        galleryList = new ListView(context);
        galleryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        gallery.addView(galleryList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        gallery.addView(button("发送", new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCheckedFiles();
            }
        }));
        galleryPanel = gallery;

        cameraPanel = button("拍照", new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        for (View panel : new View[] {voicePanel, galleryPanel, cameraPanel}) {
            panel.setVisibility(GONE);
            menu.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private Button button(String text, OnClickListener listener) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(listener);
        return b;
    }

    public void setMenuClickListener(OnMenuClickListener listener) {
        menuListener = listener;
    }

    public void setRecordVoiceListener(RecordVoiceListener listener) {
        voiceListener = listener;
    }

    public void setOnCameraCallbackListener(OnCameraCallbackListener listener) {
        cameraListener = listener;
    }

    /** The next voice recording goes to dir/fileName.amr. */
    public void setRecordVoiceFile(String dir, String fileName) {
        voiceFile = new File(dir, fileName + ".amr");
    }

    /** The next picture goes to dir/fileName.jpg. */
    public void setCameraCaptureFile(String dir, String fileName) {
        captureFile = new File(dir, fileName + ".jpg");
    }

    public void setMenuContainerHeight(int height) {
        menu.getLayoutParams().height = height;
        menu.requestLayout();
    }

    public EditText getInputView() {
        return input;
    }

    /** View.VISIBLE or View.GONE: whether the menu area is open. */
    public int getMenuState() {
        return menu.getVisibility();
    }

    public boolean getSoftInputState() {
        return softInputShown;
    }

    public void setSoftInputState(boolean shown) {
        softInputShown = shown;
    }

    /** Opens the menu area with the panel of the last menu button pressed, hiding the keyboard. */
    public void showMenuLayout() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
        softInputShown = false;
        for (View panel : new View[] {voicePanel, galleryPanel, cameraPanel}) {
            panel.setVisibility(panel == modePanel ? VISIBLE : GONE);
        }
        if (modePanel == galleryPanel) {
            loadGallery();
        }
        menu.setVisibility(VISIBLE);
    }

    public void dismissMenuLayout() {
        menu.setVisibility(GONE);
    }

    public void dismissCameraLayout() {
        cameraPanel.setVisibility(GONE);
    }

    /** Closes the menu and gives the keyboard back to the text box. */
    public void dismissMenuAndResetSoftMode() {
        dismissMenuLayout();
        input.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
        softInputShown = true;
    }

    private void startRecord() {
        if (voiceListener != null) {
            voiceListener.onStartRecord();
        }
        if (voiceFile == null) {
            return;
        }
        try {
            voiceFile.getParentFile().mkdirs();
            // the file is made here, as a device's recorder makes it on prepare (the host's does not)
            new FileOutputStream(voiceFile).close();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getPath());
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            Log.w("ChatInputView", "cannot record", e);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    private void finishRecord(boolean keep) {
        if (recorder == null) {
            if (voiceListener != null) {
                voiceListener.onCancelRecord();
            }
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - recordStart + 500) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            keep = false;
        }
        recorder.release();
        recorder = null;
        if (voiceListener == null) {
            return;
        }
        if (keep) {
            voiceListener.onFinishRecord(voiceFile, Math.max(seconds, 1));
        } else {
            voiceFile.delete();
            voiceListener.onCancelRecord();
        }
    }

    private void loadGallery() {
        galleryFiles.clear();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        List<String> names = new ArrayList<>();
        for (File f : galleryFiles) {
            names.add(f.getName());
        }
        galleryList.clearChoices();
        galleryList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f);
            } else if (typeOf(f) != null) {
                galleryFiles.add(f);
            }
        }
    }

    private static FileItem.Type typeOf(File f) {
        String name = f.getName().toLowerCase();
        if (name.matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)")) {
            return FileItem.Type.Image;
        }
        return name.matches(".*\\.(mp4|3gp|mkv|webm)") ? FileItem.Type.Video : null;
    }

    private void sendCheckedFiles() {
        List<FileItem> chosen = new ArrayList<>();
        SparseBooleanArray checked = galleryList.getCheckedItemPositions();
        for (int i = 0; i < galleryFiles.size(); i++) {
            if (checked != null && checked.get(i)) {
                File f = galleryFiles.get(i);
                chosen.add(typeOf(f) == FileItem.Type.Video ? new VideoItem(f.getPath(), videoSeconds(f)) : new FileItem(f.getPath(), FileItem.Type.Image));
            }
        }
        if (!chosen.isEmpty() && menuListener != null) {
            menuListener.onSendFiles(chosen);
            galleryList.clearChoices();
            dismissMenuLayout();
        }
    }

    private static long videoSeconds(File f) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(f.getPath());
            return Long.parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only still pictures are taken here, so the video callbacks of OnCameraCallbackListener are
     * never called by this stub; the library's camera mode can also record video.
     */
    private void takePicture() {
        if (captureFile == null) {
            return;
        }
        Camera opened = null;
        try {
            final Camera camera = Camera.open();
            opened = camera;
            // The preview goes to an off-screen SurfaceTexture, so nothing of it is shown on
            // screen; the library's camera panel shows a live preview.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    camera.release();
                    try {
                        captureFile.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(captureFile);
                        out.write(data);
                        out.close();
                    } catch (Exception e) {
                        Log.w("ChatInputView", "cannot save the picture", e);
                        return;
                    }
                    if (cameraListener != null) {
                        cameraListener.onTakePictureCompleted(captureFile.getPath());
                    }
                }
            });
        } catch (Exception e) {
            Log.w("ChatInputView", "camera unavailable", e);
            if (opened != null) {
                opened.release();
            }
        }
    }
}
