/*
 * Synchronizes the signed-in account's favorites with the server from an intent-driven service,
 * using the shared AccountManager singleton as both the source of pending changes and the target
 * for server data. An account with no UPID first tries to restore one from a Facebook session, and
 * stops otherwise. With no pending changes it posts only auth parameters to the list URL; with
 * pending changes it posts the pending actions JSON to the update URL. Both paths need an HTTP 200
 * with a Gc-Reference-Date header, hand the response body and that date to replaceFromServer, and
 * then report result code 0 to the optional receiver.
 */
package com.allevan.android.goevent.modules.base.favorites;

import android.content.Intent;
import android.os.ResultReceiver;
import android.support.v4.content.a_2;
import android.util.Log;

import com.allevan.android.goevent.goframework.GOAccountService;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.managers.AccountManager;
import com.allevan.android.goevent.goframework.util.ServerUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class FavoritesSyncService extends GOAccountService {
	private static final String logTag = FavoritesSyncService.class.getSimpleName();

	private ResultReceiver statusReceiver;

	public FavoritesSyncService() {
		super(logTag);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The receiver is optional; every send below is guarded by a null check, so a caller that
		// passes none still gets the sync, just no callback.
		statusReceiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");

		AccountManager accountManager = AccountManager.getInstance(this);

		// A UPID of -1 means no account yet; only a live Facebook session can supply one, and
		// endBatch is still called before each early return.
		if (accountManager.getUpid() == -1) {
			if (!FacebookManager.getInstance().isLoggedOut(this)) {
				if (!this.syncFacebookSession()) {
					accountManager.endBatch();
					return;
				}
			} else {
				accountManager.endBatch();
				return;
			}
		}

		// Pending local changes pick the upload branch; otherwise the server list simply replaces
		// the local one.
		if (!AccountManager.getInstance(this).hasPendingChanges()) {
			AccountManager currentManager = AccountManager.getInstance(this);
			int upid = currentManager.getUpid();

			// Check if we have a UPID before doing requests with it
			if (upid > 0) {
				try {
					HttpPost httppost = new HttpPost(String.format(Locale.US, ServerUrls.favoritesListUrlFormat, upid));
					// Only the auth parameters are sent here, so the request carries no data of
					// its own.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
					addAuthParams(nameValuePairs);
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

					// Execute the request
					HttpResponse response = this.getHttpClient().execute(httppost);
					int status = response.getStatusLine().getStatusCode();

					if (status == HttpStatus.SC_OK) {
						Header dateHeader = response.getFirstHeader("Gc-Reference-Date");

						if (dateHeader == null) {
							throw new RuntimeException("Http no header returned from Gc-Reference-Date");
						}
						// The header value is scaled by 1000, e.g. "1400000000" becomes
						// 1400000000000; a non-numeric value throws NumberFormatException, which
						// is caught below like any other failure.
						long serverReferenceDate = Long.valueOf(dateHeader.getValue()) * 1000;

						currentManager.replaceFromServer(a_2.fromInputStream(response.getEntity().getContent()), serverReferenceDate);

						if (statusReceiver != null) {
							// Code 0 is sent only after replaceFromServer returns; on any failure
							// the receiver hears nothing.
							statusReceiver.send(0, null);
						}
					} else {
						throw new RuntimeException("Http error " + status + " " + response.getStatusLine().getReasonPhrase());
					}
				} catch (Exception e) {
					// Failures are only logged, so the caller cannot tell a failed sync from one
					// that was skipped.
					Log.e(logTag, "exception", e);
				}
			}
		} else {
			AccountManager currentManager = AccountManager.getInstance(this);
			if (currentManager.getUpid() > 0) {
				try {
					HttpPost httppost = new HttpPost(String.format(Locale.US, ServerUrls.favoritesUpdateUrlFormat, currentManager.getUpid()));
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
					addAuthParams(nameValuePairs);

					// A null JSON aborts before any network call, through the same logging catch.
					String json = currentManager.getPendingActionsJson();
					if (json != null) {
						nameValuePairs.add(new BasicNameValuePair("data", json));
					} else {
						throw new RuntimeException("Nothing to sync!");
					}

					// This is the only field that differs from the list request apart from data;
					// the response is handled exactly like the list response.
					nameValuePairs.add(new BasicNameValuePair("callback", "1"));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

					// Execute the request
					HttpResponse response = this.getHttpClient().execute(httppost);
					int status = response.getStatusLine().getStatusCode();

					if (status == HttpStatus.SC_OK) {
						Header dateHeader = response.getFirstHeader("Gc-Reference-Date");

						if (dateHeader == null) {
							throw new RuntimeException("Http no header returned from Gc-Reference-Date");
						}
						long serverReferenceDate = Long.valueOf(dateHeader.getValue()) * 1000;

						currentManager.replaceFromServer(a_2.fromInputStream(response.getEntity().getContent()), serverReferenceDate);

						if (statusReceiver != null) {
							statusReceiver.send(0, null);
						}
					} else {
						throw new RuntimeException("Http error " + status + " " + response.getStatusLine().getReasonPhrase());
					}
				} catch (Exception e) {
					Log.e(logTag, "exception", e);
				}
			}
		}

		// Reached on both branches, including after a caught exception or a UPID that is still not
		// positive.
		accountManager.endBatch();
	}
}
