/*
 * Callback for an image load: a Bitmap on success, or an error.
 */
package com.tortetec.volley;

import android.graphics.Bitmap;

public interface LoadImageListener {

	public void onSuccess(Bitmap bitmap);
	public void onError();

}
