// Small working replacement of the WebCachedImageView library (its package as the app imports it):
// an ImageView that downloads an image in the background, keeps it in a memory cache by URL and
// shows it.
package android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WebCachedImageView extends ImageView {
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    private String imageUrl;

    public WebCachedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            setImageBitmap(cached);
        } else {
            new DownloadImageTask().execute(url);
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        private String url;

        @Override
        protected Bitmap doInBackground(String... urls) {
            url = urls[0];
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            memoryCache.put(url, bitmap);
            // A later setImageUrl on this view wins over a download that finishes after it.
            if (url.equals(imageUrl)) {
                setImageBitmap(bitmap);
            }
        }
    }
}
