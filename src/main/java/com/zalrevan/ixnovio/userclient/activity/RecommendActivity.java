/*
 * Shows the logged-in user's QR code image and opens either the code scanner or the recommendation
 * record list. onCreate reads the QR URL from the user's account. When online, or offline with a
 * cached bitmap, it shows the cached bitmap if there is one and otherwise starts QrCodeLoadTask.
 * The task downloads and decodes the image off the UI thread, then shows it and stores it with
 * BitmapUtils.save under the same URL. Later launches can then show the image without a download.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.ixnovio.utils.BitmapUtils;
import com.zxing.activity.CaptureActivity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RecommendActivity extends BaseActivity {

	private ImageView qrImageView;
	private String qrUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecommend);
		initViews();
		UserInfo userInfo = appContext.getUserInfo();
		Log.i("info", "QRCodeImgUrl:" + userInfo.account.qrCodeUrl);
		qrUrl = userInfo.account.qrCodeUrl;
		// Goes ahead when the device is online, or when it is offline but a bitmap for a non-empty
		// URL is cached. An empty URL means the user has no QR code.
		if (CommonUtils.isNetworkAvailable(this)
				|| (!"".equals(qrUrl) && BitmapUtils.get(qrUrl) != null)) {
			if ("".equals(qrUrl)) {
				this.showMessage("您还没有二维码");
			} else {
				// Checking the cache first avoids a download whenever an earlier run has already
				// saved the image.
				Bitmap bmp = BitmapUtils.get(qrUrl);
				if (bmp != null) {
					qrImageView.setImageBitmap(bmp);
				} else
					new QrCodeLoadTask().execute(qrUrl);
			}
		} else
			this.showMessage(getString(R.string.dialog_net_error));
	}

	private void initViews() {
		Button backButton = (Button) findViewById(R.id.btn_left2);
		TextView titleView = (TextView) findViewById(R.id.tv_top2_title);
		Button scanButton = (Button) findViewById(R.id.myRecommend_scanQRCode);
		Button recordButton = (Button) findViewById(R.id.myRecommend_recommendRecord);
		qrImageView = (ImageView) findViewById(R.id.myRecommend_QRCodeImageView);
		// The back button gets this activity as its click listener only in the branch where the
		// layout starts it out invisible.
		if (backButton.getVisibility() == View.INVISIBLE) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(this);
		}
		titleView.setText("我要推荐");
		scanButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs before the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myRecommend_scanQRCode:
			Intent intentScanQRCode = new Intent();
			intentScanQRCode.setClass(this, CaptureActivity.class);
			startActivity(intentScanQRCode);
			break;
		case R.id.myRecommend_recommendRecord:
			Intent intentByTime = new Intent(this, RecommendRecondActivity.class);
			startActivity(intentByTime);
			break;
		case R.id.btn_left2:
			this.finish();
			break;
		default:
			break;
		}

	}

	class QrCodeLoadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			return downloadQrCode(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showQrCode(result);
		}

		protected Bitmap downloadQrCode(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(params[0]);
			try {
				HttpResponse response = client.execute(get);
				// Only a 200 status is decoded. Any other status, or a ClientProtocolException or
				// IOException, reaches the final return null.
				if (response.getStatusLine().getStatusCode() == 200) {
					InputStream in = response.getEntity().getContent();
					try {
						Bitmap img = BitmapFactory.decodeStream(in);
						return img;
					} finally {
						// Closes the stream whether or not decoding throws.
						in.close();
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early return of the decoded image, so the
				// connection manager is always shut down.
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		protected void showQrCode(Bitmap result) {
			super.onPostExecute(result);
			// A null bitmap leaves the image view as it was and caches nothing.
			if (result != null) {
				qrImageView.setImageBitmap(result);
				BitmapUtils.save(qrUrl, result);
			}
		}
	}
}
