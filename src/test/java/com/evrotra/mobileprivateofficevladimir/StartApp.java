package com.evrotra.mobileprivateofficevladimir;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evrotra.mobileprivateofficevladimir.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start of the program on its host here: the stand-in web service is up (AppTestBase), Robolectric launches
 * LoginActivity, the manifest's launcher, on a device with a validated network, and the screen is written to
 * target/login-screen.png. Run by the README's start command, not by the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        // visible() attaches the window so the decor view gets a size. At width or height 0,
        // createBitmap would throw.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        // The qualifiers give 360 by 640 dp at xhdpi's scale of 2.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. Without a target directory, the stream
        // throws.
        File png = new File("target/login-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Login screen written to " + png.getAbsolutePath());
    }
}
