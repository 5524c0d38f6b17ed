/* Replacement for the Mapbox Navigation SDK's NavigationRoute (not served): a directions request
 * that is answered on this device instead of by the Directions API. The route it gives is made
 * with mapbox-sdk-services' real models: one leg from origin to destination over an L-shaped path
 * (along the origin's latitude, then along the destination's longitude), with three steps: depart,
 * turn at the corner, arrive. */
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.api.directions.v5.models.BannerInstructions;
import com.mapbox.api.directions.v5.models.BannerText;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.DirectionsWaypoint;
import com.mapbox.api.directions.v5.models.IntersectionLanes;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.api.directions.v5.models.StepIntersection;
import com.mapbox.api.directions.v5.models.StepManeuver;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NavigationRoute {

    /** Speed the durations are computed with: 40 km/h. */
    public static final double SPEED_METERS_PER_SECOND = 40 / 3.6;

    /** Name of the road the route starts on, and of the road turned onto and arrived at. */
    private static final String ORIGIN_NAME = "origin";
    private static final String DESTINATION_NAME = "destination";

    private final Point origin;
    private final Point destination;

    private NavigationRoute(Builder builder) {
        this.origin = builder.origin;
        this.destination = builder.destination;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    /** Answers on the main looper with Response.success(a DirectionsResponse with one route). */
    public void getRoute(Callback<DirectionsResponse> callback) {
        new RouteCall().enqueue(callback);
    }

    public static final class Builder {
        private Point origin;
        private Point destination;

        Builder() {
        }

        /** Not checked: no server is asked. */
        public Builder accessToken(String accessToken) {
            return this;
        }

        public Builder origin(Point origin) {
            this.origin = origin;
            return this;
        }

        public Builder destination(Point destination) {
            this.destination = destination;
            return this;
        }

        public NavigationRoute build() {
            if (origin == null || destination == null) {
                throw new IllegalStateException("origin and destination are required");
            }
            return new NavigationRoute(this);
        }
    }

    /** The response: code "Ok", waypoints at both ends, one route of one leg of three steps. */
    DirectionsResponse response() {
        Point corner = Point.fromLngLat(destination.longitude(), origin.latitude());
        double first = distanceMeters(origin, corner);
        double second = distanceMeters(corner, destination);
        // total is the straight great-circle distance, so the two steps' distances add up to less
        // than the L path their geometry draws; the Directions API reports distances along the
        // road geometry it returns.
        double total = distanceMeters(origin, destination);
        // The steps share the great-circle distance in proportion to the two sides of the L.
        double firstShare = first + second > 0 ? first / (first + second) : 0.5;
        // One side of the L may be empty (same latitude or longitude): then the road goes straight.
        double bearingIn = first >= 1 ? bearing(origin, corner) : bearing(corner, destination);
        double bearingOut = second >= 1 ? bearing(corner, destination) : bearingIn;
        String turn = modifier(bearingIn, bearingOut);

        List<LegStep> steps = Arrays.asList(
                step(ORIGIN_NAME, "depart", "straight", "Head along " + ORIGIN_NAME,
                        origin, corner, total * firstShare, 0, bearingIn),
                step(DESTINATION_NAME, "turn", turn, "Turn " + turn + " onto " + DESTINATION_NAME,
                        corner, destination, total * (1 - firstShare), bearingIn, bearingOut),
                step(DESTINATION_NAME, "arrive", "straight", "You have arrived at " + DESTINATION_NAME,
                        destination, destination, 0, bearingOut, 0));
        // Durations follow the fixed speed alone, not the road speeds and traffic that the
        // Directions API uses.
        double duration = total / SPEED_METERS_PER_SECOND;
        RouteLeg leg = RouteLeg.builder()
                .distance(total)
                .duration(duration)
                .summary(ORIGIN_NAME + ", " + DESTINATION_NAME)
                .steps(steps)
                .build();
        DirectionsRoute route = DirectionsRoute.builder()
                .distance(total)
                .duration(duration)
                .weight(duration)
                .weightName("duration")
                .geometry(PolylineUtils.encode(Arrays.asList(origin, corner, destination), 6))
                .legs(Collections.singletonList(leg))
                .build();
        // The waypoints lie exactly on the given points and take fixed names, whereas the
        // Directions API snaps each waypoint to the nearest road and names it after that road.
        return DirectionsResponse.builder()
                .code("Ok")
                .uuid("local-" + Long.toHexString(Double.doubleToLongBits(total)))
                .waypoints(Arrays.asList(
                        DirectionsWaypoint.builder().name(ORIGIN_NAME)
                                .rawLocation(new double[]{origin.longitude(), origin.latitude()}).build(),
                        DirectionsWaypoint.builder().name(DESTINATION_NAME)
                                .rawLocation(new double[]{destination.longitude(), destination.latitude()}).build()))
                .routes(new ArrayList<>(Collections.singletonList(route))) // build() sets each route's index in it
                .build();
    }

    private static LegStep step(String name, String type, String modifier, String instruction,
                                Point from, Point to, double distance,
                                double bearingBefore, double bearingAfter) {
        double[] at = {from.longitude(), from.latitude()};
        double duration = distance / SPEED_METERS_PER_SECOND;
        StepManeuver maneuver = StepManeuver.builder()
                .rawLocation(at)
                .type(type)
                .modifier(modifier)
                .instruction(instruction)
                .bearingBefore(bearingBefore)
                .bearingAfter(bearingAfter)
                .build();
        BannerInstructions banner = BannerInstructions.builder()
                .distanceAlongGeometry(distance)
                .primary(BannerText.builder().text(name).type(type).modifier(modifier).build())
                .build();
        StepIntersection intersection = StepIntersection.builder()
                .rawLocation(at)
                .bearings(Collections.singletonList((int) Math.round(bearingAfter)))
                .entry(Collections.singletonList(true))
                .out(0)
                .lanes(Collections.singletonList(IntersectionLanes.builder()
                        .valid(true)
                        .indications(Collections.singletonList(modifier))
                        .build()))
                .build();
        List<Point> line = new ArrayList<>(Arrays.asList(from, to));
        // Mode and driving side are always driving on the right here; the Directions API gives
        // left in countries that drive on the left.
        return LegStep.builder()
                .name(name)
                .distance(distance)
                .duration(duration)
                .weight(duration)
                .mode("driving")
                .drivingSide("right")
                .geometry(PolylineUtils.encode(line, 6))
                .maneuver(maneuver)
                .bannerInstructions(Collections.singletonList(banner))
                .intersections(Collections.singletonList(intersection))
                .build();
    }

    /** "right" when the path turns clockwise at the corner, "left" counter-clockwise. */
    static String modifier(double bearingIn, double bearingOut) {
        // Only straight, right and left come out here, while the Directions API also uses slight,
        // sharp and uturn modifiers; heading east (90) then north (0) gives delta -90, so left.
        double delta = ((bearingOut - bearingIn) % 360 + 540) % 360 - 180; // -180..180
        if (Math.abs(delta) < 10) {
            return "straight";
        }
        return delta > 0 ? "right" : "left";
    }

    /** Great-circle (haversine) distance in meters. */
    static double distanceMeters(Point a, Point b) {
        double dLat = Math.toRadians(b.latitude() - a.latitude());
        double dLng = Math.toRadians(b.longitude() - a.longitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude()))
                * Math.cos(Math.toRadians(b.latitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Initial bearing from a to b, degrees clockwise from north (0 when they coincide). */
    static double bearing(Point a, Point b) {
        double lat1 = Math.toRadians(a.latitude());
        double lat2 = Math.toRadians(b.latitude());
        double dLng = Math.toRadians(b.longitude() - a.longitude());
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** The request as a retrofit Call answered locally on the main looper. */
    private final class RouteCall implements Call<DirectionsResponse> {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean executed;
        private volatile boolean canceled;

        @Override
        public Response<DirectionsResponse> execute() throws IOException {
            markExecuted();
            if (canceled) {
                throw new IOException("Canceled");
            }
            return Response.success(response());
        }

        @Override
        public void enqueue(Callback<DirectionsResponse> callback) {
            markExecuted();
            handler.post(() -> {
                if (canceled) {
                    callback.onFailure(this, new IOException("Canceled"));
                    return;
                }
                Response<DirectionsResponse> answer;
                try {
                    answer = Response.success(response());
                } catch (RuntimeException e) {
                    callback.onFailure(this, e);
                    return;
                }
                callback.onResponse(this, answer);
            });
        }

        private synchronized void markExecuted() {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }

        @Override
        public synchronized boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<DirectionsResponse> clone() {
            return new RouteCall();
        }

        @Override
        public Request request() {
            // This URL names localhost and carries only the two coordinates, unlike the real
            // request to the Directions API, which also carries the access token and route options
            // as query parameters.
            return new Request.Builder().url("http://localhost/directions/v5/mapbox/driving/"
                    + origin.longitude() + "," + origin.latitude() + ";"
                    + destination.longitude() + "," + destination.latitude()).build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
