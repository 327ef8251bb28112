/*
 * After-sales request screen for one order line. It shows the OrderGoods passed as the "order"
 * extra, lets the user set a quantity kept between 1 and the ordered amount, type a reason and
 * attach up to three photos, then uploads everything as one multipart request to the reject-goods
 * endpoint. Photos come from the camera or the gallery through ImageUtil and come back in
 * onActivityResult, where each accepted path is appended to paths. The paths list is the shared
 * state: the add button caps it at three, the delete buttons remove by index, refreshPic redraws
 * the three slots from it, and submit turns each entry into a File. Result 1 returns RESULT_OK and
 * closes the screen.
 */
package com.tortetec.online.me;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.OrderGoods;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.util.FileUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.ImageUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ActionSheetDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请售后
 * 填写退款原因
 */
public class ActInputRejectOrder extends ActBase {

    private EditText etxtNumber;//申请商品数量
    private EditText etxtContent;//申请原因
    private TextView txt_name, txt_price;
    /**
     * Local file paths of attached photos in slot order: index 0 shows in the first slot, so
     * removing one moves the later photos forward.
     */
    private List<String> paths = new ArrayList<String>();
    private FrameLayout layout_img1, layout_img2, layout_img3;
    private ImageView img1, img2, img3, img_del1, img_del2, img_del3, img_add;

    private ImageView ivSub;//减
    private ImageView ivAdd;//加

    private Button btnSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.input_reject_order;
    }

    @Override
    protected void initUI() {
        super.initUI();

        // The screen needs this extra, since goods is dereferenced straight away and read by every
        // listener below.
        final OrderGoods goods = (OrderGoods) getIntent().getSerializableExtra("order");

        ImageView img = (ImageView) findViewById(R.id.img);
        // The image URL is the default image base URL with the goods image name appended.
        ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + goods.getGoodsImage(),
                img, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_name.setText(getUnNullString(goods.getGoodsName(), ""));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image or the name opens the goods details with the goods id passed
                // as a string under "goodsId".
                transfer(ActGoodsDetails.class, goods.getGoodsId() + "", "goodsId", 0);
            }
        });
        txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActGoodsDetails.class, goods.getGoodsId() + "", "goodsId", 0);
            }
        });

        txt_price = (TextView) findViewById(R.id.txt_price);
        // %s uses the price's string form, so a price of 12.50 shows as "￥12.50".
        txt_price.setText(String.format("￥%s", goods.getGoodsPrice()));
        etxtNumber = (EditText) findViewById(R.id.etxt_number);

        etxtContent = (EditText) findViewById(R.id.etxt_content);

        img_add = (ImageView) findViewById(R.id.img_add);
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three is the limit because the layout has only three photo slots.
                if (paths.size() >= 3) {
                    doToast("最多上传三张图片~");
                } else {
                    selectPicture();
                }
            }
        });
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);

        img_del1 = (ImageView) findViewById(R.id.img_del1);
        img_del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each delete button removes the photo at its own slot index: deleting slot 1 from
                // [a, b, c] leaves [b, c], which refreshPic then shows in slots 1 and 2.
                paths.remove(0);
                refreshPic();
            }
        });
        img_del2 = (ImageView) findViewById(R.id.img_del2);
        img_del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paths.remove(1);
                refreshPic();
            }
        });
        img_del3 = (ImageView) findViewById(R.id.img_del3);
        img_del3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paths.remove(2);
                refreshPic();
            }
        });

        layout_img1 = (FrameLayout) findViewById(R.id.layout_img1);
        layout_img2 = (FrameLayout) findViewById(R.id.layout_img2);
        layout_img3 = (FrameLayout) findViewById(R.id.layout_img3);

        ivSub = (ImageView) findViewById(R.id.iv_sub);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        etxtNumber = (EditText) findViewById(R.id.etxt_number);

        etxtNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clamps the quantity to 1..goodsNum: an empty field becomes "1" and is selected
                // so the next digit replaces it, and with goodsNum 3 typing "5" becomes "3". The
                // setText call fires this listener again, but the new value is already in range,
                // so it stops there.
                if (TextUtils.isEmpty(getStringByUI(etxtNumber))) {
                    etxtNumber.setText("1");
                    etxtNumber.selectAll();
                } else if (Integer.parseInt(getStringByUI(etxtNumber)) < 1) {
                    etxtNumber.setText("1");
                } else if (Integer.parseInt(getStringByUI(etxtNumber)) > goods.getGoodsNum()) {
                    etxtNumber.setText(String.valueOf(goods.getGoodsNum()));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button stops at 1, the lowest quantity the watcher allows.
                if (Integer.parseInt(getStringByUI(etxtNumber)) > 1) {
                    etxtNumber.setText(String.valueOf(Integer.parseInt(getStringByUI(etxtNumber)) - 1));
                }
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button stops at the ordered amount, matching the watcher's upper bound.
                if (Integer.parseInt(getStringByUI(etxtNumber)) < goods.getGoodsNum()) {
                    etxtNumber.setText(String.valueOf(Integer.parseInt(getStringByUI(etxtNumber)) + 1));
                }
            }
        });

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(getStringByUI(etxtNumber))) {
                    doToast("申请数量不能为空");
                    return;
                }

                // With no photos the list stays empty and the request is still sent, with the
                // files under the part name "images".
                List<File> files = new ArrayList<File>();
                if (paths != null && paths.size() > 0) {
                    for (String path : paths) {
                        files.add(new File(path));
                    }
                }
                // Arguments are quantity, order line recId, reason and orderId; the reason may be
                // empty because it is not checked.
                VolleyUtils.requestServiceWithFile(SystemConst.REJECT_GOODS_SUBMIT,
                        URL.getSubmitRejectGoods(getStringByUI(etxtNumber),
                                goods.getRecId() + "",
                                getStringByUI(etxtContent),
                                goods.getOrderId() + ""),
                        "images",
                        files,
                        new LoadingDialogResultListenerImpl(ActInputRejectOrder.this, "正在提交...") {

                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                ResultVo<?> result = GsonUtil.deser(response, ResultVo.class);
                                if (result == null) {
                                    doToast("提交失败");
                                } else {
                                    // A message is shown only when the server sends one; result 1
                                    // returns RESULT_OK and closes the screen.
                                    if (!TextUtils.isEmpty(result.getMsg()))
                                        doToast(result.getMsg());
                                    if (result.getResult() == 1) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Offers a choice between the camera and the gallery in an action sheet that can be dismissed
     * by tapping outside it.
     */
    private void selectPicture() {
        ActionSheetDialog photoDialog = new ActionSheetDialog(this);
        photoDialog.builder();
        photoDialog.setCancelable(true);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                takeCapture();
            }
        });
        photoDialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                fromLocal();
            }
        });
        photoDialog.show();
    }

    /**
     * Path the camera writes to, kept from takeCapture until onActivityResult handles request code
     * 99.
     */
    private String filePath;

    private void takeCapture() {
        // The path returned by ImageUtil.getPicture is stored so the result handler can find the
        // captured photo.
        filePath = ImageUtil.getPicture(this);
    }

    private void fromLocal() {
        ImageUtil.fromLocal(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99: // 拍照
                    // The photo is added only if the file exists, and its orientation is corrected
                    // before it is shown.
                    if (FileUtil.isExist(filePath)) {
                        ImageUtil.resetImageOrientation(filePath);
                        paths.add(filePath);
                        refreshPic();
                        String path = ImageUtil.bitmapToPath(filePath);
                        Log.e("KL", path + ";mmmmmm");
                    }
                    break;
                case 98: // 从相册中选择
                    String uriOrPath = data.getDataString();
                    boolean isFilePath = uriOrPath.contains("file://");
                    if (isFilePath) {
                        uriOrPath = uriOrPath.replace("file://", "");
                        paths.add(uriOrPath);
                        refreshPic();
                    } else {
                        final Uri uri = data.getData();
                        if (uri != null) {
                            Log.i("uri", uri.toString());
                            String[] filePathColumns = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(uri, filePathColumns, null, null, null);
                            if (cursor != null) {
                                int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                                // A path is read only when the cursor has a row and the column
                                // exists; otherwise nothing is added, and the cursor is closed
                                // before the path is used.
                                String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                                cursor.close();

                                if (!TextUtils.isEmpty(picturePath)) {
                                    paths.add(picturePath);
                                    refreshPic();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * All three slots are hidden first, then one is shown for each path, so a deleted photo
     * disappears; INVISIBLE keeps the slots' space in the layout.
     */
    private void refreshPic() {

        layout_img1.setVisibility(View.INVISIBLE);
        layout_img2.setVisibility(View.INVISIBLE);
        layout_img3.setVisibility(View.INVISIBLE);

        if (paths.size() >= 1) {
            String path = paths.get(0);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }
            layout_img1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, img1, ImageLoaderUtil.getOption(R.drawable.img_header));
        }
        if (paths.size() >= 2) {
            String path = paths.get(1);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }
            layout_img2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, img2, ImageLoaderUtil.getOption(R.drawable.img_header));
        }
        if (paths.size() >= 3) {
            String path = paths.get(2);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }
            layout_img3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, img3, ImageLoaderUtil.getOption(R.drawable.img_header));
        }
    }
}
