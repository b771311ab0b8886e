/*
 * Receives the tween after each update; getValue and getProgress then hold that update's values.
 */
package com.melterio.easing;

/**
 * Called on every update of a running tween.
 */
public interface TweenListener {
    void onUpdate(Tween tween);
}
