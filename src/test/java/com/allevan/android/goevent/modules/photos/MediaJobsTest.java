/*
 * Drives the app under Robolectric from its start through AppHost and follows each media feature
 * as a user would: album list to photo grid to pager, the upload form with its terms screen, the
 * media tabs to a video, the photo booth from capture to share, and the QR scanner. The helpers
 * act for Android and other apps. One camera app writes a JPEG where it was asked and answers OK,
 * a finished screen's result is handed back to its caller, and a shadow camera returns green
 * JPEGs. Every step that starts work is followed by AppHost.settle, so the looper, started
 * services and background threads have run before the asserts read the screen.
 */
package com.allevan.android.goevent.modules.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** Media jobs from the app's start: albums, photo upload, videos, photo booth, QR code. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest {

    @Test
    public void albumOpensItsPhotosAndAPhotoOpensThePager() throws Exception {
        // launch starts the server if needed, binds the audio service, sets up the main activity
        // and settles for up to 30 s.
        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "albums");
        String albums = AppHost.texts(main.getWindow().getDecorView());
        // texts joins every visible non-empty TextView, one per line, so these checks test for
        // presence, not position.
        assertTrue(albums, albums.contains("Opening night") && albums.contains("3 photos"));

        click(list(main), 0);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.photos_gridview);
        assertEquals(3, grid.getAdapter().getCount());

        // The pager is not created by Robolectric itself; startedActivity builds it from the
        // intent main queued.
        click(grid, 1);
        Activity pager = AppHost.startedActivity(main);
        String page = AppHost.texts(pager.getWindow().getDecorView());
        assertTrue(page, page.contains("Copper Kettle Band") && page.contains("Festival team"));
    }

    @Test
    public void photoTakenForAnAlbumIsSentAndListedInIt() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "albums");
        // Row 1 is opened here and again after going back, so the grid read at the end belongs to
        // the same album.
        click(list(main), 1);
        main.findViewById(R.id.action_bar_export).performClick();
        // The send form starts the terms screen at once; it is read next as the send form's
        // started activity.
        Activity send = cameraAnswers(main);
        Activity terms = AppHost.startedActivity(send);
        terms.findViewById(R.id.button_validate).performClick();
        // Robolectric does not pass results between activities, so the terms result (code and
        // intent) is delivered by hand; without it the form would not go on.
        returnResult(send, terms);

        ((EditText) send.findViewById(R.id.photo_send_title)).setText("Crowd at night");
        ((EditText) send.findViewById(R.id.photo_send_author_value)).setText("Sam");
        send.findViewById(R.id.photo_send_validate).performClick();
        // The upload runs off the main thread; settle counts that thread as busy and waits for it,
        // for up to 6 s.
        AppHost.settle(6000);
        assertTrue(send.isFinishing());
        assertEquals("Photo sent. Thank you!", notificationText());

        // Back from the grid to the album list, so the album can be reopened with its new
        // contents.
        main.onBackPressed();
        AppHost.settle(3000);
        click(list(main), 1);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.photos_gridview);
        click(grid, 1);
        String page = AppHost.texts(AppHost.startedActivity(main).getWindow().getDecorView());
        // startsWith makes the title and author the first two visible texts of the sent photo's
        // page, in that order.
        assertTrue(page, page.startsWith("Crowd at night\nSam\n"));
    }

    /** Declined terms close the form; blank or long fields are refused; a photo the album refuses is reported. */
    @Test
    public void uploadFormRefusesBadInputAndReportsARefusedPhoto() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // sendForm passes album id "1", so the later valid submit ends in the failure
        // notification, not the success one.
        Activity send = sendForm(main);
        Activity terms = AppHost.startedActivity(send);
        // Cancel on the terms screen, once delivered, must finish the form itself.
        terms.findViewById(R.id.button_cancel).performClick();
        returnResult(send, terms);
        assertTrue(send.isFinishing());

        send = sendForm(main);
        terms = AppHost.startedActivity(send);
        terms.findViewById(R.id.button_validate).performClick();
        returnResult(send, terms);
        EditText title = (EditText) send.findViewById(R.id.photo_send_title);
        ((EditText) send.findViewById(R.id.photo_send_author_value)).setText("Sam");
        // A title of only spaces gets the same toast as an empty one, with the author already
        // filled.
        title.setText("  ");
        send.findViewById(R.id.photo_send_validate).performClick();
        assertEquals("Please fill in the title and your name.", toast());
        // new char[201] holds 201 '\0' chars; replacing them gives 201 'a's, one over the
        // 200-character title limit.
        title.setText(new String(new char[201]).replace('\0', 'a'));
        send.findViewById(R.id.photo_send_validate).performClick();
        assertEquals("The title can have up to 200 characters and the name up to 50.", toast());
        title.setText("Parade");
        send.findViewById(R.id.photo_send_validate).performClick();
        AppHost.settle(6000);
        assertEquals("The photo could not be sent.", notificationText());
    }

    @Test
    public void mediaTabsListAlbumsThenVideosAndAVideoOpens() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "medias");
        // The media screen shows the albums tab first; its list starts with the first album's
        // title.
        assertTrue(AppHost.texts(list(main)).startsWith("Opening night\n"));
        ArrayList<View> tab = new ArrayList<View>();
        // The tab is found by its visible text, since the test holds no id for it.
        main.getWindow().getDecorView().findViewsWithText(tab, "VIDEOS", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        AppHost.settle(6000);
        ListView list = list(main);
        String videos = AppHost.texts(list);
        assertTrue(videos, videos.contains("Aftermovie 2025") && videos.contains("Live: Maja Berg"));

        click(list, 1);
        // A video opens as a VIEW intent for another app, so the raw intent is read rather than
        // built into an activity.
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=majaberglive", watch.getDataString());
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void photoBoothFramesAPictureAndSharesIt() throws Exception {
        // Camera 0 is registered with a 90-degree orientation before launch, so the booth finds a
        // camera when it opens.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Storage reads as mounted, so the framed picture can be written where the share intent
        // points.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(messenger, filter);

        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "photoframe");
        main.findViewById(R.id.btn_take_picture).performClick();
        Activity take = AppHost.startedActivity(main);
        // One tap moves off the first frame; the colour checks below expect the second.
        take.findViewById(R.id.btn_change_overlay).performClick();
        drawScreen(take);
        take.findViewById(R.id.btn_take).performClick();
        // The picture is framed on a background thread; the share screen follows.
        for (int i = 0; i < 20 && shadowOf(take).peekNextStartedActivity() == null; i++) {
            AppHost.settle(1000);
        }
        Activity share = AppHost.startedActivity(take);

        share.findViewById(R.id.btn_share).performClick();
        // Picks the dialog's second item; the asserts show it leads to the registered activity
        // with a JPEG stream.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(messenger, sent.getComponent());
        assertEquals("image/jpeg", sent.getType());
        Bitmap framed = BitmapFactory.decodeFile(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The camera's green around the chosen frame (the second one, a purple disc).
        assertEquals(0xff00c000, framed.getPixel(2, 2) & 0xffc0c0c0);
        assertEquals(0xff400080, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2) & 0xffc0c0c0);
    }

    @Test
    public void scannedCodeOpensItsAddress() throws Exception {
        // A default camera is registered before launch so the scanner screen can open one.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        GOMainMobileActivity main = AppHost.launch().get();
        AppHost.open(main, "qrcode");
        scan(main, "EXAMPLEFEST-TICKET-42");
        // Text that is not an address gets a toast, and nothing is started.
        assertEquals("This code cannot be opened.", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        scan(main, "https://examplefest.example/tickets");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://examplefest.example/tickets", opened.getDataString());
    }

    /** Scan button, then the code in front of the scanner's camera (the stand-in's text field). */
    private static void scan(GOMainMobileActivity main, String code) throws Exception {
        main.findViewById(R.id.btn_qrcode_scan).performClick();
        Activity scanner = AppHost.startedActivity(main);
        // The scanner's content view holds one form: a text field as child 0 and the button as
        // child 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // The scan result goes back to main, which then acts on the code.
        returnResult(main, scanner);
    }

    /** The camera device: its pictures are green JPEGs. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Robolectric injects the Camera being shadowed; it is handed back to the callback as the
         * device would hand it.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A 1280x960 bitmap filled with green, sent as a quality-90 JPEG through the jpeg
            // callback only; the shutter and raw callbacks are not called.
            Bitmap picture = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GREEN);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** The display draws the activity's window, as each frame on a device does. */
    private static void drawScreen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must be laid out; a zero width or
        // height makes createBitmap throw.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The camera app the album screen asked for writes its JPEG where it was told, and answers OK. */
    private static Activity cameraAnswers(Activity album) throws Exception {
        Intent camera = shadowOf(album).getNextStartedActivity();
        // The output Uri's path is used as a file path, so the camera intent is expected to carry
        // a file Uri.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // OK with no data intent, as the camera app answers when it wrote to the given output; the
        // album then starts the send form.
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        return AppHost.startedActivity(album);
    }

    /** The send form for a photo on the device, to the album that takes no uploads. */
    private static Activity sendForm(Activity main) throws Exception {
        File photo = new File(main.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        main.startActivity(new Intent(main, PhotoSendActivity.class).putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_ID", "1")
                .putExtra("com.allevan.android.goevent.extra.EXTRA_ALBUM_TITLE", "Opening night")
                .putExtra("com.allevan.android.goevent.extra.EXTRA_PHOTO_PATH", photo.getPath()));
        return AppHost.startedActivity(main);
    }

    private static ListView list(Activity main) {
        // The list is looked up inside content_frame only, so a list with the same id elsewhere in
        // the window is not picked.
        return (ListView) main.findViewById(R.id.content_frame).findViewById(android.R.id.list);
    }

    private static String toast() {
        // The latest toast's view is read as a TextView; its text is what the user saw.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static String notificationText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(51966).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Hands the finished activity's result to the one that started it, as Android does. */
    private static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // The finished activity's own intent stands for the request, with its result code and
        // result intent as set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void click(AdapterView<?> list, int position) throws Exception {
        // getChildAt(position) is right only while the list is not scrolled, since child indexes
        // count shown rows.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        // Each click settles for up to 6 s, so the screen it opens is ready when the test reads
        // it.
        AppHost.settle(6000);
    }
}
