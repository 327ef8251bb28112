/*
 * Lets a member edit their profile (nickname, address, sex, birthday, avatar and a list of
 * business photos) and submits all of it in one multipart request. initUI fills the fields from
 * the stored user. Camera and gallery taps first pass a permission check, and the request code
 * used there decides which action resumes after the grant. Results return through
 * onActivityResult: an avatar goes from photo or gallery to the crop screen and then into
 * uploadPath, while a business photo goes straight into imgList and gets a thumbnail in
 * layoutPicture. imgList is shared by the thumbnails, the full-screen preview that may delete
 * entries, and updateMember, which splits it into server paths and new local files.
 */
package com.tortetec.online.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.tortetec.online.ActBase;
import com.tortetec.online.ActLogin;
import com.tortetec.online.ImageViewPager;
import com.tortetec.online.SystemConst;
import com.tortetec.online.SystemEnv;
import com.tortetec.online.imagecrop.ActClipImage;
import com.tortetec.util.DateUtil;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.FileUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.ImageUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ActionSheetDialog;
import com.tortetec.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.tortetec.widget.ActionSheetDialog.SheetItemColor;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the single click listener for every tappable row, the submit button and the add-photo
 * icon, and onClick dispatches on the view id.
 */
public class ActCompleteInfo extends ActBase implements View.OnClickListener {

    /**
     * 头部的线性布局
     */
    private LinearLayout layoutPhoto;
    /**
     * 昵称的布局
     **/
    private LinearLayout layoutNickName;
    /**
     * 性别的布局
     **/
    private LinearLayout layoutSex;
    /**
     * 生日的布局
     **/
    private LinearLayout layoutBirthday;
    /**
     * 地址的布局
     **/
    private LinearLayout layoutAddress;
    /**
     * 修改登录密码
     **/
    private LinearLayout layoutModify;
    /**
     * 头像展示
     **/
    private ImageView ivHeader;
    /**
     * 生日内容
     **/
    private TextView txtBirthday;
    /**
     * 昵称
     **/
    private EditText etxtName;
    /**
     * 店铺名字
     **/
    private TextView etxtStoreName;
    /**
     * 地址
     **/
    private EditText etxtAddress;
    /**
     * 性别展示
     **/
    private TextView txtSex;
    /**
     * 性别
     **/
    private String sex;

    /**
     * 上传图片的地址
     **/
    private String uploadPath;

    /**
     * Permission request codes tell onRequestPermissionsResult which action to resume once the
     * system dialog closes: 1001 resumes avatar capture, 1002 business-photo capture and 1003 the
     * gallery pick.
     */
    private static final int PERMISSION_AVATAR = 1001;
    private static final int PERMISSION_STORE = 1002;
    private static final int PERMISSION_STORAGE = 1003;
    /**
     * 拍照上传的缓存地址
     **/
    private String filePath;
    /**
     * 创建身份业务展示信息的布局
     **/
    private LinearLayout layoutPicture;
    /**
     * 创建身份业务的照相
     **/
    private ImageView addPicture;
    /**
     * 创建身份业务照片的缓存地址
     **/
    private String storeImgPath;
    /**
     * 创建身份业务展示集合的列表
     **/
    private List<String> imgList = new ArrayList<String>();

    /**
     * 箭头进入添加创建身份业务照片回调
     **/
    private static final int ACTIVITY_STORE = 1004;
    /**
     * 展示创建身份业务照片回调
     **/
    private static final int ACTIVITY_PREVIEW = 1005;
    /**
     * 性别
     **/
    private static final int MODIFY_SEX = 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.complete_info;
    }

    @Override
    protected void initUI() {
        super.initUI();
        layoutPhoto = (LinearLayout) findViewById(R.id.layout_set_photo);
        layoutPhoto.setOnClickListener(this);
        layoutNickName = (LinearLayout) findViewById(R.id.layout_nickname);
        layoutNickName.setOnClickListener(this);
        layoutSex = (LinearLayout) findViewById(R.id.layout_sex);
        layoutSex.setOnClickListener(this);
        layoutBirthday = (LinearLayout) findViewById(R.id.layout_birthday);
        layoutBirthday.setOnClickListener(this);
        layoutAddress = (LinearLayout) findViewById(R.id.layout_address);
        layoutAddress.setOnClickListener(this);
        layoutModify = (LinearLayout) findViewById(R.id.layout_modify);
        layoutModify.setOnClickListener(this);

        ivHeader = (ImageView) findViewById(R.id.iv_header);
        txtBirthday = (TextView) findViewById(R.id.txt_birthday);
        etxtName = (EditText) findViewById(R.id.etxt_nickname);
        etxtStoreName = (TextView) findViewById(R.id.etxt_storeName);
        etxtAddress = (EditText) findViewById(R.id.etxt_address);
        txtSex = (TextView) findViewById(R.id.txt_sex);

        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        layoutPicture = (LinearLayout) findViewById(R.id.layout_picture);
        addPicture = (ImageView) findViewById(R.id.iv_add_picture);
        addPicture.setOnClickListener(this);

        // Fields are filled only when a user is logged in. Otherwise the layout's defaults stay
        // and sex stays null. The store name comes from getLoginUser, while the other fields come
        // from SystemEnv.getUser.
        if (getLoginUser() != null) {
            User user = SystemEnv.getUser();
            etxtStoreName.setText(getUnNullString(getLoginUser().getStoreName(), ""));
            etxtName.setText(getUnNullString(user.getMemberTruename(), ""));
            // Moves the cursor to the end so typing appends to the loaded text instead of
            // inserting before it.
            etxtName.setSelection(etxtName.getText().length());
            etxtAddress.setText(getUnNullString(user.getMemberAreainfo(), ""));
            etxtAddress.setSelection(etxtAddress.getText().length());
            // sex keeps the raw code from the user record, and updateMember sends that code. Only
            // "1" shows as 男; any other value, null included, shows as 女.
            sex = user.getMemberSex();
            if ("1".equals(user.getMemberSex()))
                txtSex.setText("男");
            else
                txtSex.setText("女");
            // A missing birthday is parsed as 0 and formatted as that timestamp instead of
            // failing. A non-numeric value would make Long.parseLong throw NumberFormatException.
            txtBirthday.setText(DateUtil.longToString(Long.parseLong(null == user.getMemberBirthday() ? "0" : user.getMemberBirthday()), DateUtil.YYYYMMDD));


            //设置头像图片
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + user.getMemberAvatar(), ivHeader, ImageLoaderUtil.getCircleOption(R.drawable.img_header));
            //添加创建身份业务展示图片
            String url =user.getImgUrlList();
            // Null and empty strings both skip this block: for null, "".equals(null) is false, but
            // url!=null then fails. A value such as "/upload/a.jpg,/upload/b.jpg" splits into two
            // entries, and each is added to imgList and given a thumbnail.
            if (!"".equals(url)&&url!=null){
                //有图片
                String[] array = url.split(",");
                Collections.addAll(imgList, array);
                for (String string : imgList) {
                    showStorePicture(string);
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_picture://照相
                // Business-photo capture passes PERMISSION_STORE, which later selects takePicture
                // over takeCapture.
                tackPicturePermissions(ActCompleteInfo.PERMISSION_STORE);
                break;
            case R.id.btn_submit://提交用户更新
                updateMember();
                break;
            case R.id.layout_set_photo://修改用户头像
                selectHeadImg();
                break;
            case R.id.layout_birthday://日期时间
                DialogUtil.selectDate(this, new DialogUtil.SelectDateListener() {
                    @Override
                    public void select(String year, String month, String day, String dateString) {
                        // Only compareDate results 0 and 1 are accepted. Any other result keeps
                        // the previous text and shows the toast that the birth date can't be later
                        // than today.
                        int result = DateUtil.compareDate(dateString, DateUtil.getCurrentDay(DateUtil.YYYYMMDD));
                        if (result == 0 || result == 1) {
                            txtBirthday.setText(dateString);
                        } else {
                            doToast("出生日期不能大于当前日期");
                        }
                    }
                });
                break;
            case R.id.layout_sex://修改性别
                // The chosen sex comes back under MODIFY_SEX in the "sex" extra.
                transfer(ActModifySex.class, ActCompleteInfo.MODIFY_SEX);
                break;
            case R.id.layout_modify:
                // Changing the password needs a login; without one the login screen opens instead.
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                } else {
                    transfer(ActModifyPwd.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds an action sheet with two entries. Taking a photo goes through the camera check with
     * PERMISSION_AVATAR, and the album entry goes through the storage-only check.
     */
    private void selectHeadImg() {
        ActionSheetDialog photoDialog = new ActionSheetDialog(this);
        photoDialog.builder();
        photoDialog.setCancelable(true);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.addSheetItem("拍照", SheetItemColor.Black, new OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                tackPicturePermissions(ActCompleteInfo.PERMISSION_AVATAR);
            }
        });

        photoDialog.addSheetItem("从相册中选择", SheetItemColor.Black, new OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                fromLocalPermissions();
            }
        });
        photoDialog.show();
    }

    /**
     * 照相权限
     *
     * @param requestCode
     */
    private void tackPicturePermissions(int requestCode) {
        // The request is skipped only when all three permissions are already granted. If any one
        // is missing, all three are requested together, and the flow continues in
        // onRequestPermissionsResult with this requestCode.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已经获得权限
            if (!isCamera()) {
                // Even with permission granted, the camera is probed by opening it; if that fails,
                // this toast shows and no capture starts.
                Toast.makeText(this, "相机权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
            } else {
                // PERMISSION_STORE leads to a business photo. Any other code, which here is
                // PERMISSION_AVATAR, leads to an avatar capture that is later cropped.
                if (requestCode == ActCompleteInfo.PERMISSION_STORE) {
                    takePicture();
                } else {
                    takeCapture();
                }
            }

        } else {
            //申请权限，requestCode在onRequestPermissionsResult中用来区分申请结果
            ActivityCompat.requestPermissions(this, perms, requestCode);
        }
    }

    /**
     * 相册权限 存储权限
     */
    private void fromLocalPermissions() {
        // Needs only the two storage permissions. With both granted the gallery opens at once;
        // otherwise they are requested under PERMISSION_STORAGE.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已经获得权限
            fromLocal();
        } else {
            //申请权限，requestCode在onRequestPermissionsResult中用来区分申请结果
            ActivityCompat.requestPermissions(this, perms, ActCompleteInfo.PERMISSION_STORAGE);
        }
    }

    /**
     * 检测系统相机是否可以用
     * @return
     */
    private boolean isCamera(){
        // Opens the default camera and round-trips its parameters. Any exception, including having
        // no camera, marks it as unusable.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        // The probe releases the camera so it is not held open when the capture screen needs it.
        // If release fails, the probe result is still returned.
        if(mCamera != null){
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    /**
     * 拍照获取图片
     */
    private void takePicture() {
        // ImageUtil.getPicture is given ACTIVITY_STORE, the code onActivityResult matches to add a
        // photo to imgList. The returned path is kept so that result can check the file exists.
        storeImgPath = ImageUtil.getPicture(this, ACTIVITY_STORE);
    }

    /**
     * 拍照上传的路径
     */
    private void takeCapture() {
        // filePath is reused by the crop step (code 99).
        filePath = ImageUtil.getPicture(this);
    }

    /**
     * 从相册中获取
     */
    private void fromLocal() {
        // The picked image returns in the onActivityResult case marked as the gallery return,
        // where it is sent to the crop screen.
        ImageUtil.fromLocal(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts grants without checking which permission each one belongs to. Example: a camera
        // request with only the camera refused has two GRANTED entries, so agreeSize is 2. An
        // empty grantResults gives 0.
        int agreeSize = 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                agreeSize += 1;
            }
        }
        // Three grants can only follow a camera request, because the gallery request asks for just
        // two permissions. PERMISSION_AVATAR resumes avatar capture, and the other code resumes
        // business-photo capture.
        if (agreeSize == 3) {
            if (requestCode == ActCompleteInfo.PERMISSION_AVATAR) {
                takeCapture();
            } else {
                takePicture();
            }
        }
        // The message depends on the count alone. A count of 2 shows the camera message, 1 the
        // storage message, and 0 the combined one; 3 shows nothing.
        if ((requestCode == ActCompleteInfo.PERMISSION_AVATAR || requestCode == ActCompleteInfo.PERMISSION_STORE)) {
            if (agreeSize == 2) {
                Toast.makeText(this, "相机权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
            } else if (agreeSize == 1) {
                Toast.makeText(this, "存储权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
            } else if (agreeSize != 3) {
                Toast.makeText(this, "相机和存储权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == ActCompleteInfo.PERMISSION_STORAGE) {
            // The gallery opens only when both storage permissions were granted. Any lower count,
            // including an empty result, shows the storage message.
            if (agreeSize == 2) {
                fromLocal();
            } else {
                Toast.makeText(this, "存储权限请求失败,请在权限管理中设置", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled screen leaves filePath, storeImgPath, sex and
        // imgList as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // CLIPIMAGE is the crop result; the cropped file's path comes back in the "bitmap"
                // extra and becomes the avatar to upload.
                case ActClipImage.CLIPIMAGE:
                    //跳转裁剪回调
                    String path = data.getStringExtra("bitmap");
                    System.out.println("path:" + path);
                    ImageLoader.getInstance().displayImage("file://" + path, ivHeader, ImageLoaderUtil.getCircleOption(R.drawable.img_header));
                    uploadPath = path;
                    break;
                case 99:
                    //拍照回调
                    if (FileUtil.isExist(filePath)) {
                        // The captured file's orientation is reset before it is handed to the crop
                        // screen, whose result returns as CLIPIMAGE.
                        ImageUtil.resetImageOrientation(filePath);
                        transfer(ActClipImage.class,filePath,"PATH",ActClipImage.CLIPIMAGE);
                    }
                    break;
                case 98:
                    //从相册获取
                    String actionUrl = data.getDataString();
                    if (actionUrl.contains("file://")) {//直接从相册返回
                        actionUrl = actionUrl.replace("file://", "");
                        filePath = actionUrl;
                        transfer(ActClipImage.class,filePath,"PATH",ActClipImage.CLIPIMAGE);
                        return;
                    }
                    // A content URI is resolved by querying it and reading the MediaStore DATA
                    // column for a filesystem path.
                    Uri uri = data.getData();
                    if (uri != null) {
                        Log.i("uri", uri.toString());
                        Cursor cursor = getContentResolver().query(
                                uri, null, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int idx = cursor
                                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                int mimeIdx = cursor
                                        .getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                                if (idx >= 0) {
                                    filePath = cursor.getString(idx);
                                }
                                if (mimeIdx >= 0) {
                                    String mime = cursor.getString(mimeIdx);
                                }
                                cursor.close();
                                // Cropping starts only when a path is known.
                                if (filePath != null) {
                                    transfer(ActClipImage.class,filePath,"PATH",ActClipImage.CLIPIMAGE);
                                }
                            }
                        }
                    }
                    break;
                case ACTIVITY_STORE://创建身份业务缩略图
                    // The photo is added to imgList and shown as a thumbnail only if the file
                    // exists on disk.
                    if (FileUtil.isExist(storeImgPath)) {
                        imgList.add(storeImgPath);
                        showStorePicture(storeImgPath);
                    }
                    break;
                case MODIFY_SEX:
                    // The returned code replaces sex, and the label uses the same mapping as
                    // initUI.
                    sex = data.getStringExtra("sex");
                    if ("1".equals(sex))
                        txtSex.setText("男");
                    else
                        txtSex.setText("女");
                    break;
                case ACTIVITY_PREVIEW://创建身份业务展示后面图片
                    // Thumbnails are cleared and rebuilt from the list the preview returns. That
                    // list replaces imgList, so deletions made in the preview carry through to
                    // submission. This case then falls into default, which only breaks.
                    layoutPicture.removeAllViews();
                    imgList = (List<String>) data.getSerializableExtra("list");
                    if (imgList.size() > 0) {
                        for (String string : imgList) {
                            showStorePicture(string);
                        }
                    }
                default:
                    break;
            }
        }
    }

    private void showStorePicture(String path) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_show_avatar, null);
        final ImageView imageView = (ImageView) view
                .findViewById(R.id.iv_shop_avatar);
        String imgUrl = path;
        // A path starting with "/upload" is treated as a server path and prefixed with
        // DEFAULT_HOST. Any other path is loaded as a local file.
        if (path.startsWith("/upload")) {
            imgUrl = SystemConst.DEFAULT_HOST + path;
        }

        Glide.with(imageView.getContext()).load(imgUrl)
                .placeholder(R.drawable.ssdk_recomm_def_ad_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        // The tag holds the raw path, not the host-prefixed URL, so the click lookup matches the
        // entries in imgList.
        imageView.setTag(path);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActCompleteInfo.this,
                        ImageViewPager.class);
                String path = (String) imageView.getTag();
                // Passes the tapped photo's index so the preview opens on it. The list and the
                // delete flag let the preview remove photos and send the result back as
                // ACTIVITY_PREVIEW.
                if (imgList.contains(path)) {
                    int index = imgList.indexOf(path);
                    if (index != -1) {
                        intent.putExtra(ImageViewPager.ACTION_INDEX, index);
                    }
                }

                intent.putExtra(ImageViewPager.ACTION_LIST,
                        (Serializable) imgList);
                intent.putExtra(ImageViewPager.ACTION_DELETE, true);
                startActivityForResult(intent, ACTIVITY_PREVIEW);
            }
        });

        // Thumbnails are appended in call order, which matches the order of imgList.
        layoutPicture.addView(view);
    }

    /**
     * 更新用户信息
     */
    private void updateMember() {
        // files stays null when no new avatar was cropped, so no "face" file is attached.
        List<File> files = null;
        List<File> fileList = null;
        String imgUrl = "";
        if (!TextUtils.isEmpty(uploadPath)) {
            files = new ArrayList<File>();
            files.add(new File(uploadPath));
        }
        // Splits imgList by origin. Example: ["/upload/a.jpg", "/sdcard/b.jpg", "/upload/c.jpg"]
        // gives imgUrl "/upload/a.jpg,/upload/c.jpg" and a fileList holding only b.jpg.
        if (imgList != null) {
            fileList = new ArrayList<File>();

            for (String string : imgList) {
                if (string.startsWith("/upload")) {
                    if ("".equals(imgUrl)) {
                        imgUrl = string;
                    } else {
                        imgUrl = imgUrl + "," + string;
                    }
                } else {
                    fileList.add(new File(string));
                }
            }

        }
        // Sends the form fields with the kept server paths as params, the avatar as "face" and new
        // photos as "imgList". Result 1 shows a success toast and closes the screen. Any other
        // result shows the server's msg, and an unparseable response shows nothing from this code.
        VolleyUtils.requestServiceWithFile(SystemConst.UPDATE_MEMBER, URL.getUpdateMemberParams(getStringByUI(etxtAddress), sex, getStringByUI(etxtName), getStringByUI(txtBirthday), getLoginUserId(), imgUrl), "face", files, "imgList", fileList, new LoadingDialogResultListenerImpl(this, "正在提交数据") {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
                if (vo != null) {
                    if (vo.getResult() == 1) {
                        doToast("修改成功");
                        finish();
                    } else {
                        doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                // Error handling is left entirely to the base listener.
                super.onError();
            }
        });
    }
}
