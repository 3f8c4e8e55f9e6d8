/*
 * Turns Facebook session state changes for one SessionListener into FacebookManager notifications.
 * The listener's permissionRequested flag decides whether an opened state is a permission result
 * or a fresh login; errors and closings become permission updates, failure or logout. On a fresh
 * login with no stored id, it builds one batch of user-info, music and friends requests and hands
 * it to a BatchTask, whose request callbacks fill the preferences that mark the user logged in.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Session;
import com.facebook.SessionState;
import com.allevan.android.goevent.goframework.managers.Analytics;

import java.lang.ref.WeakReference;

final class SessionCallback implements Session.StatusCallback {
	
	private SessionListener listener; 
	private final WeakReference<Context> contextRef;
	private FacebookManager manager;
	
	public SessionCallback(FacebookManager manager, Context c, SessionListener listener) {
		this.manager = manager;
		// Only the application context is kept, and weakly; once it is collected, state changes
		// are ignored.
		contextRef = new WeakReference<Context>(c.getApplicationContext());
		this.listener = listener;
	}
	
	
	public final void call(Session session, SessionState state,
			Exception exception) {
		Context c = contextRef.get();
		if (c != null) { 
			if (listener != null) {
				if (state.isOpened()) {
					// With the flag set, OPENED_TOKEN_UPDATED is the result of a permission
					// request, not a new login.
					if (listener.isPermissionRequested() && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
						listener.setPermissionRequested(false);
						manager.notifyTokenUpdated(c, listener);
					} else {
						if (!listener.isPermissionRequested()) {
							Analytics.getInstance(c).trackEvent("user_fb", "login", null);
							manager.notifyLoggedIn(c, listener, session);
							// With the listener cleared, this callback ignores all later state
							// changes, so a token refresh cannot repeat the login or the batch.
							listener = null;
							
							
							// The batch is only needed when no profile is stored yet; a stored id
							// means the profile already exists.
							if (FacebookManager.isLoggedOut(c)) {
								RequestBatch requests = new RequestBatch();
								
								Session s = Session.getActiveSession();
								// The batchTask check prevents a second login from starting a
								// parallel batch.
								if (s != null && s.isOpened() && manager.batchTask == null) {
									
									// Create user info request
						    		Bundle userInfoParams = new Bundle();
						    		userInfoParams.putString("fields", "id,name,email,locale,timezone,gender,age_range");
						    		Request userInfoRequest = new Request(s, "me", userInfoParams, HttpMethod.GET, new UserInfoCallback(c));		            
						    		requests.add(userInfoRequest);
						    		
						    		
						    		// Create music request
						    		Bundle musicParams = new Bundle();
						    		// Music and friends requests ask for up to 1000 entries each.
						    		musicParams.putInt("limit", 1000);
						    		musicParams.putString("fields", "id,name,category");
						    		Request musicRequest = new Request(s, "/me/music", musicParams, HttpMethod.GET, new MusicCallback(c));
						    		requests.add(musicRequest);
						    		
						    		
						    		// Create friends request
						    		Bundle friendParams = new Bundle();
						    		friendParams.putInt("limit", 1000);
						    		friendParams.putString("fields", "id");
						    		Request friendRequest = new Request(s, "/me/friends", friendParams, HttpMethod.GET, new FriendsCallback(c));
						    		requests.add(friendRequest);
						    		
						    		if (requests.size() > 0) {
										manager.batchTask = new BatchTask(manager, requests, c);
										manager.batchTask.execute();
									}
								}
							}
						} else {
							// Any other opened state while a permission request is pending ends
							// that request as a permission update.
							listener.setPermissionRequested(false);
							manager.notifyPermissionsUpdated(c, listener);
						}
					}
				} else {
					if (exception != null) {
						if (listener.isPermissionRequested()) {
							listener.setPermissionRequested(false);
							manager.notifyPermissionsUpdated(c, listener);
						} else {
							// A failure outside a permission request clears the token and logs out
							// through notifyFailed.
							session.closeAndClearTokenInformation();
							manager.notifyFailed(c, listener);
						}
					} else if (state.isClosed()) {
						listener.setPermissionRequested(false);
						manager.notifyClosed(c, listener);
					}
				}
			}
		}
	}

}
