/*
 * Collects a phone number, SMS code, business licence number and password, checks them locally,
 * then posts them to the registration service and logs the new user in. Requesting a code starts a
 * 120-second countdown driven by a chronometer tick that keeps the send button disabled. The
 * licence number can instead be filled by scanning a code: a camera permission and usability check
 * come first, then the scan text is matched against a licence pattern and offered in a
 * confirmation dialog. On a successful registration the user is saved and the flow moves on to the
 * additional-info screen.
 */
package com.tortetec.online;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;

import com.dordanix.shop.gyl.R;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.TextUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nightfarmer.zxing.ScanHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActRegister extends ActBase implements View.OnClickListener {
    private Button btnGetCode;

    private EditText etxtPhone;
    private EditText etxtCode;
    private EditText etxtPwd;
    private EditText etxtPwdConfirm;
    private EditText etBusinessLicenseNumber;
    private Chronometer timer;
    /**
     * Seconds left before a new code may be requested; it counts down from COUNTMAX once per
     * chronometer tick.
     */
    private int countdownNum;

    private final static int COUNTMAX = 120;

    @Override
    protected int getLayoutId() {
        return R.layout.register;
    }

    @Override
    protected void initUI() {
        super.initUI();

        etxtPhone = (EditText) findViewById(R.id.etxt_phone);
        etxtCode = (EditText) findViewById(R.id.etxt_code);
        etxtPwd = (EditText) findViewById(R.id.etxt_pwd);
        etxtPwdConfirm = (EditText) findViewById(R.id.etxt_pwd_confirm);
        etBusinessLicenseNumber = findViewById(R.id.etxt_businessLicenseNumber);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ImageView btn_scan = findViewById(R.id.btn_scan_licence);
        btn_scan.setVisibility(View.VISIBLE);
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPermissions();
            }
        });
        timer = (Chronometer) findViewById(R.id.chronometer);
        // A chronometer ticks about once a second; each tick shows the remaining seconds and
        // decrements, so after 120 the tick that finds 0 resets the button and stops the timer.
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (countdownNum <= 0) {
                    resetSendBtn();
                } else {
                    btnGetCode.setText(countdownNum + "秒");
                    countdownNum--;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                //点击获取验证码
                if (!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
                    doToast("手机号不合法");
                    return;
                }
                sendCodeToPhone();
                break;
            case R.id.btn_submit:
                //点击提交
                if (!TextUtil.isMobileNumber(getStringByUI(etxtPhone))) {
                    doToast("手机号不合法");
                    return;
                }
                if (TextUtils.isEmpty(getStringByUI(etxtCode))) {
                    doToast("验证码错误");
                    return;
                }
                if (TextUtils.isEmpty(getStringByUI(etBusinessLicenseNumber))) {
                    doToast("营业执照不能为空");
                    return;
                }
                // Length counts characters as entered, so a 5-character password is rejected and a
                // 20-character one accepted.
                if (getStringByUI(etxtPwd).length() < 6 || getStringByUI(etxtPwd).length() > 20) {
                    doToast("密码应该为6-20位");
                    return;
                }
                if (!getStringByUI(etxtPwd).equals(getStringByUI(etxtPwdConfirm))) {
                    doToast("两次输入密码不一致，请检查");
                    return;
                }
                register();
                break;
        }
    }

    //扫码相关的
    private void cameraPermissions() {
        // Request code 1001 links this request to onRequestPermissionsResult; if the permission is
        // already granted the camera is probed before scanning starts.
        String permissions[] = new String[]{Manifest.permission.CAMERA};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1001);
        } else {
            if (!isCamera()) {
                doToast("相机权限请求失败,请在权限管理中设置");
                return;
            }
            ScanHelper.capture(this);
        }
    }

    /**
     * Opens and then releases the camera to see whether it can really be used, since a granted
     * permission does not guarantee that opening succeeds.
     */
    private boolean isCamera() {
        boolean isCanUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only CAMERA is requested, so exactly one grant in the results means the user allowed it
        // and scanning can start.
        int agreeSize = 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                agreeSize++;
            }
        }
        if (requestCode == 1001) {
            if (agreeSize == 1) {
                ScanHelper.capture(ActRegister.this);
            } else {
                doToast("相机权限请求失败,请在权限管理中设置");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String resultStr = ScanHelper.handlerData(requestCode, resultCode, data);
        // A null scan result or resultCode 0 (the cancel result) ends handling without a message.
        if (resultStr == null || resultCode == 0) {
            return;
        }
        // Matches 2 digits or capitals, 6 digits, then 7 to 10 digits or capitals, 15 to 18
        // characters in all; for example "AB123456CDEFGHI" fits.
        String relex = "[0-9A-Z]{2}[0-9]{6}[0-9A-Z]{7,10}";//营业执照号正则表达式
        Pattern pattern = Pattern.compile(relex);
        Matcher matcher = pattern.matcher(resultStr);
        // Text starting with "http" is rejected even if it holds a match; otherwise find takes the
        // first match anywhere in the scanned text.
        if (resultStr.startsWith("http") || !matcher.find()) {
            doToast("二维码解析失败，请手动输入");
            return;
        }
        // The matched number is shown for confirmation and only written into the licence field
        // when the user accepts.
        DialogUtil.confirmIosDialog(this,
                "营业执照号",
                matcher.group(),
                "确定", "取消", new DialogUtil.DialogSelectListener() {
                    @Override
                    public void yes(String editTextContent) {
                        etBusinessLicenseNumber.setText(matcher.group());
                    }

                    @Override
                    public void no() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * Target for Gson when reading the send-code reply; result 1 means the code was sent,
     * otherwise msg is shown.
     */
    class CodeVO {
        public String msg;
        public int result;
    }

    public class RegisterInfo {
        String companyName;

        String contactsName;

        public String address;

        String bak;

        String contactsPhone;
        String city;
        String province;
        String district;
        double lat;
        double lon;
    }

    /**
     * 发送短信验证码
     */
    private void sendCodeToPhone() {
        VolleyUtils.requestService(SystemConst.SEND_CODE, URL.getSendCode(getStringByUI(etxtPhone)), new LoadingDialogResultListenerImpl(this, "正在发送验证码") {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CodeVO vo = GsonUtil.deser(result, CodeVO.class);

                if (vo != null) {
                    // The countdown starts only when the server confirms the send, so a failed
                    // send leaves the button usable.
                    if (vo.result == 1) {
                        doCountdown();
                    } else {
                        ActBase.doToast(vo.msg);
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }


    private void register() {
        // Sends the confirm field as the password; after validation it equals the first password
        // field.
        VolleyUtils.requestService(SystemConst.REGISTER_URL, URL.
                getRegisterParams(getStringByUI(etxtPhone), getStringByUI(etxtPwdConfirm), getStringByUI(etBusinessLicenseNumber), getStringByUI(etxtCode)), new LoadingDialogResultListenerImpl(ActRegister.this, "正在注册") {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                MemberVo vo = GsonUtil.deser(result, MemberVo.class);
                if (vo != null) {
                    // Any result of 1 or more counts as success, but a user must also be present
                    // in the list, otherwise a generic failure toast is shown.
                    if (vo.getResult() >= 1) {
                        if (vo.getList() != null && vo.getList().size() > 0) {//返回了用户信息
                            // The user is saved, the credentials remembered and the app session
                            // logged in before moving on to the additional-info screen.
                            SystemEnv.saveUser(vo.getList().get(0));
                            SystemEnv.rememberUserNameAndPassword(getStringByUI(etxtPhone), getStringByUI(etxtPwd));
                            App.getInstance().login(vo.getList().get(0));
                            // Passes the result code, licence number and server message to the
                            // next screen, each paired with the name "result",
                            // "BusinessLicenseNumber" or "message".
                            transfer(ActAddInfo.class, vo.getResult(), "result",
                                    getStringByUI(etBusinessLicenseNumber),
                                    "BusinessLicenseNumber", vo.getMessage(), "message");
                        } else {
                            ActBase.doToast("注册失败，请重试");
                        }
                    } else {
                        ActBase.doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Called from the tick listener when the countdown reaches 0, restoring the button text and
     * re-enabling it before stopping the timer.
     */
    protected void resetSendBtn() {
        btnGetCode.setText("获取验证码");
        btnGetCode.setEnabled(true);
        timer.stop();
    }

    /**
     * Disables the button before starting the timer so repeated taps cannot request a new code
     * during the 120 seconds.
     */
    private void doCountdown() {
        countdownNum = COUNTMAX;
        btnGetCode.setEnabled(false);
        btnGetCode.setFocusable(false);
        timer.start();
    }
}
