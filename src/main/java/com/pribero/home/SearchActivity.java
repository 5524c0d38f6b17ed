/*
 * A place-search screen that pairs a map of the device location with a list of saved and searched
 * places. Typing or pressing search sends a forward geocode request. Its first hit becomes the top
 * row and seeds a reverse geocode around that point, whose features fill the rest of the list. The
 * addType value decides what a row click does: store a typed home or company address, save a plain
 * entry and close, or save it and open the navigation route. Location fixes feed a reverse geocode
 * that maintains one stored current-location record, which is passed to navigation as the start.
 * mList is shared by the adapter, the search callbacks and the history loader, so each of them
 * rewrites it and then notifies the adapter.
 */
package com.pribero.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.permissions.RxPermissions;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.pribero.home.adapter.SearchAdapter;
import com.zh.base.db.engine.SearchInfoDbEngine;
import com.zh.base.db.table.SearchInfo;
import com.zh.common.base.mvp.BaseThemeActivity;
import com.zh.common.di.module.ClientModule;
import com.zh.common.http.ApiManager;
import com.zh.common.http.INetService;
import com.zh.common.http.model.MapBoxSearchBean;
import com.zh.common.utils.DateUtils;
import com.zh.common.utils.GsonTools;
import com.zh.common.utils.ToastUtils;
import com.zh.common.utils.language.LanguageUtil;
import com.zh.common.view.dialog.CustomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered under /home/search; addType is filled by the companion injector from the
 * ADD_ADDRESS_KEY extra.
 */
@Route(path = "/home/search")
public class SearchActivity extends BaseThemeActivity implements OnMapReadyCallback {

    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.et_input)
    EditText etInput;
    @BindView(R2.id.mapView)
    MapView mapView;

    /**
     * Built in initRecyclerView around mList itself, so edits to mList show after
     * notifyDataSetChanged. It stays null until then, hence the null checks before notifying.
     */
    private SearchAdapter mSearchAdapter = null;
    private List<SearchInfo> mList = new ArrayList<>();

    /**
     * mSearchInfo holds the first forward-search hit, which goes above the nearby results.
     * mLocationInfo caches the current-location record that is handed to the navigation route.
     */
    private SearchInfo mSearchInfo = null, mLocationInfo = null;
    private SearchInfoDbEngine mSearchInfoDbEngine = null;
    /**
     * ADD_HOME and ADD_COMPANY make a click set a typed address, ADD_BOOK saves and closes, and
     * any other value, null included, saves and navigates. ADD_BOOK also skips the history load on
     * resume.
     */
    @Autowired(name = "ADD_ADDRESS_KEY")
    String addType;
    @BindView(R2.id.delHistory_ll)
    LinearLayout delHistoryLl;

    private MapboxMap mapboxMap;
    private LocationEngine locationEngine;
    /**
     * Updates are requested every 1000 ms; the max wait derived below is 1000 × 5 = 5000 ms.
     */
    private long DEFAULT_INTERVAL_IN_MILLISECONDS = 1000L;
    private long DEFAULT_MAX_WAIT_TIME = DEFAULT_INTERVAL_IN_MILLISECONDS * 5;

    /**
     * This one callback object is registered for both periodic updates and the last-location
     * query, and the same object is removed in onDestroy.
     */
    private SearchLocationCallback callback = new SearchLocationCallback(this);

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The MapView needs onCreate with the saved state before getMapAsync; the later lifecycle
        // overrides forward each event to it in the same way.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's search action the keyboard is hidden and the trimmed text is
                // searched, while blank input empties the list. Returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String searchInput = etInput.getText().toString().trim();
                    if (searchInput.length() > 0) {
                        doSearch(searchInput);
                    } else {
                        notifyAdapter();
                    }
                }
                return false;
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change searches with the untrimmed text, so each keystroke sends a
                // request. An empty field clears mList and hides the delete-history row.
                if (s.length() > 0) {
                    doSearch(s.toString());
                } else {
                    notifyAdapter();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        initRecyclerView();
        // The engine is fetched after the adapter is built; onResume, the click handlers and the
        // dialogs all depend on it being set.
        mSearchInfoDbEngine = SearchInfoDbEngine.getInstance(getApplicationContext());
    }

    @Override
    public void onMapReady(@NonNull MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        // Location tracking starts only once the style has loaded, because the location component
        // is activated against that loaded style.
        mapboxMap.setStyle(Style.MAPBOX_STREETS, new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {
                enableLocationComponent(style);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // History reloads on every resume, which refreshes the list after returning from
        // navigation, except when the screen was opened for ADD_BOOK.
        if (!TextUtils.equals(addType, "ADD_BOOK")){
            getSearchInfoAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationEngine != null) {
            // Removes updates with the same callback object they were registered with, so the
            // engine stops delivering fixes to this activity.
            locationEngine.removeLocationUpdates(callback);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @SuppressLint("CheckResult")
    private void enableLocationComponent(@NonNull Style loadedMapStyle) {
        // Fine location is requested at runtime. If granted, the map's component is activated with
        // its default engine, tracks the camera with compass rendering, and a second engine is
        // started for reverse geocoding. A refusal only shows a toast.
        new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        LocationComponent locationComponent = mapboxMap.getLocationComponent();
                        locationComponent.activateLocationComponent(
                                LocationComponentActivationOptions.builder(this, loadedMapStyle).useDefaultLocationEngine(true).build());
                        locationComponent.setLocationComponentEnabled(true);
                        locationComponent.setCameraMode(CameraMode.TRACKING);
                        locationComponent.setRenderMode(RenderMode.COMPASS);
                        initLocationEngine();
                    } else {
                        ToastUtils.showMessage(getString(R.string.home_grant_permission_tip));
                    }
                });
    }

    @SuppressLint("MissingPermission")
    private void initLocationEngine() {
        locationEngine = LocationEngineProvider.getBestLocationEngine(this);
        LocationEngineRequest request = new LocationEngineRequest.Builder(DEFAULT_INTERVAL_IN_MILLISECONDS).setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY).setMaxWaitTime(DEFAULT_MAX_WAIT_TIME).build();
        // Returns without requesting anything when neither fine nor coarse location is held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Periodic fixes arrive on the main looper, and the last known fix is asked for at once,
        // so a location can arrive before the first periodic one; both go to callback.
        locationEngine.requestLocationUpdates(request, callback, getMainLooper());
        locationEngine.getLastLocation(callback);
    }

    private void initRecyclerView() {
        mSearchAdapter = new SearchAdapter(R.layout.recycle_item_search, mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mSearchAdapter);
        // The row is read from mList by position. ADD_HOME saves through the dialog as type "1"
        // and ADD_COMPANY as "2". Otherwise the row is stored, and the screen either closes for
        // ADD_BOOK or opens navigation.
        mSearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchInfo searchInfo = mList.get(position);
            if (searchInfo == null) {
                return;
            }
            if (TextUtils.equals(addType, "ADD_HOME")) {
                showAddDialog(searchInfo, getString(R.string.setting_home_tip), "1");
            } else if (TextUtils.equals(addType, "ADD_COMPANY")) {
                showAddDialog(searchInfo, getString(R.string.setting_company_tip), "2");
            } else {
                // Clearing the text fires onTextChanged with an empty string, which empties mList
                // through notifyAdapter. searchInfo is already held, so the save below still uses
                // it.
                etInput.setText("");
                mSearchInfoDbEngine.add(searchInfo);
                if (TextUtils.equals(addType, "ADD_BOOK")){
                    ToastUtils.showMessage(getString(R.string.add_success_tip));
                    finish();
                }else {
                    jumpNavigationActivity(searchInfo);
                }
            }
        });

        mSearchAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            doDel(position);
            // Consumed, so the release does not also fire the row's click.
            return true;
        });
    }

    //跳转导航页
    private void jumpNavigationActivity(SearchInfo searchInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SEARCH_INFO_KEY", searchInfo);
        // Before any location fix arrives, the stored current-location record is read from the
        // database instead, and it may still be null.
        if (mLocationInfo == null) {
            mLocationInfo = mSearchInfoDbEngine.findByLocation();
        }
        bundle.putParcelable("LOCATION_INFO_KEY", mLocationInfo);
        startActivity("/home/location", bundle);
    }

    //删除记录
    private void doDel(int position) {
        // The row is read at long-press time, so a list that changes while the dialog is open
        // (e.g. a search response) does not change which entry is deleted.
        SearchInfo searchInfo = mList.get(position);
        new CustomDialog.Builder(getContext())
                .setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.del_address_tip))
                .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                    if (searchInfo == null) return;
                    mSearchInfoDbEngine.delete(searchInfo);
                    ToastUtils.showMessage(getString(R.string.del_success_tip));
                    // Emptied first, so deleting the last entry does not leave it listed.
                    notifyAdapter();
                    // Refills mList only if stored entries remain, showing the delete-history row
                    // again in that case.
                    getSearchInfoAll();
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    //显示对话框
    private void showAddDialog(SearchInfo searchInfo, String tip, String type) {
        new CustomDialog.Builder(getContext())
                .setTitle(getString(R.string.tips))
                .setMessage(tip)
                .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                    insertOrUpdateAddress(searchInfo, type);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    //插入或更新数据表
    private void insertOrUpdateAddress(SearchInfo searchInfo, String type) {
        // Keeps one entry per type. When a holder of type "1" or "2" exists, the chosen place
        // takes the type and the old holder is reset to plain "0". For example, setting a new home
        // while one is stored leaves the new place as "1" and the old one as "0". Both branches
        // close the screen.
        SearchInfo info = mSearchInfoDbEngine.findByType(type);
        if (info == null) {
            searchInfo.setType(type);
            mSearchInfoDbEngine.add(searchInfo);
            ToastUtils.showMessage(getString(R.string.set_success_tip));
            finish();
        } else {
            searchInfo.setType(type);
            mSearchInfoDbEngine.updateSearchInfo(searchInfo);
            //将数据库中的位置置为普通收藏地点类型
            info.setType("0");
            mSearchInfoDbEngine.updateSearchInfo(info);
            ToastUtils.showMessage(getString(R.string.set_success_tip));
            finish();
        }
    }

    //查询所有记录
    private void getSearchInfoAll() {
        // mList is replaced only when rows come back; an empty or null result leaves the current
        // list and the delete-history row as they are.
        List<SearchInfo> list = mSearchInfoDbEngine.querySearchHistory();
        if (list != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
            delHistoryLl.setVisibility(View.VISIBLE);
            if (mSearchAdapter != null) {
                mSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("CheckResult")
    private void doSearch(String query) {
        if (TextUtils.isEmpty(query)) return;
        String searchUrl = getReqUrl(query);
        Log.i(TAG, "doSearch: url = " + searchUrl);
        // The request runs on the io scheduler and delivers on the main thread, bound to the
        // activity lifecycle through bindToLifecycle.
        ClientModule.getInstance().createRequest(INetService.class).search(searchUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(s -> {
                    Log.i(TAG, "doSearch: " + GsonTools.createGsonString(s));
                    MapBoxSearchBean searchBean = new MapBoxSearchBean();
                    if (!TextUtils.isEmpty(s)) {
                        // The response is cut to the text up to and including its last ] and
                        // closed with }. For example, {"features":[...],"x":1} becomes
                        // {"features":[...]} before parsing.
                        s = s.substring(0, s.lastIndexOf("]")) + "]}";
                        searchBean = GsonTools.changeGsonToBean(s, MapBoxSearchBean.class);
                    }
                    List<MapBoxSearchBean.FeaturesBean> featuresBeans = searchBean.getFeatures();
                    // A missing or empty feature list, a null first feature, or missing
                    // coordinates all clear the list, so stale rows do not stay under a new query.
                    if (featuresBeans == null || featuresBeans.isEmpty()) {
                        notifyAdapter();
                        return;
                    }
                    MapBoxSearchBean.FeaturesBean bean = featuresBeans.get(0);
                    if (bean == null) {
                        notifyAdapter();
                        return;
                    }
                    List<Double> coordinates = bean.getGeometry().getCoordinates();
                    if (coordinates == null) {
                        notifyAdapter();
                        return;
                    }
                    String vicinity = bean.getPlace_name();
                    if (!TextUtils.isEmpty(vicinity)) {
                        // A name starting with 中国 has every 中国 removed, and anything from 邮政编码
                        // onward is cut off; for example, 中国北京市 邮政编码 100000 becomes 北京市 followed
                        // by a space.
                        if (vicinity.startsWith("中国")) {
                            vicinity = vicinity.replace("中国", "");
                        }
                        if (vicinity.contains("邮政编码")) {
                            vicinity = vicinity.substring(0, vicinity.indexOf("邮政编码"));
                        }
                    }
                    // Coordinates come as [longitude, latitude], so [116.4, 39.9] gives lat 39.9
                    // and lng 116.4.
                    double lat = coordinates.get(1);
                    double lng = coordinates.get(0);

                    //填充第一条地址信息
                    mSearchInfo = new SearchInfo();
                    mSearchInfo.setUuid(getUUID());
                    mSearchInfo.setTimeStamp(DateUtils.getTimeStep());
                    mSearchInfo.setType("0");
                    mSearchInfo.setLat(lat);
                    mSearchInfo.setLng(lng);
                    // The row is named after the text in the field when the response arrives, not
                    // after the feature's own text.
                    mSearchInfo.setName(etInput.getText().toString());
                    mSearchInfo.setVicinity(vicinity);

                    //继续获取附近的地址
                    handlerNearBySearch(lat, lng);

                }, throwable -> {
                    // A failed request clears the list instead of leaving rows from an earlier
                    // query.
                    notifyAdapter();
                    Log.i(TAG, "doSearch: 请求出错啦！！！");
                });
    }

    private void notifyAdapter() {
        // Empties mList, refreshes the adapter and hides the delete-history row. It is used
        // wherever the list must show nothing.
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        if (mSearchAdapter != null) {
            mSearchAdapter.notifyDataSetChanged();
        }
        delHistoryLl.setVisibility(View.GONE);
    }

    private void handlerNearBySearch(double lat, double lng) {
        StringBuilder url = new StringBuilder();
        url.append(ApiManager.mapboxGeocode);
        // The reverse URL puts longitude first: lat 39.9 and lng 116.4 give 116.4,39.9.json? after
        // the geocode base.
        String locationUrl = lng + "," + lat + ".json?";
        url.append(locationUrl);
        url.append("&access_token=YOUR_MAPBOX_ACCESS_TOKEN");
        Log.i(TAG, "handlerNearBySearch: searchUrl = " + url.toString());
        // The progress dialog is hidden in both the success and the error callback.
        showProgressDialog("");
        ClientModule.getInstance().createRequest(INetService.class).nearBySearch(url.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(s -> {
                    hideProgressDialog();
                    Log.i(TAG, "handlerNearBySearch: " + GsonTools.createGsonString(s));
                    MapBoxSearchBean searchBean = new MapBoxSearchBean();
                    if (!TextUtils.isEmpty(s)) {
                        s = s.substring(0, s.lastIndexOf("]")) + "]}";
                        searchBean = GsonTools.changeGsonToBean(s, MapBoxSearchBean.class);
                    }
                    List<MapBoxSearchBean.FeaturesBean> featuresBeans = searchBean.getFeatures();
                    // A missing or empty feature list leaves mList untouched; the adapter is still
                    // notified below.
                    if (featuresBeans != null && featuresBeans.size() > 0) {
                        mList.clear();
                        // The delete-all row belongs to the history, which these results replace.
                        delHistoryLl.setVisibility(View.GONE);
                        if (mSearchInfo != null) {
                            // The forward-search hit stored by doSearch goes first, ahead of the
                            // nearby features.
                            mList.add(0, mSearchInfo);
                        }

                        // Features without geometry or coordinates are skipped. Each kept one
                        // becomes a type "0" row with a fresh UUID, named by its short text, with
                        // the full place name as vicinity.
                        for (MapBoxSearchBean.FeaturesBean bean : featuresBeans) {
                            MapBoxSearchBean.FeaturesBean.GeometryBean geometryBean = bean.getGeometry();
                            if (geometryBean == null) {
                                continue;
                            }
                            List<Double> coordinates = geometryBean.getCoordinates();
                            if (coordinates == null) {
                                continue;
                            }
                            SearchInfo searchInfo = new SearchInfo();
                            searchInfo.setUuid(getUUID());
                            searchInfo.setLat(coordinates.get(1));
                            searchInfo.setLng(coordinates.get(0));
                            searchInfo.setName(bean.getText());
                            searchInfo.setVicinity(bean.getPlace_name());
                            searchInfo.setType("0");
                            searchInfo.setTimeStamp(DateUtils.getTimeStep());
                            mList.add(searchInfo);
                        }
                    }
                    if (mSearchAdapter != null) {
                        mSearchAdapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    notifyAdapter();
                    hideProgressDialog();
                });
    }

    private String getReqUrl(LatLng latLng) {
        // The app's locale is added as the language parameter, so place names come back in the app
        // language.
        String language = "&language=" + LanguageUtil.getLocal();
        return ApiManager.mapboxGeocode + latLng.getLongitude() + "," + latLng.getLatitude() + ".json?"
                + "&access_token=YOUR_MAPBOX_ACCESS_TOKEN" + language;
    }

    /**
     * Forward-search URL with the query text, percent-encoded, as a path segment, capped at 10
     * results.
     */
    private String getReqUrl(String location) {
        String baseUrl = Uri.encode(location) + ".json?access_token=YOUR_MAPBOX_ACCESS_TOKEN";
        return ApiManager.mapboxGeocode + baseUrl + "&limit=10";
    }

    @OnClick({R2.id.tvCancel, R2.id.delHistory_ll})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Cancel only closes the screen.
        if (id == R.id.tvCancel) {
            finish();
        }else if (id == R.id.delHistory_ll){
            // Deletes every entry currently in mList: the row is shown only while it lists the
            // stored history.
            mSearchInfoDbEngine.batchDelete(mList);
            notifyAdapter();
        }
    }

    /**
     * Each non-null fix is pushed to the map's location component and then reverse geocoded, so
     * the stored current-location record follows the device. The activity is reached through a
     * weak reference and skipped once that reference is cleared.
     */
    private class SearchLocationCallback implements LocationEngineCallback<LocationEngineResult> {

        private final WeakReference<SearchActivity> activityWeakReference;

        SearchLocationCallback(SearchActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(LocationEngineResult result) {
            SearchActivity activity = activityWeakReference.get();
            if (activity != null) {
                Location location = result.getLastLocation();
                // A result without a last location is ignored.
                if (location == null) {
                    return;
                }

                if (activity.mapboxMap != null) {
                    activity.mapboxMap.getLocationComponent().forceLocationUpdate(location);
                }
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                requestLocation(latLng);
            }
        }

        @Override
        public void onFailure(@NonNull Exception exception) {
            // A failure is logged, and it is toasted only while the activity is still reachable.
            Log.d(TAG, exception.getLocalizedMessage());
            SearchActivity activity = activityWeakReference.get();
            if (activity != null) {
                ToastUtils.showMessage(exception.getLocalizedMessage());
            }
        }

    }

    //根据经纬度反编码位置描述
    @SuppressLint("CheckResult")
    private void requestLocation(LatLng latLng) {
        // Takes the first feature of the reverse geocode, cleans its place name as doSearch does,
        // and stores that feature's own coordinates, not the device fix, through
        // updateLocationInfo.
        if (latLng == null) return;
        String searchUrl = getReqUrl(latLng);
        ClientModule.getInstance().createRequest(INetService.class).geocode(searchUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(mapBoxSearchBean -> {
                    List<MapBoxSearchBean.FeaturesBean> features = mapBoxSearchBean.getFeatures();
                    if (features == null || features.size() <= 0) {
                        return;
                    }

                    MapBoxSearchBean.FeaturesBean bean = features.get(0);
                    Log.i(TAG, "requestLocation: " + GsonTools.createGsonString(bean));
                    String vicinity = bean.getPlace_name();
                    if (!TextUtils.isEmpty(vicinity)) {
                        if (vicinity.startsWith("中国")) {
                            vicinity = vicinity.replace("中国", "");
                        }

                        if (vicinity.contains("邮政编码")) {
                            vicinity = vicinity.substring(0, vicinity.indexOf("邮政编码"));
                        }
                    }

                    MapBoxSearchBean.FeaturesBean.GeometryBean geometryBean = bean.getGeometry();
                    if (geometryBean == null) return;

                    List<Double> coordinates = geometryBean.getCoordinates();
                    if (coordinates == null) return;
                    //刷新位置信息
                    updateLocationInfo(vicinity, coordinates);
                }, throwable -> {
                    // Errors are only logged, so the previous location record stays in use.
                    Log.i(TAG, "requestLocation: 请求出错啦！！！");
                });
    }

    private void updateLocationInfo(String vicinity, @NonNull List<Double> coordinates) {
        // Keeps a single current-location record. One found by findByLocation is updated in place;
        // otherwise a new one of type "3" is added. Either one becomes mLocationInfo, with the
        // cleaned place name as both its name and its vicinity.
        SearchInfo searchInfo = mSearchInfoDbEngine.findByLocation();
        if (searchInfo != null) {
            searchInfo.setLat(coordinates.get(1));
            searchInfo.setLng(coordinates.get(0));
            searchInfo.setVicinity(vicinity);
            searchInfo.setName(vicinity);
            searchInfo.setTimeStamp(DateUtils.getTimeStep());
            mSearchInfoDbEngine.updateSearchInfo(searchInfo);
            mLocationInfo = searchInfo;
        } else {
            mLocationInfo = new SearchInfo();
            mLocationInfo.setUuid(getUUID());
            mLocationInfo.setLat(coordinates.get(1));
            mLocationInfo.setLng(coordinates.get(0));
            mLocationInfo.setVicinity(vicinity);
            mLocationInfo.setName(vicinity);
            mLocationInfo.setTimeStamp(DateUtils.getTimeStep());
            mLocationInfo.setType("3");
            mSearchInfoDbEngine.addLocation(mLocationInfo);
        }
    }
}
