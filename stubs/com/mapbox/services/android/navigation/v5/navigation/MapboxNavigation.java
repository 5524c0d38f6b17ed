/* Replacement for the Mapbox Navigation SDK's MapboxNavigation (not served): instead of following
 * the device's location along the route, it replays the route step by step on the main looper,
 * telling its listeners where on the route each step begins. */
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.api.directions.v5.models.StepManeuver;
import com.mapbox.services.android.navigation.v5.routeprogress.ProgressChangeListener;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteLegProgress;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteProgress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapboxNavigation {

    /** Time between two replayed steps. */
    public static final long STEP_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ProgressChangeListener> listeners = new CopyOnWriteArrayList<>();

    /** The access token is not used: nothing is fetched. */
    public MapboxNavigation(Context context, String accessToken) {
    }

    public void addProgressChangeListener(ProgressChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Replays the route: the first step at once, then one step every STEP_INTERVAL_MS, leg after
     * leg, each reported once to every listener with the location of the step's maneuver. A
     * navigation already running is stopped first.
     */
    public void startNavigation(DirectionsRoute route) {
        stopNavigation();
        List<RouteLeg> legs = route.legs();
        if (legs == null) {
            return;
        }
        long delay = 0;
        for (RouteLeg leg : legs) {
            List<LegStep> steps = leg.steps();
            for (int i = 0; steps != null && i < steps.size(); i++) {
                final RouteProgress progress = new RouteProgress(route, new RouteLegProgress(leg, i));
                final LegStep step = steps.get(i);
                handler.postDelayed(() -> report(step, progress), delay);
                delay += STEP_INTERVAL_MS;
            }
        }
    }

    private void report(LegStep step, RouteProgress progress) {
        StepManeuver maneuver = step.maneuver();
        Location location = new Location("replay");
        location.setLongitude(maneuver.location().longitude());
        location.setLatitude(maneuver.location().latitude());
        if (maneuver.bearingAfter() != null) {
            location.setBearing(maneuver.bearingAfter().floatValue());
        }
        if (step.duration() > 0) {
            location.setSpeed((float) (step.distance() / step.duration()));
        }
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        for (ProgressChangeListener listener : listeners) {
            listener.onProgressChange(location, progress);
        }
    }

    /** Drops the steps not yet replayed. */
    public void stopNavigation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopNavigation();
        listeners.clear();
    }
}
