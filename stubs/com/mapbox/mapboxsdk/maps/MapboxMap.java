/* Replacement for the Mapbox Maps SDK's MapboxMap (not served): the map controller of a MapView,
 * holding its style and its location component. It draws nothing. */
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.location.LocationComponent;

public class MapboxMap {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationComponent locationComponent = new LocationComponent();
    private Style style;

    MapboxMap() {
    }

    /** Sets the style by URI; onStyleLoaded follows on the main looper. */
    public void setStyle(String uri, Style.OnStyleLoaded onStyleLoaded) {
        final Style newStyle = new Style(uri);
        style = null;
        handler.post(() -> {
            style = newStyle;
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
