/*
 * Callbacks an Activity implements so XContext can forward surface creation, resizing, touches and
 * per-frame scene updates to it.
 */
package com.melterio.context;

import android.view.MotionEvent;

public interface IContextCallback {
    public void onInitFromContext();

    public void onSizeChangeFromContext(int width, int height);

    public boolean onTouchEventX(MotionEvent event);

    public void registerIController(IController controller);

    public void updateScene();

}
