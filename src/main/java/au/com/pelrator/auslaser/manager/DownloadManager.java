/*
 * Loads an image from a URL on a background thread and puts it into the given ImageView. It checks
 * the shared ImageCacheManager first and adds freshly decoded bitmaps to it. Each instance runs
 * once, with the URL as its first parameter.
 */
package au.com.pelrator.auslaser.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class DownloadManager extends AsyncTask<String, Void, Bitmap> {
    ImageView imageView;
    ImageCacheManager cacheManager = ImageCacheManager.getInstance();

    public DownloadManager(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Runs off the main thread, and a cache hit skips the network entirely. On any exception the
     * error is logged and the result stays null.
     */
    protected Bitmap doInBackground(String... params) {

        String imageUrl = params[0];

        Bitmap bm = cacheManager.getBitmapFromMemCache(imageUrl);

        if (bm == null) {
            try {
                URL url = new URL(imageUrl);
                // The stream is closed on leaving the block, whether decoding succeeds or throws.
                try (InputStream in = url.openStream()) {
                    bm = BitmapFactory.decodeStream(in);
                }
                cacheManager.addBitmapToMemoryCache(imageUrl, bm);
            } catch(Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }

        }

        return bm;
    }

    /**
     * Runs on the main thread, where changing the view is allowed; a null result clears the image.
     */
    protected void onPostExecute(Bitmap result) {
        imageView.setImageBitmap(result);
    }
}
