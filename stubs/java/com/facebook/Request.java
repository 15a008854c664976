// Stand-in for the Facebook SDK 3 Graph request: the local Graph creates each posted object with a new id.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class Request {

	private static final AtomicLong ids = new AtomicLong();

	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod method;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.method = method;
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		Bundle parameters = new Bundle();
		parameters.putParcelable("picture", image);
		return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
	}

	public static String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/**
	 * Returns nothing and makes no network call: the callback always runs later on the main looper
	 * with HTTP 200 and a new id. The SDK returns a RequestAsyncTask and posts to the Graph API.
	 */
	public void executeAsync() {
		Log.i("FacebookSDK", method + " " + graphPath + " " + parameters);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final JSONObject result = new JSONObject(Collections.singletonMap("id", Session.USER_ID + "_" + newId()));
				HttpURLConnection connection = new HttpURLConnection(null) {
					{
						responseCode = 200;
					}

					@Override
					public void connect() {
					}

					@Override
					public void disconnect() {
					}

					@Override
					public boolean usingProxy() {
						return false;
					}
				};
				callback.onCompleted(new Response(connection, () -> result));
			}
		});
	}
}
