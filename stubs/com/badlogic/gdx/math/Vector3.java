// Stand-in for libGDX's Vector3 (the real library is not used in this build): only the members the project calls.
package com.badlogic.gdx.math;

/**
 * Three floats x, y and z.
 */
public class Vector3 {

    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
