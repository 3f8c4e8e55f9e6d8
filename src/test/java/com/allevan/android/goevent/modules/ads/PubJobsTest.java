/*
 * Covers the pub flow at two levels. The first test launches the app and polls until the ad
 * provider holds a first pub. It then checks that pub's id, that its image loads, the display
 * duration, that the store recorded a modification time, and that the start showed neither splash
 * nor pub view. The second test parses an XML pub list directly and draws from the resulting
 * rotation many times to check the weighting and the filtering by language.
 */
package com.allevan.android.goevent.modules.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ads.provider.AdProvider;
import com.ads.store.PubStore;
import com.allevan.android.goevent.root.mobile.AppHost;
import com.allevan.android.goevent.root.mobile.AppTestRunner;
import com.allevan.android.goevent.root.mobile.GOMainMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;

/** Pubs: PubService fills the pub store at the start; the splash sequence as the code gates it. */
@RunWith(AppTestRunner.class)
public class PubJobsTest {

    @Test
    public void pubListAndImagesReachTheStoreAndTheSplashSequenceEnds() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        // Polls in 500 ms steps, up to 40 times, until the pub service has filled the provider; if
        // it never does, the pub below stays null and the next line throws.
        for (int i = 0; i < 40 && AdProvider.getInstance(main).getPub(0) == null; i++) {
            AppHost.settle(500);
        }
        Pub pub = AdProvider.getInstance(main).getPub(0);
        assertEquals(1, pub.getPubId());
        assertNotNull(pub.loadBitmap(main, 0));
        assertEquals(5000, AdProvider.getInstance(main).getDisplayDuration());
        assertNotNull(PubStore.getInstance(main).getLastModified());
        // The pub branch of the sequence is gated by an empty placeholder: the start ends without splash or pub.
        assertNull(main.getSplashscreenView());
        assertNull(main.getPubView());
    }

    /** Rotation: weighted draw among the pubs that have an image for the language; weight 0 never shows. */
    @Test
    public void rotationPicksByWeightAmongThePubsOfTheLanguage() throws Exception {
        // parse2 takes a stream and a Context; the XML holds three pubs weighted 3, 1 and 0, and
        // only pub 2 has an image for language 1.
        PubRotation rotation = PubXmlParser.parse2(new ByteArrayInputStream((
                "<pubs displayTime=\"4\" timeBetweenDisplays=\"60\">"
                + "<pub id=\"1\" weight=\"3\"><image lang=\"0\" image_hdpi=\"http://h/a/one.png\"/></pub>"
                + "<pub id=\"2\" weight=\"1\"><image lang=\"0\" image_hdpi=\"two.png\"/><image lang=\"1\" image_hdpi=\"two-en.png\"/></pub>"
                + "<pub id=\"3\" weight=\"0\"><image lang=\"0\" image_hdpi=\"three.png\"/></pub>"
                + "</pubs>").getBytes("UTF-8")), RuntimeEnvironment.getApplication());
        assertEquals(4, rotation.getDisplayTime());
        // The file name is the last path segment of the image URL, while the image name keeps the
        // whole URL.
        assertEquals("one.png", rotation.getPubs().get(0).getFileName(0));
        assertEquals("http://h/a/one.png", rotation.getPubs().get(0).getImageName(0));
        Set<Integer> shown = new HashSet<Integer>();
        // With weights 3 and 1 for language 0, pub 2 comes up about one draw in four, so 200 draws
        // all miss it with a probability of (3/4)^200, close to zero. Pub 3, weighted 0, must
        // never appear.
        for (int i = 0; i < 200; i++) {
            shown.add(rotation.pickPub(0).getPubId());
        }
        assertEquals(new HashSet<Integer>(java.util.Arrays.asList(1, 2)), shown);
        // For language 1 only pub 2 has an image, so it is always picked; no pub has a language 2
        // image, so that draw yields null.
        assertEquals(2, rotation.pickPub(1).getPubId());
        assertNull(rotation.pickPub(2));
    }
}
