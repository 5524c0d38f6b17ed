/* Replacement for the Mapbox Maps SDK's RenderMode (not served): how the location puck would be
 * drawn. */
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {

    /** A plain puck. */
    public static final int NORMAL = 0;
    /** A puck with the compass bearing. */
    public static final int COMPASS = 1;
    /** A puck with the GPS course. */
    public static final int GPS = 2;

    private RenderMode() {
    }
}
