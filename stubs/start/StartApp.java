// The start command's runner, not a test: it starts the stub server, then runs the app's Loader
// under Robolectric as a phone would, opens the screen named by -Dstart=template:module through the
// router (or stays on the home menu; -Dqualifiers=sw600dp starts it as a tablet), prints the texts
// visible on screen and writes target/screen.png.
// It allows the permissions that the manifest declares, as a user who taps Allow.
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import app.TestApp;
import app.host.HostActivity;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        app.util.Config.setServer(server.url());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        if (System.getProperty("qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        HostActivity host = TestApp.start();
        android.app.Activity screen = host;
        String start = System.getProperty("start", "menu");
        if (start.contains(":")) {
            int templateId = Integer.parseInt(start.split(":")[0]);
            int moduleId = Integer.parseInt(start.split(":")[1]);
            TestApp.open(host, templateId, moduleId);
            // A template shown by an activity of its own (the floorplan) starts it: show that one.
            android.content.Intent started = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
            if (started != null) {
                screen = org.robolectric.Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(android.app.Activity.class), started).setup().get();
                // A phone's browser finishes the pages that the activity's web views load.
                eachView(screen.getWindow().getDecorView(), view -> {
                    if (view instanceof WebView) shadowOf((WebView) view).performSuccessfulPageLoadClientCallbacks();
                });
            }
            // A phone shows the screen after a moment: let its entry animations and delayed steps run.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // Pictures and lists fetched in the background arrive in real time.
            long end = System.currentTimeMillis() + 1500;
            TestApp.idleUntil(() -> System.currentTimeMillis() > end);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        settle();
        System.out.println("=== visible texts ===");
        printTexts(root);
        // A direct draw does not move the clock of view animations (layout animations): put them at their end.
        eachView(root, view -> {
            if (view.getAnimation() != null) view.getAnimation().setStartTime(Long.MIN_VALUE / 4);
        });
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screen written to target/screen.png ===");
        server.stop();
    }

    /** Two seconds for what the screen loads in the background and animates after its first frame. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!underPage((ViewGroup) view, i)) printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A shown web view that fills its frame hides what lies beneath it (Robolectric gives it no size). */
    private static boolean underPage(ViewGroup group, int index) {
        if (!(group instanceof android.widget.FrameLayout)) return false;
        for (int i = index + 1; i < group.getChildCount(); i++) {
            View page = group.getChildAt(i);
            if (page instanceof WebView && page.isShown() && page.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
                    && page.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) return true;
        }
        return false;
    }

    private static void eachView(View view, java.util.function.Consumer<View> action) {
        action.accept(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                eachView(((ViewGroup) view).getChildAt(i), action);
            }
        }
    }
}
