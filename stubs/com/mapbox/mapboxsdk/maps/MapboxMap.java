/* Replacement for the Mapbox Maps SDK's MapboxMap (not served): the map controller of a MapView,
 * holding its location component. It draws nothing. */
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.location.LocationComponent;

public class MapboxMap {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationComponent locationComponent = new LocationComponent();

    MapboxMap() {
    }

    /** Sets the style by URI; onStyleLoaded follows on the main looper. */
    public void setStyle(String uri, Style.OnStyleLoaded onStyleLoaded) {
        final Style newStyle = new Style();
        handler.post(() -> {
            if (onStyleLoaded != null) {
                onStyleLoaded.onStyleLoaded(newStyle);
            }
        });
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        locationComponent.onDestroy();
    }
}
