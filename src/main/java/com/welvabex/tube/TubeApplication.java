/*
 * Sets up the application process: on creation it gives the shared image loader default display
 * options with memory and disk caching, calls the debug trace, then records itself so static
 * callers can reach the application context.
 */
package com.welvabex.tube;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvabex.util.DebugTrace;

public class TubeApplication extends Application {

    private static TubeApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // The inner catch lets a failed loader setup still reach the trace call; either
            // failure is only printed, and startup goes on.
            try {
                DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                        .defaultDisplayImageOptions(imageOptions)
                        .build();

                ImageLoader.getInstance().init(config);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            DebugTrace.log();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Set last, so getInstance returns null until onCreate has run through the steps above.
        instance = this;
    }

    public static Context getInstance() {
        return instance;
    }
}
