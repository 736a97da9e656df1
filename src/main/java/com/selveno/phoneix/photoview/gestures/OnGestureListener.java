/*
 * Callbacks for drag offsets, for flings with their start point and velocity, and for scaling
 * about a focus point.
 */
package com.selveno.phoneix.photoview.gestures;

public interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX, float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);

}
