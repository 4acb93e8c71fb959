/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which Maven Central does not serve.
 * NOT the real library: a plain stand-in written from the app's calls only (no map is drawn).
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

/** A point marker. Keeps what MarkerOptions gave it; the getters beyond the app's let a test look. */
public class Marker extends Overlay {

    private LatLng position;
    private final Bundle extraInfo;
    private final BitmapDescriptor icon;
    private final String title;
    private float rotate;
    private Animation animation;
    private boolean animationStarted;

    Marker(LatLng position, Bundle extraInfo, BitmapDescriptor icon, String title, float rotate) {
        this.position = position;
        this.extraInfo = extraInfo;
        this.icon = icon;
        this.title = title;
        this.rotate = rotate;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    /** Puts this marker last in its map's overlay list (drawn above the others). */
    public void setToTop() {
        if (map != null) {
            map.moveToTop(this);
        }
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
        this.animationStarted = false;
    }

    /** Nothing is drawn, so the animation is only marked as started. */
    public void startAnimation() {
        if (animation != null) {
            animationStarted = true;
        }
    }

    public boolean isAnimationStarted() {
        return animationStarted;
    }
}
