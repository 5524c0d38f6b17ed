/*
 * Turns two places passed in the launching intent into a live turn-by-turn session, mirrors its
 * progress to the HUD, and keeps a map following the device. The map path and the route path run
 * independently. In initView, the MapView starts; its ready callback loads a style and then turns
 * on the location puck. In initData, a route is requested, and the first returned route starts
 * MapboxNavigation, which then calls onProgressChange on each update. The navigation field is
 * shared by both paths and by onDestroy; it stays null when an extra is missing and is cleared on
 * destroy, so late callbacks do nothing.
 */
package com.pribero.home;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.services.android.navigation.v5.navigation.MapboxNavigation;
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute;
import com.mapbox.services.android.navigation.v5.routeprogress.ProgressChangeListener;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteLegProgress;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteProgress;
import com.pribero.home.bluetooth.BleCommandDao;
import com.zh.base.db.table.SearchInfo;
import com.zh.common.base.mvp.BaseThemeActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Navigation screen. With a destination (SEARCH_INFO_KEY) and an origin (LOCATION_INFO_KEY) it
 * routes between the two and hands every route progress to BleCommandDao, which sends the HUD
 * frames to the connected device. Without either it only shows the map with the location puck.
 */
@Route(path = "/home/location")
public class NavigationActivity extends BaseThemeActivity implements OnMapReadyCallback, ProgressChangeListener {

    /**
     * The same token is handed to both the navigation engine and the directions request in
     * initData.
     */
    private static final String ACCESS_TOKEN = "YOUR_MAPBOX_ACCESS_TOKEN";

    private MapView mapView;
    /**
     * Created only when both places are present; null otherwise and after onDestroy.
     */
    private MapboxNavigation navigation;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_navigation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mapView = findViewById(R.id.mapView);
        // The MapView must receive onCreate with the saved state before getMapAsync and before the
        // lifecycle calls forwarded below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    protected void initData() {
        SearchInfo searchInfo = getIntent().getParcelableExtra("SEARCH_INFO_KEY");
        SearchInfo locationInfo = getIntent().getParcelableExtra("LOCATION_INFO_KEY");
        // If either place is missing, navigation stays null: the screen only shows the map and
        // onDestroy skips navigation cleanup.
        if (searchInfo == null || locationInfo == null) {
            return;
        }
        navigation = new MapboxNavigation(this, ACCESS_TOKEN);
        // Registered before startNavigation can run, so every progress of the session reaches
        // onProgressChange.
        navigation.addProgressChangeListener(this);
        // Point.fromLngLat takes longitude first; the origin is the current-location place and the
        // destination is the searched place.
        NavigationRoute.builder(this)
                .accessToken(ACCESS_TOKEN)
                .origin(Point.fromLngLat(locationInfo.getLng(), locationInfo.getLat()))
                .destination(Point.fromLngLat(searchInfo.getLng(), searchInfo.getLat()))
                .build()
                .getRoute(new Callback<DirectionsResponse>() {
                    @Override
                    public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                        DirectionsResponse body = response.body();
                        // The navigation check covers a response arriving after onDestroy has
                        // stopped and cleared the engine; a missing body or an empty route list
                        // means no session starts.
                        if (body == null || body.routes().isEmpty() || navigation == null) {
                            return;
                        }
                        // Only the first route is used; for example, when the response lists three
                        // routes the other two are ignored.
                        navigation.startNavigation(body.routes().get(0));
                    }

                    @Override
                    public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
                        // A failed request is only logged: no session starts and the screen stays
                        // a plain map with the puck.
                        Log.i(TAG, "getRoute: " + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onMapReady(@NonNull MapboxMap mapboxMap) {
        // The location component can only be activated with a loaded style, so it is configured
        // inside the style callback rather than directly in onMapReady.
        mapboxMap.setStyle(Style.MAPBOX_STREETS, style -> {
            LocationComponent locationComponent = mapboxMap.getLocationComponent();
            locationComponent.activateLocationComponent(
                    LocationComponentActivationOptions.builder(this, style).useDefaultLocationEngine(true).build());
            locationComponent.setLocationComponentEnabled(true);
            // TRACKING keeps the camera centred on the puck as it moves; COMPASS draws the puck
            // with its bearing.
            locationComponent.setCameraMode(CameraMode.TRACKING);
            locationComponent.setRenderMode(RenderMode.COMPASS);
        });
    }

    /**
     * Each progress goes to the HUD as four frames: direction and distance, road name, remaining
     * time and distance, lanes.
     */
    @Override
    public void onProgressChange(Location location, RouteProgress routeProgress) {
        // Only the current leg's progress is passed on to the HUD.
        RouteLegProgress legProgress = routeProgress.currentLegProgress();
        BleCommandDao bleCommandDao = BleCommandDao.getInstance();
        // The four sends run in this order on every progress, all from the same leg snapshot.
        bleCommandDao.sendNavigationDirectionData(legProgress);
        bleCommandDao.sendNavigationRoadNameData(legProgress);
        bleCommandDao.remainingTimeAndDistance(legProgress);
        bleCommandDao.carLineShowLaneBackInfo(legProgress);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (navigation != null) {
            // Navigation is stopped before it is destroyed, then cleared so that a route response
            // still in flight sees null and does not start a session.
            navigation.stopNavigation();
            navigation.onDestroy();
            navigation = null;
        }
        mapView.onDestroy();
    }
}
