/*
 * Exercises the Me tab and the screens reached from it against the in-process test server. It
 * covers the member header and order badges, where each entry leads, a missing or logged-out
 * member, profile editing with avatar and shop-photo uploads, address management, and the version
 * check with download and install. Small helpers look up views inside the Me page only, name the
 * activity that was started and its status, write JPEG files, and drag the area-picker wheels.
 * Each test logs a member in first and seeds the tables it needs. Assertions compare both the
 * screens and the rows the server stored.
 */
package com.tortetec.online.me;

import static com.tortetec.online.me.OrdersTest.clickText;
import static com.tortetec.online.me.OrdersTest.pickDate;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dordanix.shop.gyl.R;
import com.tortetec.ShopTestBase;
import com.tortetec.entity.Address;
import com.tortetec.online.ActMains;
import com.tortetec.online.SystemEnv;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The Me tab, the profile, the addresses, About and the update check. */
public class MeTest extends ShopTestBase {

    ActMains meTab() {
        // Launches the main screen and switches to the Me tab. The member details load after this,
        // so callers wait before reading them.
        ActMains mains = launch(ActMains.class);
        click(mains, R.id.btn_me);
        return mains;
    }

    /** The Me tab's page (the home page has views of the same ids). */
    static View me(Activity mains) {
        // Starts from the logout button and climbs until the next parent is frame_container. The
        // view returned is the page's root, so findViewById on it cannot hit the home page's views
        // with the same ids.
        View v = mains.findViewById(R.id.btn_logout);
        while (((View) v.getParent()).getId() != R.id.frame_container) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void tap(View page, int id) {
        // idle runs the click's posted work so that a started activity or a toast is there to
        // check.
        page.findViewById(id).performClick();
        idle();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String started(Activity from) {
        // Takes and consumes the next started intent, so each call sees a new one. The greedy
        // pattern keeps only the simple class name, and any status extra is appended after a
        // space: x.y.ActOrder with status 20 reads "ActOrder 20".
        Intent next = shadowOf(from).getNextStartedActivity();
        return next.getComponent().getClassName().replaceAll(".*\\.", "") + (next.hasExtra("status") ? " " + next.getStringExtra("status") : "");
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void meTabShowsTheMemberAndBadgesAndOpensEachEntryAndAbout() {
        loginMember();
        // Five orders in five states. txt_order_10 is expected to read 2, matching the orders in
        // states 10 and 50, the pair the same entry opens as "ActOrder 10,50". The badges for 20
        // and 30 read 1 each.
        for (String state : new String[] {"10", "50", "20", "30", "40"}) {
            server.db.insert("orders", rec("orderSn", "S" + state, "memberId", "1", "orderState", state));
        }
        server.db.insert("favorites", rec("memberId", "1", "favType", 1, "goodsId", "1"));
        ActMains mains = meTab();
        View me = me(mains);
        // collect_goods turning 1 marks the details as loaded, and the favourite inserted above is
        // the one counted.
        waitFor("the member's details", () -> "1".equals(text(me, R.id.txt_collect_goods)));
        assertEquals(List.of("13800000000", "张三小店", "张三", "积分剩余：120分", "1", "0", "2", "1", "1"), List.of(text(me, R.id.txt_name),
                text(me, R.id.txt_storename), text(me, R.id.txt_money), text(me, R.id.txt_points), text(me, R.id.txt_collect_goods),
                text(me, R.id.txt_collect_shop), text(me, R.id.txt_order_10), text(me, R.id.txt_order_20), text(me, R.id.txt_order_30)));
        for (int badge : new int[] {R.id.txt_order_24, R.id.txt_order_25, R.id.txt_order_40}) {
            assertEquals(View.INVISIBLE, me.findViewById(badge).getVisibility());
        }
        // entries and screens are parallel: entry i must open screen i, so both arrays change
        // together and keep their 19 items in step.
        int[] entries = {R.id.layout_login, R.id.txt_order_all, R.id.layout_order_10, R.id.layout_order_20, R.id.layout_order_24,
                R.id.layout_order_25, R.id.layout_order_30, R.id.layout_order_40, R.id.layout_prize, R.id.layout_manager_address,
                R.id.layout_mycollect, R.id.layout_collect_shop, R.id.layout_reject_goods, R.id.txt_coupon, R.id.layout_score,
                R.id.layout_should_pay, R.id.layout_pay_record, R.id.layout_history, R.id.layout_feedback};
        String[] screens = {"ActCompleteInfo", "ActOrder 100", "ActOrder 10,50", "ActOrder 20", "ActOrder 24",
                "ActOrder 25", "ActOrder 30", "ActOrder 40", "ActPrize 100", "ActManagerAddress", "ActMyCollect",
                "ActMyCollectStore", "ActRejectOrder", "ActCoupon", "ActScore", "ActShouldPay", "ActPayRecord",
                "ActLookHistory", "ActStoreList"};
        // Drains the intents started while the tab loaded, so started() below sees only the one
        // each tap starts.
        while (shadowOf(mains).getNextStartedActivity() != null) {
            idle();
        }
        for (int i = 0; i < entries.length; i++) {
            tap(me, entries[i]);
            assertEquals(screens[i], started(mains));
        }
        tap(me, R.id.layout_clear_cache);
        assertEquals("清理成功", toast());
        // no update is offered for the same version (the check runs on a thread of its own)
        settle("the version check", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(ActMains.class.getName() + "$")));
        // Only the update dialog has update_ok, so no shown dialog holding it means no update was
        // offered.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.update_ok) != null));
        tap(me, R.id.layout_about);
        Activity about = follow(mains);
        // About shows the app version and the year taken from the device clock.
        assertEquals(List.of("1.2.6", "" + Calendar.getInstance().get(Calendar.YEAR)), List.of(text(about, R.id.tv_version), text(about, R.id.tv_currentYear)));
        // With matching versions, the manual check from About answers with a toast instead of a
        // dialog.
        click(about, R.id.txt_update);
        assertEquals("当前已是最新版本", toast());
    }

    @Test
    public void aRefusedOrLoggedOutMemberIsSentToLogin() throws Exception {
        loginMember();
        // Clearing the members table makes the server refuse the logged-in member when the tab
        // asks for details.
        server.db.table("members").clear();
        ActMains refused = meTab();
        waitFor("the refusal", refused::isFinishing);
        assertEquals("会员不存在，请重新登录", toast());
        assertEquals("ActLogin", started(refused));
        // Even after the refusal, the order entries on the page still route to login.
        tap(me(refused), R.id.txt_order_all);
        assertEquals("ActLogin", started(refused));
        // reset restores the seeded tables so the second part starts from a known member.
        server.db.reset();
        loginMember();
        server.db.insert("orders", rec("orderSn", "S10", "memberId", "1", "orderState", "10"));
        ActMains out = meTab();
        waitFor("the member's details", () -> me(out).findViewById(R.id.txt_order_10).getVisibility() == View.VISIBLE);
        // the tab asks for the details again, and the person logs out before they come back
        AtomicInteger answered = new AtomicInteger();
        // Counts each finished Volley request, so the test can wait until the late reply has been
        // handled.
        RequestQueue.RequestFinishedListener<Object> count = request -> answered.incrementAndGet();
        requests().addRequestFinishedListener(count);
        // Clicking the Me button again sends a second details request, and logout is confirmed
        // before any reply is processed.
        out.findViewById(R.id.btn_me).performClick();
        me(out).findViewById(R.id.btn_logout).performClick();
        clickText(dialog().getWindow().getDecorView(), "确定");
        waitFor("the late answer", () -> answered.get() > 0);
        requests().removeRequestFinishedListener(count);
        // The late reply must not bring the user back: SystemEnv holds none, and the screen goes
        // to login and finishes.
        assertNull(SystemEnv.getUser());
        assertEquals("ActLogin", started(out));
        assertTrue(out.isFinishing());
    }

    static File picture(String name) throws Exception {
        // Writes a 300 × 300 blank bitmap as a JPEG at quality 90 into the app's files dir, so
        // screens can open it by path or file URI.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void profileChangesAreUploadedAndShownOnTheMeTab() throws Exception {
        loginMember();
        // start returns the controller, so the same main screen can be paused and resumed at the
        // end to reload the tab.
        ActivityController<ActMains> main = start(ActMains.class, new Intent());
        click(main.get(), R.id.btn_me);
        tap(me(main.get()), R.id.layout_login);
        Activity info = follow(main.get());
        assertEquals(List.of("张三", "男", "1990-01-01"), List.of(text(info, R.id.etxt_nickname), text(info, R.id.txt_sex), text(info, R.id.txt_birthday)));
        type(info, R.id.etxt_nickname, "李四");
        type(info, R.id.etxt_address, "浙江,杭州市,西湖区");
        click(info, R.id.layout_sex);
        Activity sex = follow(info);
        click(sex, R.id.txt_woman);
        click(sex, R.id.btn_ok);
        // returnTo hands the sex screen's result back to the profile, which then shows the choice.
        returnTo(info, sex);
        assertEquals("女", text(info, R.id.txt_sex));
        click(info, R.id.layout_birthday);
        // January 1 of next year is rejected as a future birthday.
        pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        assertEquals("出生日期不能大于当前日期", toast());
        click(info, R.id.layout_birthday);
        // Months are zero-based here, so 1991, 4, 20 shows as 1991-05-20.
        pickDate(1991, 4, 20);
        assertEquals("1991-05-20", text(info, R.id.txt_birthday));
        // the avatar: from the album once storage may be read, then cropped
        click(info, R.id.layout_set_photo);
        clickText(dialog().getWindow().getDecorView(), "从相册中选择");
        // The permissions the screen asked for are read back rather than named. The first two are
        // granted along with the camera, and each grant result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        String[] storage = shadowOf(info).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, storage[0], storage[1]);
        info.onRequestPermissionsResult(shadowOf(info).getLastRequestedPermission().requestCode, storage, new int[] {0, 0});
        // With the grant answered, the screen starts the gallery pick, and the reply to it leads
        // to the crop screen.
        Intent album = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album.jpg"))));
        Activity clip = follow(info);
        click(clip, R.id.titleRightText);
        returnTo(info, clip);
        // The crop result carries the path of the cropped file, kept for comparison with the
        // uploaded avatar.
        File cropped = new File(shadowOf(clip).getResultIntent().getStringExtra("bitmap"));
        // a photo of the shop from the camera
        click(info, R.id.iv_add_picture);
        Intent camera = shadowOf(info).getNextStartedActivity();
        // The camera writes to the EXTRA_OUTPUT URI the screen supplied, so the file is copied
        // there before the OK result is delivered with no data.
        Files.copy(picture("shop.jpg").toPath(), new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, ((ViewGroup) info.findViewById(R.id.layout_picture)).getChildCount());
        click(info, R.id.btn_submit);
        waitFor("the update", info::isFinishing);
        assertEquals("修改成功", toast());
        Map<String, Object> m = server.db.find("members", "memberId", "1");
        // memberSex 0 is what choosing txt_woman stores. The birthday is stored as the epoch
        // milliseconds of local midnight on 1991-05-20.
        assertEquals(List.of("李四", "0", "浙江,杭州市,西湖区", "" + LocalDate.of(1991, 5, 20).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()),
                List.of(m.get("memberTruename"), m.get("memberSex"), m.get("memberAreainfo"), m.get("memberBirthday")));
        // substring(8) drops the first eight characters, the length of the /upload/ prefix that
        // imgUrlList carries below, leaving a name under server.uploads. The uploaded bytes must
        // equal those of the cropped file.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(server.uploads.resolve(m.get("memberAvatar").toString().substring(8))));
        // One shop photo means a single path with no comma.
        assertTrue(m.get("imgUrlList").toString().matches("/upload/[^,]+"));
        // Pausing and resuming makes the tab read the member again, and the new nickname shows in
        // txt_money.
        main.pause().resume();
        waitFor("the new name on the Me tab", () -> "李四".equals(text(me(main.get()), R.id.txt_money)));
    }

    /** The user drags the wheel up by one row. */
    static void turn(View wheel) {
        // One wheel row is taken as 40 dp in pixels. The y values start at 200, move up by about
        // half a row, then a full row: at density 1 they are 200, 179, 160 and 160, with x fixed
        // at 50 and event times one millisecond apart.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        float[] ys = {200, 199 - row / 2, 200 - row, 200 - row};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 50, ys[i], 0));
        }
    }

    static Address address(Activity a, int i) {
        return (Address) ((ListView) a.findViewById(R.id.lv)).getAdapter().getItem(i);
    }

    static View addressRow(Activity a, int i) {
        ListView lv = a.findViewById(R.id.lv);
        // getView with no recycled view builds a new row bound to item i on each call, so later
        // checks must build the row again to see changed state.
        return lv.getAdapter().getView(i, null, lv);
    }

    static void saved(Activity list, Activity edit) {
        // Saving finishes the edit screen, and returnTo hands its result back to the list.
        click(edit, R.id.btn_save);
        waitFor("the save", edit::isFinishing);
        assertEquals("保存成功", toast());
        returnTo(list, edit);
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        loginMember();
        server.db.insert("addresses", rec("addressId", "11", "memberId", "1", "trueName", "张三", "mobPhone", "13800000000",
                "provinceId", "1", "cityId", "36", "areaId", "37", "areaInfo", "北京,北京市,东城区", "address", "XX路1号", "isDefault", "1"));
        Activity list = launch(ActManagerAddress.class);
        // Waits for the list to show with the one seeded address.
        settle("the list", () -> list.findViewById(R.id.lv).getVisibility() == View.VISIBLE && ((ListView) list.findViewById(R.id.lv)).getCount() == 1);
        click(list, R.id.btn_add);
        Activity edit = follow(list);
        // The checks run in order: an empty name, then a 7-digit mobile number, then a missing
        // area. Each one blocks the save with its own toast.
        click(edit, R.id.btn_save);
        assertEquals("收货人姓名不能为空", toast());
        type(edit, R.id.etxt_username, "李四");
        type(edit, R.id.etxt_mobile, "1390000");
        click(edit, R.id.btn_save);
        assertEquals("手机号不合法", toast());
        type(edit, R.id.etxt_mobile, "13900000001");
        type(edit, R.id.etxt_address, "中山路8号");
        click(edit, R.id.btn_save);
        assertEquals("所在地区不能为空", toast());
        // The click is retried inside settle until a showing dialog holds the province wheel.
        settle("the areas", () -> {
            edit.findViewById(R.id.layout_district).performClick();
            return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.picker_province) != null;
        });
        Dialog wheels = dialog();
        // Turning province and city by one row each lands on the area that is stored as ids 33,
        // 332 and 3321.
        turn(wheels.findViewById(R.id.picker_province));
        turn(wheels.findViewById(R.id.picker_city));
        wheels.findViewById(R.id.btn_picker_ok).performClick();
        assertEquals("浙江,宁波市,海曙区", text(edit, R.id.txt_district));
        saved(list, edit);
        settle("the new address", () -> ((ListView) list.findViewById(R.id.lv)).getCount() == 2);
        Address added = address(list, 1);
        assertEquals(List.of("李四", "13900000001", "浙江,宁波市,海曙区", "中山路8号", "33", "332", "3321", "0"), List.of(added.getTrueName(),
                added.getMobPhone(), added.getAreaInfo(), added.getAddress(), added.getProvinceId(), added.getCityId(), added.getAreaId(), added.getIsDefault()));
        // Making the new address the default clears the flag on the seeded row.
        addressRow(list, 1).findViewById(R.id.txt_is_default).performClick();
        settle("the default", () -> addressRow(list, 1).findViewById(R.id.txt_is_default).isSelected());
        assertEquals("设置成功", toast());
        assertEquals("0", address(list, 0).getIsDefault());
        addressRow(list, 0).findViewById(R.id.txt_edit).performClick();
        Activity again = follow(list);
        assertEquals("XX路1号", text(again, R.id.etxt_address));
        // Editing keeps address id 11 and its area, and only the name changes.
        type(again, R.id.etxt_username, "王五");
        saved(list, again);
        settle("the edited name", () -> "王五".equals(address(list, 0).getTrueName()));
        assertEquals(List.of("11", "北京,北京市,东城区"), List.of(address(list, 0).getAddressId(), address(list, 0).getAreaInfo()));
        // Deleting the edited row leaves the new address as the only row on the server.
        addressRow(list, 0).findViewById(R.id.txt_delete).performClick();
        settle("the delete", () -> ((ListView) list.findViewById(R.id.lv)).getCount() == 1);
        assertEquals("删除成功", toast());
        assertEquals("李四", server.db.table("addresses").get(0).get("trueName"));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        loginMember();
        // A server version above the app's 1.2.6 makes the launch offer an update.
        server.setServerVersion("1.2.7");
        ActMains mains = launch(ActMains.class);
        settle("the update dialog", () -> dialog() != null && dialog().findViewById(R.id.update_ok) != null);
        assertEquals(List.of("发现新版本 1.2.7", "修复已知问题", "取消", "升级"), visibleTexts(dialog().getWindow().getDecorView()));
        // a failed download (a folder where the file goes) closes the progress with a message; the offer stays
        Dialog update = dialog();
        // The folder takes the name of the download target in the app's files dir, and mkdirs must
        // succeed for the failure to be set up.
        File folder = new File(mains.getFilesDir(), "shop-1.2.7.apk");
        assertTrue(folder.mkdirs());
        update.findViewById(R.id.update_ok).performClick();
        Dialog progress = dialog();
        settle("the failure", () -> "下载失败，请重试".equals(toast()));
        assertTrue(!progress.isShowing() && update.isShowing());
        // With the folder gone, the retry downloads the file and starts the installer.
        assertTrue(folder.delete());
        update.findViewById(R.id.update_ok).performClick();
        idle();
        settle("the installer", () -> shadowOf(mains).peekNextStartedActivity() != null);
        Intent install = shadowOf(mains).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file at the install URI must hold exactly this string, read byte for byte as
        // ISO-8859-1.
        assertEquals("PK\3\4/download/shop-1.2.7.apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "ISO-8859-1"));
        // Starting the installer finishes the main screen.
        assertTrue(mains.isFinishing());
    }
}
