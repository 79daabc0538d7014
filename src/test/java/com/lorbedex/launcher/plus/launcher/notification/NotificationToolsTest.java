/*
 * Exercises the launcher's notification toolbar and its full tools panel under Robolectric.
 * Robolectric does not run the services that the code starts, so runStartedServices drains the
 * started-service queue into a single BackgroundService controller, built on the first start and
 * numbering each start; @After destroys it. The posted notification, id 5541, is read by inflating
 * its content RemoteViews; clicks on those views fire their intents, which are then delivered to
 * the service. Panel tests open AllToolsActivity from the "more" button and tap grid tiles by
 * position, then check system settings, adapters and the activities started.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbedex.launcher.plus.launcher.BackgroundService;
import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.activity.NotificationSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until the first start reaches it, so tests that never start the service leave
     * nothing to destroy.
     */
    private ServiceController<BackgroundService> service;
    /**
     * Supplies each delivery's start id, increasing across the test: 1, 2, 3 and so on.
     */
    private int starts;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The host's part: each start that the code asks for reaches the one running service. */
    private void runStartedServices() {
        Intent intent;
        // Drains every queued start, including any made while an earlier one was being handled.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // Only the first intent builds and creates the service; later starts reuse the
                // same instance, as a running service would.
                service = Robolectric.buildService(BackgroundService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++starts);
        }
        // Runs the main-thread work that the starts posted, so the notification is current before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted() {
        // Returns null when nothing is posted under that id, for example after the toggle has been
        // switched off.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5541);
    }

    /** The posted notification's views, as the status bar shows them. */
    private View postedViews() {
        // Inflates the RemoteViews each time, so every call reflects the latest notification.
        return posted().contentView.apply(app, new FrameLayout(app));
    }

    private static int imageOf(View views, int id) {
        // Reads back the resource id the image's drawable was loaded from, so it can be compared
        // with an R.drawable id.
        return shadowOf(((ImageView) views.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a button of the notification: its PendingIntent starts the service with its control. */
    private void tapNotification(int id) {
        // The click fires the view's pending intent, which only queues a service start;
        // runStartedServices then delivers it.
        postedViews().findViewById(id).performClick();
        runStartedServices();
    }

    private NotificationSettingsActivity switchOn() {
        NotificationSettingsActivity settings = Robolectric.setupActivity(NotificationSettingsActivity.class);
        settings.findViewById(R.id.notifition_layout_toggle).performClick();
        runStartedServices();
        return settings;
    }

    @Test
    public void toggleRowPostsTheNotificationWithTheBatteryAndCancelRemovesIt() {
        // Sticky, so the service reads level 73 when it starts after the toggle.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 73).putExtra("status", 2));
        NotificationSettingsActivity settings = switchOn();
        assertTrue(PreferenceHelper.isNotificationToggleOn(app));
        assertEquals("73%", ((TextView) postedViews().findViewById(R.id.tools_notify_batt_label)).getText().toString());
        assertEquals(R.drawable.tool_torch_off, imageOf(postedViews(), R.id.tools_notify_torch));

        // A plain broadcast now reaches the running service's receiver and changes the label to
        // "9%".
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 9).putExtra("status", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9%", ((TextView) postedViews().findViewById(R.id.tools_notify_batt_label)).getText().toString());

        // A new style restarts the notification, which then shows the current state.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is flipped before the style change, so a notification that was not rebuilt would
        // still show the old icon.
        wifi.setWifiEnabled(!wifi.isWifiEnabled());
        settings.onChoiceSelected(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wifi.isWifiEnabled() ? R.drawable.tool_wifi_on : R.drawable.tool_wifi_off, imageOf(postedViews(), R.id.tools_notify_wifi_img));

        settings.findViewById(R.id.notifition_layout_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceHelper.isNotificationToggleOn(app));
        // Switching the toggle off cancels the notification, leaving nothing under the id.
        assertNull(posted());
    }

    @Test
    public void homeStartedWithTheToggleOnPostsTheNotification() {
        Robolectric.buildActivity(Home.class).setup();
        // With the toggle off, Home starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        PreferenceHelper.setNotificationToggle(app, true);
        Robolectric.buildActivity(Home.class).setup();
        runStartedServices();
        assertNotNull(posted());
    }

    @Test
    public void wifiButtonFlipsWifiAndTheIcon() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        switchOn();
        assertEquals(R.drawable.tool_wifi_off, imageOf(postedViews(), R.id.tools_notify_wifi_img));
        tapNotification(R.id.tools_notify_wifi_parent);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.tool_wifi_on, imageOf(postedViews(), R.id.tools_notify_wifi_img));
        // Mobile data state is read from BackgroundService's static flag, not from a system
        // manager.
        tapNotification(R.id.tools_notify_mobiledata_parent);
        assertTrue(BackgroundService.isMobileDataEnabled());
        assertEquals(R.drawable.tool_cellular_on, imageOf(postedViews(), R.id.tools_notify_mobiledata_img));
    }

    @Test
    public void torchButtonSetsTheCameraFlashAndTurnsItOff() {
        switchOn();
        tapNotification(R.id.tools_notify_torch_parent);
        TorchView torch = BackgroundService.getTorch();
        // Turning the torch on sets the camera's flash mode to "torch".
        assertEquals("torch", torch.camera.getParameters().getFlashMode());
        assertTrue(BackgroundService.getInstance().torchOn);
        assertEquals(R.drawable.tool_torch_on, imageOf(postedViews(), R.id.tools_notify_torch));

        tapNotification(R.id.tools_notify_torch_parent);
        // The second tap drops the camera, so the same TorchView's camera is null.
        assertNull(torch.camera);
        assertFalse(BackgroundService.getInstance().torchOn);
        assertEquals(R.drawable.tool_torch_off, imageOf(postedViews(), R.id.tools_notify_torch));
    }

    private AllToolsActivity openPanel() throws Exception {
        switchOn();
        tapNotification(R.id.tools_notify_more);
        // The "more" button starts the panel activity; its intent is captured and then built by
        // hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AllToolsActivity.class.getName(), started.getComponent().getClassName());
        AllToolsActivity panel = Robolectric.buildActivity(AllToolsActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    private static void tap(AllToolsActivity panel, int position) {
        GridView grid = (GridView) panel.findViewById(R.id.tools_grid);
        // The child at the position is passed with the position as the id, as a real tap would
        // pass them.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedAction(AllToolsActivity panel) {
        Intent intent = shadowOf(panel).getNextStartedActivity();
        // Explicit intents are checked by class name, and implicit ones by action.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void panelOpensFromMoreAndEachTileChangesItsSetting() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        AllToolsActivity panel = openPanel();
        GridView grid = (GridView) panel.findViewById(R.id.tools_grid);
        // Nine tiles; the asserts below map them: 0 airplane settings, 2 Wi-Fi, 3 ringer, 4
        // brightness mode, 5 rotation, 6 Bluetooth, 7 location settings, 8 torch.
        assertEquals(9, grid.getChildCount());
        assertEquals("Wi-Fi", ((TextView) grid.getChildAt(2).findViewById(R.id.all_tools_item_txt)).getText().toString());

        View root = panel.getWindow().getDecorView();
        // The decor view was laid out by setup, so it has a size to draw at.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/all_tools.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        tap(panel, 0);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, startedAction(panel));
        tap(panel, 2);
        assertTrue(wifi.isWifiEnabled());
        tap(panel, 3);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        tap(panel, 5);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation"));
        tap(panel, 6);
        assertEquals(BluetoothAdapter.STATE_ON, BluetoothAdapter.getDefaultAdapter().getState());
        tap(panel, 7);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, startedAction(panel));
        // The torch tile ignores taps within 500 ms (wall clock) of the service's last toggle, which an earlier test may have made.
        Thread.sleep(Math.max(0, BackgroundService.getTorchToggleTime() + 510 - System.currentTimeMillis()));
        tap(panel, 8);
        assertTrue(BackgroundService.getTorch().torchOn);

        // The listener is called directly, so no touch timing is involved.
        GridView.OnItemLongClickListener longClick = grid.getOnItemLongClickListener();
        longClick.onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        assertEquals("android.settings.WIFI_SETTINGS", startedAction(panel));
        longClick.onItemLongClick(grid, grid.getChildAt(3), 3, 3);
        assertEquals("com.android.settings.SoundSettings", startedAction(panel));
    }

    @Test
    public void brightnessBarSetsTheBrightnessAndIsRefusedInAutoMode() throws Exception {
        AllToolsActivity panel = openPanel();
        android.widget.SeekBar bar = panel.brightnessSeekBar;
        assertTrue(bar.isEnabled());
        bar.setProgress(2);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
        // Progress 2 must store screen_brightness 5.
        assertEquals(5, Settings.System.getInt(app.getContentResolver(), "screen_brightness"));

        tap(panel, 4);
        // Tile 4 turns on automatic brightness (mode 1), which disables the bar; tapping the
        // brightness row then shows the warning toast.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "screen_brightness_mode"));
        assertFalse(bar.isEnabled());
        panel.findViewById(R.id.tool_bri_layout).performClick();
        assertEquals(panel.getString(R.string.notify_warn_close_bright), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothTileOnADeviceWithoutBluetoothDoesNothing() throws Exception {
        // With Bluetooth unsupported the default adapter is null, so the tile must do nothing and
        // not fail.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        AllToolsActivity panel = openPanel();
        tap(panel, 6);
        assertNull(BluetoothAdapter.getDefaultAdapter());
    }

    @Test
    public void aLongPressOnATileOpensItsSettingsWithoutToggling() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        AllToolsActivity panel = openPanel();
        View tile = ((GridView) panel.findViewById(R.id.tools_grid)).getChildAt(2);
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // The touch lands 10 px inside the tile's top-left corner, in window coordinates.
        panel.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        // One second of looper time passes while the finger is down, so the long press fires
        // before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.WIFI_SETTINGS", startedAction(panel));
        // The long press opened Wi-Fi settings, and Wi-Fi stays off because the tile was not
        // toggled.
        assertFalse(wifi.isWifiEnabled());
    }
}
