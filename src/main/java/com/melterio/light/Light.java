/*
 * A light whose four public values report their changes back to it as their DirtyListener.
 */
package com.melterio.light;

import com.melterio.value.ColorValue;
import com.melterio.value.DirtyListener;
import com.melterio.value.Vec3Value;

/**
 * A scene light: white diffuse, black ambient, at the origin and facing -z. Its values name it as
 * their parent.
 */
public class Light implements DirtyListener {
    public Vec3Value position;
    public Vec3Value direction;
    public ColorValue diffuse;
    public ColorValue ambient;

    public Light() {
        position = new Vec3Value(0.0f, 0.0f, this);
        direction = new Vec3Value(0.0f, -1.0f, this);
        diffuse = new ColorValue(255, 255, 255, this);
        ambient = new ColorValue(0, 0, 0, this);
    }

    /**
     * Changes are accepted, but nothing is recomputed here; the fields are public and can be
     * replaced outright.
     */
    @Override
    public void onDirty() {
    }
}
