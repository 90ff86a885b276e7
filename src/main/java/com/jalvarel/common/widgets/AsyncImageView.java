/*
 * Shows the picId resource at once, then fetches the URL on a new thread and hands the decoded
 * bitmap back through post, which runs it on the view's UI thread.
 */
package com.jalvarel.common.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 先显示 picId，再在后台加载 URL 的图片；"-1" 或加载失败时保留 picId
 */
public class AsyncImageView extends ImageView {
	/**
	 * setUrl reads this immediately, so it must be set before each setUrl call.
	 */
	public int picId = 0;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(final String url) {
		setImageResource(picId);
		// "-1" means no picture, so no thread is started.
		if (url.equals("-1")) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null for data that is not an image, and the placeholder
					// then stays.
					if (bitmap != null) {
						post(new Runnable() {
							@Override
							public void run() {
								setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
