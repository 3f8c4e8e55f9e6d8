package com.allevan.android.goevent.root.mobile;

import com.allevan.android.goevent.goframework.managers.AudioPlayerManager;

import org.robolectric.DefaultTestLifecycle;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Ends each test as the end of the app's process would: Robolectric keeps one class loader for the
 * whole run, so the singletons of the app and its libraries (a static field of their own class)
 * and the audio manager's service binding are dropped, and the next test starts the app afresh.
 */
public class AppTestLifecycle extends DefaultTestLifecycle {

    @Override
    public void afterTest(Method method) {
        super.afterTest(method);
        ClassLoader loader = getClass().getClassLoader();
        try {
            // findLoadedClass, unlike Class.forName, loads nothing, so classes no test touched
            // keep their static initializers unrun.
            Method findLoaded = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
            findLoaded.setAccessible(true);
            File classes = new File("target/classes");
            // The prefix skips "target/classes/": 14 characters plus the separator, 15, so
            // "target/classes/a/B.class" becomes "a.B". Only the app's compiled classes are
            // scanned.
            dropSingletons(loader, findLoaded, classes, classes.getPath().length() + 1);
            Field binder = AudioPlayerManager.class.getDeclaredField("audioService");
            binder.setAccessible(true);
            // A missing field throws IllegalStateException, failing the run.
            binder.set(null, null);
            Field extras = AudioPlayerManager.class.getDeclaredField("extras");
            extras.setAccessible(true);
            extras.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Services of the ended test are dropped, not destroyed.
        AppHost.services.clear();
    }

    private static void dropSingletons(ClassLoader loader, Method findLoaded, File dir, int prefix) throws ReflectiveOperationException {
        File[] files = dir.listFiles();
        // A missing directory (no build output) drops nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                dropSingletons(loader, findLoaded, file, prefix);
            } else if (file.getName().endsWith(".class")) {
                // Strips ".class" (6 characters); nested classes keep their $ names, as
                // findLoadedClass expects.
                String name = file.getPath().substring(prefix, file.getPath().length() - 6).replace(File.separatorChar, '.');
                Class<?> cls = (Class<?>) findLoaded.invoke(loader, name);
                if (cls == null) {
                    continue;
                }
                for (Field field : cls.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Only a static, non-final field typed exactly as its own class counts; one
                    // typed as a superclass or interface, or held in another class, stays set.
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == cls) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
