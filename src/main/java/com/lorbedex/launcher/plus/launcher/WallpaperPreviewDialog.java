/*
 * Full-screen dialog that previews a wallpaper and applies it. showPreview builds the view, loads
 * the image through Universal Image Loader and wraps it in a PhotoView zoom controller. The set
 * button starts ApplyWallpaperTask: it shows a progress dialog, runs the save in the background
 * for at least one second, then dismisses everything. dismiss frees the controller and recycles
 * the captured bitmap, so a preview should not be reused after it closes.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import uk.co.senab.photoview.PhotoViewAttacher;

public final class WallpaperPreviewDialog extends MenuDialog {
    /**
     * Starts as an empty string; the set button assigns it after starting the apply task.
     */
    String prefKey;
    /**
     * Created anew by each showPreview call and cleaned up in dismiss. The set button reads its
     * image view to capture the bitmap.
     */
    PhotoViewAttacher previewController;
    private DisplayImageOptions loaderConfig;
    private ImageLoader imageLoader;
    private String imagePath;
    /**
     * Starts at -1. A caller may set it to 0 or more before showPreview to get the
     * wallpaper_preview prompt instead of trans_scale.
     */
    public int previewMode;
    Context context;
    /**
     * Only valid between the apply task's onPreExecute and onPostExecute.
     */
    private Dialog progressDialog;
    /**
     * Captured image to be set as the wallpaper. It is recycled and cleared in dismiss.
     */
    Bitmap wallpaperBitmap;

    public WallpaperPreviewDialog(Context context) {
        // Calls the two-argument constructor with a byte of zero.
        this(context, (byte) 0);
    }

    public WallpaperPreviewDialog(Context context, byte b) {
        super(context, R.style.Dialog_Fullscreen);
        prefKey = "";
        previewMode = -1;
        imagePath = "";
        this.context = context;
        // The same options serve every load: exact scaling, a default drawable while loading, for
        // an empty URI and on failure, memory and disk caching, EXIF orientation and ARGB_8888
        // bitmaps.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.showImageOnLoading(R.drawable.wallpaper_item_default);
        builder.showImageForEmptyUri(R.drawable.wallpaper_item_default);
        builder.showImageOnFail(R.drawable.wallpaper_item_default);
        builder.resetViewBeforeLoading(true);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder = builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.displayer(new SimpleBitmapDisplayer());
        loaderConfig = builder.build();
        // Uses the loader's shared singleton, which must already be configured before a load
        // starts.
        imageLoader = ImageLoader.getInstance();
    }

    private Dialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Not cancelable, so the user can't dismiss it while the wallpaper is being set; only the
        // task's onPostExecute closes it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the whole content view each time it is called. fromWallpaperFolder decides whether
     * pinch zoom is enabled.
     */
    public final void showPreview(String imagePath, boolean fromWallpaperFolder) {
        View contentView = getLayoutInflater().inflate(
                R.layout.wallpaper_preview, null);
        ImageView fullWpImg = (ImageView) contentView.findViewById(R.id.wp_preview);
        LinearLayout loadingIndicator = (LinearLayout) contentView.findViewById(R.id.loading);
        if ((Object) imagePath instanceof Bitmap) {
            fullWpImg.setImageBitmap((Bitmap) (Object) imagePath);
        } else if (imagePath instanceof String) {
            this.imagePath = imagePath;
            this.imageLoader.loadImage(imagePath, this.loaderConfig,
                    new WallpaperLoadListener(this, loadingIndicator, fullWpImg));
        }
        // The controller wraps the image view right away, even before the asynchronous load
        // finishes.
        previewController = new PhotoViewAttacher(fullWpImg);
        previewController.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.previewController.setZoomable(fromWallpaperFolder);
        TextView tv = (TextView) contentView.findViewById(R.id.prompt);
        if (previewMode < 0) {
            tv.setText(R.string.trans_scale);
        } else {
            tv.setText(R.string.wallpaper_preview);
        }
        Button cancel = (Button) contentView
                .findViewById(R.id.cancel);
        cancel.setOnClickListener(new CancelClickListener(this));
        contentView.findViewById(R.id.set).setOnClickListener(
                new SetWallpaperClickListener(this));
        // Fills the dialog in both directions; FILL_PARENT is the older name for MATCH_PARENT.
        setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Also runs when the apply task finishes, so the bitmap is recycled only after
     * WallpaperSaveTask has used it.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        // Null when showPreview was never called.
        if (previewController != null) {
            previewController.cleanup();
        }
        if (wallpaperBitmap != null) {
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }
    }

    /**
     * Runs a Runnable on a background thread between showing and closing a progress dialog, then
     * closes the preview. It is created through a dialog instance because it writes that dialog's
     * progressDialog field.
     */
    public final class ApplyWallpaperTask extends AsyncTask<Object, Object, Object> {
        private Context context;
        private Runnable action;

        public ApplyWallpaperTask(Context context, Runnable action) {
            this.context = context;
            this.action = action;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Stored on the outer dialog so onPostExecute can close it later. The message is taken
            // from this task's own context.
            WallpaperPreviewDialog.this.progressDialog = WallpaperPreviewDialog.this.createProgressDialog(
                    this.context.getResources().getString(R.string.Setting_WP));
            WallpaperPreviewDialog.this.progressDialog.show();
        }

        @Override
        protected final Object doInBackground(Object... params) {
            long time = System.currentTimeMillis();
            // The action runs on the worker thread; SetWallpaperClickListener passes a
            // WallpaperSaveTask here.
            if (this.action != null) {
                this.action.run();
            }
            // keep the progress dialog visible for at least one second
            long timeConsumed = System.currentTimeMillis() - time;
            // For example, a 300 ms save sleeps another 700 ms, while a 1500 ms save does not
            // sleep at all.
            if (timeConsumed < 1000L) {
                try {
                    Thread.sleep(1000L - timeConsumed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread once the background work ends, whether or not the action did
         * anything.
         */
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (WallpaperPreviewDialog.this.progressDialog != null) {
                WallpaperPreviewDialog.this.progressDialog.dismiss();
            }
            WallpaperPreviewDialog.this.progressDialog = null;
            // Closing the preview here also cleans up the controller and recycles wallpaperBitmap
            // through the dismiss override.
            WallpaperPreviewDialog.this.dismiss();
        }
    }
}
