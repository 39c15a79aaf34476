/*
 * Downloads an image in the background through ImageUtils.imageDownLoan, decodes it to a Bitmap
 * and saves it with FileUtils.saveImg. It then hands the Bitmap to CallBack.response on the main
 * thread. The same CallBack lets the download loop stop early through isCancelled.
 */
package com.zalrevan.ixnovio.userclient.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

public class ImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
	private String url;
	private CallBack callBack;
	public ImageAsyncTask(String url, CallBack callBack) {
		this.url = url;
		this.callBack = callBack;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// The URL passed to execute replaces the one given to the constructor, and that is the URL
		// response reports.
		this.url = params[0];
		Bitmap bitmap = null;
		byte[] bs = ImageUtils.imageDownLoan(params[0],callBack);
		if(bs!=null){
			bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
			FileUtils.saveImg(url,bitmap);
			
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Nothing is delivered when the download failed, was cancelled or could not be decoded
		// into a Bitmap.
		if(result!=null){
			callBack.response(url,result);
		}
	}

	public interface CallBack{
		public void response(String url,Bitmap bitmap);
		public boolean isCancelled(String url);
	}
}
