/*
 * Facebook session listener for a login started from the right menu; it ignores token, permission
 * and login updates, and on logout shows a short error toast and asks the owning fragment to
 * recompute its empty state.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Context;

import com.facebook.Session;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.facebook.SessionListener;
import com.allevan.android.goevent.goframework.managers.TextManager;

final class ErrorCallbackListener extends SessionListener {

    private ActivationClickListener owner;

    ErrorCallbackListener(ActivationClickListener listener, FacebookManager manager) {

        super(manager);

        owner = listener;
    }

    @Override
    public final void onTokenUpdated(Context context) { }

    @Override
    public final void onPermissionsUpdated(Context context) { }

    @Override
    public final void onLogin(Context context, Session session) { }

    @Override
    public final void onLogout(Context context) {

        TextManager textManager = TextManager.getInstance(context);
        String sadFace = textManager.getText(132);
        // Text 132 becomes the single argument of formatted text 50707 to build the toast message.
        String errorMessage = textManager.getFormattedText(50707, new Object[]{sadFace});

        android.support.v4.content.a_2.showShortToast(context, errorMessage, "ERROR_DEFAULT");

        // The fragment is reached through the click listener that started the login.
        owner.fragment.refreshEmptyState();
    }
}
