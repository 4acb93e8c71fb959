/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which Maven Central does not serve.
 * NOT the real library: a plain stand-in written from the app's calls only (no map is drawn).
 */
package com.baidu.mapapi.map;

/** Options from which BaiduMap.addOverlay makes an Overlay. */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
