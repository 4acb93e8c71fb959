/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which Maven Central does not serve.
 * NOT the real library: a plain stand-in written from the app's calls only (no map is drawn).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A line through points. */
public class Polyline extends Overlay {

    private final List<LatLng> points;
    private final int width;
    private final BitmapDescriptor customTexture;
    private final boolean dottedLine;

    Polyline(List<LatLng> points, int width, BitmapDescriptor customTexture, boolean dottedLine) {
        this.points = new ArrayList<>(points);
        this.width = width;
        this.customTexture = customTexture;
        this.dottedLine = dottedLine;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
