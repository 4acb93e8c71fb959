/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which Maven Central does not serve.
 * NOT the real library: a plain stand-in written from the app's calls only (no map is drawn).
 */
package com.baidu.mapapi.map;

/** Something drawn on the map (Marker, Polyline); kept in the BaiduMap's overlay list. */
public abstract class Overlay {

    BaiduMap map;
}
