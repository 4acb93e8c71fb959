/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which Maven Central does not serve.
 * NOT the real library: a plain stand-in written from the app's calls only (no map is drawn).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Builder for a Polyline. */
public class PolylineOptions extends OverlayOptions {

    private List<LatLng> points = new ArrayList<>();
    private int width;
    private BitmapDescriptor customTexture;
    private boolean dottedLine;

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions customTexture(BitmapDescriptor customTexture) {
        this.customTexture = customTexture;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(points, width, customTexture, dottedLine);
    }
}
