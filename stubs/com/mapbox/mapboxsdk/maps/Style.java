/* Replacement for the Mapbox Maps SDK's Style (not served): the style a map was given.
 * Nothing is rendered, so a style is loaded as soon as it is set. */
package com.mapbox.mapboxsdk.maps;

public class Style {

    public static final String MAPBOX_STREETS = "mapbox://styles/mapbox/streets-v11";

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    Style() {
    }
}
