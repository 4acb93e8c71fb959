/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which Maven Central does not serve.
 * NOT the real library: a plain stand-in written from the app's calls only (no map is drawn).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** The camera of a map: centre and zoom level. */
public class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Builds a MapStatus; a field left unset keeps the map's current value when applied. */
    public static class Builder {

        private LatLng target;
        private float zoom = Float.NaN;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
