package com.norrotra.qpose.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrotra.qpose.data.HttpRequest;
import com.norrotra.qpose.data.HttpResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's HTTP client. Requests run on their own thread; the caller's callback gets the reply on
 * the main thread, as a Message whose what is the code the caller gave.
 */
public final class HttpUtil {

	static final int TIMEOUT = 30000;

	/** Receives the replies of sendRequest on the main thread. */
	public interface HttpCallback {
		/**
		 * what is the code given to sendRequest; obj is the HttpResponse (its body null when the
		 * request failed), or the body String for the Map form.
		 */
		void handleMessage(Message msg);
	}

	/**
	 * Appends the parameters to the url as k=v joined with '&', as given: callers encode the values
	 * that need it.
	 */
	public static String buildUrl(String url, Map params) {
		StringBuilder sb = new StringBuilder(url);
		if (params == null || params.isEmpty())
			return sb.toString();
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		Iterator it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
			if (it.hasNext())
				sb.append('&');
		}
		return sb.toString();
	}

	/** A form body of the params, each key and value URL-encoded as UTF-8; "" for none. */
	public static String encodeParams(Map params) {
		StringBuilder sb = new StringBuilder();
		if (params == null)
			return "";
		try {
			for (Object o : params.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** GETs the url off the main thread and hands the filled HttpResponse to the callback. */
	public static void sendRequest(final String url, final HttpCallback callback, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliver(callback, what, perform(new HttpRequest(url)));
			}
		}).start();
	}

	/**
	 * POSTs the map's entries but "URL" as a form to data.get("URL") off the main thread; the
	 * callback's obj is the reply body as a String (null when the request failed).
	 */
	public static void sendRequest(final Map data, final HttpCallback callback, final int what) {
		final Map params = new java.util.LinkedHashMap(data);
		final String url = (String) params.remove("URL");
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliver(callback, what, perform(new HttpRequest(url, params)).getBody());
			}
		}).start();
	}

	/** POSTs the params as a form to the url off the main thread; the reply is not used. */
	public static void post(final String url, final Map params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				perform(new HttpRequest(url, params));
			}
		}).start();
	}

	static void deliver(final HttpCallback callback, int what, Object obj) {
		if (callback == null)
			return;
		new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				callback.handleMessage(msg);
			}
		}.obtainMessage(what, obj).sendToTarget();
	}

	/**
	 * Runs the request on the calling thread: a POST of the encoded params when there are any,
	 * else a GET. A failed connection or an HTTP error leaves the body null.
	 */
	static HttpResponse perform(HttpRequest request) {
		HttpResponse response = new HttpResponse(request.getUrl());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(request.getConnectTimeout() > 0 ? request.getConnectTimeout() : TIMEOUT);
			conn.setReadTimeout(request.getReadTimeout() > 0 ? request.getReadTimeout() : TIMEOUT);
			for (Object o : request.getHeaders().entrySet()) {
				Map.Entry e = (Map.Entry) o;
				conn.setRequestProperty((String) e.getKey(), (String) e.getValue());
			}
			String form = request.getEncodedParams();
			if (form.length() > 0) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			response.setStatusCode(conn.getResponseCode());
			response.putHeader("expires", conn.getHeaderField("Expires"));
			response.putHeader("cache-control", conn.getHeaderField("Cache-Control"));
			response.setBody(IoUtil.readAsString(conn.getInputStream()));
			response.setReceivedTime(System.currentTimeMillis());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return response;
	}
}
