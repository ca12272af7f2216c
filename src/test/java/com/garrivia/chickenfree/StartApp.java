package com.garrivia.chickenfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs MainActivity against the server stand-in, prints the texts
 * on the home screen and writes target/home-screen.png. Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {
    @Test
    public void run() throws Exception {
        start(true);
        View screen = layOutScreen();
        System.out.println("== " + activity.getTitle());
        for (String text : texts(screen))
            System.out.println(text);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getPath());
    }
}
