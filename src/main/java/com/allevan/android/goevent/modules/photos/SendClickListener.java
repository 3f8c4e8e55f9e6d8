/*
 * Validates the photo send form and hands the upload to PhotoSendService. An empty or
 * whitespace-only title or author shows an error toast. A title over 200 characters or an author
 * over 50 shows a toast with the limits filled in. Otherwise the title, author, album id and photo
 * path go into an intent that starts the service, and the activity then closes.
 */
package com.allevan.android.goevent.modules.photos;

import android.content.Intent;
import android.support.v4.content.a_2;
import android.text.TextUtils;
import android.view.View;

import com.allevan.android.goevent.goframework.managers.TextManager;

import java.util.Locale;

final class SendClickListener implements View.OnClickListener {

	private PhotoSendActivity activity;
	
	SendClickListener (PhotoSendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The trimmed length catches input made only of spaces, so "  " counts as empty.
		if( TextUtils.getTrimmedLength(activity.titleInput.getText()) == 0 || TextUtils.getTrimmedLength(activity.authorInput.getText()) == 0) {
			a_2.showShortToast(this.activity, TextManager.getInstance(this.activity).getText(102412), "ERROR_DEFAULT");
		} else if(activity.titleInput.getText().length() > 200 || activity.authorInput.getText().length() > 50) {
			// Fills the limits 200 and 50 into text 102413 as format arguments.
			final String tmp = String.format(Locale.US, TextManager.getInstance(this.activity).getText(102413), 200, 50);
			a_2.showShortToast(this.activity, tmp, "ERROR_DEFAULT");
		} else {
			final Intent i = new Intent(activity, PhotoSendService.class);
			i.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_TITLE", activity.titleInput.getText().toString());
			i.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_COPYRIGHT", activity.authorInput.getText().toString());
			i.putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", activity.albumId);
			i.putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH", activity.photoPath);
			activity.startService(i);
			activity.finish();
			
			// The flag is read from the intent that launched the send screen, and the toast uses
			// the activity as its context after finish().
			if (activity.getIntent().getBooleanExtra("com.allevan.android.goevent.extra.EXTRA_SHOW_TOAST", false)) {
				a_2.showShortToast(activity, TextManager.getInstance(activity).getText(121), "DEFAULT_BACKGROUND");
			}
		}
	}

}
