package com.welvabex.tube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welvabex.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of the start, not a test: starts the stand-in server on a free loopback port,
 * points the app's settings at it, launches MainActivity as Android does (a first start, then the
 * start a returning user sees), lets the main looper and the background loads settle, and writes the screen (with the dialog on top) to a PNG file
 * whose path it prints. Run it by name: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppLauncher {

  @Test
  public void start() throws Exception {
    // Port 0 lets the system pick a free port; rootUrl() reports the one chosen.
    StandInServer server = StandInServer.start(0);
    // These are set before the activity is built, so the app reads them at start.
    for (String setting : new String[] {"tube.dataApiRoot", "tube.suggestRoot", "tube.videoHostRoot"}) {
      System.setProperty(setting, server.rootUrl());
    }
    // The first start opens the left menu once; the screen is taken at the next start.
    Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // 20 rounds of 100 ms give about 2 s. Each idle runs main-looper work, and each sleep lets
    // background loads finish.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
    }
    View screen = activity.getWindow().getDecorView();
    // The size follows the w480dp-h800dp qualifiers.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    screen.draw(canvas);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      // The screen under the dialog is dimmed, and the dialog is drawn centred on top.
      canvas.drawColor(0x99000000);
      View top = dialog.getWindow().getDecorView();
      canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
      top.draw(canvas);
    }
    // The path is relative to the working directory of the test run.
    File png = new File("target/screenshot/main-screen.png").getAbsoluteFile();
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png);
    server.stop();
  }
}
