/* Replacement for the Mapbox Maps SDK's LocationComponent (not served): keeps the device location
 * shown by a map (nothing is drawn). Activated with the default
 * engine, it takes locations from the served mapbox-android-core LocationEngine while enabled. */
package com.mapbox.mapboxsdk.location;

import android.location.Location;
import android.os.Looper;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;

public class LocationComponent {

    private LocationComponentActivationOptions options;
    private LocationEngine engine;
    private boolean enabled;
    private Location lastKnownLocation;

    private final LocationEngineCallback<LocationEngineResult> engineCallback =
            new LocationEngineCallback<LocationEngineResult>() {
                @Override
                public void onSuccess(LocationEngineResult result) {
                    if (enabled && result != null && result.getLastLocation() != null) {
                        lastKnownLocation = result.getLastLocation();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    // the last known location stays as it was
                }
            };

    /** Made by its MapboxMap. */
    public LocationComponent() {
    }

    public void activateLocationComponent(LocationComponentActivationOptions activationOptions) {
        stopUpdates();
        options = activationOptions;
        engine = activationOptions.useDefaultLocationEngine()
                ? LocationEngineProvider.getBestLocationEngine(activationOptions.context())
                : null;
        if (enabled) {
            startUpdates();
        }
    }

    public void setLocationComponentEnabled(boolean isEnabled) {
        requireActivated();
        if (isEnabled == enabled) {
            return;
        }
        enabled = isEnabled;
        if (enabled) {
            startUpdates();
        } else {
            stopUpdates();
        }
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    /** Nothing is drawn, so the camera and render modes only require an activated component. */
    public void setCameraMode(int cameraMode) {
        requireActivated();
    }

    public void setRenderMode(int renderMode) {
        requireActivated();
    }

    /** Shows this location (ignored while the component is not activated). */
    public void forceLocationUpdate(Location location) {
        if (options != null && location != null) {
            lastKnownLocation = location;
        }
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    /** The map is gone: no more engine updates. */
    public void onDestroy() {
        stopUpdates();
    }

    private void requireActivated() {
        if (options == null) {
            throw new IllegalStateException("activateLocationComponent must be called first");
        }
    }

    @SuppressWarnings("MissingPermission")
    private void startUpdates() {
        if (engine == null) {
            return;
        }
        try {
            engine.requestLocationUpdates(new LocationEngineRequest.Builder(1000)
                            .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY).build(),
                    engineCallback, Looper.getMainLooper());
            engine.getLastLocation(engineCallback);
        } catch (SecurityException e) {
            // no location permission: only forced locations are shown
        }
    }

    private void stopUpdates() {
        if (engine != null) {
            engine.removeLocationUpdates(engineCallback);
        }
    }
}
