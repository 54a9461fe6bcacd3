package com.fentenor.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fentenor.core.app.LatteCache;
import com.fentenor.server.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on this host: `mvn -q test -Dtest=AppStart` (not a *Test, so `mvn test` skips it).
 * StandInApplication starts the backend stand-in and points the app's settings at it before
 * MainApplication.onCreate; then the manifest's launcher runs, each activity it starts is followed,
 * and the top activity's view tree is printed and drawn to target/screenshots/&lt;Activity&gt;.png.
 * Options: -Dactivity=&lt;class&gt; starts another activity, -Dscreenshot=&lt;file.png&gt;,
 * -Dstart.seconds=&lt;n&gt; how long the main looper runs after each launch (default 3),
 * -Dfirst.run=true starts as on a fresh install (the agreement popup, which it accepts, then the
 * guide); by default the user has been here
 * before (the splash ads, then the home tab).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context ctx = ApplicationProvider.getApplicationContext();
        BackendStandIn server = StandInApplication.server();
        System.out.println("application " + ctx.getClass().getName() + " started; backend stand-in at " + server.url());
        if (!Boolean.getBoolean("first.run")) {
            LatteCache.saveAgreeTreatyOfFirstOpenApp(true);
            LatteCache.saveIsFirstEnterApp(false);
        }
        runLooper();

        String wanted = System.getProperty("activity");
        Intent intent = (wanted != null && !wanted.isEmpty())
                ? new Intent().setComponent(new ComponentName(ctx, wanted))
                : ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        ActivityController<? extends Activity> top = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            Class<? extends Activity> cls = activityClass(intent);
            if (cls == null) break;
            System.out.println("launch " + cls.getName());
            top = Robolectric.buildActivity(cls, intent).setup();
            runLooper();
            agreeToTheAgreementPopup(top.get());
            // Follow what the activity started (the splash starts MainActivity).
            intent = shadowOf(top.get()).getNextStartedActivity();
            if (intent == null || intent.getComponent() == null) break;
        }
        System.out.println("backend calls: " + server.calls().size());
        for (BackendStandIn.Call c : server.calls()) System.out.println("  " + c);
        if (top == null) {
            server.stop();
            return;
        }
        Activity activity = top.get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("top activity " + activity.getClass().getName() + ":");
        dump(decor, "  ");
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // Fresco fades a loaded picture in over the frames after it arrives, which a screen draws every
            // 16 ms: a first frame starts the fades, they end in the looper's next half second.
            decor.draw(new Canvas(bmp));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            decor.draw(new Canvas(bmp));
            File f = new File(System.getProperty("screenshot",
                    "target/screenshots/" + activity.getClass().getSimpleName() + ".png")).getAbsoluteFile();
            f.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot " + f);
        }
        server.stop();
    }

    /** On the first open the splash asks to agree to the agreement and privacy policy: taps 同意 as the user does. */
    private static void agreeToTheAgreementPopup(Activity activity) throws InterruptedException {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View agree = root.findViewById(com.fentenor.ec.R.id.tv_agree);
            if (agree == null || !root.isAttachedToWindow()) continue;
            System.out.println("popup over " + activity.getClass().getSimpleName() + ":");
            dump(root, "  ");
            System.out.println("tap 同意");
            agree.performClick();
            runLooper();
        }
    }

    /** The activity class of the intent, or null (printed) when there is none on the class path yet. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("the manifest names no launcher activity");
            return null;
        }
        String name = intent.getComponent().getClassName();
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is not built yet");
            return null;
        }
    }

    /** Lets the main looper run for start.seconds of real time, so that background work can post back. */
    private static void runLooper() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 3);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void dump(View v, String indent) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                line.append(" id=").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" text=\"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) line.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
