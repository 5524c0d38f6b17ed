/* Replacement for the Mapbox Navigation SDK's ProgressChangeListener (not served): told of each
 * new position along the route being navigated. */
package com.mapbox.services.android.navigation.v5.routeprogress;

import android.location.Location;

public interface ProgressChangeListener {

    void onProgressChange(Location location, RouteProgress routeProgress);
}
