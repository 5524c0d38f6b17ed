/*
 * Holds the geocoding results Gson fills from a Mapbox search response: a list of features, each
 * with a short name, a full place name and a point geometry. Fields carry the JSON key names, so
 * Gson maps them without annotations. Keys absent from the response leave the field null.
 */
package com.zh.common.http.model;

import java.util.List;

/**
 * Mapbox geocoding response; only the fields the app reads are mapped.
 */
public class MapBoxSearchBean {

    /**
     * Null, not empty, when the response has no features key.
     */
    private List<FeaturesBean> features;

    public List<FeaturesBean> getFeatures() {
        return features;
    }

    public void setFeatures(List<FeaturesBean> features) {
        this.features = features;
    }

    public static class FeaturesBean {

        private String text;
        /**
         * Kept in snake case so it matches the JSON key place_name.
         */
        private String place_name;
        private GeometryBean geometry;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getPlace_name() {
            return place_name;
        }

        public void setPlace_name(String place_name) {
            this.place_name = place_name;
        }

        public GeometryBean getGeometry() {
            return geometry;
        }

        public void setGeometry(GeometryBean geometry) {
            this.geometry = geometry;
        }

        public static class GeometryBean {

            // [经度, 纬度]
            private List<Double> coordinates;

            public List<Double> getCoordinates() {
                return coordinates;
            }

            public void setCoordinates(List<Double> coordinates) {
                this.coordinates = coordinates;
            }
        }
    }
}
