/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which Maven Central does not serve.
 * NOT the real library: a plain stand-in written from the app's calls only (no map is drawn).
 */
package com.baidu.mapapi.animation;

/** A marker scale (pulse) animation through the given scale factors. */
public class ScaleAnimation extends Animation {

    private final float[] scales;

    public ScaleAnimation(float... scales) {
        this.scales = scales;
    }
}
