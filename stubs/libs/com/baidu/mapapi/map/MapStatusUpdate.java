/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which Maven Central does not serve.
 * NOT the real library: a plain stand-in written from the app's calls only (no map is drawn).
 */
package com.baidu.mapapi.map;

/** A change of the map's camera, made by MapStatusUpdateFactory. */
public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
