/*
 * Prepares one photo for posting to an album. It first checks the stored terms-of-use consent and
 * launches TermsOfUseFragment for a result when consent is missing. It then loads the photo from
 * the path in the intent. When its smaller side is over maxSize, it downsamples the photo and
 * writes it back over the same file as a JPEG. The remaining code fills the title, author, date
 * and album fields with texts and colours, and connects the send and cancel buttons to listeners
 * that get this activity. The package-visible fields hold the path, inputs and album id for those
 * listeners, and consentPending keeps metrics off until consent is given.
 */
package com.allevan.android.goevent.modules.photos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.util.DateFormatStyle;
import com.allevan.android.goevent.gcframework.util.DateUtils;
import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.AsyncImageView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Locale;

public class PhotoSendActivity extends GOFragmentActivity {
    /**
     * The threshold is static, so all instances share it. It is compared against the photo's
     * smaller side.
     */
    private static float maxSize = 1000; // px

    private boolean consentPending = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences preferences = getSharedPreferences("goevent", Context.MODE_PRIVATE);
        // A missing preference counts as no consent. The form below is still built while the terms
        // screen is open.
        if (!preferences.getBoolean(PreferenceKeys.getTermsOfUseKey(), false)) {
            final Bundle bundle = new Bundle();
            bundle.putString("com.allevan.android.goevent.extra.CONTENT", TextManager.getInstance(this).getText(105100));
            // The album id is passed on under a different key name than the one it was read from.
            bundle.putString("com.allevan.android.goevent.extra.ALBUMS_ID", getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID"));
            final Intent intent = DeepLinkRouter.createIntentWithArgs(this, TermsOfUseFragment.class, bundle);
            // Request code 64254 must match the check in onActivityResult.
            startActivityForResult(intent, 64254);
            consentPending = true;
        }

        TextManager texts = TextManager.getInstance(this);

        //Set title
        setTitle(texts.getText(102407));

        //Set content view
        setContentView(R.layout.photo_send);

        photoPath = getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH");

        //File opt
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the image dimensions into outWidth and outHeight; no pixels
        // are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);

        //Get the smallest side
        final int photoSize = Math.min(options.outWidth, options.outHeight);

        //Checks if we have to resize
        Bitmap bmp;
        // For example, 4000x3000 gives a smaller side of 3000 > 1000, so scale = round(3000/1000)
        // = 3. For 1400, scale = round(1.4) = 1, so the photo is not reduced, but the file is
        // still re-encoded. A smaller side of exactly 1000 takes the else branch.
        if (photoSize > maxSize) {
            //Compute scale
            final int scale = Math.round((float) photoSize / maxSize);

            //File opt
            BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
            scaleOptions.inSampleSize = scale;
            bmp = BitmapFactory.decodeFile(photoPath, scaleOptions);

            //Save file
            try {
                // JPEG quality 90 is written over the original file at photoPath, so the caller's
                // file is changed. A FileNotFoundException is ignored and the decoded bitmap is
                // still shown.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photoPath));
            } catch (FileNotFoundException e) {
            }
        } else {
            // The same options object is reused with the flag cleared, so this decode loads the
            // full-size pixels.
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(photoPath, options);
        }

        //Set image
        AsyncImageView image = (AsyncImageView) findViewById(R.id.photo_send_image);
        image.setImageBitmap(bmp);

        // The album id is read after the image has been processed, from the same extra the consent
        // bundle used.
        albumId = getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID");

        //Setup title input
        titleInput = (EditText) findViewById(R.id.photo_send_title);
        a_2.dressEditText(titleInput);
        titleInput.setHint(texts.getText(103));

        //Setup author
        TextView authorLabel = (TextView) findViewById(R.id.photo_send_author_label);
        authorLabel.setTextColor(ColorManager.getInstance(this).getColor("list_cell_title"));
        authorLabel.setText(texts.getText(102409));

        //Setup author input
        authorInput = (EditText) findViewById(R.id.photo_send_author_value);
        a_2.dressEditText(authorInput);
        authorInput.setHint(texts.getText(102408));

        //Datetime
        final Date date = new Date();

        //Setup datetime texts
        TextView dtLabel = (TextView) findViewById(R.id.photo_send_datetime_label);
        dtLabel.setText(texts.getText(102410));
        dtLabel.setTextColor(ColorManager.getInstance(this).getColor("list_cell_title"));
        TextView dtValue = (TextView) findViewById(R.id.photo_send_datetime_value);
        dtValue.setTextColor(ColorManager.getInstance(this).getColor("list_cell_text"));
        // The time is taken once when the activity is created and is never updated.
        dtValue.setText(DateUtils.formatWith(this, DateFormatStyle.EEdMMMMHHmm, date));

        final String albumTitle = getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE");

        //Set texts
        TextView albumTitleLabel = (TextView) findViewById(R.id.photo_send_album_label);
        albumTitleLabel.setTextColor(ColorManager.getInstance(this).getColor("list_cell_title"));
        albumTitleLabel.setText(texts.getText(102411));
        TextView albumValue = (TextView) findViewById(R.id.photo_send_album_value);
        albumValue.setTextColor(ColorManager.getInstance(this).getColor("list_cell_text"));
        albumValue.setText(albumTitle);

        //Separator
        View separator = findViewById(R.id.separator);
        separator.setBackgroundColor(ColorManager.getInstance(this).getColor("list_cell_separator"));

        //Toolbar
        View toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ColorManager.getInstance(this).getColor("toolbar_background"));

        //Ok button
        Button validateButton = (Button) findViewById(R.id.photo_send_validate);
        validateButton.setTextColor(ColorManager.getInstance(this).getButtonTextColors());
        a_2.setBackground(validateButton, ColorManager.getInstance(this).getButtonBackground());
        validateButton.setText(texts.getText(100));
        // Both listeners get this activity; the package-visible fields below are set before they
        // are created.
        validateButton.setOnClickListener(new SendClickListener(this));

        //Cancel button
        Button cancelButton = (Button) findViewById(R.id.photo_send_cancel);
        cancelButton.setTextColor(ColorManager.getInstance(this).getButtonTextColors());
        a_2.setBackground(cancelButton, ColorManager.getInstance(this).getButtonBackground());
        cancelButton.setText(texts.getText(101));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 64254) {
            if (resultCode == RESULT_OK) {
                final SharedPreferences preferences = getSharedPreferences("goevent", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = preferences.edit();
                // commit() writes the consent flag synchronously, so a later onCreate in any
                // activity sees it.
                editor.putBoolean(PreferenceKeys.getTermsOfUseKey(), true).commit();
                consentPending = false;
            } else {
                // Any result other than RESULT_OK, including back or cancel, closes the activity
                // without posting.
                finish();
            }
        }
    }

    // Path of the current photo
    String photoPath;
    // EditText for title input
    EditText titleInput;
    // EditText for author input
    EditText authorInput;
    // Id of the album we're sending to
    String albumId;

    @Override
    public String getMetricsViewName() {
        // Locale.US keeps the path format the same on every device. While consent is pending, or
        // when there is no intent, the name is "NO_ANALYTICS".
        return getIntent() != null && !consentPending ? String.format(Locale.US, "/media/album/%s/post", getIntent().getStringExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID")) : "NO_ANALYTICS";
    }
}
