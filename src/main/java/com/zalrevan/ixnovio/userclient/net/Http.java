/*
 * Static HTTP helpers on the Apache HttpClient API: each doGet or doPost builds one request,
 * optionally routes it through a fixed proxy, executes it and packs the outcome into an
 * HttpStatus. The code is the server's HTTP status, with body bytes copied into result only for
 * 200; failures inside the try become negative codes instead of exceptions: -1 protocol error, -4
 * unknown host, -2 other I/O, -3 anything else. Overloads without an HttpClient argument take a
 * fresh client from getHttpClient and shut it down in finally, so nothing is pooled between calls.
 * Overloads that take a client leave it open for the caller.
 */
package com.zalrevan.ixnovio.userclient.net;

import android.util.Log;

import com.zalrevan.ixnovio.userclient.data.HttpStatus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class Http {
	/**
	 * Proxy host and port, used by the request methods only when their needProxy argument is true.
	 */
	private static final String proxy_server = "10.0.0.172";
	private static final int proxy_port = 80;

	/**
	 * GETs url with params appended as a query string; each value is encoded by URLEncoder.encode
	 * with the platform default charset, while keys go in as they are. params and every value must
	 * be non-null: the loop runs before the try, so its exceptions reach the caller instead of
	 * becoming a status code.
	 */
	public static HttpStatus doGet(String url, Map params, boolean needProxy) {
		HttpStatus status = new HttpStatus();
		HttpHost proxy;
		HttpRequest request;
		HttpResponse response;
		HttpClient client = getHttpClient();

		// Each entry adds "&key=value" in the map's iteration order; an empty map leaves urlParams
		// empty and url unchanged.
		String urlParams = "";
		Iterator iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			urlParams += "&" + key + "=" + URLEncoder.encode(val.toString());
		}
		if (!urlParams.equals("")) {
			// 如果原地址中没有参数，则需把第一个&换成?
			url += url.indexOf("?") == -1 ? urlParams.replaceFirst("&", "?")
					: urlParams;
		}

		// Built outside the try, so a URL that HttpGet cannot parse throws to the caller instead
		// of producing a negative code.
		request = new HttpGet(url);
		try {
			// With a proxy, the proxy host is both set as the request's default-proxy parameter
			// and passed as the execute target.
			if (needProxy) {
				proxy = new HttpHost(proxy_server, proxy_port);
				request.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = client.execute(proxy, (HttpGet) request);
			} else {
				response = client.execute((HttpGet) request);
			}
			// Recorded first so non-200 responses still report their code; if reading the body
			// then fails, a catch below overwrites it with a negative code.
			status.code = response.getStatusLine().getStatusCode();
			// Only a 200 body is copied into result; for other codes result stays null, and the
			// abort that follows releases the connection whether or not the body was read.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				status.result = EntityUtils.toByteArray(entity);
			}
			((HttpGet) request).abort();

		} catch (ClientProtocolException e) {
			// Order matters: ClientProtocolException and UnknownHostException both extend
			// IOException, so they must precede the IOException clause to get their own codes -1
			// and -4.
			status.code = -1;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			status.code = -4;
			e.printStackTrace();
		} catch (IOException e) {
			status.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			// Any other exception raised inside the try ends up here as -3.
			status.code = -3;
			e.printStackTrace();
		} finally {
			// This call owns its client, so shutting down its connection manager closes the
			// connection on every path; the client is not usable afterwards.
			client.getConnectionManager().shutdown();
		}
		return status;
	}

	/**
	 * Same GET flow on a caller-supplied client with url used as is; there is no finally, so the
	 * client and its connections stay open on success and failure alike, and the caller must shut
	 * it down.
	 */
	public static HttpStatus doGet(HttpClient client, String url,
			boolean needProxy) {
		HttpStatus status = new HttpStatus();
		HttpHost proxy;
		HttpRequest request;
		HttpResponse response;
		request = new HttpGet(url);
		try {
			if (needProxy) {
				proxy = new HttpHost(proxy_server, proxy_port);
				request.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = client.execute(proxy, (HttpGet) request);
			} else {
				response = client.execute((HttpGet) request);
			}
			status.code = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				status.result = EntityUtils.toByteArray(entity);
			}
			((HttpGet) request).abort();

		} catch (ClientProtocolException e) {
			status.code = -1;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			status.code = -4;
			e.printStackTrace();
		} catch (IOException e) {
			status.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			status.code = -3;
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Plain GET with url unchanged, on a fresh client shut down afterwards.
	 */
	public static HttpStatus doGet(String url, boolean needProxy) {
		HttpStatus status = new HttpStatus();
		HttpHost proxy;
		HttpRequest request;
		HttpResponse response;
		HttpClient client = getHttpClient();

		request = new HttpGet(url);
		try {
			if (needProxy) {
				proxy = new HttpHost(proxy_server, proxy_port);
				request.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = client.execute(proxy, (HttpGet) request);
			} else {
				response = client.execute((HttpGet) request);
			}
			status.code = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				status.result = EntityUtils.toByteArray(entity);
			}
			((HttpGet) request).abort();

		} catch (ClientProtocolException e) {
			status.code = -1;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			status.code = -4;
			e.printStackTrace();
		} catch (IOException e) {
			status.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			status.code = -3;
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return status;
	}

	/**
	 * POST with no body on a fresh client; any parameters have to be in url already.
	 */
	public static HttpStatus doPost(String url, boolean needProxy) {
		HttpStatus status = new HttpStatus();
		HttpHost proxy;
		HttpRequest request;
		HttpResponse response;
		HttpClient client = getHttpClient();
		request = new HttpPost(url);
		try {
			if (needProxy) {
				proxy = new HttpHost(proxy_server, proxy_port);
				request.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = client.execute(proxy, (HttpPost) request);
			} else {
				response = client.execute((HttpPost) request);
			}
			status.code = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				status.result = EntityUtils.toByteArray(entity);
			}
			((HttpPost) request).abort();

		} catch (ClientProtocolException e) {
			status.code = -1;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			status.code = -4;
			e.printStackTrace();
		} catch (IOException e) {
			status.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			status.code = -3;
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return status;
	}

	/**
	 * POSTs jsonData as the body through a StringEntity encoded in UTF-8, with no Content-Type
	 * header set in this method; the entity is built inside the try, so a null jsonData ends as
	 * code -3 rather than an exception.
	 */
	public static HttpStatus doPost(String url, String jsonData,
			boolean needProxy) {
		HttpStatus status = new HttpStatus();
		HttpHost proxy;
		HttpRequest request;
		HttpResponse response;
		HttpClient client = getHttpClient();
		request = new HttpPost(url);
		try {
			((HttpPost) request).setEntity(new StringEntity(jsonData, "UTF-8"));
			
			if (needProxy) {
				proxy = new HttpHost(proxy_server, proxy_port);
				request.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = client.execute(proxy, (HttpPost) request);
			} else {
				response = client.execute((HttpPost) request);
			}
			status.code = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				status.result = EntityUtils.toByteArray(entity);
			}
			((HttpPost) request).abort();

		} catch (ClientProtocolException e) {
			status.code = -1;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			status.code = -4;
			e.printStackTrace();
		} catch (IOException e) {
			status.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			status.code = -3;
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return status;
	}

	/**
	 * Uploads a multipart entity with four fixed headers; the User-Agent set on the request itself
	 * takes precedence over the one from getHttpClient.
	 */
	public static HttpStatus doPost(final String url,
			final MultipartEntity mutiE, boolean needProxy) {
		HttpStatus status = new HttpStatus();
		HttpHost proxy;
		HttpRequest request;
		HttpResponse response;
		HttpClient client = getHttpClient();
		request = new HttpPost(url);
		try {
			((HttpPost) request).setHeader("User-Agent", "SOHUWapRebot");
            ((HttpPost) request).setHeader("Accept-Language", "zh-cn,zh;q=0.5");
            ((HttpPost) request).setHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.7");
            ((HttpPost) request).setHeader("Connection", "keep-alive");
			((HttpPost) request).setEntity(mutiE);
			
			// The log call is wrapped so an OutOfMemoryError while turning the entity into text is
			// printed and swallowed instead of ending the upload.
			try {
	            Log.i("mutiE", "" + mutiE.toString());
            } catch (final OutOfMemoryError e) {
	            e.printStackTrace();
            }
			
			if (needProxy) {
				proxy = new HttpHost(proxy_server, proxy_port);
				request.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = client.execute(proxy, (HttpPost) request);
			} else {
				response = client.execute((HttpPost) request);
			}
			status.code = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				status.result = EntityUtils.toByteArray(entity);
			}
			((HttpPost) request).abort();

		} catch (ClientProtocolException e) {
			status.code = -1;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			status.code = -4;
			e.printStackTrace();
		} catch (IOException e) {
			status.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			status.code = -3;
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return status;
	}

	/**
	 * GET on a caller-supplied client: params may be null, values are encoded with charset,
	 * headers are set on the request, and the client is left open for the caller.
	 */
	public static HttpStatus doGet(HttpClient client, String url, Map params,
			Map<String, String> headers, String charset, boolean needProxy) {
		HttpStatus status = new HttpStatus();
		HttpHost proxy;
		HttpRequest request;
		HttpResponse response;

		String urlParams = "";
		if (params != null) {
			Iterator iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				// If charset is unsupported, encode throws before the += completes, so that pair
				// is dropped entirely and the loop moves on to the next entry.
				try {
					urlParams += "&" + key + "="
							+ URLEncoder.encode(val.toString(), charset);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		}

		if (!urlParams.equals("")) {
			// 如果原地址中没有参数，则需把第一个&换成?
			url += url.indexOf("?") == -1 ? urlParams.replaceFirst("&", "?")
					: urlParams;
		}

		request = new HttpGet(url);

		// Headers are applied once the URL is final; setHeader replaces any header of the same
		// name already on the request.
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet())
				((HttpGet) request).setHeader(entry.getKey(), entry.getValue());
		}

		try {
			if (needProxy) {
				proxy = new HttpHost(proxy_server, proxy_port);
				request.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = client.execute(proxy, (HttpGet) request);
			} else {
				response = client.execute((HttpGet) request);
			}
			status.code = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				status.result = EntityUtils.toByteArray(entity);
			}
			((HttpGet) request).abort();

		} catch (ClientProtocolException e) {
			status.code = -1;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			status.code = -4;
			e.printStackTrace();
		} catch (IOException e) {
			status.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			status.code = -3;
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Same as the client overload above but on a fresh client shut down in finally; values are
	 * appended raw, so reserved characters in them must already be encoded by the caller.
	 */
	public static HttpStatus doGet(String url, Map params,
			Map<String, String> headers, String charset, boolean needProxy) {
		HttpStatus status = new HttpStatus();
		HttpHost proxy;
		HttpRequest request;
		HttpResponse response;
		HttpClient client = getHttpClient();

		String urlParams = "";
		// A null params map adds nothing, leaving url as given.
		if (params != null) {
			Iterator iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				// 参数值不做编码，原样拼接
				urlParams += "&" + key + "=" + val;
			}
		}

		if (!urlParams.equals("")) {
			// 如果原地址中没有参数，则需把第一个&换成?
			url += url.indexOf("?") == -1 ? urlParams.replaceFirst("&", "?")
					: urlParams;
		}

		request = new HttpGet(url);

		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet())
				((HttpGet) request).setHeader(entry.getKey(), entry.getValue());
		}

		try {
			if (needProxy) {
				proxy = new HttpHost(proxy_server, proxy_port);
				request.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = client.execute(proxy, (HttpGet) request);
			} else {
				response = client.execute((HttpGet) request);
			}
			status.code = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				status.result = EntityUtils.toByteArray(entity);
			}
			((HttpGet) request).abort();

		} catch (ClientProtocolException e) {
			status.code = -1;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			status.code = -4;
			e.printStackTrace();
		} catch (IOException e) {
			status.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			status.code = -3;
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return status;
	}

	/**
	 * Form POST on a caller-supplied client: headers are set first, nameValuePairs become a
	 * UrlEncodedFormEntity in charset, and the client is not shut down.
	 */
	public static HttpStatus doPost(HttpClient client, String url,
			List<NameValuePair> nameValuePairs, Map<String, String> headers,
			String charset, boolean needProxy) {
		HttpStatus status = new HttpStatus();
		HttpHost proxy;
		HttpRequest request;
		HttpResponse response;
		request = new HttpPost(url);

		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet())
				((HttpPost) request).setHeader(entry.getKey(), entry.getValue());
		}

		try {
			// A null list sends the POST with no body; an unsupported charset throws
			// UnsupportedEncodingException, which is an IOException, so the call returns -2.
			if (nameValuePairs != null) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						nameValuePairs, charset);
				((HttpPost) request).setEntity(formEntity);
			}

			if (needProxy) {
				proxy = new HttpHost(proxy_server, proxy_port);
				request.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = client.execute(proxy, (HttpPost) request);
			} else {
				response = client.execute((HttpPost) request);
			}
			status.code = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				status.result = EntityUtils.toByteArray(entity);
			}
			((HttpPost) request).abort();

		} catch (ClientProtocolException e) {
			status.code = -1;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			status.code = -4;
			e.printStackTrace();
		} catch (IOException e) {
			status.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			status.code = -3;
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Form POST like the overload above, but on a fresh client shut down in finally.
	 */
	public static HttpStatus doPost(String url,
			List<NameValuePair> nameValuePairs, Map<String, String> headers,
			String charset, boolean needProxy) {
		HttpStatus status = new HttpStatus();
		HttpHost proxy;
		HttpRequest request;
		HttpResponse response;
		HttpClient client = getHttpClient();
		request = new HttpPost(url);

		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet())
				((HttpPost) request).setHeader(entry.getKey(), entry.getValue());
		}

		try {
			if (nameValuePairs != null) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						nameValuePairs, charset);
				((HttpPost) request).setEntity(formEntity);
			}

			if (needProxy) {
				proxy = new HttpHost(proxy_server, proxy_port);
				request.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = client.execute(proxy, (HttpPost) request);
			} else {
				response = client.execute((HttpPost) request);
			}
			status.code = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				status.result = EntityUtils.toByteArray(entity);
			}
			((HttpPost) request).abort();

		} catch (ClientProtocolException e) {
			status.code = -1;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			status.code = -4;
			e.printStackTrace();
		} catch (IOException e) {
			status.code = -2;
			e.printStackTrace();
		} catch (Exception e) {
			status.code = -3;
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return status;
	}

	/**
	 * Builds a new DefaultHttpClient on each call with no shared state; the request methods that
	 * create one shut it down, so each such client serves a single request.
	 */
	public static HttpClient getHttpClient() {
		final HttpParams httpParams = new BasicHttpParams();

		// Both values are milliseconds: 120 * 1000 gives 120 s to connect and 120 s of waiting for
		// data before the read fails with an I/O exception, reported as -2 by the callers.
		HttpConnectionParams.setConnectionTimeout(httpParams, 120 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 120 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		// Redirect handling is switched on, so the caller's code comes from the response after any
		// redirects the client follows.
		HttpClientParams.setRedirecting(httpParams, true);
		// Applies to requests that set no User-Agent of their own; the multipart doPost sets one.
		HttpProtocolParams.setUserAgent(httpParams,
				"Opera/9.23 (Windows NT 5.1; U; en)");

		final DefaultHttpClient ret = new DefaultHttpClient(httpParams);
		return ret;
	}

}
