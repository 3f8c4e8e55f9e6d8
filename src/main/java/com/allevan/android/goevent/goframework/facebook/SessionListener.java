/*
 * Base class for receivers of Facebook session events; FacebookManager and SessionCallback call
 * its four abstract hooks. It carries the permissionRequested flag those classes use to tell a
 * permission result from a login, and passes ensurePermissions on to its manager with itself as
 * the listener.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.Session;

import java.util.List;

public abstract class SessionListener {
	
	private FacebookManager manager;
    private boolean permissionRequested = false;;
    
	public SessionListener(FacebookManager manager) {
		this.manager = manager;
	}
	
	
    public abstract void onLogout(Context c);
    public abstract void onLogin(Context c, Session s);
    public abstract void onTokenUpdated(Context c);
    public abstract void onPermissionsUpdated(Context c);
    
    protected final boolean ensurePermissions(Activity a, Session session, List<String> permissions) {
    	return manager.ensurePermissions(a, this, session, permissions);
    }

	public final void setPermissionRequested(boolean permissionRequested) {
		this.permissionRequested = permissionRequested;
	}


	public final boolean isPermissionRequested() {
		return permissionRequested;
	}
}
