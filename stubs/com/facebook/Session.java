// Stand-in for the Facebook SDK (com.facebook.Session): a plain local sign-in. Opening needs no Facebook app or
// web login: the session becomes OPENED with a locally made access token and the granted permissions are the ones
// asked for. State changes reach the status callbacks through the main looper, as the SDK's own handler does.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

    private static Session activeSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    Session() {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * The SDK also broadcasts that the active session was set or unset. This stub only stores the
     * reference, so no one is notified.
     */
    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public final void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * The SDK starts a login activity and passes through OPENING. Here the session reaches OPENED
     * at once, and the requested permissions are appended without removing duplicates.
     */
    public final void openForRead(OpenRequest request) {
        if (request.callback != null) {
            addCallback(request.callback);
        }
        permissions.addAll(request.permissions);
        accessToken = newToken();
        changeState(SessionState.OPENED);
    }

    /**
     * The SDK shows a login screen for new permissions and refuses a session that is not open.
     * Here they are granted at once, in any state.
     */
    public final void requestNewPublishPermissions(NewPermissionsRequest request) {
        for (String permission : request.permissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        accessToken = newToken();
        changeState(SessionState.OPENED_TOKEN_UPDATED);
    }

    public final void closeAndClearTokenInformation() {
        if (state == SessionState.CLOSED) {
            return;
        }
        accessToken = null;
        permissions.clear();
        changeState(SessionState.CLOSED);
    }

    /**
     * No login activity is started by this stand-in, so no result belongs to the session.
     */
    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static String newToken() {
        return "local-" + UUID.randomUUID().toString();
    }

    private void changeState(final SessionState newState) {
        state = newState;
        final List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : targets) {
                    callback.call(Session.this, newState, null);
                }
            }
        });
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        /**
         * The application id is ignored, as is the Builder's context.
         */
        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Session build() {
            return new Session();
        }
    }

    public static final class OpenRequest {

        StatusCallback callback;
        List<String> permissions = new ArrayList<String>();

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    public static final class NewPermissionsRequest {

        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }
}
