/*
 * Gathers static helpers the app calls directly: reading cursor columns by name, building paths
 * under the private files directory, deleting and merging file trees, theming views and toasts
 * from ColorManager colours, parsing text, XML attributes and numbers, and a few device and
 * geometry helpers. The methods share no state. The path helpers build on each other, the
 * attribute readers all go through getAttrValue, and moveFiles and moveFile both end in
 * renameFile, so an existing target is deleted before each rename is tried.
 */
package android.support.v4.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import greendroid.app.GDApplication;

/**
 * The app's helper grab-bag: cursor columns by name, file locations and file moves, view
 * backgrounds, toasts, text and DOM attribute parsing, and a few device helpers.
 */
public class a_2 {

    /**
     * Sender id of the GCM project, the one GCMService listens for.
     */
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Mean earth radius in metres, for the spherical offset.
     */
    private static final double EARTH_RADIUS = 6371009;

    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    // ------------------------------------------------------------------------
    // Cursor columns by name (dates and times as written by SqliteUtils)
    // ------------------------------------------------------------------------

    public static String getString(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, so a
        // misspelt column name fails at once instead of reading index -1; the other column readers
        // below behave the same way.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static double getDouble(Cursor cursor, String column) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
    }

    public static boolean isNull(Cursor cursor, String column) {
        return cursor.isNull(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * A "yyyy-MM-dd" column; null when empty or unparsable.
     */
    public static Date getDate(Cursor cursor, String column) {
        // The text is read through getString above, so a missing column throws before any parsing
        // is attempted.
        return SqliteUtils.parseDate(getString(cursor, column));
    }

    /**
     * A "HH:mm:ss" column; null when empty or unparsable.
     */
    public static Date getTime(Cursor cursor, String column) {
        return SqliteUtils.parseTime(getString(cursor, column));
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" column; null when empty or unparsable.
     */
    public static Date getDatetime(Cursor cursor, String column) {
        return SqliteUtils.parseDateTime(getString(cursor, column));
    }

    // ------------------------------------------------------------------------
    // File locations (all in the app's private files directory)
    // ------------------------------------------------------------------------

    /**
     * Downloaded resources (data zips): Design/ and Images/ below it, plus detail page files.
     */
    public static String getResourcesPath(Context context) {
        // Rebuilt from getFilesDir on every call, nothing cached; Design and Images below are
        // derived from this path, so renaming it relocates both.
        return context.getFilesDir().getAbsolutePath() + File.separator + "Resources";
    }

    public static String getDesignPath(Context context) {
        return getResourcesPath(context) + File.separator + "Design";
    }

    public static String getImagesPath(Context context) {
        return getResourcesPath(context) + File.separator + "Images";
    }

    /**
     * Where data zips are extracted before being moved into the resources directory.
     */
    public static String getTempImagesPath(Context context) {
        // A sibling of Resources, not a child, so deleteHierarchy on the resources directory
        // leaves a half-extracted zip untouched.
        return context.getFilesDir().getAbsolutePath() + File.separator + "TempResources";
    }

    /**
     * Where the schedule zip is extracted before the databases are installed.
     */
    public static String getTempSchedulePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "TempSchedule";
    }

    /**
     * Live maps, one map_N directory each (thumbnail.png, tiles/).
     */
    public static String getMapPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "Maps";
    }

    /**
     * Downloaded maps waiting to be moved into the live maps directory.
     */
    public static String getMapPathToApply(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "MapsToApply";
    }

    /**
     * Where map zips are extracted while downloading.
     */
    public static String getTempMapPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "TempMaps";
    }

    /**
     * Downloaded pub images.
     */
    public static String getPubResPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "Pubs";
    }

    /**
     * Bundled pub images, in the assets.
     */
    public static String getPubResAssetsPath() {
        // Relative, unlike every other path here: it names a folder inside the assets, not a
        // filesystem path.
        return "Pubs";
    }

    /**
     * The downloaded pub list.
     */
    public static String getPubXmlResPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "pub.xml";
    }

    /**
     * The schedule database of a language, per server version.
     */
    public static String getDatabaseName(int language, int version) {
        // Locale.US keeps the digits ASCII whatever the device locale; e.g. language 2, version 5
        // gives "schedule_2_v5.sqlite".
        return String.format(Locale.US, "schedule_%d_v%d.sqlite", language, version);
    }

    // ------------------------------------------------------------------------
    // Files
    // ------------------------------------------------------------------------

    /**
     * Deletes the file or directory with everything below it.
     *
     * @return true when everything is gone (also when nothing was there).
     */
    public static boolean deleteHierarchy(File file) {
        return deleteHierarchy(file, true);
    }

    /**
     * Deletes everything below the directory, and the directory itself when deleteRoot is set.
     *
     * @return true when everything that had to go is gone.
     */
    public static boolean deleteHierarchy(File file, boolean deleteRoot) {
        boolean success = true;
        // listFiles returns null for a plain file or a missing path, which ends the recursion; the
        // file itself is then handled by the delete below.
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The recursive call sits left of && so a failure never short-circuits the
                // remaining deletions; success only records that something failed.
                success = deleteHierarchy(child, true) && success;
            }
        }
        // The exists check makes an already missing path count as success, which is why deleting
        // nothing returns true.
        if (deleteRoot && file.exists()) {
            success = file.delete() && success;
        }
        return success;
    }

    /**
     * Merges the content of fromDir into toDir: sub-directories are merged, files replace the
     * files of the same name.
     *
     * @return true when every file was moved (also when fromDir does not exist).
     */
    public static boolean moveFiles(File fromDir, File toDir) {
        boolean success = true;
        // A null listing (fromDir missing or a plain file) skips the whole merge and returns true
        // without creating toDir.
        final File[] children = fromDir.listFiles();
        if (children != null) {
            // Created only when there is something to move; mkdirs returns false when the
            // directory already exists, and that result is ignored.
            toDir.mkdirs();
            for (File child : children) {
                final File target = new File(toDir, child.getName());
                // Directories are merged recursively rather than renamed, so files already in the
                // target survive unless a same-named file replaces them; e.g. moving a/x and a/d/y
                // onto b holding b/d/z leaves b/x, b/d/y and b/d/z, while the emptied directory
                // a/d stays behind.
                if (child.isDirectory()) {
                    success = moveFiles(child, target) && success;
                } else {
                    // Same non-short-circuiting order as deleteHierarchy: one failed rename does
                    // not stop the rest.
                    success = renameFile(child, target) && success;
                }
            }
        }
        return success;
    }

    /**
     * Moves the file into the directory, replacing a file of the same name.
     */
    public static boolean moveFile(File file, File toDir) {
        // The mkdirs result is not checked; if the directory cannot be made, the rename into it
        // fails and returns false.
        toDir.mkdirs();
        return renameFile(file, new File(toDir, file.getName()));
    }

    /**
     * Renames the file, replacing the target if it exists.
     */
    public static boolean renameFile(File from, File to) {
        // File.renameTo may refuse to overwrite an existing file on some platforms, so the target
        // is deleted first; that delete's result is ignored, and once it succeeds a failed rename
        // leaves no file at the target path.
        if (to.exists()) {
            to.delete();
        }
        return from.renameTo(to);
    }

    // ------------------------------------------------------------------------
    // Views
    // ------------------------------------------------------------------------

    /**
     * Sets (or with null, removes) the background drawable of the view.
     */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Gives the activity's window the app background colour.
     */
    public static void setBackground(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(ColorManager.getInstance(activity).getColor("app_background_android")));
    }

    /**
     * Gives the fragment's view the app background colour.
     */
    public static void setBackground(BaseGoeventFragment fragment) {
        // getView is null before the fragment's view is created and after it is destroyed, so
        // calling this outside that span throws in setBackground.
        setBackground(fragment.getView(), new ColorDrawable(ColorManager.getInstance(fragment.getActivity()).getColor("app_background_android")));
    }

    /**
     * The text preceded by an icon (1 time, 2 venue) taking the first character, so spans set by
     * the caller on the text are shifted by one.
     */
    public static SpannableString getSpannableStringWithIcon(Context context, int icon, CharSequence text) {
        // The leading space is the character the ImageSpan covers; it stays even when no drawable
        // is found, so the one-character shift always holds.
        final SpannableString spannable = new SpannableString(" " + text);
        // Any icon value other than 1 selects the venue icon, e.g. 0 and 3 both give
        // design_icon_venue.
        final Drawable drawable = ImageLoader.getInstance(context).getDesignDrawable(icon == 1 ? "design_icon_time" : "design_icon_venue");
        if (drawable != null) {
            // A small gap after the icon, then the text.
            final int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            final Drawable iconDrawable = new InsetDrawable(drawable, 0, 0, gap, 0);
            // ImageSpan draws within the drawable's bounds, and a fresh InsetDrawable has empty
            // bounds, so without this the icon would take no room; the intrinsic width already
            // includes the right inset gap.
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            // Only index 0, the placeholder space, is covered; EXCLUSIVE_EXCLUSIVE keeps text
            // later inserted next to it out of the span.
            spannable.setSpan(new ImageSpan(iconDrawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Gives a text field the theme's text and hint colours.
     */
    public static void dressEditText(EditText editText) {
        final ColorManager colorManager = ColorManager.getInstance(editText.getContext());
        editText.setTextColor(colorManager.getColor("text"));
        editText.setHintTextColor(colorManager.getColor("text_hint"));
    }

    /**
     * Shows the text briefly; style "ERROR_DEFAULT" on the error colour, otherwise
     * ("DEFAULT_BACKGROUND") on the view background colour.
     */
    public static void showShortToast(Context context, String text, String style) {
        final ColorManager colorManager = ColorManager.getInstance(context);
        final TextView view = new TextView(context);
        // 12dp converted for the screen density and truncated by the cast, e.g. 24 px at density
        // 2.0.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        // The literal is on the left so a null style does not throw; null and any unknown style
        // take the neutral branch.
        if ("ERROR_DEFAULT".equals(style)) {
            view.setBackgroundColor(colorManager.getColor("error_01"));
            // Error text is fixed opaque white rather than a theme colour.
            view.setTextColor(0xFFFFFFFF);
        } else {
            view.setBackgroundColor(colorManager.getColor("view_background"));
            view.setTextColor(colorManager.getColor("text"));
        }
        // A Toast created with new and given a view through setView shows that view in place of
        // the system layout.
        final Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * The app-wide image cache, owned by the application.
     */
    public static greendroid.app.b getImageCache$26117293(Context context) {
        // Casts the application context, so this throws ClassCastException when the application is
        // not a GDApplication.
        return ((GDApplication) context.getApplicationContext()).getImageCache();
    }

    // ------------------------------------------------------------------------
    // Text and parsing
    // ------------------------------------------------------------------------

    /**
     * Reads the whole stream as UTF-8 text. A read error ends the text there.
     */
    public static String fromInputStream(InputStream stream) {
        // The stream is only read, never closed here, so the caller keeps ownership and must close
        // it.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4 KB chunks until read returns -1; bytes already copied are kept if a later
        // read throws.
        final byte[] buffer = new byte[4096];
        try {
            int read;
            while ((read = stream.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Keep what was read.
        }
        try {
            // UTF-8 is a charset every Java runtime must support, so the fallback to the platform
            // charset is not expected to run.
            return out.toString("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return out.toString();
        }
    }

    /**
     * The value of the attribute, null when absent.
     */
    public static String getAttrValue(NamedNodeMap attributes, String name) {
        // getNamedItem returns null for an absent attribute; the check turns that into a null
        // value instead of a NullPointerException.
        final Node node = attributes.getNamedItem(name);
        return node != null ? node.getNodeValue() : null;
    }

    /**
     * The attribute as an int, 0 when absent or not a number.
     */
    public static int getAttrIntValue(NamedNodeMap attributes, String name) {
        // An absent attribute gives null, which parseInt turns into the default; e.g. "12" gives
        // 12, "1.5" and a missing attribute give 0.
        return parseInt(getAttrValue(attributes, name), 0);
    }

    /**
     * The attribute as a boolean ("true" or "1").
     */
    public static boolean getAttrBoolValue(NamedNodeMap attributes, String name) {
        final String value = getAttrValue(attributes, name);
        // equalsIgnoreCase accepts "TRUE" or "True", but "1" must match exactly; null, "yes" or
        // "0" give false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * The attribute as a float, 0 when absent or not a number.
     */
    public static float getAttrFloatValue(NamedNodeMap attributes, String name) {
        try {
            // Float.parseFloat throws NullPointerException on null rather than
            // NumberFormatException, hence the broad catch; e.g. "abc" or a missing attribute
            // gives 0, and " 2.5 " gives 2.5 since surrounding whitespace is ignored.
            return Float.parseFloat(getAttrValue(attributes, name));
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * The number in the text, or the default when it is null or not a number.
     */
    public static int parseInt(String text, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so one catch covers
            // both; spaces are not trimmed, so " 7" gives the default.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The values joined with commas, e.g. for an SQL IN list.
     */
    public static String csvFromSet(Set<String> values) {
        // Order follows the set's iterator, so a HashSet gives no fixed order; an empty set gives
        // an empty string, and values are neither quoted nor escaped.
        return TextUtils.join(",", values);
    }

    /**
     * The text with its first letter in upper case.
     */
    public static String capitalize(String text) {
        // Null and empty come back unchanged instead of failing on charAt(0); only the first char
        // changes, e.g. "paris" gives "Paris".
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * The letter in upper case without its accent, e.g. 'é' gives 'E'.
     */
    public static char toUpperCaseSansAccent(char letter) {
        // NFD splits a precomposed letter into its base letter plus a combining mark, so index 0
        // is the bare letter; e.g. 'é' becomes 'e' then U+0301, and 'E' is returned. Letters
        // without a decomposition only change case.
        final String decomposed = Normalizer.normalize(String.valueOf(letter), Normalizer.Form.NFD);
        return Character.toUpperCase(decomposed.charAt(0));
    }

    /**
     * The value kept within [min, max].
     */
    public static int constrain(int value, int min, int max) {
        // Expects min <= max; e.g. constrain(15, 0, 10) gives 10 and constrain(-2, 0, 10) gives 0.
        return value < min ? min : (value > max ? max : value);
    }

    // ------------------------------------------------------------------------
    // Misc
    // ------------------------------------------------------------------------

    /**
     * An intent viewing the URL (without data when the URL is empty).
     */
    public static Intent getUrlIntent(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(url)) {
            intent.setData(Uri.parse(url));
        }
        return intent;
    }

    /**
     * True when both bundles hold the same keys with equal values (no bundle counts as empty).
     */
    public static boolean areBundlesEqual(Bundle one, Bundle two) {
        // Null stands for an empty bundle, so null equals an empty Bundle and two nulls are equal.
        if (one == null) {
            one = Bundle.EMPTY;
        }
        if (two == null) {
            two = Bundle.EMPTY;
        }
        // Comparing key sets first lets the loop walk only one bundle's keys and still catch keys
        // present only in the other.
        if (!one.keySet().equals(two.keySet())) {
            return false;
        }
        for (String key : one.keySet()) {
            final Object value1 = one.get(key);
            final Object value2 = two.get(key);
            // Nested bundles are compared recursively because Bundle keeps Object's identity
            // equals.
            if (value1 instanceof Bundle && value2 instanceof Bundle) {
                if (!areBundlesEqual((Bundle) value1, (Bundle) value2)) {
                    return false;
                }
            } else if (value1 == null ? value2 != null : !value1.equals(value2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The HTTP user agent of the app: "package/versionName (versionCode) (gzip)".
     */
    public static String buildFromContext(Context context) {
        String userAgent = null;
        try {
            // Flags 0 asks for no extra sections; only the package name, versionName and
            // versionCode are read.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // E.g. package "pkg" at versionName "1.2", versionCode 7 gives "pkg/1.2 (7) (gzip)".
            userAgent = packageInfo.packageName + "/" + packageInfo.versionName + " (" + packageInfo.versionCode + ") (gzip)";
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Null when the app's own package lookup fails, since the catch above leaves userAgent
        // unset.
        return userAgent;
    }

    /**
     * True when the device has a camera facing that way (Camera.CameraInfo.CAMERA_FACING_*).
     */
    public static boolean checkCameraAvailable(int facing) {
        // One CameraInfo is refilled on every pass; a device with no cameras returns false without
        // entering the loop.
        final Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks GCM for a registration id; GCMService receives it.
     */
    public static void register(Context context) {
        GCMRegistrar.register(context, GCM_SENDER_ID);
    }

    /**
     * Asks GCM to drop the registration; GCMService is told.
     */
    public static void unregister(Context context) {
        GCMRegistrar.unregister(context);
    }

    /**
     * The point reached from "from" after the distance in metres along the heading in degrees
     * (clockwise from north), on a spherical earth.
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        // Angular distance along the great circle in radians, e.g. 1000 m gives about 0.000157.
        final double angle = distance / EARTH_RADIUS;
        final double bearing = Math.toRadians(heading);
        final double lat = Math.toRadians(from.latitude);
        final double lng = Math.toRadians(from.longitude);
        // Destination latitude from the spherical law of cosines; asin keeps it within -90..90
        // degrees.
        final double lat2 = Math.asin(Math.sin(lat) * Math.cos(angle) + Math.cos(lat) * Math.sin(angle) * Math.cos(bearing));
        // atan2 gives the longitude change with the correct sign for every bearing; the sum is not
        // wrapped here, so near the antimeridian it can leave -180..180.
        final double lng2 = lng + Math.atan2(Math.sin(bearing) * Math.sin(angle) * Math.cos(lat), Math.cos(angle) - Math.sin(lat) * Math.sin(lat2));
        // E.g. from (0, 0), heading 0, 1000 m gives about (0.009, 0).
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }
}
