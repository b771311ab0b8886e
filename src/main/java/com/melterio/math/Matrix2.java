/*
 * Wraps a 16-float array with android.opengl.Matrix calls, offering instance products and static
 * builders for translation, rotation and scaling about a point. The rotation and scale builders
 * first build the plain transform in scratch, then write the result into out. Every product goes
 * through this instance's temp array before copying into its destination.
 */
package com.melterio.math;

import android.opengl.Matrix;

import com.melterio.value.Vector3;

/**
 * A 4x4 transform in the column-major layout of android.opengl.Matrix. A new matrix is the
 * identity. The products compute into a scratch array first, so the output may be one of the
 * operands.
 */
public final class Matrix2 {
    /**
     * Public and mutable, so callers may write it directly; set copies all 16 entries from another
     * matrix.
     */
    public float[] values = new float[16];
    private final float[] temp = new float[16];

    public Matrix2() {
        Matrix.setIdentityM(values, 0);
    }

    public boolean isIdentity() {
        for (int i = 0; i < 16; i++) {
            // In column-major order the diagonal sits at indices 0, 5, 10 and 15, exactly where i
            // % 5 is 0; the comparison is exact, with no tolerance.
            if (values[i] != ((i % 5 == 0) ? 1.0f : 0.0f)) {
                return false;
            }
        }
        return true;
    }

    public void set(Matrix2 m) {
        System.arraycopy(m.values, 0, values, 0, 16);
    }

    /** this = this × m */
    public void multiplyBy(Matrix2 m) {
        // multiplyMM must not write over its own inputs, hence the temp buffer.
        Matrix.multiplyMM(temp, 0, values, 0, m.values, 0);
        System.arraycopy(temp, 0, values, 0, 16);
    }

    /** out = this × m; out may be m or this. */
    public Matrix2 multiply(Matrix2 m, Matrix2 out) {
        Matrix.multiplyMM(temp, 0, values, 0, m.values, 0);
        System.arraycopy(temp, 0, out.values, 0, 16);
        return out;
    }

    public Matrix2 multiplyScale(Matrix2 m, Matrix2 out) {
        return multiply(m, out);
    }

    public Matrix2 multiplyTranslate(Matrix2 m, Matrix2 out) {
        return multiply(m, out);
    }

    /** Writes the inverse into dest; a null dest receives nothing. */
    public void invert(Matrix2 dest) {
        if (dest != null) {
            Matrix.invertM(temp, 0, values, 0);
            System.arraycopy(temp, 0, dest.values, 0, 16);
        }
    }

    /**
     * Returns a fresh matrix and leaves the receiver unchanged.
     */
    public Matrix2 inverse() {
        Matrix2 result = new Matrix2();
        invert(result);
        return result;
    }

    /** Transforms v in place as a point (w = 1). */
    public void transform(Vector3 v) {
        // w is set to 1 so the translation applies; the resulting w is dropped, with no
        // perspective divide.
        float[] point = { v.x, v.y, v.z, 1.0f };
        Matrix.multiplyMV(temp, 0, values, 0, point, 0);
        v.x = temp[0];
        v.y = temp[1];
        v.z = temp[2];
    }

    public static void setTranslation(Matrix2 out, Matrix2 scratch, float x, float y, float z) {
        // The reset to identity means out holds only this translation afterwards.
        Matrix.setIdentityM(out.values, 0);
        Matrix.translateM(out.values, 0, x, y, z);
    }

    /** Rotation by angle degrees about the x axis through center. */
    public static void setRotationX(Matrix2 out, Matrix2 scratch, Vector3 center, float angle) {
        // The angle is in degrees, as setRotateM expects.
        setRotation(out, scratch, center, angle, 1, 0, 0);
    }

    public static void setRotationY(Matrix2 out, Matrix2 scratch, Vector3 center, float angle) {
        setRotation(out, scratch, center, angle, 0, 1, 0);
    }

    public static void setRotationZ(Matrix2 out, Matrix2 scratch, Vector3 center, float angle) {
        setRotation(out, scratch, center, angle, 0, 0, 1);
    }

    /** Scale about origin: T(origin) × S × T(-origin). */
    public static void setScale(Matrix2 out, Matrix2 scratch, Vector3 origin, float sx, float sy, float sz) {
        // scratch receives the plain scale, and its previous contents are lost.
        Matrix.setIdentityM(scratch.values, 0);
        Matrix.scaleM(scratch.values, 0, sx, sy, sz);
        about(out, scratch, origin);
    }

    private static void setRotation(Matrix2 out, Matrix2 scratch, Vector3 center, float angle, float ax, float ay, float az) {
        Matrix.setRotateM(scratch.values, 0, angle, ax, ay, az);
        about(out, scratch, center);
    }

    /** out = T(p) × m × T(-p) */
    private static void about(Matrix2 out, Matrix2 m, Vector3 p) {
        // translateM multiplies on the right, so these steps build T(p), then T(p)×m, then
        // T(p)×m×T(-p); a point at p maps to itself.
        Matrix.setIdentityM(out.values, 0);
        Matrix.translateM(out.values, 0, p.x, p.y, p.z);
        out.multiplyBy(m);
        Matrix.translateM(out.values, 0, -p.x, -p.y, -p.z);
    }
}
