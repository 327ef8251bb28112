/*
 * Collects a store's registration details (store name, contact, phone, map location, remark, store
 * photos and, in one case, a verification code) and uploads them with the photos to the server.
 * initUI prefills the form from the saved user and reads the "result", "message" and
 * "BusinessLicenseNumber" extras; a result of 3 shows a blocking dialog and later requires a code.
 * Location picking and photo taking each pass a permission check, then start another screen for a
 * result. onActivityResult writes the returned values into latLng, the address fields and imgList,
 * which the submit handler reads. A Chronometer drives the countdown on the code button.
 */
package com.tortetec.online;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordanix.shop.gyl.R;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.User;
import com.tortetec.online.map.ActGetLocation;
import com.tortetec.util.FileUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageUtil;
import com.tortetec.util.TextUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * <li>描述:完善信息
 */
public class ActAddInfo extends ActBase implements OnClickListener {
    /**
     * The ACTION_* codes are matched in onActivityResult and the PERMISSION_* codes in
     * onRequestPermissionsResult, so the values within each group must stay distinct.
     */
    private static final int ACTION_TACK_PICTURE = 1003;// 拍照
    private static final int ACTION_PREVIEW_PICTURE = 1004;
    private static final int ACTION_LOCATION = 1005;
    private static final int PERMISSION_PICTURE = 1001;// 拍照
    private static final int PERMISSION_LOCATION = 1002;// 定位

    /**
     * Number of Chronometer ticks the code button stays disabled. At roughly one tick per second,
     * 120 ticks is about two minutes.
     */
    private static final int COUNTMAX = 120;
    private View unbindLine, business_range_line;
    private LinearLayout llUnbind;
    private EditText ed_store_name, ed_business_range, ed_code;
    private TextView txtDistrict;
    private EditText ed_link_name, ed_link_tel;
    private Button btnGetCode, btn_submit;
    /**
     * Holds the path that ImageUtil.getPicture returns before the camera opens, so the
     * ACTION_TACK_PICTURE result can check whether a file was written there.
     */
    private String imgPath;
    private EditText bak;
    private ImageView addPicture;
    private LinearLayout layoutPicture;
    /**
     * Paths of the chosen photos, in display order. A preview result replaces this list with a new
     * one, and submit turns each entry into an upload File.
     */
    private List<String> imgList = new ArrayList<>();// 图片集合
    private Chronometer timer;

    private int countdownNum;

    /**
     * Index 0 is latitude and index 1 is longitude. Both stay 0 until prefill or the location
     * picker sets them, and checkIsRight treats a latitude of 0 as "no address".
     */
    private double[] latLng = new double[2];
    private String address, province, city, district;
    /**
     * Copied from the "result" extra, defaulting to 1 when the extra is absent. Only the value 3
     * changes behaviour: it shows the dialog and makes the code field required.
     */
    private int result;
    private String message;
    private String businessLicenseNumber;

    //注册信息对象
    private User user;

    @Override
    protected void initUI() {
        super.initUI();

        user = SystemEnv.getUser();

        ed_link_name = (EditText) findViewById(R.id.ed_link_name);
        ed_link_tel = (EditText) findViewById(R.id.ed_link_tel);

        // A non-empty member name is put into the phone field, and focus is turned off so the
        // field cannot be focused for editing.
        if (user != null && user.getMemberName() != null && !user.getMemberName().equals("")) {
            ed_link_tel.setText(user.getMemberName());
            ed_link_tel.setFocusable(false);
        }

        ed_store_name = (EditText) findViewById(R.id.ed_store_name);
        txtDistrict = (TextView) findViewById(R.id.txt_district);
        ed_business_range = (EditText) findViewById(R.id.ed_business_range);
        bak = (EditText) findViewById(R.id.bak);
        llUnbind = (LinearLayout) findViewById(R.id.unbind);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        ed_code = (EditText) findViewById(R.id.ed_code);
        unbindLine = findViewById(R.id.unbind_line);
        business_range_line = findViewById(R.id.business_range_line);

        findViewById(R.id.txt_district).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                location();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // Restores earlier registration data. The location values restored here are what submit
        // sends unless the location picker replaces them.
        if (user.registerInfo != null) {
            latLng[0] = user.registerInfo.lat;
            latLng[1] = user.registerInfo.lon;
            city = user.registerInfo.city;
            province = user.registerInfo.province;
            district = user.registerInfo.district;
            address = user.registerInfo.address;
            txtDistrict.setText(address);
            ed_link_name.setText(user.registerInfo.contactsName);
            ed_store_name.setText(user.registerInfo.companyName);
            bak.setText(user.registerInfo.bak);
        }

        Intent intent = getIntent();
        result = intent.getIntExtra("result", 1);
        businessLicenseNumber = intent.getStringExtra("BusinessLicenseNumber");
        message = intent.getStringExtra("message");

        // The dialog cannot be dismissed by back or an outside tap, so the user must choose.
        // Confirm reveals the row holding the code input; cancel closes the screen.
        if (result == 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            unbindLine.setVisibility(View.VISIBLE);
                            llUnbind.setVisibility(View.VISIBLE);
                        }
                    }
            );
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }

            );

            builder.setCancelable(false);
            builder.create().show();
        }

        btnGetCode.setOnClickListener(this);

        timer = (Chronometer) findViewById(R.id.chronometer);
        // Each tick shows the current count and then decrements it. Starting from 120, the button
        // reads "120秒" down to "1秒", and the tick after that finds 0 and resets the button.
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

        layoutPicture = (LinearLayout) findViewById(R.id.layout_picture);
        addPicture = (ImageView) findViewById(R.id.iv_add_picture);
        addPicture.setOnClickListener(this);
    }

    /**
     * The fine-location permission is requested only when neither fine nor coarse location is
     * granted. If either one is granted, the picker opens centred on the current latLng, which is
     * (0, 0) when nothing is set.
     */
    private void location() {
        String[] perms = {"android.permission.ACCESS_FINE_LOCATION"};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, perms, PERMISSION_LOCATION);
        } else {
            Intent intent = new Intent(this, ActGetLocation.class);
            intent.putExtra("lat", latLng[0]);
            intent.putExtra("lon", latLng[1]);
            startActivityForResult(intent, ACTION_LOCATION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK fall through, so a cancelled picker, camera or preview
        // leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTION_LOCATION:
                    // Coordinates, city, province and district are replaced only when the picker
                    // returns an address. The label then shows all four parts joined, whereas the
                    // prefill shows only the address.
                    address = data.getStringExtra("address");
                    if (address != null) {
                        latLng = data.getDoubleArrayExtra("latLng");
                        city = data.getStringExtra("city");
                        province = data.getStringExtra("province");
                        district = data.getStringExtra("district");
                        txtDistrict.setText(province + city + district + address);
                    }
                    break;
                case ACTION_TACK_PICTURE:// 到相机拍照的结果
                    // The photo is added only if the camera actually wrote the file at imgPath. A
                    // cancelled or failed shot adds nothing.
                    if (FileUtil.isExist(imgPath)) {
                        imgList.add(imgPath);
                        showStorePicture(imgPath);
                    }
                    break;
                case ACTION_PREVIEW_PICTURE:
                    // The viewer may have deleted photos, so every thumbnail is removed and
                    // rebuilt from the list it returns.
                    layoutPicture.removeAllViews();
                    imgList = (List<String>) data.getSerializableExtra("list");
                    if (imgList.size() > 0) {
                        for (String path : imgList) {
                            showStorePicture(path);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:// 发送验证码
                sendCodeToPhone();
                break;
            case R.id.iv_add_picture:// 添加图片
                tackPicturePermissions();
                break;
            case R.id.btn_submit:// 提交
                boolean isRight = checkIsRight();
                if (isRight) {

                    // A missing licence number is sent as an empty string rather than null.
                    if(businessLicenseNumber==null){
                        businessLicenseNumber = "";
                    }
                    List<File> fileList = new ArrayList<>();
                    Map<String, String> params = URL.ChannelRegister(
                            getStringByUI(ed_store_name),
                            getStringByUI(ed_link_name),
                            getStringByUI(ed_link_tel),
                            getStringByUI(bak),
                            latLng[0],
                            latLng[1],
                            address,
                            city,
                            province,
                            district,
                            businessLicenseNumber
                    );
                    // The decimal form of the low 64 bits of a random UUID. It goes into the
                    // "imgList" form field and is also the key passed with the files, which links
                    // the uploaded photos to this form.
                    String uuid = String.valueOf(UUID.randomUUID().getLeastSignificantBits());
                    params.put("imgList", uuid);
                    params.put("verifyCode", getStringByUI(ed_code));// 改绑时由服务器核对本账号手机的验证码
                    for (String path : imgList) {
                        fileList.add(new File(path));
                    }

                    VolleyUtils.requestServiceWithFile(SystemConst.CHANNEL_REGISTER,
                            params,
                            uuid,
                            fileList,
                            new LoadingDialogResultListenerImpl(this, "正在提交") {

                                @Override
                                public void onSuccess(String response) {
                                    super.onSuccess(response);
                                    // A result of 1 opens the main screen and closes this one. Any
                                    // other result shows the server's message. If the response
                                    // cannot be parsed, nothing happens beyond what the base
                                    // listener does.
                                    ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
                                    if (vo != null) {
                                        if (vo.getResult() == 1) {
                                            transfer(ActMains.class);
                                            finish();
                                        } else {
                                            doToast(vo.getMsg());
                                        }
                                    }
                                }

                                @Override
                                public void onError() {
                                    super.onError();
                                    Toast.makeText(ActAddInfo.this, "失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                break;
        }
    }

    /**
     * 调用系统相机拍照
     */
    private void takePicture() {
        imgPath = ImageUtil.getPicture(this, ACTION_TACK_PICTURE);
    }

    /**
     * 显示图片到界面
     *
     * @param path 图片路径
     */
    private void showStorePicture(final String path) {
        // Each photo gets its own inflated view, with the path stored in the image's tag. The
        // click handler reads the tag and looks up its index in imgList at click time, because the
        // list can change after the view is built.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_show_avatar, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_shop_avatar);
        Glide.with(imageView.getContext()).load(path)
                .placeholder(R.drawable.ssdk_recomm_def_ad_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        imageView.setTag(path);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActAddInfo.this, ImageViewPager.class);
                String path = (String) imageView.getTag();
                // If the path is no longer in imgList, no index extra is sent, and the viewer uses
                // its own default start position.
                if (imgList.contains(path)) {
                    int index = imgList.indexOf(path);
                    if (index != -1) {
                        intent.putExtra(ImageViewPager.ACTION_INDEX, index);
                    }
                }
                // The list is passed with deletion enabled. The viewer's result comes back as
                // ACTION_PREVIEW_PICTURE carrying the edited list under "list".
                intent.putExtra(ImageViewPager.ACTION_LIST, (Serializable) imgList);
                intent.putExtra(ImageViewPager.ACTION_DELETE, true);
                startActivityForResult(intent, ACTION_PREVIEW_PICTURE);
            }
        });
        layoutPicture.addView(view);
    }

    /**
     * 获取拍照权限
     */
    private void tackPicturePermissions() {
        String[] perms = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // When camera and both storage permissions are granted, the camera is first probed with
        // isCamera before a picture is taken. Otherwise all three permissions are requested
        // together, in the order the result handler relies on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (!isCamera()) {
                Toast.makeText(this, "相机权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
            } else {
                takePicture();
            }
        } else {
            ActivityCompat.requestPermissions(this, perms, PERMISSION_PICTURE);
        }
    }

    /**
     * 发送验证码
     */
    private void sendCodeToPhone() {
        // The code is sent to contactsPhone from the saved registration info, not to the number
        // typed into the form, so user.registerInfo must be set before this runs.
        VolleyUtils.requestService(SystemConst.SEND_CODE,
                URL.getSendCode(user.registerInfo.contactsPhone),
                new LoadingDialogResultListenerImpl(this, "正在发送验证码") {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        ActRegister.CodeVO vo = GsonUtil.deser(response, ActRegister.CodeVO.class);
                        if (vo != null) {
                            if (vo.result == 1) {
                                doCountdown();
                            } else {
                                doToast(vo.msg);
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
     * Checks run in a fixed order, and only the first failure is shown as a toast. The order is
     * store name, contact name, phone (mobile or landline form), the code when result is 3, then
     * location.
     */
    private boolean checkIsRight() {
        boolean result = false;
        if (TextUtils.isEmpty(getStringByUI(ed_store_name))) {
            doToast("门店名称不能为空");
        } else if (TextUtils.isEmpty(getStringByUI(ed_link_name))) {
            doToast("联系人姓名不能为空");
        } else if (!(TextUtil.isMobileNumber(getStringByUI(ed_link_tel)) || TextUtil
                .isTelephoneNumber(getStringByUI(ed_link_tel)))) {
            doToast("联系人电话不合法");
        } else if (this.result == 3 && TextUtils.isEmpty(getStringByUI(ed_code))) {
            doToast("验证码错误");
        } else if (latLng == null || latLng.length == 0 || latLng[0] <= 0) {
            doToast("地址不能为空");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_info;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 表示按返回键 时的操作
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重置发送验证码按钮
     */
    protected void resetSendBtn() {
        // Stopping the timer ends the ticks, so the count is not decremented further until
        // doCountdown starts it again.
        btnGetCode.setText("获取验证码");
        btnGetCode.setEnabled(true);
        timer.stop();
    }

    /**
     * 验证码倒计时
     */
    private void doCountdown() {
        // The count is set before the timer starts, so the first tick shows the full 120.
        // Disabling the button prevents another send while the countdown runs.
        countdownNum = COUNTMAX;
        btnGetCode.setEnabled(false);
        btnGetCode.setFocusable(false);
        timer.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts how many permissions were granted. The branches below then use grantResults[0] to
        // tell whether the camera was one of them.
        int agreeSize = 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                agreeSize++;
            }
        }
        if (requestCode == PERMISSION_PICTURE) {
            // Example grant patterns for [camera, read, write]: [G,G,G] takes the picture without
            // the isCamera probe. [D,G,G] gives 2 with the camera denied, so the camera message
            // shows. [G,D,G] gives 2 with the camera granted, so the storage message shows.
            // [D,G,D] gives 1 with the camera denied and falls to the combined message.
            if (agreeSize == 3) {
                takePicture();
            } else if (agreeSize == 2 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {// 结果与 perms 同序，0 为相机
                Toast.makeText(this, "相机权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
            } else if (agreeSize > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "存储权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "相机和存储权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PERMISSION_LOCATION) {
            // Only fine location is requested, so a count of 1 means it was granted. Calling
            // location() again now passes the check and opens the picker.
            if (agreeSize == 1) {
                location();
            } else {
                doToast("定位权限请求失败,请在权限管理中设置");
            }
        }
    }

    /**
     * Opens the default camera and writes its own parameters back to it. Any exception along the
     * way, including a null from Camera.open() when there is no back camera, marks the camera
     * unusable. An opened camera is released afterwards so the capture screen can open it.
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
}
