/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which Maven Central does not serve.
 * NOT the real library: a plain stand-in written from the app's calls only (no map is drawn).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * A marker / texture image. Made by BitmapDescriptorFactory from a Bitmap, a resource id or an
 * asset name; the getters let a test see which image a marker carries.
 */
public class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;
    private final String assetName;

    BitmapDescriptor(Bitmap bitmap, int resourceId, String assetName) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.assetName = assetName;
    }

    /** The wrapped bitmap (fromBitmap), or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The drawable/mipmap id (fromResource), or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** The asset file name (fromAsset), or null. */
    public String getAssetName() {
        return assetName;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
