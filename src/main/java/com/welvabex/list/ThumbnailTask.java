/*
 * Builds a MINI_KIND video thumbnail from a path off the main thread and sets it on an ImageView.
 * The view is held only weakly, so a pending task does not keep it alive.
 */
package com.welvabex.list;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class ThumbnailTask extends AsyncTask {
    private WeakReference<ImageView> imageViewRef;
    private int viewId;

    @Override
    protected final Object doInBackground(Object... params) {
        // The cast works because callers pass a String[] that becomes the varargs array itself;
        // element 0 is the source path.
        return ThumbnailUtils.createVideoThumbnail(((String[]) params)[0],
                MediaStore.Images.Thumbnails.MINI_KIND);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bm = (Bitmap) result;
        super.onPostExecute(bm);

        if (imageViewRef != null && imageViewRef.get() != null) {

            // The bitmap is applied only if the view still exists and its id equals the one
            // captured at construction.
            if (viewId == imageViewRef.get().getId())
                imageViewRef.get().setImageBitmap(bm);
        }
    }

    public ThumbnailTask(ImageView imageView) {
        imageViewRef = new WeakReference<ImageView>(imageView);
        viewId = imageView.getId();
    }
}
