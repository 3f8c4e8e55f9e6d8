/*
 * On each broadcast, when a_2.a(context) returns true, starts a sync through SyncManager. If the
 * feature_fav_sync config flag is on and the account has pending changes, it also asks
 * AccountManager to sync them, passing true.
 */
package com.allevan.android.goevent.goframework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.a.a_2;

import com.allevan.android.goevent.goframework.managers.AccountManager;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.goframework.managers.SyncManager;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(a_2.a(context)){
			SyncManager.getInstance(context).sync();
			if(ConfigManager.getInstance(context).getBoolean("feature_fav_sync")){
				if(AccountManager.getInstance(context).hasPendingChanges()){
					AccountManager.getInstance(context).syncIfNeeded(true);
				}
			}
		}
	}
}
