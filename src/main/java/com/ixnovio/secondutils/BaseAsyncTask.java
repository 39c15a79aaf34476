/*
 * Defines an AsyncTask over String parameters yielding ResultData, whose background step returns
 * null and whose pre and post hooks only defer to AsyncTask.
 */
package com.ixnovio.secondutils;

import android.os.AsyncTask;

import com.zalrevan.ixnovio.userclient.data.ResultData;

/**
 * 异步网络请求数据基类
 */
public class BaseAsyncTask extends AsyncTask<String, Void, ResultData> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ResultData doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onPostExecute(ResultData result) {
		super.onPostExecute(result);
	}
}
