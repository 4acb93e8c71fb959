/*
 * A Robolectric run, not an assertion test. It starts CloudServer on the port given by the
 * cloud.port system property (8080 by default) and routes HTTP through it with the proxy
 * properties. It then builds LoginActivity and prints every visible text of its window and of any
 * dialog on top. Finally it renders the window into target/screen.png and stops the server.
 */
package dornera.com.environmentcloudcontrol;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cloud.CloudServer;
import dornera.com.environmentcloudcontrol.activity.LoginActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the cloud stand-in, runs the app from its launcher activity,
 * prints the texts the first screen shows and saves a PNG of it. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        CloudServer server = CloudServer.start(Integer.getInteger("cloud.port", 8080));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.out.println("cloud stand-in on 127.0.0.1:" + server.port());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling runs work already posted to the main looper, such as a first-run dialog, before
        // the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = login.getWindow().getDecorView();
        System.out.println("== " + login.getClass().getSimpleName());
        for (String text : CloudTestBase.texts(root)) {
            System.out.println(text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            for (String text : CloudTestBase.texts(dialog.getWindow().getDecorView())) {
                System.out.println(text);
            }
        }
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode on the class
        // is what makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
