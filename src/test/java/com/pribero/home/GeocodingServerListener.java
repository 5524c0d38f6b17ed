package com.pribero.home;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.net.URI;

import geocoding.GeocodingServer;

/**
 * Starts the geocoding replacement of stubs/ on the port that mapbox.geocode.url names, once for
 * the whole test run (surefire's listener, outside Robolectric's sandboxes).
 */
public class GeocodingServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        GeocodingServer.start(URI.create(System.getProperty("mapbox.geocode.url")).getPort());
    }
}
