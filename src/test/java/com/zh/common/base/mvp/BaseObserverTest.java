/*
 * Checks BaseObserver_mvp with a BaseImpl stub that records each Disposable passed to
 * addDisposable and supplies a real activity as context. One test subscribes to BaseModel's
 * network service at a geocoding URL read from a system property, the other subscribes while the
 * device is offline. The observer records successes, errors and completions into events in arrival
 * order, calling super first so the base class's handling runs before each record.
 */
package com.zh.common.base.mvp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pribero.home.AppTest;
import com.zh.common.di.module.ClientModule;
import com.zh.common.http.INetService;
import com.zh.common.view.dialog.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class BaseObserverTest extends AppTest {

    /**
     * Disposables the observer registered, one per subscription.
     */
    private final List<Disposable> added = new ArrayList<>();
    /**
     * Arrival-ordered record: a success's value, "complete" or "error".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Created with setup when the test object is built, so each test has a resumed activity for
     * dialogs and the connectivity service.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * loading chooses whether a LoadingDialog is shown while the request runs.
     */
    private BaseObserver_mvp<String> observer(boolean loading) {
        BaseImpl impl = new BaseImpl() {
            public boolean addDisposable(Disposable d) {
                return added.add(d);
            }

            public Context getContext() {
                return activity;
            }
        };
        return new BaseObserver_mvp<String>(impl, loading) {
            protected void onISuccess(String s) {
                events.add(s);
            }

            public void onError(Throwable e) {
                super.onError(e);
                events.add("error");
            }

            public void onComplete() {
                super.onComplete();
                events.add("complete");
            }
        };
    }

    @Test // a BaseModel service call is registered, shows the loading dialog until its answer or its error
    public void loadingDialogSpansTheRequest() {
        // io runs inline, so the request finishes during subscribe but its results wait on the
        // main looper; the dialog can be seen showing before idle and closed after.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        INetService service = new BaseModel<INetService>(ClientModule.getInstance(), INetService.class).iNetService;
        String url = System.getProperty("mapbox.geocode.url");
        // Two requests through the same observer factory: a place JSON file that succeeds, and a
        // path that ends in an error.
        for (String place : new String[] {"世界之窗.json?access_token=t", "../nowhere"}) {
            service.search(url + place).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(observer(true));
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingDialog && loading.isShowing());
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(loading.isShowing());
        }
        // Two subscriptions, two disposables; three events: the body holding the quoted place
        // name, complete, then error with no complete after it.
        assertEquals(2, added.size());
        assertEquals(3, events.size());
        assertTrue(events.get(0).contains("\"世界之窗\""));
        assertEquals("complete", events.get(1));
        assertEquals("error", events.get(2));
    }

    @Test // offline -> toast "网络异常" and onComplete at once
    public void offlineToastsAndCompletes() {
        // Active network set to disconnected Wi-Fi. The Observable never emits, so the toast and
        // onComplete can only come from the observer during subscribe, and its disposable is still
        // registered.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Observable.<String>never().subscribe(observer(false));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(1, added.size());
        assertEquals(List.of("complete"), events);
    }
}
