/* Replacement for the Mapbox Maps SDK's OnMapReadyCallback (not served): told when the map of a
 * MapView can be used. */
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
