/*
 * Process-wide singleton that coordinates Facebook login: it opens or reuses the active Session,
 * relays session events to SessionListeners and LoginCallbacks, and treats an "id" key in the
 * Facebook SharedPreferences file as the logged-in state. SessionCallback handles session state
 * changes and starts a BatchTask whose request callbacks fill that file; BatchTask then calls
 * notifyCallbacks or logout. logout clears the file and closes the session, so isLoggedOut and
 * getStoredUser change together. The batchTask field is shared with SessionCallback and BatchTask
 * so that a second batch is not started while one is running.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.allevan.android.goevent.goframework.managers.AccountManager;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.util.ServerUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FacebookManager {
	
	private static FacebookManager instance;
	
	private final static String TAG = FacebookManager.class.getSimpleName();
	private List<LoginCallback> loginCallbacks = new ArrayList<LoginCallback>();
	private List<SessionListener> listeners = new ArrayList<SessionListener>();
	/**
	 * Read permissions asked for whenever openSession has to open a new session.
	 */
	private final static List<String> PERMISSIONS = Arrays.asList("public_profile", "user_friends", "email", "user_likes");
	
	/**
	 * Non-null while a BatchTask runs; SessionCallback starts a batch only when it is null, and
	 * BatchTask resets it in onPostExecute.
	 */
	RequestAsyncTask batchTask;
	
	public static FacebookManager getInstance(){
		if (instance == null) {
			instance = new FacebookManager();	
		}
		return instance;
	}
	
	
	/**
	 * Registers a login callback and immediately notifies it of the current state: the stored user
	 * (or logged out) if a user is stored, otherwise onLoginNeeded when no batch request is running.
	 * 
	 * @param c - context
	 * @param cb - callback
	 */
	public final synchronized void registerCallback(Context c, LoginCallback cb) {
			
		// Duplicate registrations are ignored, so a callback is not added to the list twice.
		if (!this.loginCallbacks.contains(cb)) {
			this.loginCallbacks.add(cb);
		}
		
		// When an id is stored, the callback receives the stored profile bundle right away instead
		// of waiting for the next notification.
		if (!isLoggedOut(c)) {
			Bundle user = getStoredUser(c);
			if (user == null) {
				cb.onLoggedOut(c);
			} else {
				cb.onUserLoaded(c, user);
			}
		} else {
			// No stored id and no batch running: the callback is told a login is needed.
			if (batchTask == null)
				cb.onLoginNeeded();
		}
	}
	
	public final synchronized void unregisterCallback(LoginCallback cb) {
		if (this.loginCallbacks.contains(cb)) {
			this.loginCallbacks.remove(cb);
		}
	}
	
	public final void login(Activity act, SessionListener listener) {
		openSession(act, listener);
	}
	
	public final void openSession(Activity a, SessionListener listener) {
    	
		// A missing or closed active session is replaced by a newly built one and made active, so
		// later getActiveSession calls return it.
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			session = new Session.Builder(a)
				.setApplicationId("YOUR_FACEBOOK_APP_ID")
				.build();
			
			Session.setActiveSession(session);
		}
		
		// Session already opened, or no session available.
		if (session == null || session.isOpened()) {
			
			if (session != null) {
					// An already open session reports login straight away; no SessionCallback is
					// attached, so no profile batch is started from here.
					notifyLoggedIn(a, listener, session);			
			} else {
				notifyFailed(a,listener);
			}
			
		} else {
			// Opening is asynchronous; SessionCallback receives the resulting states and handles
			// login, failure and starting the profile batch.
			try {
				session.openForRead(new Session.OpenRequest(a)
					.setCallback(new SessionCallback(this,a, listener))
	        		.setPermissions(PERMISSIONS));
			} catch (Exception e) {
				Log.e(TAG,"Error when opening session:"+e);
				// On a failed open the token is cleared and notifyFailed logs out, which also
				// wipes the stored profile.
				session.closeAndClearTokenInformation();
				notifyFailed(a,listener);
			}
		}
    }
	
	
	/**
	 * BatchTask calls this after the user-info response succeeds; every callback gets the stored
	 * profile, or onLoggedOut when no id was stored.
	 */
	protected final synchronized void notifyCallbacks(Context c) {
		
		Bundle profile = getStoredUser(c);
		if (profile == null) {
			for (LoginCallback cb: loginCallbacks) {
				cb.onLoggedOut(c);
			}
		} else {
			for (LoginCallback cb: loginCallbacks) {
				cb.onUserLoaded(c, profile);
			}
		}
	}
    
	protected final synchronized void notifyClosed(Context c, SessionListener listener) {
		if (listener != null) {
			listener.onLogout(c);
		}
		logout(c);
	}

    /**
     * Same effect as notifyClosed: the given listener hears onLogout first, then logout notifies
     * every registered listener and callback.
     */
    final void notifyFailed(Context c, SessionListener listener) {
    	if (listener != null) {
    		listener.onLogout(c);
    	}	
    	
    	logout(c);
	}
    
    /**
     * The given listener is notified before the registered ones; the same pattern is used for
     * permission updates and login below.
     */
    protected final synchronized void notifyTokenUpdated(Context c, SessionListener listener) {
    	if (listener != null) {
    		listener.onTokenUpdated(c);
    	}
    	for (SessionListener l : listeners) {
    		l.onTokenUpdated(c);
    	}
    }
    
    protected final synchronized void notifyPermissionsUpdated(Context c, SessionListener listener) {
    	if (listener != null) {
    		listener.onPermissionsUpdated(c);
    	}
    	for (SessionListener l : listeners) {
    		l.onPermissionsUpdated(c);
    	}
    }

    final synchronized void notifyLoggedIn(Context c, SessionListener listener, Session session) {
		if (listener != null) {
			listener.onLogin(c, session);
		}
    	for (SessionListener l : listeners) {
    		l.onLogin(c, session);
    	}
	}

    protected final boolean ensurePermissions(Activity a, SessionListener listener, Session session, List<String> permissions) {
    	return requestPermissions(a, listener, session, permissions);
    }
    
    /**
     * Returns true only when every requested permission is already granted; otherwise it starts an
     * asynchronous request and returns false, and the outcome arrives later through onTokenUpdated
     * or onPermissionsUpdated.
     */
    private final boolean requestPermissions(Activity a, SessionListener listener, Session session, List<String> permissions) {
    	List<String> currentPermissions = session.getPermissions();
    	boolean totalPermissionGranted = true;
    	
    	// Example: with current [public_profile, email] and requested [email, user_likes], the
    	// check stops at user_likes and the result is false.
    	for (String permission : permissions) {
    		if (!currentPermissions.contains(permission)) {
    			totalPermissionGranted = false;
    			break;
    		}
    	}
    	
    	if (!totalPermissionGranted) {
    		
    		if (a != null) {
    			// Without an activity no new SessionCallback is added for the result.
    			session.addCallback(new SessionCallback(this,a, listener));
    		}
    		
    		Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(a, permissions);
    		try {
				// Setting the flag first makes SessionCallback treat the next opened state as a
				// permission result rather than a fresh login.
				listener.setPermissionRequested(true);
				session.requestNewPublishPermissions(newPermissionsRequest);
			} catch (Exception e) {
				Log.e(TAG,"Error when opening session:"+e);
				session.closeAndClearTokenInformation();
				listener.onLogout(a);
			}
    		
    	}
    	
    	return totalPermissionGranted;
    }
    
    
    /**
     * After this, isLoggedOut returns true because the "id" key is gone; AccountManager is reset
     * and the logout is tracked before listeners and callbacks are told.
     */
    public final synchronized void logout(Context c) {
    	
    	SharedPreferences prefs = c.getSharedPreferences(PreferenceKeys.getFacebookKey(), Context.MODE_PRIVATE);
    	prefs.edit().clear().commit();
    	
    	
    	Session s = Session.getActiveSession();
		if (s != null)
			s.closeAndClearTokenInformation();
		
		AccountManager.getInstance(c).reset();
		Analytics.getInstance(c).trackEvent("user_fb", "logout", null);
    	
    	for (SessionListener l : listeners) {
    		l.onLogout(c);
    	}
    	
    	for (LoginCallback cb: loginCallbacks) {
			cb.onLoggedOut(c);
		}
    }
    
    /**
     * Copies each stored preference into the bundle as a string, such as id, name, email, friends
     * and bands; null when no id is stored.
     */
    public static Bundle getStoredUser(Context c) {
    	Bundle b = null; 
    	
    	if (!isLoggedOut(c)) {
    		b = new Bundle();
    		SharedPreferences prefs = c.getSharedPreferences(PreferenceKeys.getFacebookKey(), Context.MODE_PRIVATE);
    		
    		Map<String,?> all = prefs.getAll();
    		for (String key: all.keySet()) {
    			b.putString(key, (String)all.get(key));
    		}
    	}
    	
    	return b;
    }
    
    /**
     * UserInfoCallback writes the "id" key; for a null context the method returns false.
     */
    public static boolean isLoggedOut(Context c) {
    	if (c != null) {
    		return !c.getSharedPreferences(PreferenceKeys.getFacebookKey(), Context.MODE_PRIVATE).contains("id");
    	} else {
    		return false;
    	}
    }
    
    /**
     * Activities hosting the login should forward their onActivityResult here so the active
     * session can finish a login or permission dialog.
     */
    public static void onActivityResult2(Activity a, int requestCode, int resultCode, Intent data) {
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(a, requestCode, resultCode, data);
        }
    }
    
    /**
     * Example: a stored id "1234" gives the URL returned by ServerUrls.serverRoot followed by
     * "1234/picture?width=90&height=90"; without an id the segment is empty.
     */
    public static void loadProfilePicture(ImageView iv) {
    	if (iv != null) {
    		PictureTask task = new PictureTask(iv);
    		SharedPreferences prefs = iv.getContext().getSharedPreferences(PreferenceKeys.getFacebookKey(), Context.MODE_PRIVATE);
       	 	task.execute(String.format(Locale.US, ServerUrls.serverRoot("https://graph.facebook.com/") + "%s/picture?width=90&height=90", 
       	 			prefs.getString("id","")));
    	}
    }
}
