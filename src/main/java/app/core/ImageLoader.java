/*
 * Shows local image files in ImageViews without blocking the caller. A cached bitmap is set at
 * once; otherwise the request is pushed onto a shared stack and a placeholder icon is shown. One
 * LoaderThread, started on the first queued request, pops requests newest first. It decodes each
 * file at reduced size, corrects its EXIF rotation, caches it by path and posts it to the UI
 * thread. The cache and the stack are shared with that thread and are locked on themselves when
 * changed.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Stack;

public class ImageLoader {
    /**
     * Id of a drawable named "icon" in the app's package; getIdentifier yields 0 when no such
     * resource exists.
     */
    private int iconResId = 0;
    /**
     * Keyed by file path; nothing in this class removes entries.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    RequestStack requestQueue = new RequestStack();
    LoaderThread loaderThread = new LoaderThread();

    public ImageLoader(Context context) {
        this.initPlaceholder(context);
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
    }

    private void initPlaceholder(Context context) {
        iconResId = context.getResources().getIdentifier("icon", "drawable",
                context.getPackageName());
    }

    public void displayImage(String url, Activity activity, ImageView imageView) {
        Bitmap cached;
        synchronized (bitmapCache) {
            cached = bitmapCache.get(url);
        }
        if (cached != null) {
            imageView.setImageBitmap(cached);
        } else {
            queueImage(url, activity, imageView);
            imageView.setImageResource(iconResId);
        }
    }

    private void queueImage(String url, Activity activity, ImageView imageView) {
        ImageRequest imageRequest = new ImageRequest(url, imageView);
        synchronized (requestQueue.stack) {
            // Older requests for the same view are dropped, so a reused view loads only its latest
            // image. The lock covers removal, push and notify together.
            requestQueue.removeViewRequests(imageView);
            requestQueue.stack.add(imageRequest);
            requestQueue.stack.notifyAll();
        }
        // A Thread can be started only once, so it is started only while still NEW; later requests
        // just wake it through notifyAll.
        if (loaderThread.getState() == Thread.State.NEW)
            loaderThread.start();
    }

    private Bitmap decodeFile(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        final int REQUIRED_SIZE = 10;
        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                break;
            width_tmp /= 2;
            height_tmp /= 2;
            scale++;
        }

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // Decodes at 1/16 of each dimension, e.g. 3200×2400 becomes 200×150, and then applies the
        // EXIF rotation.
        options2.inSampleSize = 16;
        Bitmap rotateBitmap = BitmapFactory.decodeFile(imagePath, options2);
        int rotation = getExifRotation(imagePath);
        rotateBitmap = rotateBitmap(rotateBitmap, rotation);
        return rotateBitmap;

    }

    public synchronized int getExifRotation(String imgPath) {
        int rotation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imgPath);
        } catch (IOException e) {
            Log2.error("IMAGE_LOADER", "cannot read exif");
            Log2.logException(e);

        }
        // Only the 90, 180 and 270 orientation values map to rotations. Any other value, a missing
        // tag (default -1) or an unreadable file gives 0.
        if (exif != null) {
            // We only recognize a subset of orientation tag values
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotation = 90;
                    break;
                }

                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotation = 180;
                    break;
                }

                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotation = 270;
                    break;
                }

                default: {
                    rotation = 0;
                    break;
                }
            }
        }
        return rotation;
    }

    public synchronized Bitmap rotateBitmap(Bitmap src, int rotation) {
        if (rotation != 0 && src != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, src.getWidth() / 2.0f, src.getHeight() / 2.0f);
            try {
                Bitmap oriented = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                // The source is recycled when a new bitmap comes back, so callers must use only
                // the returned bitmap.
                if (src != oriented) {
                    src.recycle();
                    src = oriented;
                }
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the source is returned unrotated.
                return src;
            }
        }
        return src;
    }

    class DisplayBitmapTask implements Runnable {
        Bitmap bitmap;
        ImageView view;

        public DisplayBitmapTask(Bitmap bitmapFile, ImageView imageView) {
            bitmap = bitmapFile;
            view = imageView;
        }

        /**
         * A null bitmap from a failed decode restores the placeholder icon.
         */
        public void run() {
            if (bitmap != null)
                view.setImageBitmap(bitmap);
            else
                view.setImageResource(iconResId);
        }
    }

    class RequestStack {
        private Stack<ImageRequest> stack = new Stack<ImageRequest>();

        public void removeViewRequests(ImageView view) {
            int i = 0;
            // The index stays put after a removal because later elements shift down; callers hold
            // the stack's lock.
            while (i < stack.size()) {
                if (stack.get(i).imageView == view) {
                    stack.remove(i);
                    continue;
                }
                i++;
            }
        }
    }

    class ImageRequest {
        public String url;
        public ImageView imageView;

        public ImageRequest(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }
    }

    class LoaderThread extends Thread {
		@Override
		public void run() {
			try {
				while (true) {

					// Sleeps while the stack is empty; notifyAll in queueImage wakes it.
					synchronized (requestQueue.stack) {
						if (requestQueue.stack.size() == 0)
							requestQueue.stack.wait();
					}

					if (requestQueue.stack.size() != 0) {
						ImageRequest imageRequest;

						synchronized (requestQueue.stack) {
							// pop takes the most recently queued request, so the image asked for
							// last loads first.
							imageRequest = requestQueue.stack.pop();
						}

						Bitmap bitmap = decodeFile(imageRequest.url);
						// Failed decodes are not cached, so the same path is decoded again on its
						// next request.
						if (bitmap != null)
							synchronized (bitmapCache) {
								bitmapCache.put(imageRequest.url, bitmap);
							}
						// The view's tag must be a String holding the path it should now show.
						// When a view has been reused for another path, its tag differs and the
						// stale bitmap is not displayed, though it stays cached.
						String tag = (String) imageRequest.imageView.getTag();
						if (tag.equals(imageRequest.url)) {
							DisplayBitmapTask bitmapDisplayer = new DisplayBitmapTask(
									bitmap, imageRequest.imageView);
							Activity imageViewActivity = (Activity) imageRequest.imageView
									.getContext();

							// View changes are posted to the UI thread; the view's context must be
							// an Activity for this cast.
							imageViewActivity.runOnUiThread(bitmapDisplayer);
						}
					}

					// An interrupt ends the loop here, or earlier through InterruptedException
					// while waiting.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {

			}
		}
	}
}
