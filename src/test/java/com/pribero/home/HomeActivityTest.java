/*
 * Drives HomeActivity under Robolectric against shadowed Bluetooth, GPS, permissions and the place
 * database, and checks what the screen shows, what SpUtil saves, which toasts and dialogs appear
 * and which activities start. Each test first stages its state (a fake HUD from hud(), saved
 * preferences, places, granted permissions), because the activity reads it while launch() creates
 * it. After every action, idle() runs the main looper's posted work before the asserts. pauseTimer
 * swaps RxJava's computation scheduler for a TestScheduler, so the activity's reconnect timer
 * fires only when a test advances it.
 */
package com.pribero.home;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.*;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.pribero.home.bluetooth.GattAttributes;
import com.zh.base.db.engine.SearchInfoDbEngine;
import com.zh.base.db.table.SearchInfo;
import com.zh.common.utils.SpUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;

public class HomeActivityTest extends AppTest {
    /**
     * Default HUD address; tests also compare it with the DEVICE_MAC preference the app saves
     * after connecting.
     */
    private static final String MAC = "00:11:22:33:AA:BB";
    /**
     * Installed by pauseTimer; work the app schedules on the computation scheduler waits until
     * advanceTimeBy moves this clock.
     */
    private final TestScheduler timer = new TestScheduler();
    /**
     * MTU last reported through the callback that hud() wraps; stays 0 unless the app asks for
     * one.
     */
    private int mtu;

    @Before
    public void pauseTimer() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String str(int id) {
        return app().getString(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the Bluetooth icon's drawable was loaded from, so link state is
     * compared as R.mipmap ids.
     */
    private static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.ivBlueIcon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Idles after the click so work the click listener posts has run before the caller asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Presses OK on the newest AlertDialog; with none shown the lookup gives null and the test
     * fails with an exception.
     */
    private static void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Turns the GPS provider on or off in the shadow LocationManager, which the launch path checks
     * before scanning.
     */
    private static void gps(boolean on) {
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Stores a place directly in the database the activity reads. In these tests type "1" is home,
     * "2" company, "3" the saved current location and "0" any other place; a higher time makes a
     * place the newer one for the last-navigation row.
     */
    private static void place(String uuid, String name, String vicinity, String type, long time) {
        SearchInfo info = new SearchInfo();
        info.setUuid(uuid);
        info.setName(name);
        info.setVicinity(vicinity);
        info.setType(type);
        info.setTimeStamp(time);
        SearchInfoDbEngine.getInstance(app()).add(info);
    }

    /**
     * Turns the adapter on and registers a device called name at mac. Every connectGatt on it is
     * intercepted: the app's callback is wrapped, the HUD service is offered and the link is
     * reported as connected. With inScan false the device is absent from scans and can only be
     * reached by connecting to a saved MAC.
     */
    private BluetoothDevice hud(String mac, String name, boolean inScan) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice dev = adapter.getRemoteDevice(mac);
        shadowOf(dev).setName(name);
        BluetoothGattService svc = new BluetoothGattService(UUID.fromString(GattAttributes.CR_BLE_SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Runs for each connection attempt, and each attempt has its own BluetoothGatt, so the
        // size of getBluetoothGatts() counts connections.
        shadowOf(dev).setGattConnectionInterceptor(gatt -> {
            BluetoothGattCallback cb = shadowOf(gatt).getGattCallback();
            // The wrapper forwards three callbacks to the app's own callback and records the MTU
            // on the way, which is how the test sees the value the app requested.
            shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                    cb.onConnectionStateChange(g, status, state);
                }

                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    cb.onServicesDiscovered(g, status);
                }

                public void onMtuChanged(BluetoothGatt g, int m, int status) {
                    mtu = m;
                    cb.onMtuChanged(g, m, status);
                }
            });
            // The service is added before the connection is reported, so a discovery started in
            // reaction to the connection already finds it.
            shadowOf(gatt).addDiscoverableService(svc);
            shadowOf(gatt).notifyConnection(mac);
        });
        if (inScan) {
            // RSSI -50, no scan record, timestamp 0: only the device and its name matter to the
            // scan.
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(dev, null, -50, 0));
        }
        return dev;
    }

    /**
     * Drops the newest GATT, the one from the latest connection, then idles so the app handles the
     * disconnection.
     */
    private static void lose(BluetoothDevice dev) {
        List<BluetoothGatt> gatts = shadowOf(dev).getBluetoothGatts();
        shadowOf(gatts.get(gatts.size() - 1)).notifyDisconnection(dev.getAddress());
        idle();
    }

    /**
     * setup() takes the activity through create, start and resume; the idle afterwards delivers
     * scan results and connection callbacks posted during that.
     */
    private static ActivityController<HomeActivity> launch() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return c;
    }

    private HomeActivity connected() {
        hud(MAC, "WYHUD", true);
        return ready();
    }

    /**
     * Grants storage and fine location and turns GPS on so launch goes straight to scanning; only
     * hud() enables the adapter, so call it first.
     */
    private static HomeActivity ready() {
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION);
        gps(true);
        return launch().get();
    }

    /**
     * Pops the next started intent, or null when nothing was started, which tests use to prove a
     * click opened nothing.
     */
    private static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Fails unless the intent targets NavigationActivity; otherwise returns the uuid of the
     * SearchInfo extra under key.
     */
    private static String destination(Intent i, String key) {
        assertEquals(NavigationActivity.class.getName(), i.getComponent().getClassName());
        return ((SearchInfo) i.getParcelableExtra(key)).getUuid();
    }

    /**
     * Answers the latest permission request with DENIED for every permission. Started intents are
     * cleared first, so later nextStarted calls only see what follows the denial.
     */
    private static void deny(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        shadowOf(a).clearNextStartedActivities();
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        idle();
    }

    @Test // date, weekday, link state, status bar, last-navigation row (hidden, vicinity, name)
    public void launchShowsDateStateAndLastNavigation() {
        ActivityController<HomeActivity> c = launch();
        HomeActivity a = c.get();
        // The date follows the default locale, while the weekday is expected in English.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date()), text(a, R.id.tvTime));
        assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()), text(a, R.id.tvWeek));
        assertEquals("unconnected", text(a, R.id.tvBlueState));
        assertEquals(R.mipmap.lanya, icon(a));
        assertEquals(app().getColor(R.color.color_1b), a.getWindow().getStatusBarColor());
        // With no places stored, the last-navigation row stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.lastNavAction).getVisibility());
        // "v" has no name and time 1; "here" is newer at 5 but of type 3, yet the row shows
        // "Vicinity Road": the current-location entry is skipped and the vicinity stands in for
        // the missing name.
        place("v", null, "Vicinity Road", "0", 1);
        place("here", "Current", "Here", "3", 5);
        // Pausing and resuming makes the activity read the places again.
        c.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lastNavAction).getVisibility());
        assertEquals("Vicinity Road", text(a, R.id.tvLastName));
        // "n" at time 2 is newer than "v" at 1 and has a name, so it replaces the shown entry.
        place("n", "Named Place", "Somewhere", "0", 2);
        c.pause().resume();
        assertEquals("Named Place", text(a, R.id.tvLastName));
    }

    @Test // scan for "WYHUD", connect, save, toast, label, icon, MTU 80; lost link; 5 s timer reconnects
    public void scanConnectsLosesAndTimerReconnects() {
        HomeActivity a = connected();
        BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        assertEquals(MAC, SpUtil.getStringSF("DEVICE_MAC"));
        assertEquals("WYHUD", SpUtil.getStringSF("DEVICE_NAME"));
        assertEquals(str(R.string.home_connect_success), ShadowToast.getTextOfLatestToast());
        assertEquals("connected", text(a, R.id.tvBlueState));
        assertEquals(R.mipmap.lanya_connect, icon(a));
        // 80 is the MTU the app requests after connecting; it reaches mtu only through the wrapped
        // callback.
        assertEquals(80, mtu);
        lose(dev);
        assertEquals("unconnected", text(a, R.id.tvBlueState));
        assertEquals(R.mipmap.lanya, icon(a));
        // Five seconds on the TestScheduler fire the reconnect timer; the second GATT below is
        // that new connection.
        timer.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        assertEquals("connected", text(a, R.id.tvBlueState));
        assertEquals(2, shadowOf(dev).getBluetoothGatts().size());
        // Another five seconds while the link is up show no new toast, so the timer leaves a live
        // link alone.
        int toasts = ShadowToast.shownToastCount();
        timer.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test // a saved SEARCH_DEVICE_NAME_KEY replaces "WYHUD" in the scan
    public void savedSearchNameIsScannedFor() {
        SpUtil.setStringSF("SEARCH_DEVICE_NAME_KEY", "MYHUD");
        // A device with the default name at another MAC is also in the scan; it never gets a GATT,
        // because the saved search name is MYHUD.
        BluetoothDevice other = hud("00:11:22:33:AA:CC", "WYHUD", true);
        hud(MAC, "MYHUD", true);
        HomeActivity a = ready();
        assertEquals("connected", text(a, R.id.tvBlueState));
        assertEquals(MAC, SpUtil.getStringSF("DEVICE_MAC"));
        assertEquals("MYHUD", SpUtil.getStringSF("DEVICE_NAME"));
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());
    }

    @Test // resume connects to the saved MAC without a scan, again after a lost link
    public void resumeReconnectsToSavedMac() {
        SpUtil.setStringSF("DEVICE_MAC", MAC);
        SpUtil.setStringSF("DEVICE_NAME", "MYHUD");
        SpUtil.setStringSF("SEARCH_DEVICE_NAME_KEY", "MYHUD");
        // Not in the scan, so the connection can only come from the saved DEVICE_MAC.
        BluetoothDevice dev = hud(MAC, "MYHUD", false);
        ActivityController<HomeActivity> c = launch();
        assertEquals("connected", text(c.get(), R.id.tvBlueState));
        lose(dev);
        assertEquals("unconnected", text(c.get(), R.id.tvBlueState));
        // Resuming after the lost link connects again directly; two GATTs mean two connections to
        // the same device.
        c.pause().resume();
        idle();
        assertEquals("connected", text(c.get(), R.id.tvBlueState));
        assertEquals(2, shadowOf(dev).getBluetoothGatts().size());
    }

    @Test // Bluetooth off -> enable request, GPS off -> location settings, then the scan connects
    public void bluetoothAndGpsDialogsLeadToTheScan() {
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION);
        // hud() has not run yet, so Bluetooth is still off and its dialog comes first, before the
        // GPS one.
        gps(false);
        HomeActivity a = launch().get();
        assertEquals(str(R.string.common_bluetooth_no_open_tip), dialogMessage());
        ok();
        ShadowActivity.IntentForResult bt = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, bt.intent.getAction());
        // The HUD is staged before the enable result arrives, so the adapter is on and the device
        // is in the scan when the flow continues.
        hud(MAC, "WYHUD", true);
        shadowOf(a).receiveResult(bt.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(str(R.string.gpsNotifyMsg), dialogMessage());
        ok();
        Intent settings = nextStarted(a);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        gps(true);
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null); // what the settings screen answers
        idle();
        assertEquals("connected", text(a, R.id.tvBlueState));
    }

    @Test // denied storage/location permissions -> toast
    public void deniedPermissionsShowTip() {
        // No permissions were granted, so launch requests them and deny() answers that request.
        HomeActivity a = launch().get();
        deny(a);
        assertEquals(str(R.string.home_grant_permission_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test // every home button asks to connect while unconnected; OK connects to the saved HUD
    public void buttonsAreGuardedUntilConnected() {
        SpUtil.setStringSF("DEVICE_MAC", MAC);
        SpUtil.setStringSF("DEVICE_NAME", "WYHUD");
        SpUtil.setStringSF("SEARCH_DEVICE_NAME_KEY", "WYHUD");
        // Preferences name a HUD but no device exists yet, so launch cannot connect and the
        // buttons stay guarded.
        HomeActivity a = launch().get();
        shadowOf(a).clearNextStartedActivities();
        for (int id : new int[]{R.id.goHomeAction, R.id.companyAction, R.id.lastNavAction, R.id.phoneAction,
                R.id.smsAction, R.id.bookAction, R.id.settingAction, R.id.etSearch, R.id.iv_location}) {
            // Reset so each click must show its own dialog rather than finding the previous one.
            ShadowAlertDialog.reset();
            click(a, id);
            assertEquals(str(R.string.tips_connet), dialogMessage());
            assertNull(nextStarted(a));
        }
        // Staged after the clicks and outside the scan, so the single GATT comes from OK
        // connecting to the saved MAC.
        BluetoothDevice dev = hud(MAC, "WYHUD", false);
        ok();
        assertEquals(1, shadowOf(dev).getBluetoothGatts().size());
        assertEquals("connected", text(a, R.id.tvBlueState));
    }

    @Test // home / company buttons open navigation to the type "1" / "2" place, else a toast
    public void homeAndCompanyOpenNavigation() {
        HomeActivity a = connected();
        // No home or company place exists yet, so each button only shows its toast and starts
        // nothing.
        click(a, R.id.goHomeAction);
        assertEquals(str(R.string.home_tip), ShadowToast.getTextOfLatestToast());
        click(a, R.id.companyAction);
        assertEquals(str(R.string.company_tip), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        place("home", "Home", "H", "1", 1);
        place("work", "Work", "W", "2", 2);
        // The type "0" place is ignored; each button picks only its own type.
        place("other", "Other", "O", "0", 3);
        click(a, R.id.goHomeAction);
        assertEquals("home", destination(nextStarted(a), "SEARCH_INFO_KEY"));
        click(a, R.id.companyAction);
        assertEquals("work", destination(nextStarted(a), "SEARCH_INFO_KEY"));
    }

    @Test // the last-navigation row opens navigation to that place from the saved location
    public void lastNavigationRowOpensNavigation() {
        // Stored before launch so the row is filled when the activity first resumes; the type "3"
        // entry becomes the navigation start.
        place("last", "Last Place", "L", "0", 1);
        place("here", "Current", "Here", "3", 2);
        HomeActivity a = connected();
        assertEquals("Last Place", text(a, R.id.tvLastName));
        click(a, R.id.lastNavAction);
        Intent nav = nextStarted(a);
        assertEquals("last", destination(nav, "SEARCH_INFO_KEY"));
        assertEquals("here", destination(nav, "LOCATION_INFO_KEY"));
    }

    @Test // phone / SMS: denied -> toast, granted -> dialer / messaging app
    public void phoneAndSmsOpenTheirApps() {
        HomeActivity a = connected();
        // The first click asks for permissions; denying them shows the tip and opens nothing.
        click(a, R.id.phoneAction);
        deny(a);
        assertEquals(str(R.string.app_given_permission), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        // With both granted, the clicks open the dialer and an smsto: messaging intent.
        shadowOf(app()).grantPermissions(CALL_PHONE, READ_EXTERNAL_STORAGE);
        click(a, R.id.phoneAction);
        assertEquals(Intent.ACTION_DIAL, nextStarted(a).getAction());
        click(a, R.id.smsAction);
        Intent sms = nextStarted(a);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
    }
}
