/*
 * Collects up to three feedback pictures from either the camera or the gallery and previews them
 * in three fixed slots. Tapping the add icon opens an action sheet whose two items start a capture
 * or a gallery pick. The result comes back through onActivityResult, which turns it into a plain
 * file path and appends it to paths. The list paths is the single state shared by the add, delete
 * and refresh code, and refreshPic redraws all three slots from it after every change.
 */
package com.tortetec.online.me;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dordanix.shop.gyl.R;
import com.tortetec.online.ActBase;
import com.tortetec.util.FileUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.ImageUtil;
import com.tortetec.widget.ActionSheetDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActMsgFeedBack extends ActBase {

	private ImageView img_add;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private FrameLayout layout_img1;
	private FrameLayout layout_img2;
	private FrameLayout layout_img3;
	private ImageView img_del1;
	private ImageView img_del2;
	private ImageView img_del3;
	/**
	 * Ordered list of plain file paths; index 0 to 2 maps to slot 1 to 3, and the add handler
	 * keeps its size at three or less.
	 */
	private List<String> paths = new ArrayList<>();
	
	/**
	 * Set by takeCapture before the camera starts and read back when the capture result arrives,
	 * so it must survive until onActivityResult runs.
	 */
	private String filePath;//照相
	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_msg_feedback;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		img_add = (ImageView) findViewById(R.id.img_add);
		img_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The limit is checked before the picker opens, so a fourth picture is never
				// requested.
				if(paths.size() >= 3){
					doToast("最多上传三张晒图~");
				}else{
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
				// Removing an element shifts later paths down; for [a, b, c], removing index 0
				// gives [b, c], and refreshPic then shows b in slot 1 and c in slot 2 and hides
				// slot 3.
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
	}
	
	private void selectPicture() {
		final ActionSheetDialog photoDialog = new ActionSheetDialog(this);
		photoDialog.builder();
		photoDialog.setCancelable(true);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				takeCapture();
			}
		});
		photoDialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Black,new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				fromLocal();
			}
		});
		photoDialog.show();
	}

	private void takeCapture() {// 拍照后的图片放入指定位置
		// ImageUtil.getPicture returns the path the captured image is written to; the picture
		// itself arrives later under request code 99.
		filePath=ImageUtil.getPicture(this);
	}
	
	private void fromLocal(){
		ImageUtil.fromLocal(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 98:
				String path=data.getDataString();
				if(path.contains("file://")){
					path=path.replace("file://","");
					paths.add(path);
					refreshPic();
				}else{
					Uri uri = data.getData();
					if (uri != null) {
						Log.i("uri", uri.toString());
						ContentResolver cr = this.getContentResolver();
						Cursor cursor = cr.query(uri, null, null, null, null);
						// moveToFirst is false for an empty cursor, and getColumnIndex returns -1
						// when the provider has no DATA column, so in either case no path is
						// added.
						if (cursor != null && cursor.moveToFirst()) {
							int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							String picturePath = null;
							if (dataIndex >= 0) {
								picturePath = cursor.getString(dataIndex);
							}
							cursor.close();
							if(picturePath!=null){
								paths.add(picturePath);
								refreshPic();
							}
						}
					}
				}
				break;
			// Camera result: the file is only added if it exists, and its orientation is corrected
			// first so the preview is not shown rotated.
			case 99:
				if(FileUtil.isExist(filePath)){
					ImageUtil.resetImageOrientation(filePath);
					paths.add(filePath);
					refreshPic();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Hides all three slots and then shows the first paths.size() of them, so slots left over
	 * after a delete are hidden again.
	 */
	private void refreshPic() {
		layout_img1.setVisibility(View.INVISIBLE);
		layout_img2.setVisibility(View.INVISIBLE);
		layout_img3.setVisibility(View.INVISIBLE);
		if(paths.size() >= 1){
			String path = paths.get(0);
			if (!path.contains("file://")) {
				path = "file://" + path;
			}
			layout_img1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img1,ImageLoaderUtil.getOption(R.drawable.img_header));
		}
		if(paths.size() >= 2){
			String path = paths.get(1);
			if (!path.contains("file://")) {
				path = "file://" + path;
			}
			layout_img2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img2,ImageLoaderUtil.getOption(R.drawable.img_header));
		}
		if(paths.size() >= 3){
			String path = paths.get(2);
			if (!path.contains("file://")) {
				path = "file://" + path;
			}
			layout_img3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img3,ImageLoaderUtil.getOption(R.drawable.img_header));
		}
	}
	
	
}
