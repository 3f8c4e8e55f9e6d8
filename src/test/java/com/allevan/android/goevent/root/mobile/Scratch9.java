package com.allevan.android.goevent.root.mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
public class Scratch9 {
    @Test
    public void all() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        for (String f : System.getProperty("features", "shows").split(",")) {
            try {
                Activity a = AppHost.open(main, f);
                shot(a, f);
            } catch (Throwable t) {
                System.out.println("FEATURE " + f + " FAILED");
                t.printStackTrace(System.out);
            }
        }
    }

    @Test
    public void details() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        for (String f : System.getProperty("features", "events").split(",")) {
            String[] p = f.split(":");
            try {
                Activity a = AppHost.open(main, p[0]);
                android.widget.ListView list = (android.widget.ListView) main.getCurrentFragment().getView().findViewById(android.R.id.list);
                int pos = Integer.parseInt(p[1]);
                list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getAdapter().getItemId(pos));
                AppHost.settle(5000);
                a = AppHost.startedActivity(main);
                shot(a, f.replace(':', '_'));
            } catch (Throwable t) {
                System.out.println("FEATURE " + f + " FAILED");
                t.printStackTrace(System.out);
            }
        }
    }

    @Test
    public void whatson() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        View b = main.getActionBar().getCustomView().findViewById(com.allevan.android.linkopingstadsfest.R.id.whatson_button);
        System.out.println("WHATSON visible=" + b.getVisibility());
        b.performClick();
        AppHost.settle(5000);
        shot(main, "whatson");
    }

    @Test
    public void whatson2() throws Exception {
        whatson();
    }

    @Test
    public void rightmenu() throws Exception {
        GOMainMobileActivity main = AppHost.launch().get();
        main.getSlidingMenu().showSecondaryMenu();
        AppHost.settle(5000);
        shot(main, "rightmenu");
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("FEATURE " + name + " TEXTS:\n" + AppHost.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/j9/" + name.replace('/', '_') + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
