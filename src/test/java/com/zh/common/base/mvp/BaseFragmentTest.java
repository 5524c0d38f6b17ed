/*
 * Exercises BaseFragment's shared services through a minimal subclass hosted in a bare
 * AppCompatActivity: view creation and its reuse after detach and attach, route navigation, the
 * progress dialog, the Bluetooth prompt and ending a SmartRefreshLayout. All steps run in one test
 * on the same fragment, so host and fragment state carry over from step to step.
 */
package com.zh.common.base.mvp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pribero.home.AppTest;
import com.pribero.home.SearchActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zh.common.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class BaseFragmentTest extends AppTest {

    /**
     * Empty activity that only gives the fragment a window and a fragment manager.
     */
    public static class Host extends AppCompatActivity {
    }

    /**
     * Counts calls to the two init hooks; its layout is the search row, whose tvName view shows
     * the layout was inflated.
     */
    public static class Page extends BaseFragment {
        int views, datas;

        @Override
        protected int setLayoutResID() {
            return R.layout.recycle_item_search;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            views++;
        }

        @Override
        protected void initData() {
            datas++;
        }
    }

    @Test // view kept across recreation, route navigation, progress dialog, Bluetooth prompt, refresh end
    public void fragmentServesItsPage() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Page page = new Page();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View view = page.getView();
        assertNotNull(view.findViewById(R.id.tvName));
        // Detach then attach: the same view object comes back and neither hook runs a second time.
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertSame(view, page.getView());
        assertEquals(1, page.views);
        assertEquals(1, page.datas);

        Bundle extras = new Bundle();
        extras.putString("ADD_ADDRESS_KEY", "ADD_BOOK");
        // Navigation by route returns null here and starts SearchActivity with the bundle's extras
        // on the intent.
        assertNull(page.startActivity("/home/search", extras));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ADD_BOOK", next.getStringExtra("ADD_ADDRESS_KEY"));

        // A null message still shows the dialog, with a default loading text.
        page.showProgressDialog(null);
        assertTrue(page.mProgressDialog.isShowing());
        assertEquals("加载中...", shadowOf(page.mProgressDialog).getMessage().toString());
        page.hideProgressDialog();
        assertFalse(page.mProgressDialog.isShowing());

        // Bluetooth starts off; the prompt's positive button closes the dialog and asks the host
        // for ACTION_REQUEST_ENABLE with a result, and isOpen follows the adapter's enabled flag.
        assertFalse(page.isOpen());
        page.showOpenBluetooth();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(host).getNextStartedActivityForResult().intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(page.isOpen());

        // With false, a running refresh keeps going; with true it ends. After a load-more, false
        // leaves the layout not loading, and a null layout is passed without throwing.
        SmartRefreshLayout layout = new SmartRefreshLayout(host);
        layout.autoRefresh();
        page.completeRefreshLayout(layout, false);
        assertTrue(layout.isRefreshing());
        page.completeRefreshLayout(layout, true);
        assertFalse(layout.isRefreshing());
        layout.autoLoadMore();
        page.completeRefreshLayout(layout, false);
        assertFalse(layout.isLoading());
        page.completeRefreshLayout(null, true);
    }
}
