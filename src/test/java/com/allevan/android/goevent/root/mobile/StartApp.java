package com.allevan.android.goevent.root.mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn -q test -Dtest=StartApp [-Dfeature=tag]): the app under Robolectric from
 * its Application and launcher activity, then the feature asked for as a menu tap opens it; prints
 * the texts on screen and writes target/start.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch().get();
        String feature = System.getProperty("feature");
        // An unset property, or one starting with "$", leaves the launcher's own screen.
        if (!TextUtils.isEmpty(feature) && !feature.startsWith("$")) {
            activity = AppHost.open((GOMainMobileActivity) activity, feature);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN TEXTS:\n" + AppHost.texts(root));
        // The decor view must have been laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come only from NATIVE graphics mode; target must exist for the file.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
