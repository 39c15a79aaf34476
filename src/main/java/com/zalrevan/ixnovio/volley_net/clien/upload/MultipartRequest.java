/*
 * Builds a multipart/form-data body and sends it through Volley. Callers add text parts with
 * addPartParames and files with addPartFiles before queueing; nothing is read until Volley calls
 * getBodyContentType and getBody, which share mBoundary so header and body agree. getBody writes
 * the text parts, then each existing file, then the closing delimiter; parseNetworkResponse
 * decodes the reply and deliverResponse hands it to the listener.
 */
package com.zalrevan.ixnovio.volley_net.clien.upload;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A Volley request sending multipart/form-data: text parts (the encrypted envelope goes in
 * "params") and file parts named file1, file2, ... (application/octet-stream, with the local file
 * name), like the HttpClient uploads of userclient.net.Http. The answer is handed on as text.
 */
public class MultipartRequest extends Request<String> {

    private static final String TAG = "MultipartRequest";
    /**
     * Multipart framing lines end in CRLF.
     */
    private static final String CRLF = "\r\n";
    /** Uploads of photos take longer than the default 2.5 s. */
    private static final int UPLOAD_TIMEOUT_MS = 30000;

    private final Response.Listener<String> mListener;
    /**
     * One random boundary per request: the 32 hex digits of a UUID with its dashes removed, used
     * both in the Content-Type header and between parts.
     */
    private final String mBoundary = "----VolleyBoundary" + UUID.randomUUID().toString().replace("-", "");
    /**
     * LinkedHashMap keeps parts in the order their names were first added; replacing a value keeps
     * its original position.
     */
    private final Map<String, String> mParts = new LinkedHashMap<String, String>();
    private final List<File> mFiles = new ArrayList<File>();

    public MultipartRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        // 30 s timeout with 0 retries, so a slow upload is not sent a second time.
        setRetryPolicy(new DefaultRetryPolicy(UPLOAD_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /** A text part. A later value for the same name replaces the earlier one. */
    public void addPartParames(String name, String value) {
        // A null value is sent as an empty part rather than skipped.
        mParts.put(name, value == null ? "" : value);
    }

    /** File parts; the files are read when the request is sent. */
    public void addPartFiles(List<File> files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Null entries are dropped here; entries that are not files are dropped later, in
            // getBody.
            if (file != null) {
                mFiles.add(file);
            }
        }
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, file contents included, is built in memory before it is returned.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> part : mParts.entrySet()) {
                write(out, "--" + mBoundary + CRLF);
                write(out, "Content-Disposition: form-data; name=\"" + part.getKey() + "\"" + CRLF);
                write(out, "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF);
                write(out, part.getValue());
                write(out, CRLF);
            }
            // index counts only files actually written: for [a.jpg, missing.jpg, b.jpg] the parts
            // are file1=a.jpg and file2=b.jpg.
            int index = 1;
            for (File file : mFiles) {
                if (!file.isFile()) {
                    Log.w(TAG, "skipped, not a file: " + file);
                    continue;
                }
                write(out, "--" + mBoundary + CRLF);
                write(out, "Content-Disposition: form-data; name=\"file" + index + "\"; filename=\""
                        + file.getName() + "\"" + CRLF);
                write(out, "Content-Type: application/octet-stream" + CRLF);
                write(out, "Content-Transfer-Encoding: binary" + CRLF + CRLF);
                copy(file, out);
                write(out, CRLF);
                index++;
            }
            // The closing delimiter carries two trailing dashes and is written even when no part
            // was added.
            write(out, "--" + mBoundary + "--" + CRLF);
        } catch (IOException e) {
            Log.e(TAG, "building the multipart body failed", e);
            // AuthFailureError is a VolleyError, so a file read failure leaves getBody through its
            // declared exception type.
            throw new AuthFailureError("building the multipart body failed", e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the response's Content-Type header, falling back to UTF-8
            // when none is given.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // no cache entry: an upload answer must never be served again for the next upload
            return Response.success(parsed, null);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener the answer is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Headers and text values are all encoded as UTF-8, matching the charset declared for text
        // parts.
        out.write(text.getBytes("UTF-8"));
    }

    private static void copy(File file, ByteArrayOutputStream out) throws IOException {
        // Copies in 8 KB chunks; the stream is closed in finally even if a read fails.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }
}
