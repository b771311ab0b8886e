// Stand-in for libGDX's Vector3 (the real library is not used in this build): only the members the project calls.
package com.badlogic.gdx.math;

/**
 * Three floats x, y and z.
 */
public class Vector3 {

    public float x;
    public float y;
    public float z;

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }
}
