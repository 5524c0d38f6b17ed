/*
 * Drives SearchActivity under Robolectric through its intents, input field, result list and
 * lifecycle, and checks what it shows, what it stores in SearchInfoDbEngine and which activity it
 * starts next. The setup makes RxJava io work run at once on the calling thread and parks
 * computation work on a TestScheduler that no test advances, so idling the main looper is enough
 * to settle the screen. Small helpers open the screen, type, lay out the RecyclerView and read its
 * rows as name|vicinity strings, or pick a row and return the intent it started; the tests chain
 * them in that order.
 */
package com.pribero.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mapbox.mapboxsdk.maps.MapView;
import com.zh.base.db.engine.SearchInfoDbEngine;
import com.zh.base.db.table.SearchInfo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SearchActivityTest extends AppTest {

    /**
     * Application the tests build intents with, read strings from and grant or deny permissions
     * on; its LocationManager is the one that receives simulated fixes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test: io work becomes synchronous, so a search's result is ready once the
     * main looper idles, and each computation scheduler request gets a fresh TestScheduler whose
     * queued work runs only if it is advanced.
     */
    @Before
    public void syncIo() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
    }

    /**
     * Runs what is already due on the main looper without moving its clock, so delayed messages
     * stay queued; every helper that changes the screen ends with it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts SearchActivity through create, start and resume; a null addType leaves the
     * ADD_ADDRESS_KEY extra out. The controller is returned so tests can pause and resume the same
     * activity.
     */
    private ActivityController<SearchActivity> open(String addType) {
        Intent intent = new Intent(app, SearchActivity.class);
        if (addType != null) {
            intent.putExtra("ADD_ADDRESS_KEY", addType);
        }
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        idle();
        return c;
    }

    /**
     * Setting the text fires the field's text watchers; idling then lets the main-thread part of
     * the resulting search finish before rows are read.
     */
    private static void type(SearchActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_input)).setText(text);
        idle();
    }

    /**
     * The RecyclerView is not laid out on its own, so it is measured and laid out at 1080x4000
     * first; only rows that fit in that height become children. Each row reads as name, a bar,
     * then vicinity, e.g. "广州塔|广东省广州市海珠区阅江西路222号 ".
     */
    private static List<String> rows(SearchActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.tvName)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tvVicinity)).getText());
        }
        return names;
    }

    /**
     * Lays out through rows first so that child i exists; i counts laid-out children from the top.
     */
    private static View row(SearchActivity a, int i) {
        rows(a);
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(i);
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    private static boolean deleteAllShown(SearchActivity a) {
        return a.findViewById(R.id.delHistory_ll).getVisibility() == View.VISIBLE;
    }

    /**
     * Types the query, clicks the row at position, and returns the next intent the activity
     * started, or null if it started none.
     */
    private static Intent pick(SearchActivity a, String text, int position) {
        type(a, text);
        row(a, position).performClick();
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void searchFromHomeListsFirstHitThenNearby() {
        // typing lists the first hit named as typed, then the places around it; IME search too
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The search screen is reached from the home screen's search field, and the intent that
        // click starts is used to build the SearchActivity.
        home.findViewById(R.id.etSearch).performClick();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        type(a, "深圳湾");
        List<String> r = rows(a);
        // Six rows: the hit named as typed comes first, the places around it follow.
        assertEquals(6, r.size());
        assertEquals("深圳湾|广东省深圳市南山区滨海大道深圳湾公园 ", r.get(0));
        assertEquals("深圳湾公园|中国广东省深圳市南山区滨海大道深圳湾公园 邮政编码 518054", r.get(1));
        assertEquals("腾讯滨海大厦|中国广东省深圳市南山区后海大道33号", r.get(2));

        // While the text changes, io work goes to a scheduler that is never run, so the text
        // watcher's search is held back and only the IME search action produces rows; io is set
        // back to trampoline before that action.
        TestScheduler held = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> held);
        EditText input = a.findViewById(R.id.et_input);
        input.setText("  Ocean Park ");
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(a).setCurrentFocus(input);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        r = rows(a);
        // The first row keeps the text as typed, spaces included, while the second row is the
        // trimmed hit.
        assertEquals("  Ocean Park |180 Wong Chuk Hang Road, Aberdeen, Hong Kong", r.get(0));
        assertEquals("Ocean Park|180 Wong Chuk Hang Road, Aberdeen, Hong Kong", r.get(1));
        RxJavaPlugins.setIoSchedulerHandler(s -> held);
        // Whitespace only, again held back from the watcher: the search action then leaves the
        // list empty.
        input.setText("   ");
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(rows(a).isEmpty());
    }

    @Test
    public void blankFieldOrFailedSearchEmptiesListAndHidesDeleteAll() {
        // out-of-range coordinates (422), no hit and an empty field empty the list and hide delete-all
        ActivityController<SearchActivity> c = open(null);
        SearchActivity a = c.get();
        // Picking a row stores one history entry, so every pause and resume in the loop starts
        // from a one-row history with delete-all shown.
        pick(a, "沙面", 0);
        for (String text : new String[]{"200,100", "nowhere", ""}) {
            // Resuming reloads the history before each input, so every case starts from the same
            // state.
            c.pause().resume();
            assertEquals(1, rows(a).size());
            assertTrue(deleteAllShown(a));
            type(a, text);
            assertTrue(rows(a).isEmpty());
            assertFalse(deleteAllShown(a));
        }
    }

    @Test
    public void historyListsOnResumeDeletesOneOrAllAndCancelCloses() {
        // history on resume (not in ADD_BOOK), long press + confirm deletes one, delete-all, Cancel
        ActivityController<SearchActivity> c = open(null);
        SearchActivity a = c.get();
        // Two picks make two history rows; after resume the later pick is listed first.
        pick(a, "世界之窗", 0);
        pick(a, "广州塔", 0);
        c.pause().resume();
        assertEquals(List.of("广州塔|广东省广州市海珠区阅江西路222号 ", "世界之窗|广东省深圳市南山区深南大道9037号 "), rows(a));
        assertTrue(deleteAllShown(a));
        // A second activity opened with ADD_BOOK lists nothing on resume even though two entries
        // are stored.
        assertTrue(rows(open("ADD_BOOK").get()).isEmpty());
        type(a, "深圳湾");
        assertFalse(deleteAllShown(a)); // results replace the history: delete-all is not theirs
        // Resume brings the history rows back for the long press below.
        c.pause().resume();

        // Row 1 is the older entry, 世界之窗; clearing started activities lets the check below tell
        // whether the press also counted as a click.
        View held = row(a, 1);
        shadowOf(a).clearNextStartedActivities();
        long t = SystemClock.uptimeMillis();
        // A long press built by hand: ACTION_DOWN, one second on the main looper clock so the
        // long-press timeout passes, then ACTION_UP at the same point.
        held.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        held.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertNull(shadowOf(a).getNextStartedActivity()); // the long press is not also a click
        // Confirming the dialog removes only the pressed entry, seen in the toast, the one
        // remaining row and the single stored record.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.del_success_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("广州塔|广东省广州市海珠区阅江西路222号 "), rows(a));
        SearchInfoDbEngine db = SearchInfoDbEngine.getInstance(app);
        assertEquals(1, db.querySearchHistory().size());

        // Delete-all empties both the list and the store, then hides itself.
        a.findViewById(R.id.delHistory_ll).performClick();
        idle();
        assertTrue(rows(a).isEmpty());
        assertFalse(deleteAllShown(a));
        assertTrue(db.querySearchHistory().isEmpty());
        a.findViewById(R.id.tvCancel).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Permission and an enabled GPS provider are set before the activity starts, so both already
     * hold during its creation.
     */
    private SearchActivity openLocated() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return open(null).get();
    }

    /**
     * Advances the main looper clock by one second so work delayed up to then runs, then sends a
     * GPS fix with 5 m accuracy and current times, and idles so handling of the fix finishes.
     */
    private void fix(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
        idle();
    }

    @Test
    public void locationComponentOnAndEachFixUpdatesTheSingleLocationRow() {
        // component enabled once granted; each fix reverse-geocoded into one type "3" row, updated in place
        SearchActivity a = openLocated();
        // A lambda cannot assign a local variable, so the map callback writes through a
        // one-element array.
        boolean[] enabled = new boolean[1];
        ((MapView) a.findViewById(R.id.mapView)).getMapAsync(m -> enabled[0] = m.getLocationComponent().isLocationComponentEnabled());
        idle();
        assertTrue(enabled[0]);
        SearchInfoDbEngine db = SearchInfoDbEngine.getInstance(app);
        // The first fix creates the type "3" location row, whose name is the place's address.
        fix(22.51, 113.95);
        SearchInfo first = db.findByLocation();
        assertEquals("3", first.getType());
        assertEquals("广东省深圳市南山区滨海大道深圳湾公园 ", first.getName());
        // The second fix updates that same row (same uuid); its stored coordinates 23.1064 and
        // 113.3245 are not the raw fix values 23.10 and 113.32.
        fix(23.10, 113.32);
        SearchInfo second = db.findByLocation();
        assertEquals(first.getUuid(), second.getUuid());
        assertEquals("广东省广州市海珠区阅江西路222号 ", second.getVicinity());
        assertEquals(23.1064, second.getLat(), 1e-9);
        assertEquals(113.3245, second.getLng(), 1e-9);
        // The location row does not show up in search history.
        assertTrue(db.querySearchHistory().isEmpty());
    }

    @Test
    public void pickSavesHistoryAndNavigatesFromLastFixElseSavedLocationRow() {
        // pick -> history + navigation with SEARCH_INFO_KEY and LOCATION_INFO_KEY (last fix, else saved row)
        SearchActivity a = openLocated();
        fix(22.28, 114.15);
        // With a fix present, picking starts NavigationActivity carrying the picked place and an
        // origin of type "3".
        Intent nav = pick(a, "Victoria Peak", 0);
        assertEquals(NavigationActivity.class.getName(), nav.getComponent().getClassName());
        SearchInfo dest = nav.getParcelableExtra("SEARCH_INFO_KEY");
        SearchInfo origin = nav.getParcelableExtra("LOCATION_INFO_KEY");
        assertEquals("Victoria Peak", dest.getName());
        assertEquals(22.2759, dest.getLat(), 1e-9);
        SearchInfoDbEngine db = SearchInfoDbEngine.getInstance(app);
        // The pick is also saved as the newest history entry.
        assertEquals(dest.getUuid(), db.queryLastInfo().getUuid());
        assertEquals("The Peak, Central and Western District, Hong Kong", origin.getName());
        assertEquals("3", origin.getType());

        // With permission denied, a new activity's origin is the location row stored from the
        // earlier fix, matched by uuid and longitude.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        origin = pick(open(null).get(), "Ocean Park", 1).getParcelableExtra("LOCATION_INFO_KEY");
        assertEquals(db.findByLocation().getUuid(), origin.getUuid());
        assertEquals(114.1455, origin.getLng(), 1e-9);
    }
}
