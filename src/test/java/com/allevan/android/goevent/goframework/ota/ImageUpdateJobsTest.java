/*
 * Checks that the image packages the server offers are installed at launch and that a forced
 * update rebuilds what depends on them. The server's latest version number is read directly from
 * its URL and compared with the version the update service records. Two sample files, one under
 * each path that a_2 returns, show the archive was unpacked. The test then lowers the recorded
 * version, sends a push of type 2 to GCMService and waits for the menu fragment to be replaced. A
 * new fragment and a different cached bitmap show the screens were rebuilt and the cache cleared.
 */
package com.allevan.android.goevent.goframework.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.a_2;

import com.allevan.android.goevent.goframework.gcm.GCMService;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.goevent.goframework.util.ServerUrls;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;
import com.allevan.android.linkopingstadsfest.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Image update: data-v<N>.zip installed, the image cache cleared, the screens refreshed. */
@RunWith(AppTestRunner.class)
public class ImageUpdateJobsTest {

    @Test
    public void imageZipsAreInstalledAndAPushedUpdateClearsTheCacheAndRefreshesTheMenus() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        int serverVersion;
        try (InputStream in = new URL(ServerUrls.latestVersionUrl).openStream()) {
            // The version endpoint answers with the number as its first token, and Scanner reads
            // just that integer.
            serverVersion = new Scanner(in).nextInt();
        }
        assertEquals(serverVersion, GOUpdateService.getImageVersion(main));
        assertTrue(new File(a_2.getResourcesPath(main), "Design/leftmenu_features_button_0_swe.png").isFile());
        assertTrue(new File(a_2.getImagesPath(main), "th_artist_1_v1.jpg").isFile());

        // The device holds image version 1 again (as after an app upgrade); a push of type 2 forces the update.
        Bitmap cached = ImageLoader.getInstance(main).getCachedBitmap("leftmenu_background");
        // The cached bitmap and the menu fragment are captured before the update so that their
        // identity can be compared afterwards.
        Fragment menu = main.getFragmentManager().findFragmentById(R.id.menu_frame);
        GOUpdateService.markImageUpdated(main);
        main.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(main, GCMService.class.getName())
                .putExtra("type", "2"));
        // Polls in 500 ms steps, at most 40 times (about 20 s of settling), until the menu frame
        // holds a different fragment object, which signals that the refresh ran.
        for (int i = 0; i < 40 && menu == main.getFragmentManager().findFragmentById(R.id.menu_frame); i++) {
            AppHost.settle(500);
        }
        assertEquals(serverVersion, GOUpdateService.getImageVersion(main));
        assertNotSame(menu, main.getFragmentManager().findFragmentById(R.id.menu_frame));
        // assertNotSame compares references, so this holds only if the bitmap was loaded again
        // rather than served from the old cache entry.
        assertNotSame(cached, ImageLoader.getInstance(main).getCachedBitmap("leftmenu_background"));
    }
}
