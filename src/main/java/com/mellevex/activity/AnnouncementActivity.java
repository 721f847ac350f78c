/*
 * Shows an announcement image in a window sized relative to the display. onCreate inflates the
 * layout and builds a non-cancelable spinner dialog. It then starts a background thread that
 * downloads the image from the configured announcement URL through getImageBitmap and posts the
 * result back to the UI thread to fill the image view. The top-bar back button closes the activity
 * through onTopClicked.
 */
package com.mellevex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellevex.east2westsdk.Const;
import com.onesignal.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AnnouncementActivity extends Activity {

	protected Activity mActivity;
	protected ProgressDialog mProgressDialog;
	protected TextView mTopName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e2w_layout_dialog);

		mTopName = (TextView) findViewById(R.id.e2w_top_name);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1920x1080 display gives a height of 1344 and a width of 972 after truncation
		// to int.
		lp.height = (int) (dm.heightPixels * 0.7f); // 高度设置为屏幕的0.7
		lp.width = (int) (dm.widthPixels * 0.9f); // 宽度设置为屏幕的0.9
		getWindow().setGravity(Gravity.CENTER);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("loading......");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Kept in a field so the download thread can call runOnUiThread on it.
		this.mActivity = this;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Network I/O runs off the main thread here. The bitmap is null if the URL is
				// malformed, the request fails or the stream does not decode.
				final Bitmap bmp = getImageBitmap(Const.netWorkParam.announcementUrl);
				// Views may be touched only on the UI thread, hence the hop back; a null bitmap
				// leaves the image view empty.
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ImageView imgView = (ImageView) findViewById(R.id.e2w_announcement_image);
						imgView.setImageBitmap(bmp);
					}
				});
			}
		}).start();
		
	}
	
	/**
     * 根据图片url路径获取bitmap
     */
    public Bitmap getImageBitmap(String imageUrl) {
        // Blocking call that opens an HTTP connection and decodes the response body straight into
        // a bitmap. On URL or I/O failure it prints the stack trace and returns null.
        URL url;
        Bitmap bitmap = null;
        try {
            url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
	

	/**
	 * Shared click handler for top-bar views; only the back button acts, and it finishes this
	 * activity.
	 */
	public void onTopClicked(View v) {
		switch (v.getId()) {

		case R.id.e2w_top_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
