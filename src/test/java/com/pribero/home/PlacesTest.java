/*
 * Runs the address-book, search and settings screens against the shared place database, and checks
 * what they store and which screens they open with which places. setUp makes RxJava's IO work run
 * synchronously on the calling thread and grants fine location. pick() searches and chooses the
 * first result, so the names and coordinates asserted here are those the search returns for each
 * query. The settings test reuses NavigationTest.connectHud() so the home screen is connected and
 * its buttons are not guarded.
 */
package com.pribero.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zh.base.db.engine.SearchInfoDbEngine;
import com.zh.base.db.table.SearchInfo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PlacesTest extends AppTest {

    private SearchInfoDbEngine db;

    /**
     * Trampoline runs IO-scheduled work at once on the caller, so database writes and search
     * results are done by the next line.
     */
    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The instance the activities use, since getInstance receives the same application.
        db = SearchInfoDbEngine.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The vicinity is derived from uuid, so a row showing it can be told apart from one showing
     * the name.
     */
    private static SearchInfo place(String uuid, String name, String type) {
        SearchInfo info = new SearchInfo();
        info.setUuid(uuid);
        info.setName(name);
        info.setVicinity(uuid + " vicinity");
        info.setType(type);
        info.setTimeStamp(1);
        return info;
    }

    /**
     * Idles first so intents posted by click handlers are recorded; fails if nothing was started
     * or the intent targets another screen.
     */
    private static Intent next(Activity activity, Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Measuring and laying out at 1080x1920 makes the RecyclerView bind its visible rows; without
     * it no view holder exists for the position.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Shared with other tests; the idle after typing lets the results load before the first row is
     * clicked.
     */
    static SearchActivity pick(Intent intent, String query) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_input)).setText(query);
        shadowOf(Looper.getMainLooper()).idle();
        row(search, 0).performClick();
        return search;
    }

    /**
     * Fails unless the latest dialog shows exactly message, then presses OK.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test // address book lists name else vicinity on resume, adds through the ADD_BOOK search, a row navigates
    public void addressBookAddsAndNavigates() {
        // Empty name, so its row shows the vicinity. The addLocation entry is the current location
        // and is not listed, as the count of 2 after one addition shows.
        db.add(place("a", "", "0"));
        db.addLocation(place("here", "Here", "3"));
        ActivityController<AddressBookActivity> book = Robolectric.buildActivity(AddressBookActivity.class).setup();
        assertEquals("a vicinity", text(row(book.get(), 0), R.id.tvCommon));
        book.get().findViewById(R.id.btnAdd).performClick();
        Intent add = next(book.get(), SearchActivity.class);
        assertEquals("ADD_BOOK", add.getStringExtra("ADD_ADDRESS_KEY"));
        // The ADD_BOOK search saves the choice, shows a toast and finishes without opening
        // navigation.
        SearchActivity search = pick(add, "世界之窗");
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
        assertNull(shadowOf(search).getNextStartedActivity());
        // A full stop and restart cycle, so the list is read again on resume.
        book.pause().stop().restart().start().resume();
        assertEquals(2, ((RecyclerView) book.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The new place is row 0, ahead of "a".
        assertEquals("世界之窗", text(row(book.get(), 0), R.id.tvCommon));
        row(book.get(), 0).performClick();
        Intent nav = next(book.get(), NavigationActivity.class);
        SearchInfo to = nav.getParcelableExtra("SEARCH_INFO_KEY");
        assertEquals("世界之窗", to.getName());
        assertEquals(22.5362, to.getLat(), 1e-9);
        assertEquals(113.9737, to.getLng(), 1e-9);
        // The start point is the place stored with addLocation.
        assertEquals("here", ((SearchInfo) nav.getParcelableExtra("LOCATION_INFO_KEY")).getUuid());
    }

    @Test // settings -> home / company picked in the search and confirmed: type 1 / 2, former home back to 0; home button goes there
    public void settingsSetHomeAndCompanyThenHomeButtonNavigates() {
        // An existing home of type "1", to be demoted when a new home is chosen.
        db.add(place("old", "Old home", "1"));
        NavigationTest.connectHud();
        HomeActivity homeScreen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        homeScreen.findViewById(R.id.settingAction).performClick();
        // Robolectric records the started intent but does not launch it, so the settings screen is
        // built from that intent.
        Activity setting = Robolectric.buildActivity(SettingActivity.class, next(homeScreen, SettingActivity.class))
                .setup().get();
        setting.findViewById(R.id.homeAddress).performClick();
        Intent home = next(setting, SearchActivity.class);
        assertEquals("ADD_HOME", home.getStringExtra("ADD_ADDRESS_KEY"));
        SearchActivity search = pick(home, "深圳北站");
        confirm("Set this place as your home address?");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
        assertEquals("深圳北站", db.findByType("1").getName());
        // The former home now has type "0".
        assertEquals("old", db.findByType("0").getUuid());
        setting.findViewById(R.id.companyAddress).performClick();
        Intent company = next(setting, SearchActivity.class);
        assertEquals("ADD_COMPANY", company.getStringExtra("ADD_ADDRESS_KEY"));
        search = pick(company, "世界之窗");
        confirm("Set this place as your company address?");
        assertTrue(search.isFinishing());
        assertEquals("世界之窗", db.findByType("2").getName());
        // With the new home stored, the home button navigates to it.
        homeScreen.findViewById(R.id.goHomeAction).performClick();
        SearchInfo to = next(homeScreen, NavigationActivity.class).getParcelableExtra("SEARCH_INFO_KEY");
        assertEquals("深圳北站", to.getName());
        assertEquals(22.6096, to.getLat(), 1e-9);
    }
}
