package com.zh.common.http;

public interface ApiManager {
    String mapboxGeocode = "https://api.mapbox.com/geocoding/v5/mapbox.places/";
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
