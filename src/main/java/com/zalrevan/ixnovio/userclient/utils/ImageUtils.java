/*
 * Fetches a URL with Apache HttpClient and returns the response body as a byte array. It reads the
 * body in 5 KB chunks and checks the caller's cancellation flag after each chunk. A status other
 * than 200, an I/O error or a cancellation yields null. The connection manager is shut down on
 * every path.
 */
package com.zalrevan.ixnovio.userclient.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class ImageUtils {
	public static byte[] imageDownLoan(String url,ImageAsyncTask.CallBack callBack){
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				ByteArrayBuffer array=new ByteArrayBuffer(0);
				InputStream inputStream = response.getEntity().getContent();
				// 5 * 1024 = 5120 bytes. A 12,000-byte body arrives in reads of at most 5120 bytes
				// each, for example 5120, 5120 and 1760.
				byte[] bs=new byte[1024 * 5];
				int len=0;
				while((len=inputStream.read(bs))!=-1){
					array.append(bs, 0, len);
					// Checked after the chunk is appended, so a cancellation drops everything read
					// so far, not just the rest of the body.
					if(callBack!=null&&callBack.isCancelled(url)){
						Log.i("tag", "---"+array);
						array=null;
						break;
					}
				}
				return array==null?null:array.toByteArray();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after the return value is computed, so the client is closed whether the body,
			// null or an exception comes out.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

}
