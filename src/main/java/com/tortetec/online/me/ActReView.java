/*
 * Runs the screen for reviewing one ordered item. It reads the OrderGoods passed in the intent and
 * shows that item's image, name and price. It collects review text, four star ratings, an
 * anonymous flag and up to three photos, and uploads them in one multipart request. Photos come
 * from the camera or the gallery through selectPicture, arrive in onActivityResult and are
 * appended to paths. refreshPic redraws the three preview slots from paths after every add or
 * delete, and submit turns the same list into upload files. When the server answers with result 1,
 * the activity finishes with RESULT_OK.
 */
package com.tortetec.online.me;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.tortetec.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.tortetec.widget.ActionSheetDialog.SheetItemColor;
import com.tortetec.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActReView extends ActBase {
	private EditText etxt;
	private RatingBar rbar1, rbar2, rbar3, rbar4;
	private CheckBox cb;
	private TextView txt_cb;

	private ImageView img_add;
	private ImageView img1, img2, img3;
	private ImageView img_del1, img_del2, img_del3;
	private FrameLayout  layout_img1, layout_img2, layout_img3;
	/**
	 * Target file for a camera shot, returned by ImageUtil.getPicture; it must be kept in a field
	 * because the photo only becomes usable later, when request 99 returns to onActivityResult.
	 */
	private String filePath;
	/**
	 * Local file paths of the chosen photos in display order; entry i is shown in slot i+1 and
	 * removed by delete button i+1. The add button refuses new picks once this holds three.
	 */
	private List<String> paths = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.review;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Expected under the "goods" extra; the header views, both detail links and the recId sent
		// on submit all read from this one object.
		final OrderGoods goods = (OrderGoods) getIntent().getSerializableExtra("goods");

		// 商品
		ImageView img = (ImageView) findViewById(R.id.img);
		// The stored goods image is relative, so the configured base URL is prefixed before
		// loading.
		ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + goods.getGoodsImage(), img, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		TextView txt_name = (TextView) findViewById(R.id.txt_name);
		txt_name.setText(getUnNullString(goods.getGoodsName(), ""));
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Image and name both open the details screen, passing goodsId as a string extra
				// under the key "goodsId".
				transfer(ActGoodsDetails.class, goods.getGoodsId() + "", "goodsId", 0);
			}
		});
		txt_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				transfer(ActGoodsDetails.class, goods.getGoodsId() + "", "goodsId", 0);
			}
		});
		TextView txt_price = (TextView) findViewById(R.id.txt_price);
		txt_price.setText("￥" + goods.getGoodsPrice());

		// 评价内容
		etxt = (EditText) findViewById(R.id.etxt);

		/********* 评价 **********/

		rbar1 = (RatingBar) findViewById(R.id.rbar_1);
		rbar2 = (RatingBar) findViewById(R.id.rbar_2);
		rbar3 = (RatingBar) findViewById(R.id.rbar_3);
		rbar4 = (RatingBar) findViewById(R.id.rbar_4);

		/*** 是否匿名 点击 ***/
		cb = (CheckBox) findViewById(R.id.cb);
		txt_cb = (TextView) findViewById(R.id.txt_cb);
		txt_cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards a tap on the label to the checkbox, so tapping the text toggles
				// anonymity the same way.
				cb.performClick();
			}
		});

		/*** 提交 ***/
		Button btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String gevalContent = etxt.getText().toString().trim();
				// Because the text is trimmed first, input made only of spaces counts as empty and
				// blocks the submit.
				if (TextUtils.isEmpty(gevalContent)) {
					doToast("请填写评价内容");
				} else {
					// 商品评分
					String gevalScore = rbar1.getRating() + "";
					// 物流服务
					String sevalDeliverycredit = rbar2.getRating() + "";
					// 服务态度
					String sevalServicecredit = rbar3.getRating() + "";
					// 描述一致
					String sevalDesccredit = rbar4.getRating() + "";
					// 是否匿名
					int gevalIsAnonymous = cb.isChecked() ? 1 : 0;
					// 订单商品记录Id
					int recId = goods.getRecId();
					// The order number is read from the "orderSn" extra at submit time and sent
					// alongside recId.
					String orderSn = getIntent().getStringExtra("orderSn");
					
					// With no photos the list stays empty and the review is still sent, just
					// without image parts.
					List<File> files = new ArrayList<File>();
					if(paths != null && paths.size() > 0){
						for (String path : paths) {
							files.add(new File(path));
						}
					}

					// Review fields travel in the URL built by getSaveReview, and the photo files
					// go as multipart parts named "images"; a loading dialog stays up until the
					// reply.
					VolleyUtils.requestServiceWithFile(SystemConst.SAVE_REVIEW, URL.getSaveReview(gevalIsAnonymous, gevalContent, gevalScore, sevalDeliverycredit, sevalServicecredit, sevalDesccredit, recId + "", orderSn), "images", files, new LoadingDialogResultListenerImpl(ActReView.this, "正在提交...") {

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							// An unparseable reply shows a failure toast. Any server message is
							// shown whatever the result, but only result 1 closes the screen with
							// RESULT_OK for the caller.
							ResultVo<?> result = GsonUtil.deser(response, ResultVo.class);
							if (result == null) {
								doToast("提交失败");
							} else {
								if (!TextUtils.isEmpty(result.getMsg())) {
									doToast(result.getMsg());
								}
								if (result.getResult() == 1) {
									setResult(Activity.RESULT_OK);
									finish();
								}
							}
						}

					});
				}
			}
		});

		img_add = (ImageView) findViewById(R.id.img_add);
		img_add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The limit of three matches the three preview slots and delete buttons.
				if(paths.size()>= 3){
					doToast("最多上传三张晒图~");
				} else {
					selectPicture();
				}
			}
		});
		
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img_del1 = (ImageView) findViewById(R.id.img_del1);
		img_del1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Removing shifts later entries down, so the preview is redrawn: with [a, b, c],
				// deleting slot 1 leaves [b, c] shown in slots 1 and 2, with slot 3 hidden.
				paths.remove(0);
				refreshPic();
			}
		});
		
		img_del2 = (ImageView) findViewById(R.id.img_del2);
		img_del2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				paths.remove(1);
				refreshPic();
			}
		});
		img_del3 = (ImageView) findViewById(R.id.img_del3);
		img_del3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				paths.remove(2);
				refreshPic();
			}
		});
		
		// These slots are only used by refreshPic, which runs only after a user pick or delete, so
		// they are assigned by then.
		layout_img1 = (FrameLayout) findViewById(R.id.layout_img1);
		layout_img2 = (FrameLayout) findViewById(R.id.layout_img2);
		layout_img3 = (FrameLayout) findViewById(R.id.layout_img3);
	}
	
	private void selectPicture() {
		// Offers camera or gallery; each choice starts an activity whose result comes back to
		// onActivityResult.
		ActionSheetDialog photoDialog = new ActionSheetDialog(this);
		photoDialog.builder();
		photoDialog.setCancelable(true);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.addSheetItem("拍照", SheetItemColor.Black, new OnSheetItemClickListener() {
			public void onClick(int which) {
				takeCapture();
			}
		});
		photoDialog.addSheetItem("从相册中选择", SheetItemColor.Black, new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				fromLocal();
			}
		});
		photoDialog.show();
	}

	/**
	 * 拍照获取图片
	 */
	private void takeCapture() {
		filePath = ImageUtil.getPicture(this);
	}

	private void fromLocal() {
		ImageUtil.fromLocal(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored and leave paths unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// 从相册选择
				case 98:
					String uriOrPath = data.getDataString();
					if(uriOrPath.contains("file://")){
						uriOrPath = uriOrPath.replace("file://", "");
						paths.add(uriOrPath);
						refreshPic();
						return;
					}
					// Any other URI is resolved through the content resolver's MediaStore DATA
					// column. The cursor is closed on both branches, and if the column is absent
					// or its value is null, nothing is added.
					Uri uri = data.getData();
					if (uri != null) {
						Log.i("uri", uri.toString());
						ContentResolver cr = this.getContentResolver();
						Cursor cursor = cr.query(uri, null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							String path = null;
							int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							if (columnIndex >= 0) {
								path = cursor.getString(columnIndex);
							}
							cursor.close();
							if (path != null) {
								paths.add(path);
								refreshPic();
							}
						} else if (cursor != null) {
							cursor.close();
						}
					}
					break;
				// 拍照
				case 99:
					// A camera shot is added only if a file exists at filePath, and its
					// orientation is reset before it is previewed and later uploaded.
					if (FileUtil.isExist(filePath)) {
						 ImageUtil.resetImageOrientation(filePath);
						paths.add(filePath);
						refreshPic();
					}
					break;
				default:
			}
		}
	}
	
	/**
	 * 选择图片后刷新晒图显示
	 */
	private void refreshPic(){
		// All slots are hidden first and then shown one per entry, so a shrunken list leaves its
		// trailing slots hidden; INVISIBLE keeps their layout space.
		layout_img1.setVisibility(View.INVISIBLE);
		layout_img2.setVisibility(View.INVISIBLE);
		layout_img3.setVisibility(View.INVISIBLE);
		if(paths.size() >= 1) {
			String path = paths.get(0);
			if(!path.contains("file://")){
				path = "file://" + path;
			}
			layout_img1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img1, ImageLoaderUtil.getOption(R.drawable.img_header));
		}
		if(paths.size() >= 2) {
			String path = paths.get(1);
			if(!path.contains("file://")){
				path = "file://" + path;
			}
			layout_img2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img2, ImageLoaderUtil.getOption(R.drawable.img_header));
		}
		if(paths.size() >= 3) {
			String path = paths.get(2);
			if(!path.contains("file://")){
				path = "file://" + path;
			}
			layout_img3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img3, ImageLoaderUtil.getOption(R.drawable.img_header));
		}
	}
}
