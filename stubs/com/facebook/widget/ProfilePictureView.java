// Stand-in for the Facebook SDK (com.facebook.widget.ProfilePictureView): shows the picture of the user whose id
// is set, loaded from ServerUrls.serverRoot("https://graph.facebook.com/") + "<id>/picture".
package com.facebook.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.allevan.android.goevent.goframework.util.ServerUrls;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ProfilePictureView extends ImageView {

    private String profileId;

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final String getProfileId() {
        return profileId;
    }

    public final void setProfileId(final String profileId) {
        this.profileId = profileId;
        // The SDK shows a blank silhouette until a picture loads. This stub shows nothing, and
        // after a failed load, which is only logged, the view stays empty.
        setImageDrawable(null);
        if (profileId == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(ServerUrls.serverRoot("https://graph.facebook.com/") + profileId + "/picture")
                            .openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (profileId.equals(ProfilePictureView.this.profileId)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    Log.w("ProfilePictureView", "picture of " + profileId + " not loaded: " + e);
                }
            }
        }).start();
    }
}
