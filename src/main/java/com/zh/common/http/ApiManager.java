package com.zh.common.http;

public interface ApiManager {
    /**
     * The geocoding base; the system property mapbox.geocode.url points it at another server,
     * such as the replacement in stubs/geocoding on this machine.
     */
    String mapboxGeocode = System.getProperty("mapbox.geocode.url", "https://api.mapbox.com/geocoding/v5/mapbox.places/");
    /**
     * The backend base of GetMethod's async GETs and PostMehtod's posts; the system property
     * backend.url points it at another server.
     */
    String backend = System.getProperty("backend.url", "https://backend.example/");
    String mapboxLocation = "https://api.mapbox.com/geocoding/v5/mapbox.places/";


    String googleGeocode = "https://maps.googleapis.com/maps/api/geocode/";
    String googleDirections = "https://maps.googleapis.com/maps/api/directions/";
    String googleLocation = "https://maps.googleapis.com/maps/api/place/nearbysearch/";
    /**
     * This base already ends in "pagetoken=", so the next-page token from a previous search is
     * appended directly.
     */
    String googleLocationPage = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?pagetoken=";

}
