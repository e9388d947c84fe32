/*
 * Static wrapper around one shared AsyncHttpClient that sends Request objects. GET requests go out
 * through the client's get, and every other method through post. Raw results are wrapped in
 * Response objects for a ResponseInterface listener, keyed by request id. Global headers are set
 * on the client and mirrored in a map that callers can read.
 */
package com.sylarix.mobile.base.http;

import android.content.Context;

import com.sylarix.mobile.base.utils.L;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class GXAsyncHttpClient {

	public static final int REQUEST_TIMEOUT = 5000;
	
	private static final String TAG = "GXAsyncHttpClient";
	/**
	 * One client for the whole app, with HTTP on port 80 and HTTPS on 443; the first flag leaves
	 * the library's no-HTTP-response workaround off.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(false,80,443);
	/**
	 * Mirror of the headers added through addGlobalHeader; the getter hands out this live map, not
	 * a copy.
	 */
	private static HashMap<String, String> mClientHeader = new HashMap<String, String>();
	
	public static HashMap<String,String> getmClientHeader () {
		return mClientHeader;
	}
	
	static{
		client.setLoggingEnabled(false);
		// Timeout is 5000 ms; the retry setting below then allows up to 2 retries 500 ms apart.
		client.setTimeout(REQUEST_TIMEOUT);
		// 最多重试2次，重试间隔500ms
		client.setMaxRetriesAndTimeout(2, 500);
	}
	
	public static void excuteRequest (final Context ctx, final Request request, final ResponseInterface listener) {
		excuteRequest(ctx, request, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
				// On success the Response is built on a new thread, and the listener call is
				// passed to postRunnable.
				new Thread(new Runnable() {
					@Override
					public void run() {
					final Response response = new Response(request)
							.withCode(statusCode).withHeaders(headers)
							.withBody(responseBody);
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onRequestSuccess(request.getId(), response);
							}
						}
					};
					postRunnable(runnable);
					}
				}).start();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Failure takes a different path: the Response is built and the listener called
				// directly on the handler's callback thread.
				Response response = new Response(request).withCode(statusCode)
						.withHeaders(headers).withBody(responseBody);
				if (listener != null) {
					listener.onRequestFailure(request.getId(),response);
				}
			}
		});
	}
	
	public static void excuteRequest (Context ctx, Request request, AsyncHttpResponseHandler response) {
		L.i(TAG, request.toString());
		// Any method other than GET is sent as POST with the request's content type. Null headers
		// or params from the build methods mean none are sent.
		if(request.getMethod()==Request.Method.GET){
			client.get(ctx, request.getUrl(), request.buildRequestHeaders(), request.buildRequestParams(), response);
		}else{
			client.post(ctx, request.getUrl(), request.buildRequestHeaders(), request.buildRequestParams(),request.getContentType(), response);
		}
	}
	
	/**
	 * Updates the client and the mirror map together so getmClientHeader matches what is sent.
	 */
	public static void addGlobalHeader(String name, String header) {
		client.addHeader(name, header);
		mClientHeader.put(name, header);
	}
	
	public static void removeGlobalHeader(String name) {
		client.removeHeader(name);
		mClientHeader.remove(name);
	}
	
	public static void addGlobalHeaders(Map<String, String> headers){
		if(headers!=null&&!headers.isEmpty()){
			Set<Entry<String, String>> entrySet = headers.entrySet();
			for(Entry<String, String> entry:entrySet){
				addGlobalHeader(entry.getKey(), entry.getValue());
			}
		}
	}
	
	public static void cancelRequests(Context ctx){
		// Passing false cancels the context's requests without interrupting ones already running.
		client.cancelRequests(ctx, false);
	}
}
