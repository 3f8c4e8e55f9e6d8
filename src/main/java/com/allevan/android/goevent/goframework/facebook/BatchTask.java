/*
 * Runs the batch of Graph requests started after a fresh login and, once it finishes, checks only
 * the first response to decide between broadcasting the stored profile and logging out. Only that
 * first response, the user-info request SessionCallback adds first, decides the outcome. The
 * manager's shared batchTask field is cleared at the end so a later login can start a new batch.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.content.Context;
import android.content.Intent;

import com.facebook.RequestAsyncTask;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.allevan.android.goevent.goframework.managers.ConfigManager;
import com.allevan.android.goevent.modules.base.favorites.FavoritesSyncService;

import java.util.List;

final class BatchTask extends RequestAsyncTask {
	
	private FacebookManager manager;
	private Context c;
	
	BatchTask(FacebookManager manager, RequestBatch requests, Context c) {
		super(requests);
		this.manager = manager;
		this.c = c;
	}
	
	@Override
	protected final void onPostExecute(List<Response> result) {
		super.onPostExecute(result);
		
		// An empty result list skips both notification and logout, but the field is still cleared
		// below.
		if (result.size() > 0) {
			Response r = result.get(0);
			if (r.getError() == null) {
				manager.notifyCallbacks(c);
				
				if (ConfigManager.getInstance(c).getBoolean("feature_fav_sync")) {
					Intent i = new Intent(c, FavoritesSyncService.class);
					c.startService(i);
				}
			} else {
				manager.logout(c);
			}
		}
		
		manager.batchTask = null;
	}
}
