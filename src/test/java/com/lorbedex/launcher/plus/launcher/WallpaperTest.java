/*
 * Tests the wallpaper screens: the built-in grid, the chooser that lists other apps, and the
 * preview dialog that sets the picked image through WallpaperManager. Other apps are faked by
 * adding activities and intent filters to Robolectric's package manager. A picked photo is faked
 * by a content stream registered for its URI. Loading and setting images run in the background, so
 * waitFor idles the main looper until a condition holds. The tests then draw views into bitmaps
 * and measure how much of each is near an expected colour.
 */
package com.lorbedex.launcher.plus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.activity.ChooserForWpActivity;
import com.lorbedex.launcher.plus.launcher.activity.LocalWallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /** Adds an activity answering the action (and a MIME type, when given) as the default. */
    private static ActivityInfo install(String packageName, String className, String label, String action, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, className);
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        // The label goes on both the activity and its application, so it shows whichever one the
        // screen reads.
        activity.applicationInfo.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(action);
        // CATEGORY_DEFAULT is needed because implicit intents resolved with default-only matching
        // skip filters without it. With no type the filter matches intents carrying no data type.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        pm.addIntentFilterForActivity(component, filter);
        // The ActivityInfo is returned so a caller can change it further, as the chooser test does
        // to mark an app as system.
        return activity;
    }

    /** Runs the main looper while the background work (image loads, set wallpaper) goes on. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 500 rounds of idling plus a 10 ms sleep. One more idle after the loop lets
        // posted follow-up work run before the last check.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    private static Bitmap draw(View root, String path) throws Exception {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw. With a null path the bitmap is only returned.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        if (path != null) {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        return bitmap;
    }

    /** Share of the pixels in the middle half of the picture that are near the colour. */
    private static float share(Bitmap bitmap, int color) {
        int near = 0;
        int all = 0;
        // Scans only the middle half in each direction, a quarter of the area, which keeps the
        // edges out. A 400 × 800 picture scans x from 100 to 299 and y from 200 to 599, 80000
        // pixels. A pixel is near when each channel is within 15 of the colour.
        for (int x = bitmap.getWidth() / 4; x < bitmap.getWidth() * 3 / 4; x++) {
            for (int y = bitmap.getHeight() / 4; y < bitmap.getHeight() * 3 / 4; y++) {
                int pixel = bitmap.getPixel(x, y);
                all++;
                if (Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.green(pixel) - Color.green(color)) < 16
                        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16) {
                    near++;
                }
            }
        }
        return near / (float) all;
    }

    private static Bitmap wallpaper() {
        // The shadow gives the bitmap last set for the system wallpaper, or null when none was
        // set.
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void builtInWallpaperTappedAndSetReachesWallpaperManagerAtScreenSize() throws Exception {
        LocalWallpaperActivity activity = Robolectric.buildActivity(LocalWallpaperActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.wallpapers_shelf_view);
        assertEquals(6, grid.getAdapter().getCount());
        // Each built-in wallpaper shows in its cell in its own colour.
        waitFor(() -> share(draw(grid.getChildAt(5), null), 0xff8e24aa) > 0.9f);
        assertTrue(share(draw(grid.getChildAt(0), null), 0xffe53935) > 0.9f);
        draw(activity.getWindow().getDecorView(), "target/wallpaper-grid.png");

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        WallpaperPreviewDialog dialog = (WallpaperPreviewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> dialog.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertTrue(share(draw(dialog.getWindow().getDecorView(), "target/wallpaper-preview.png"), 0xffe53935) > 0.9f);
        assertEquals(activity.getString(R.string.wallpaper_preview), ((TextView) dialog.findViewById(R.id.prompt)).getText().toString());
        // A built-in wallpaper is previewed without zoom, unlike a picked photo.
        assertFalse(dialog.previewController.canZoom());

        dialog.findViewById(R.id.set).performClick();
        // Tapping Set shows a ProgressDialog while the wallpaper is written, and the preview
        // closes once that is done.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> !dialog.isShowing());
        Bitmap set = wallpaper();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The wallpaper set has the display's size in both directions, whatever the source size.
        assertEquals(dm.widthPixels, set.getWidth());
        assertEquals(dm.heightPixels, set.getHeight());
        assertTrue(share(set, 0xffe53935) > 0.9f);
    }

    private static ChooserForWpActivity chooser(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooserForWpActivity.class);
        // The tests pass val_from_menu, val_from_msettings or nothing as this extra.
        intent.putExtra("key_start_choose_wp_from", from);
        return Robolectric.buildActivity(ChooserForWpActivity.class, intent).setup().get();
    }

    private static ComponentName next(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next start. It throws if nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent();
    }

    @Test
    public void chooserListsTheLiveChooserPhotoPickersAndOtherWallpaperAppsAndStartsEach() throws Exception {
        install("com.example.live", "com.example.live.Picker", "Live", "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", null);
        install("com.example.gallery", "com.example.gallery.Pick", "Gallery", Intent.ACTION_GET_CONTENT, "image/*");
        install("com.example.gallery", "com.example.gallery.Wallpaper", "Gallery", Intent.ACTION_SET_WALLPAPER, null);
        install("com.example.files", "com.example.files.Pick", "Files", Intent.ACTION_GET_CONTENT, "image/*");
        install("com.example.walls", "com.example.walls.Main", "Walls", Intent.ACTION_SET_WALLPAPER, null);
        // Marked with FLAG_SYSTEM, so the chooser must leave this app out of its other-apps list.
        install("com.android.system", "com.android.system.Walls", "System", Intent.ACTION_SET_WALLPAPER, null)
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        ChooserForWpActivity activity = chooser("val_from_menu");
        draw(activity.getWindow().getDecorView(), "target/wallpaper-chooser.png");

        ListView photos = activity.findViewById(R.id.photos);
        ListView others = activity.findViewById(R.id.other_wallpaper);
        // Only the picker whose app also sets wallpapers; only the non-system wallpaper app.
        assertEquals(1, photos.getAdapter().getCount());
        assertEquals(1, others.getAdapter().getCount());
        // The store row is hidden when the chooser comes from the menu.
        assertEquals(View.GONE, activity.findViewById(R.id.wallpaper_store_layout).getVisibility());

        activity.findViewById(R.id.dynmic_layout).performClick();
        // Each row starts its own target: the live chooser by action, the stills by the local
        // wallpaper screen, and the other row by the app's component.
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.stills_layout).performClick();
        assertEquals(LocalWallpaperActivity.class.getName(), next(activity).getClassName());
        // Gallery's set-wallpaper activity is not listed again among others, so the one row left
        // is Walls.
        others.performItemClick(others.getChildAt(0), 0, 0);
        assertEquals(new ComponentName("com.example.walls", "com.example.walls.Main"), next(activity));
    }

    @Test
    public void withoutTheOptionalAppsTheirRowsHideAndTheStoreLinkGoesToTheHost() throws Exception {
        ChooserForWpActivity activity = chooser("val_from_msettings");
        // With no live chooser, photo picker or wallpaper app installed, all three rows are
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.dynmic_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.photos_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.other_layout).getVisibility());

        activity.findViewById(R.id.one_wallpaper_store).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=cn.kukool.store.wallpaper.one", web.getDataString());
        // Without a market app the link opens a web page. Once an activity exists in this package,
        // the link uses the market scheme and is sent to that package only.
        install("com.android.vending", "com.android.vending.Main", "Market", Intent.ACTION_MAIN, null);
        activity.findViewById(R.id.one_wallpaper_store).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=cn.kukool.store.wallpaper.one", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    @Test
    public void aPhotoFromAPickerOpensTheZoomablePreviewAndIsSet() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0x43, 0xa0, 0x47));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.example.gallery/photos/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        install("com.example.gallery", "com.example.gallery.Pick", "Gallery", Intent.ACTION_GET_CONTENT, "image/*");
        install("com.example.gallery", "com.example.gallery.Wallpaper", "Gallery", Intent.ACTION_SET_WALLPAPER, null);
        ChooserForWpActivity activity = chooser(null);
        ListView photos = activity.findViewById(R.id.photos);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for a result, and the chooser expects the result back under
        // request code 123.
        assertEquals(123, pick.requestCode);

        // Delivering RESULT_OK with the photo URI as data makes the chooser open the preview
        // itself.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        WallpaperPreviewDialog dialog = (WallpaperPreviewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A picked photo can be zoomed, and the prompt shows trans_scale.
        assertTrue(dialog.previewController.canZoom());
        assertEquals(activity.getString(R.string.trans_scale), ((TextView) dialog.findViewById(R.id.prompt)).getText().toString());
        waitFor(() -> dialog.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertTrue(share(draw(dialog.getWindow().getDecorView(), "target/wallpaper-photo.png"), 0xff43a047) > 0.9f);

        dialog.findViewById(R.id.set).performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(share(wallpaper(), 0xff43a047) > 0.9f);
    }

    @Test
    public void cancelSetsNothingAndBackClosesAnOpenPreviewFirst() throws Exception {
        LocalWallpaperActivity activity = Robolectric.buildActivity(LocalWallpaperActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.wallpapers_shelf_view);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the preview without setting anything, so the shadow still holds no
        // wallpaper.
        assertNull(wallpaper());

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Dialog again = ShadowDialog.getLatestDialog();
        // The first back press closes the open preview and leaves the activity running; only the
        // second finishes it.
        activity.onBackPressed();
        assertFalse(again.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
