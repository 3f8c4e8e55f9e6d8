/*
 * Base for IntentService subclasses that need an HTTP client; the client is built lazily on first
 * request and reused for the life of the service instance.
 */
package com.allevan.android.goevent.gcframework.util;

import android.app.IntentService;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public abstract class GCSyncService extends IntentService {
	
	private HttpClient httpClient;

	public GCSyncService(String name) {
		super(name);
	}
	
	protected final HttpClient getHttpClient() {
		if (httpClient == null) {
			BasicHttpParams params = new BasicHttpParams();
			// Connect and read timeouts are 20 seconds each, with an 8 KiB socket buffer.
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			HttpProtocolParams.setUserAgent(params, getUserAgent(this));
			httpClient = new DefaultHttpClient(params);
		}
		return httpClient;
	}
	
	private static String getUserAgent(Context context) {
		String userAgent = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Produces text of the form packageName/versionName (versionCode) (gzip); if the
			// package lookup fails the agent stays null.
			userAgent = packageInfo.packageName + "/" + packageInfo.versionName + " (" + packageInfo.versionCode + ") (gzip)";
		} catch (PackageManager.NameNotFoundException e) {
		}
		return userAgent;
	}
}
