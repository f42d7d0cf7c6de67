package com.velroto.superyellowpage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): boots the app with the backend stand-in, opens the launcher or the
 * activity named by -Dstart.activity (with string extras from -Dstart.extras=k=v,k=v), waits for its
 * jobs, follows the screens it opens, and writes what the last one shows to target/start/screen.png
 * and target/start/texts.txt. The framework app's stand-in is bound for fm/HomeFragment's host
 * (com.velroto.framework.FrameworkHomeActivity). Surefire runs it only when named: -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        installFramework();
        // Without -Dstart.activity the package's launcher intent is used; otherwise the named
        // class is opened directly.
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())
                : new Intent().setClassName(app(), name.startsWith(".") ? app().getPackageName() + name : name);
        // Values cannot contain commas. Pairs without "=", including the lone empty string from an
        // unset property, are skipped.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) {
                // The split is at the first "=" only, so "q=a=b" puts extra q with the value
                // "a=b".
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        Intent next;
        // Each screen the current one started is opened in turn. An implicit intent with no
        // component ends the walk, and its screen is not shown.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
        }
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first line names the activity that was captured, and the texts follow one per line.
        StringBuilder texts = new StringBuilder(activity.getClass().getName()).append('\n');
        for (String text : texts(root)) {
            texts.append(text).append('\n');
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            out.print(texts);
        }
        System.out.println(texts);
    }

    private static void settle() throws Exception {
        // This waits out the whole span, 3000 ms unless -Dstart.wait sets another; it does not end
        // early when the jobs finish.
        long end = System.currentTimeMillis() + Long.getLong("start.wait", 3000);
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
