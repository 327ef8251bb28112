package com.tortetec.online.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.online.ActBase;
import com.tortetec.util.FileUtil;
import com.tortetec.util.ImageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 图片裁剪
 */
public class ActClipImage extends ActBase {

	private ClipImageLayout mClipImageLayout;
	private TextView txt_ok;
	/**
	 * Request code callers can use when starting this screen for a result.
	 */
	public static final int CLIPIMAGE = 231;

	@Override
	protected int getLayoutId() {
		return R.layout.clip_image;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mClipImageLayout = findViewById(R.id.id_clipImageLayout);
		String filePath = getIntent().getStringExtra("PATH");
		// The source image path arrives in the "PATH" extra.
		mClipImageLayout.setImageBitmap(ImageUtil.getImage(filePath));

		txt_ok = findViewById(R.id.titleRightText);
		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = mClipImageLayout.clip();
				// A null path, meaning no image directory is available or the write failed, leaves
				// the screen open with no result.
				String path = saveBitmapFile(bitmap);

				if (!TextUtils.isEmpty(path)) {
					Intent intent = new Intent();
					// The extra named "bitmap" carries the saved file path, not bitmap data.
					intent.putExtra("bitmap", path);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 * Writes the bitmap as a full-quality JPEG under a random UUID name without dashes and returns
	 * its path, or null when no image directory exists or the write fails.
	 */
	public String saveBitmapFile(Bitmap bitmap) {
		String path = FileUtil.getSDImagePath();
		String strImgPath = null;
		if (path == null) {
			strImgPath = null;
		} else {
			strImgPath = path + UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
			File file = new File(strImgPath);
			try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
					strImgPath = null;
				}
				bos.flush();
			} catch (IOException e) {
				e.printStackTrace();
				strImgPath = null;
			}
		}
		return strImgPath;
	}
}
