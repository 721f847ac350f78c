/*
 * Waits for two things before capturing, the parameter printout and the removal of the splash, so
 * the saved picture shows the finished start screen rather than the splash.
 */
package com.mellevex.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.mellevex.east2westsdk.TestHost;
import com.onesignal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The README's start, no test: the stub server runs, the launcher screen starts under Robolectric
 * as on a device, and what it shows is printed and saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        // Stopped in the finally block, so a failed wait still frees the server.
        StubServer server = StubServer.start();
        try {
            final StartActivity activity = TestHost.start();
            final ViewGroup content = activity.findViewById(android.R.id.content);
            TestHost.waitFor("the remote parameters",
                    () -> TestHost.text(activity, R.id.textView2).contains("onGameItemPackage*******************end"));
            // The splash is gone once the content view has only the layout left.
            TestHost.waitFor("the end of the splash", () -> content.getChildCount() == 1);
            System.out.println("=== The log view of the test screen ===");
            System.out.println(TestHost.text(activity, R.id.textView2));

            View decor = activity.getWindow().getDecorView();
            // NATIVE graphics mode lets the decor view really draw into this bitmap, sized to the
            // window.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== Screen saved as target/start-screen.png ===");
        } finally {
            server.stop();
        }
    }
}
