/* Replacement for the Mapbox Navigation SDK's RouteProgress (not served): where on the route being
 * navigated the user is. */
package com.mapbox.services.android.navigation.v5.routeprogress;

import com.mapbox.api.directions.v5.models.DirectionsRoute;

public class RouteProgress {

    private final DirectionsRoute directionsRoute;
    private final RouteLegProgress currentLegProgress;

    public RouteProgress(DirectionsRoute directionsRoute, RouteLegProgress currentLegProgress) {
        this.directionsRoute = directionsRoute;
        this.currentLegProgress = currentLegProgress;
    }

    public RouteLegProgress currentLegProgress() {
        return currentLegProgress;
    }
}
