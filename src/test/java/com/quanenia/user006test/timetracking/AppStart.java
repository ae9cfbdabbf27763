package com.quanenia.user006test.timetracking;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quanenia.user006test.timetracking.ui.activities.MainActivity;
import com.quanenia.user006test.timetracking.ui.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * The program's start (not a test; its name keeps it out of the test run):
 * mvn -B test -Dtest=AppStart [-Dport=8080] [-Demail=marko@example.com -Dpassword=marko123]
 * Starts the stand-in API server, points the app at it, launches SplashScreenActivity and follows
 * the screens the app opens; with an email and password it signs in on the login screen. Prints
 * each screen reached with its visible texts and saves a PNG of each in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from -Dport. The default of 0 picks a free port.
        AppHost.server = ApiServer.start(Integer.getInteger("port", 0));
        com.quanenia.user006test.timetracking.io.retrofit.ServiceManager.getInstance(AppHost.server.url());
        System.out.println("API server stand-in: " + AppHost.server.url());

        // Sent before the splash screen starts, so the app sees a connection whenever its receiver
        // registers.
        AppHost.announceNetwork();
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        report(screen);
        // Ends when no new activity is started within 8 seconds.
        for (Activity next; (next = AppHost.next(8000)) != null; ) {
            screen = next;
            report(screen);
            String email = System.getProperty("email");
            // Signs in on every MainActivity reached while -Demail is set. The password defaults
            // to an empty string.
            if (screen instanceof MainActivity && email != null) {
                AppHost.type(screen, R.id.login_email_edit_text, email);
                AppHost.type(screen, R.id.login_password_edit_text, System.getProperty("password", ""));
                System.out.println("signing in as " + email);
                AppHost.click(screen, R.id.login_button);
            }
        }
        // Lets late answers change the last screen before it is reported a second time.
        AppHost.settle(1000);
        report(screen);
        AppHost.server.stop();
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": "
                + AppHost.texts(activity.getWindow().getDecorView()));
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view is 0×0, and createBitmap would throw. Such screens are
        // printed as text only.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // Named by class, so a screen reached again overwrites its earlier picture.
            File png = new File(dir, activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + png.getPath());
        }
    }
}
