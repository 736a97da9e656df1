/*
 * Contract for detectors that take motion events, report whether scaling is under way, and pass
 * gestures to a listener.
 */
package com.selveno.phoneix.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);

}
