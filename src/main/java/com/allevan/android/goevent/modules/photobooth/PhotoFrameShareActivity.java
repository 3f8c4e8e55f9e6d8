/*
 * Shows a captured framed photo, whose file path arrives as an intent extra, and offers to share
 * it. Tapping the share button builds an ACTION_SEND intent for the JPEG file and opens a
 * ShareDialog with an extra in-app target that launches PhotoSendActivity with the same path. The
 * shareDialog field holds the open dialog, so that a new tap or onDestroy dismisses it, and the
 * static onDialogDismissed hook clears the field again.
 */
package com.allevan.android.goevent.modules.photobooth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.allevan.android.goevent.gcframework.drawable.ThemedBitmapDrawable;
import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.share.ShareDialog;
import com.allevan.android.goevent.goframework.share.ShareTargetBuilder;
import com.allevan.android.goevent.goframework.util.AppInfo;
import com.allevan.android.goevent.modules.photos.PhotoSendActivity;
import com.allevan.android.linkopingstadsfest.R;

import java.io.File;

public class PhotoFrameShareActivity extends GOFragmentActivity implements View.OnClickListener{

    private String photoPath;
    AlertDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoframe_share);

        final ImageView shareButton = (ImageView)findViewById(R.id.btn_share);
        shareButton.setImageDrawable(new ThemedBitmapDrawable(this, "photoframe_share"));
        shareButton.setOnClickListener(this);

        this.photoPath = getIntent().getStringExtra("com.allevan.android.goevent.EXTRA_PHOTO_FRAME");
        // Without the extra the photo view stays empty and taps on the share button do nothing.
        if(photoPath != null){
            final Bitmap phto = BitmapFactory.decodeFile(photoPath);
            final ImageView photoView = (ImageView)findViewById(R.id.photo_frame);
            photoView.setImageBitmap(phto);
        }
    }

    @Override
    protected void onDestroy(){
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if(shareDialog != null) {
            shareDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v){
        if(photoPath != null){
            final TextManager tm = TextManager.getInstance(this);
            final String url = AppInfo.getShareUrl();
            final String eventName = tm.getText(1);

            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, tm.getFormattedText(102404, eventName));
            shareIntent.putExtra(Intent.EXTRA_TEXT, tm.getFormattedText(102406, eventName, url));
            // The stream is a file URI built directly from the photo path.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoPath)));

            // Only one share dialog is kept open, so repeated taps replace it.
            if(this.shareDialog != null)
                this.shareDialog.dismiss();

            final ShareDialog dialog = new ShareDialog(this, shareIntent, "share_media", this.getMetricsViewName());

            final ShareTargetBuilder stb = new ShareTargetBuilder();
            // The extra target opens PhotoSendActivity as a modal with the photo path, an empty
            // album id and the toast flag, using text manager entries for the title and subtitle;
            // its icon is the ic_launcher mipmap, looked up by name.
            dialog.addTarget(stb.setName(this.getResources().getString(R.string.app_name)).setDisplayName("gomanager")
                .setSubtitle(tm.getText(102402))
                .setIcon(this.getResources().getDrawable(this.getResources().getIdentifier("ic_launcher", "mipmap", getPackageName())))
                .setLaunchIntent(new Intent(this, PhotoSendActivity.class)
                        .putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", TextManager.getInstance(this).getText(102100))
                        .putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", "")
                        .putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH", photoPath)
                        .putExtra("com.allevan.android.goevent.extra.EXTRA_SHOW_TOAST", true)
                        .putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true)
                ).build());

            this.shareDialog = dialog.createDialog(this);
            this.shareDialog.setOnDismissListener(this.dismissListener);
            this.shareDialog.show();
        }
    }

    /**
     * Created at construction, so the listener exists before any click.
     */
    private DialogInterface.OnDismissListener dismissListener = new ShareDismissListener(this);

    /**
     * Clears the reference so that later clicks and onDestroy skip a dialog that is already gone.
     */
    static void onDialogDismissed(PhotoFrameShareActivity activity){
        activity.shareDialog = null;
    }

    @Override
    public boolean onFastBackgroundDrawingRequested(){
        return false;
    }

    @Override
    public String getMetricsViewName(){
        return "/media/photoframe/share";
    }
}
