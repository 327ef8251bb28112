/*
 * Robolectric tests drive the account screens through ShopTestBase helpers such as launch, click,
 * type, follow, waitFor, idle and toast, against a test server whose `server.db` tables they read
 * and change directly. Each test moves from screen to screen by following the intent the previous
 * activity started. It then checks both what the user sees (toasts, field texts, whether a screen
 * finishes) and what was stored: member rows, sent codes, dealer applications and the session kept
 * by SystemEnv. The private helpers wrap recurring gestures, such as fetching an SMS code and
 * reading it back from the verifyCodes table, answering a screen started for a result, and feeding
 * a camera photo or a map position.
 */
package com.tortetec.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.dordanix.shop.gyl.R;
import com.nightfarmer.zxing.ScanActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortetec.ShopTestBase;
import com.tortetec.online.map.ActGetLocation;
import com.tortetec.online.me.ActCompleteInfo;
import com.tortetec.online.me.ActFindPwd;
import com.tortetec.online.me.ActModifyPwd;
import com.tortetec.online.me.ActResetPwd;
import com.tortetec.widget.MyCustomTitleBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import cn.sharesdk.framework.Platform;
import shopserver.Db;

/** Registration, the dealer application, forgotten and changed passwords, third-party sign-in, logout. */
public class AccountTest extends ShopTestBase {
    private static final String PHONE = "13900000001";

    // ---------------- helpers ----------------

    private static Map<String, Object> member(String phone) {
        // Looks the member up by memberName, which holds the phone number; it yields null when
        // there is no such member, which the registration tests rely on.
        return server.db.find("members", "memberName", phone);
    }

    /** Taps "get code" and returns the code the server sent to the phone. */
    private static String getCode(Activity a, int button, String phone) {
        click(a, button);
        // The test takes the button turning disabled as the sign that the code request has been
        // answered, so lastCode reads the row this tap created and not an older one.
        waitFor("the SMS code", () -> !a.findViewById(button).isEnabled());
        return lastCode(phone);
    }

    /** The last code the server sent to the phone by SMS. */
    private static String lastCode(String phone) {
        List<Map<String, Object>> codes = server.db.where("verifyCodes", "mobile", phone);
        // With several codes sent to one number, the newest row wins. With none sent, get(-1)
        // throws, so callers must have requested a code first.
        return Db.str(codes.get(codes.size() - 1).get("verifyCode"));
    }

    private static void clickTitleRight(Activity a) {
        ((MyCustomTitleBar) a.findViewById(R.id.title_bar)).mGetBtnRight().performClick();
        // The find-password and reset screens confirm through the title bar's right button rather
        // than a button in the layout; idle runs the work the tap posted.
        idle();
    }

    /** Taps the button with this text on the dialog shown last. */
    private static void dialogButton(String text) {
        // performClick returns false when the view has no click listener, so the assertion also
        // fails if the text matched a label that is not a button.
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick());
        idle();
    }

    private static void grant(String... permissions) {
        // Granting on the shadow application makes the screens' permission checks pass without a
        // system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Runs the screen that `from` started for a result, lets the user act there, and hands its result back. */
    private void forResult(Activity from, Consumer<Activity> user) throws Exception {
        // Both queues are drained so that a later follow() or getNextStartedActivity() on `from`
        // does not see this same intent again.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(next.intent.getComponent().getClassName());
        Activity child = launch(cls, next.intent);
        user.accept(child);
        // The user's action inside `user` must end the child; otherwise there would be no result
        // to hand back.
        assertTrue(child.isFinishing());
        // The child's result code and data go back under the request code the parent used, which
        // is what onActivityResult matches on.
        shadowOf(from).callOnActivityResult(next.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Taps "add picture" and takes a photo with the camera. */
    private static void takePhoto(Activity addInfo) throws Exception {
        click(addInfo, R.id.iv_add_picture);
        ShadowActivity.IntentForResult camera = shadowOf(addInfo).getNextStartedActivityForResult();
        shadowOf(addInfo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen picks the output file itself; the test writes a few bytes at that path so the
        // file exists when the result arrives.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The data intent is null, so the screen has to take the photo from the file it named in
        // EXTRA_OUTPUT.
        shadowOf(addInfo).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        idle();
    }

    /** Picks the position on the map where the device stands. */
    private void pickLocation(Activity addInfo) throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        BDLocation here = new BDLocation();
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        // The fixed position and the geocoder answer set here are what the map screen will report.
        // The address parts below are joined in the order province, city, district, street, giving
        // the text asserted at the end.
        LocationClient.setTestLocation(here);
        GeoCoder.setTestAddress("文三路 90 号", "浙江省", "杭州市", "西湖区");
        click(addInfo, R.id.txt_district);
        forResult(addInfo, map -> {
            assertEquals(ActGetLocation.class, map.getClass());
            // Confirming in the map's title bar finishes it with the picked address, which
            // forResult passes back to the dealer screen.
            click(map, R.id.titleRightText);
        });
        assertEquals("浙江省杭州市西湖区文三路 90 号", text(addInfo, R.id.txt_district));
    }

    /** Confirms the found password screen, sets a new password and sees the server refuse the code. */
    private void resetIsRefused(Activity find) {
        // The find screen passes the code on without checking it, so the refusal only shows up
        // when the reset is submitted.
        clickTitleRight(find);
        Activity reset = follow(find);
        type(reset, R.id.etxt_new_pwd, "newpass1");
        type(reset, R.id.etxt_new_pwd_confirm, "newpass1");
        // Clearing earlier toasts keeps waitFor from matching an identical refusal that was shown
        // before this submit.
        ShadowToast.reset();
        clickTitleRight(reset);
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertFalse(reset.isFinishing());
    }

    private Activity loginScreen() {
        // The first-run flag is cleared before the login screen opens, for tests that start at
        // login rather than at the splash.
        SystemEnv.setFirstRun(false);
        return launch(ActLogin.class);
    }

    /**
     * Only fills in and taps; callers wait for the server's answer themselves.
     */
    private static void logIn(Activity login, String name, String pwd) {
        type(login, R.id.act_login_etxt_name, name);
        type(login, R.id.act_login_etxt_pwd, pwd);
        click(login, R.id.act_login_btn_login);
    }

    // ---------------- registration ----------------

    @Test
    public void registerWithAScannedLicenceSavesTheMemberAndOpensTheDealerApplication() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.act_login_txt_register);
        Activity reg = follow(login);
        assertEquals(ActRegister.class, reg.getClass());
        type(reg, R.id.etxt_phone, PHONE);
        // "000000" was never sent to PHONE, so the server's code check refuses it below.
        type(reg, R.id.etxt_code, "000000");
        // the licence comes from the scan, confirmed in a dialog
        grant(Manifest.permission.CAMERA);
        // The scanned text carries the licence number among other words; the screen extracts it
        // and asks for confirmation in a dialog first.
        ScanActivity.setScanText("统一社会信用代码 91330100MA2AB3CD4E 杭州");
        click(reg, R.id.btn_scan_licence);
        forResult(reg, scan -> { });
        dialogButton("确定");
        assertEquals("91330100MA2AB3CD4E", text(reg, R.id.etxt_businessLicenseNumber));
        type(reg, R.id.etxt_pwd, "abc123");
        type(reg, R.id.etxt_pwd_confirm, "abc123");
        // the server checks the code: one it never sent to this phone is refused
        click(reg, R.id.btn_submit);
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertNull(member(PHONE));
        // the answer to "get code" does not carry the code, only the SMS does
        String answer = new String(new URL(SystemConst.SEND_CODE + "?mobile=" + PHONE).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertFalse(answer, answer.contains(lastCode(PHONE)));
        // getCode asks once more, and the newest code it returns is the one the server accepts.
        type(reg, R.id.etxt_code, getCode(reg, R.id.btn_get_code, PHONE));
        click(reg, R.id.btn_submit);
        // A successful registration shows up as the next started activity, the dealer application.
        waitFor("the registration", () -> shadowOf(reg).peekNextStartedActivity() != null);

        Map<String, Object> m = member(PHONE);
        assertEquals("abc123", m.get("password"));
        assertEquals("91330100MA2AB3CD4E", m.get("businessLicenseNumber"));
        assertEquals(m.get("memberId"), SystemEnv.getUser().getMemberId());
        // State 1 marks a member whose dealer information is still to be completed, which is why
        // the next screen is ActAddInfo.
        assertEquals(1, SystemEnv.getUser().state);
        assertEquals("abc123", SystemEnv.getPassword());
        Activity addInfo = follow(reg);
        assertEquals(ActAddInfo.class, addInfo.getClass());
        // The licence reaches the dealer screen as an intent extra, and the contact phone is
        // filled in from the account.
        assertEquals("91330100MA2AB3CD4E", addInfo.getIntent().getStringExtra("BusinessLicenseNumber"));
        assertEquals(PHONE, text(addInfo, R.id.ed_link_tel));
    }

    @Test
    public void registrationRulesAndTheServersRefusal() throws Exception {
        Activity reg = launch(ActRegister.class);
        // a scan that holds no licence number fills nothing
        grant(Manifest.permission.CAMERA);
        // A scan whose text is an address rather than a licence text fills nothing, even though it
        // contains a licence-like number.
        ScanActivity.setScanText("http://example.com/91330100MA2AB3CD4E");
        click(reg, R.id.btn_scan_licence);
        forResult(reg, scan -> { });
        assertEquals("二维码解析失败，请手动输入", toast());
        assertEquals("", text(reg, R.id.etxt_businessLicenseNumber));

        // Ten digits fail the client-side phone check, so no code is requested.
        type(reg, R.id.etxt_phone, "1380000000");
        click(reg, R.id.btn_get_code);
        assertEquals("手机号不合法", toast());
        type(reg, R.id.etxt_phone, "13800000000");
        // Codes for the existing member's number are valid, so the later failures come from the
        // other rules.
        type(reg, R.id.etxt_code, getCode(reg, R.id.btn_get_code, "13800000000"));
        click(reg, R.id.btn_submit);
        // The checks run in this order: licence empty, then password length (five characters is
        // below six), then the confirmation mismatch, and only then the server.
        assertEquals("营业执照不能为空", toast());
        type(reg, R.id.etxt_businessLicenseNumber, "91330100MA2AB3CD4E");
        type(reg, R.id.etxt_pwd, "abc12");
        click(reg, R.id.btn_submit);
        assertEquals("密码应该为6-20位", toast());
        type(reg, R.id.etxt_pwd, "abc123");
        type(reg, R.id.etxt_pwd_confirm, "abc124");
        click(reg, R.id.btn_submit);
        assertEquals("两次输入密码不一致，请检查", toast());
        // the phone is taken: the server's message, nothing saved
        type(reg, R.id.etxt_pwd_confirm, "abc123");
        click(reg, R.id.btn_submit);
        // Every local rule passes here; the server refuses because this number already has a
        // member, so its stored password stays "123456".
        waitFor("the refusal", () -> "该手机号已注册".equals(toast()));
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertNull(SystemEnv.getUser());
        assertEquals("123456", member("13800000000").get("password"));
        // declining the camera keeps the screen open
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(reg, R.id.btn_scan_licence);
        ShadowActivity.PermissionsRequest ask = shadowOf(reg).getLastRequestedPermission();
        // The denial is delivered the way the system would deliver it, with the request code from
        // the permission request the screen recorded.
        reg.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("相机权限请求失败,请在权限管理中设置", toast());
        assertFalse(reg.isFinishing());
    }

    // ---------------- dealer application ----------------

    @Test
    public void dealerApplicationWithMapAndPhotosOpensTheMainTabs() throws Exception {
        // a member whose dealer information is still to complete goes there from the start
        server.db.find("members", "memberId", "1").put("state", 1);
        // State 1 is set before logging in so that the splash sends this member straight to the
        // dealer application.
        loginMember();
        Activity welcome = launch(ActWelcome.class);
        waitFor("the splash to end", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Activity addInfo = follow(welcome);
        assertEquals(ActAddInfo.class, addInfo.getClass());
        assertEquals("13800000000", text(addInfo, R.id.ed_link_tel));
        // The contact phone comes from the account and cannot be edited.
        assertFalse(addInfo.findViewById(R.id.ed_link_tel).isFocusable());

        // Validation runs in order: the store name is checked first, then the address, which only
        // pickLocation fills in.
        click(addInfo, R.id.btn_submit);
        assertEquals("门店名称不能为空", toast());
        type(addInfo, R.id.ed_store_name, "西湖小卖部");
        type(addInfo, R.id.ed_link_name, "李四");
        type(addInfo, R.id.ed_business_range, "食品饮料");
        type(addInfo, R.id.bak, "周末营业");
        click(addInfo, R.id.btn_submit);
        assertEquals("地址不能为空", toast());
        pickLocation(addInfo);

        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        takePhoto(addInfo);
        Thread.sleep(5); // the photo file is named by the time
        // Each call fakes one camera round trip, adding one thumbnail, so the layout then holds
        // two.
        takePhoto(addInfo);
        LinearLayout photos = addInfo.findViewById(R.id.layout_picture);
        assertEquals(2, photos.getChildCount());
        // view the first photo and delete it
        photos.getChildAt(0).findViewById(R.id.iv_shop_avatar).performClick();
        // Tapping the first thumbnail opens the viewer for a result. Deleting there after
        // confirming drops the page label from 1/2 to 1/1, and going back returns the remaining
        // list, which leaves one thumbnail.
        forResult(addInfo, viewer -> {
            assertEquals("1/2", text(viewer, R.id.pageLabel));
            ((MyCustomTitleBar) viewer.findViewById(R.id.title_image)).mGetBtnRight().performClick();
            dialogButton("确定");
            assertEquals("1/1", text(viewer, R.id.pageLabel));
            viewer.onBackPressed();
        });
        assertEquals(1, photos.getChildCount());

        click(addInfo, R.id.btn_submit);
        waitFor("the application", () -> shadowOf(addInfo).peekNextStartedActivity() != null);
        // A successful application opens the main tabs and closes the dealer screen.
        assertEquals(ActMains.class.getName(), shadowOf(addInfo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(addInfo.isFinishing());
        Map<String, Object> apply = server.db.table("channelRegisters").get(0);
        assertEquals("西湖小卖部", apply.get("companyName"));
        assertEquals("李四", apply.get("contactsName"));
        assertEquals("13800000000", apply.get("contactsPhone"));
        assertEquals("杭州市", apply.get("city"));
        assertEquals(30.2741, (Double) apply.get("lat"), 1e-6);
        // Only the photo that survived the deletion is stored with the application, and the
        // member's state drops from 1 to 0.
        assertEquals(1, ((List<?>) apply.get("images")).size());
        assertEquals(0, member("13800000000").get("state"));
    }

    @Test
    public void aLicenceBoundElsewhereNeedsTheSmsCodeAndThenMovesToTheNewMember() throws Exception {
        Activity reg = launch(ActRegister.class);
        type(reg, R.id.etxt_phone, PHONE);
        type(reg, R.id.etxt_code, getCode(reg, R.id.btn_get_code, PHONE));
        type(reg, R.id.etxt_businessLicenseNumber, "91110101MA0000001X");
        type(reg, R.id.etxt_pwd, "abc123");
        type(reg, R.id.etxt_pwd_confirm, "abc123");
        click(reg, R.id.btn_submit);
        // Registration itself still succeeds; the clash only comes up on the dealer screen, as a
        // dialog carrying the server's message.
        waitFor("the registration", () -> shadowOf(reg).peekNextStartedActivity() != null);
        Activity addInfo = follow(reg);
        // the server's message asks to confirm; OK shows the code row
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该营业执照已绑定其他账号，验证手机后可改绑到本账号", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the dialog reveals the row for the SMS code that rebinding needs.
        assertEquals(View.VISIBLE, addInfo.findViewById(R.id.unbind).getVisibility());

        type(addInfo, R.id.ed_store_name, "新店");
        type(addInfo, R.id.ed_link_name, "王五");
        pickLocation(addInfo);
        click(addInfo, R.id.btn_submit);
        // With the row visible but empty, the submit is refused at once, without waiting for the
        // server.
        assertEquals("验证码错误", toast());
        String code = getCode(addInfo, R.id.btn_get_code, PHONE);
        // the server checks the code: a wrong one is refused and the licence stays
        ShadowToast.reset();
        // A leading "x" makes the code wrong while keeping the same digits.
        type(addInfo, R.id.ed_code, "x" + code);
        click(addInfo, R.id.btn_submit);
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertEquals("91110101MA0000001X", member("13800000000").get("businessLicenseNumber"));
        type(addInfo, R.id.ed_code, code);
        click(addInfo, R.id.btn_submit);
        waitFor("the application", () -> shadowOf(addInfo).peekNextStartedActivity() != null);
        assertEquals("91110101MA0000001X", member(PHONE).get("businessLicenseNumber"));
        // After a correct code the licence moves to the new member, and the old member's field
        // becomes an empty string.
        assertEquals("", member("13800000000").get("businessLicenseNumber"));
    }

    @Test
    public void theMapLetsGoOfTheLocationWhenLeftAndWaitsWhenThePointHasNoAddress() {
        ActivityController<ActGetLocation> left = start(ActGetLocation.class, new Intent());
        // The first map screen is created and destroyed before the test position is set. Its
        // marker must not pick up the later position, which shows that location updates stop
        // reaching a screen that has been left.
        left.pause().stop().destroy();
        BDLocation here = new BDLocation();
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        LocationClient.setTestLocation(here);
        Activity map = launch(ActGetLocation.class);
        assertTrue(text(map, R.id.map_mark).contains("120.1551"));
        assertFalse(text(left.get(), R.id.map_mark).contains("120.1551"));
        // the lookup found no address (none set): the screen waits for one
        click(map, R.id.titleRightText);
        assertEquals("正在定位，请稍后", toast());
        assertFalse(map.isFinishing());
    }

    @Test
    public void theImageViewerLoadsASecureAddressAsGiven() {
        String img = "https://img.example.com/shop/1.jpg";
        Activity viewer = launch(ImageViewPager.class, new Intent().putExtra(ImageViewPager.ACTION_LIST, new ArrayList<>(List.of(img))));
        ImageView page = viewer.findViewById(cn.jiguang.imui.R.id.image);
        // Only the prefix is compared, so the loader's key may carry more after the https address,
        // but the address itself must be unchanged.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(page).startsWith(img));
    }

    // ---------------- forgotten password ----------------

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() {
        Activity login = loginScreen();
        click(login, R.id.act_login_txt_find_pwd);
        Activity find = follow(login);
        assertEquals(ActFindPwd.class, find.getClass());
        type(find, R.id.etxt_phone, "13800000000");
        String code = getCode(find, R.id.btn_get_code, "13800000000");
        clickTitleRight(find);
        // The code field is still empty here, so the find screen refuses before anything is sent.
        assertEquals("验证码错误", toast());
        type(find, R.id.etxt_code, code);
        clickTitleRight(find);
        assertTrue(find.isFinishing());
        Activity reset = follow(find);
        assertEquals(ActResetPwd.class, reset.getClass());
        type(reset, R.id.etxt_new_pwd, "newpass1");
        type(reset, R.id.etxt_new_pwd_confirm, "newpass2");
        clickTitleRight(reset);
        assertEquals("两次输入的密码不一致", toast());
        type(reset, R.id.etxt_new_pwd_confirm, "newpass1");
        clickTitleRight(reset);
        waitFor("the reset", reset::isFinishing);
        assertEquals("修改成功", toast());

        // The login screen opened at the start is still alive, so the new password is tried there.
        logIn(login, "13800000000", "newpass1");
        waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ActMains.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", SystemEnv.getUser().getMemberId());
    }

    @Test
    public void theServerRefusesTheResetForACodeSentToAnotherNumberOrAWrongCode() {
        Activity find = launch(ActFindPwd.class);
        type(find, R.id.etxt_phone, PHONE);
        String code = getCode(find, R.id.btn_get_code, PHONE);
        type(find, R.id.etxt_phone, "13800000000");
        // The code was sent to PHONE but is submitted with the other number; the server ties codes
        // to numbers and refuses it.
        type(find, R.id.etxt_code, code);
        resetIsRefused(find);
        find = launch(ActFindPwd.class);
        type(find, R.id.etxt_phone, "13800000000");
        // A fresh find screen and a fresh code, made wrong with a leading "x".
        type(find, R.id.etxt_code, "x" + getCode(find, R.id.btn_get_code, "13800000000"));
        resetIsRefused(find);
        // Neither attempt changed the stored password.
        assertEquals("123456", member("13800000000").get("password"));
    }

    // ---------------- changed password ----------------

    @Test
    public void changedPasswordReplacesTheOldOne() {
        loginMember();
        Activity profile = launch(ActCompleteInfo.class);
        click(profile, R.id.layout_modify);
        Activity modify = follow(profile);
        assertEquals(ActModifyPwd.class, modify.getClass());
        type(modify, R.id.etxt_old_pwd, "654321");
        type(modify, R.id.etxt_new_pwd, "abcdef");
        type(modify, R.id.etxt_new_pwd_confirm, "abcdef");
        click(modify, R.id.btn_ok);
        // The server checks the old password; "654321" is not the member's password, so the screen
        // stays open.
        waitFor("the refusal", () -> "原密码错误".equals(toast()));
        assertFalse(modify.isFinishing());
        type(modify, R.id.etxt_old_pwd, "123456");
        click(modify, R.id.btn_ok);
        waitFor("the change", modify::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("abcdef", member("13800000000").get("password"));

        // The saved session is deleted so that the login below has to go through the server with
        // the old password.
        SystemEnv.deleteUser();
        Activity login = loginScreen();
        logIn(login, "13800000000", "123456");
        waitFor("the refusal", () -> "密码错误".equals(toast()));
        assertNull(SystemEnv.getUser());
    }

    // ---------------- third-party sign-in ----------------

    @Test
    public void thirdPartySignInCreatesTheMemberOnceAndCancellingStaysOnLogin() {
        Activity login = loginScreen();
        click(login, R.id.act_login_btn_third);
        // With no platform user set, the third-party sign-in ends as a cancel: nothing is started
        // and the login screen stays.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        Platform.setTestUser("wx-openid-7", "微信小王", "f");
        click(login, R.id.act_login_btn_third);
        waitFor("the sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ActMains.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> m = server.db.find("members", "openId", "wx-openid-7");
        assertEquals("Wechat", m.get("loginType"));
        // The platform's gender "f" is stored as "0", and a third-party member is saved with an
        // empty password.
        assertEquals("0", m.get("memberSex"));
        assertEquals(m.get("memberId"), SystemEnv.getUser().getMemberId());
        assertEquals("", SystemEnv.getPassword());

        // the same platform user signs in to the same member
        Activity again = launch(ActLogin.class);
        click(again, R.id.act_login_btn_third);
        waitFor("the sign-in", () -> shadowOf(again).peekNextStartedActivity() != null);
        // The same openId signs in a second time without creating a second member row.
        assertEquals(1, server.db.where("members", "openId", "wx-openid-7").size());
    }

    // ---------------- logout ----------------

    @Test
    public void logoutDeletesTheMemberAndTheNextStartGoesToLogin() {
        loginMember();
        Activity mains = launch(ActMains.class);
        click(mains, R.id.btn_me);
        click(mains, R.id.btn_logout);
        // Cancelling the logout dialog leaves the session as it was.
        dialogButton("取消");
        assertEquals("1", SystemEnv.getUser().getMemberId());
        click(mains, R.id.btn_logout);
        dialogButton("确定");
        assertNull(SystemEnv.getUser());
        assertNull(App.getInstance().getLoginUser());
        assertTrue(mains.isFinishing());
        // Confirming clears both the saved user and the App's login user, closes the main tabs and
        // opens login.
        assertEquals(ActLogin.class, follow(mains).getClass());

        Activity welcome = launch(ActWelcome.class);
        waitFor("the splash to end", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        // With no saved user, the next start goes from the splash to login.
        assertEquals(ActLogin.class, follow(welcome).getClass());
    }
}
