/* Replacement for the Mapbox Navigation SDK's RouteStepProgress (not served): what is left of the
 * current step. */
package com.mapbox.services.android.navigation.v5.routeprogress;

public class RouteStepProgress {

    private final double distanceRemaining;
    private final double durationRemaining;

    public RouteStepProgress(double distanceRemaining, double durationRemaining) {
        this.distanceRemaining = distanceRemaining;
        this.durationRemaining = durationRemaining;
    }

    /** Meters. */
    public double distanceRemaining() {
        return distanceRemaining;
    }

    /** Seconds. */
    public double durationRemaining() {
        return durationRemaining;
    }
}
