/*
 * Opens a supplier's complaint threads and the chat of the one seeded thread (mid "1"), then
 * checks what is shown and what lands in the server's "messages" table and uploads folder.
 * threads() logs in and opens the list for store 1. chat() also grants PERMS and opens the thread,
 * so both files and recorder are allowed. rows() and texts() read the ChatView's message list from
 * top to bottom. sent() skips the two seeded messages, so it returns only what the chat itself
 * sent. The media tests first write real files to external storage, because the picker lists them
 * and the recorder writes there.
 */
package com.tortetec.online.store;

import static com.tortetec.online.store.SupplierTest.list;
import static com.tortetec.online.store.SupplierTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tortetec.ShopTestBase;
import com.tortetec.util.FileUtil;
import com.tortetec.widget.ChatView;
import com.dordanix.shop.gyl.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import cn.jiguang.imui.chatinput.ChatInputView;

/** A supplier's complaint threads and the chat of one thread. */
public class ChatTest extends ShopTestBase {

    /**
     * The order matters: the permission-result test passes grant codes in this same order and
     * denies the third, RECORD_AUDIO.
     */
    static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private ActSuggestList threads() {
        loginMember();
        ActSuggestList threads = launch(ActSuggestList.class, new Intent().putExtra("storeId", "1"));
        later();
        ListView lv = list(threads.getWindow().getDecorView());
        waitFor("the threads", () -> lv.getAdapter().getCount() == 1);
        // A thread row shows its type, its time and its first message, in that order.
        List<String> row = visibleTexts(row(lv, 0));
        assertEquals("咨询", row.get(0));
        // The expected time is formatted from the same epoch millis in the device's default zone,
        // so the check does not depend on the zone the test runs in.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(1704067200000L), row.get(1));
        assertEquals("何时发货？", row.get(2));
        return threads;
    }

    private MessageListActivity chat(int messages) {
        // Without these grants, clicking a thread requests permissions instead of opening the chat
        // (see the last test).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        ActSuggestList threads = threads();
        ListView lv = list(threads.getWindow().getDecorView());
        lv.performItemClick(row(lv, 0), 0, 0);
        MessageListActivity chat = (MessageListActivity) follow(threads);
        // Waits for exactly this many rows, so a caller must pass the count including any message
        // it inserted.
        waitFor("the messages", () -> rows(chat).size() == messages);
        return chat;
    }

    private static ChatView chatView(Activity a) {
        return a.findViewById(R.id.chat_view);
    }

    /** The message rows from top to bottom. */
    private static List<View> rows(Activity a) {
        later();
        ViewGroup msgs = chatView(a).getMessageListView();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < msgs.getChildCount(); i++) {
            out.add(msgs.getChildAt(i));
        }
        // Child views are not guaranteed to come in display order, so they are sorted by their top
        // edge; only rows that are currently laid out are included.
        out.sort(Comparator.comparingInt(View::getTop));
        return out;
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (View v : rows(a)) {
            List<String> t = visibleTexts(v);
            // The message body is the last visible text of a row; any other texts in the row come
            // before it.
            out.add(t.get(t.size() - 1));
        }
        return out;
    }

    private static List<Map<String, Object>> sent() {
        List<Map<String, Object>> out = server.db.where("messages", "mid", "1");
        // Relies on the two seeded messages; with fewer rows subList would throw.
        return out.subList(2, out.size());
    }

    @Test
    public void threadShowsItsMessagesInOrderAndSendsTextButNotEmptyText() {
        MessageListActivity chat = chat(2);
        assertEquals(List.of("何时发货？", "您好，明天发货。"), texts(chat));
        ChatInputView input = chatView(chat).getChatInputView();
        withText(input, "发送").performClick();
        // idle() runs the pending work, so an empty send that posted anything would show up in the
        // check below.
        idle();
        assertTrue(sent().isEmpty());
        input.getInputView().setText("请尽快发货");
        withText(input, "发送").performClick();
        waitFor("the message", () -> sent().size() == 1);
        assertEquals("SEND_TEXT", sent().get(0).get("type"));
        assertEquals("请尽快发货", sent().get(0).get("text"));
        assertEquals(List.of("何时发货？", "您好，明天发货。", "请尽快发货"), texts(chat));
    }

    @Test
    public void picturesVideosAndVoiceAreUploaded() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // a.jpg and b.mp4 make the gallery list exactly the two items the test ticks.
        Files.write(new File(dcim, "a.jpg").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(dcim, "b.mp4").toPath(), new byte[] {4, 5});
        MessageListActivity chat = chat(2);
        ChatInputView input = chatView(chat).getChatInputView();
        withText(input, "图片").performClick();
        ListView gallery = findList(input);
        assertEquals(2, gallery.getAdapter().getCount());
        gallery.setItemChecked(0, true);
        gallery.setItemChecked(1, true);
        // The gallery's send button sits in the same parent as the list, not in the input bar.
        withText((View) gallery.getParent(), "发送").performClick();
        waitFor("the uploads", () -> sent().size() == 2);

        withText(input, "语音").performClick();
        View hold = withText(input, "按住说话");
        // Pressing starts a recording whose file the test fills with two bytes, so the upload has
        // a known size; releasing sends it.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        File[] recorded = new File(FileUtil.getSDPath("voice")).listFiles();
        Files.write(recorded[0].toPath(), new byte[] {9, 9});
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor("the voice", () -> sent().size() == 3);
        List<String> types = new ArrayList<>();
        for (Map<String, Object> m : sent()) {
            // Each message becomes its type plus the file extension (everything up to the last dot
            // is cut), then the list is sorted, because the two uploads may finish in either
            // order.
            types.add(m.get("type") + " " + String.valueOf(m.get("mediaFilePath")).replaceAll(".*\\.", "."));
        }
        types.sort(null);
        assertEquals(List.of("SEND_IMAGE .jpg", "SEND_VIDEO .mp4", "SEND_VOICE .amr"), types);
        // The voice note was sent after the other two had arrived, so it is at index 2.
        String voice = (String) sent().get(2).get("mediaFilePath");
        // The stored path starts with "/upload/"; without that prefix it resolves inside
        // server.uploads, and the file there holds the two bytes written above.
        assertEquals(2, Files.size(server.uploads.resolve(voice.substring("/upload/".length()))));
    }

    /**
     * Depth-first search that returns the first ListView found in child order, or null if there is
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void receivedVideoFileIsDownloadedAndPlayed() throws Exception {
        String path = server.save("clip.mp4", new byte[] {7, 7, 7});
        // A copy of the second seeded message, so it keeps that message's thread fields; as msgId
        // 3 it becomes the third row.
        Map<String, Object> m = new java.util.LinkedHashMap<>(server.db.where("messages", "mid", "1").get(1));
        m.put("msgId", "3");
        m.put("type", "RECEIVE_FILE");
        m.put("text", null);
        m.put("mediaFilePath", path);
        server.db.insert("messages", m);
        MessageListActivity chat = chat(3);
        // The cached copy is named after msgId 3 in the thread's cache folder.
        File cached = new File(FileUtil.getSDPath("cache/1") + "3.mp4");
        Intent[] play = new Intent[1];
        // the row plays the cached copy once the download has finished
        waitFor("the download", () -> {
            // Each poll clicks again and takes the started intent, so the wait ends only on a
            // click that plays the cached file.
            withText(rows(chat).get(2), "视频 0:00").performClick();
            play[0] = shadowOf(chat).getNextStartedActivity();
            return play[0] != null && cached.getPath().equals(play[0].getStringExtra("VIDEO_PATH"));
        });
        assertEquals(VideoActivity.class.getName(), play[0].getComponent().getClassName());
        assertEquals(3, Files.readAllBytes(cached.toPath()).length);
    }

    @Test
    public void threadOpensOnlyWithAllPermissionsAndBadMessagesCloseIt() {
        Map<String, Object> bad = server.db.where("messages", "mid", "1").get(1);
        // Retyped as RECEIVE_IMAGE, which the chat is expected to reject as malformed and close.
        bad.put("type", "RECEIVE_IMAGE");
        ActSuggestList threads = threads();
        ListView lv = list(threads.getWindow().getDecorView());
        lv.performItemClick(row(lv, 0), 0, 0);
        // Without grants, the click asks for permissions with request code 1002.
        assertEquals(1002, shadowOf(threads).getLastRequestedPermission().requestCode);
        // Removes whatever the click queued, so the null check below sees only what follows the
        // denial.
        shadowOf(threads).getNextStartedActivity();
        int g = android.content.pm.PackageManager.PERMISSION_GRANTED, d = android.content.pm.PackageManager.PERMISSION_DENIED;
        // The third grant, RECORD_AUDIO, is denied: the toast asks for camera, storage and audio,
        // and no chat opens.
        threads.onRequestPermissionsResult(1002, PERMS, new int[] {g, g, d, g});
        assertEquals("权限请求失败，请检查是否允许相机、存储、录音权限", toast());
        assertNull(shadowOf(threads).getNextStartedActivity());
        threads.onRequestPermissionsResult(1002, PERMS, new int[] {g, g, g, g});
        Activity chat = follow(threads);
        waitFor("the refusal", chat::isFinishing);
        assertEquals("该条投诉建议数据格式异常", toast());
    }
}
