/*
 * Sets up a view and a 60-degree perspective projection for a flat, canvas-like scene, with the
 * eye straight above the viewport centre. Both matrices are filled in place, so callers holding
 * the returned arrays see later setViewport results.
 */
package com.melterio.camera;

import android.opengl.Matrix;

import com.melterio.display.DisplayScale;

public final class Camera {
    public float[] eye = new float[3];

    private float[] center = { 0.0f, 0.0f, 0.0f };
    private float[] up = { 0.0f, 1.0f, 0.0f };

    private float[] viewMatrix;
    private float[] projectionMatrix;


    public Camera() {
        eye[0] = 0.0f;
        eye[1] = 0.0f;
        eye[2] = 5.0f;

        viewMatrix = new float[16];
        projectionMatrix = new float[16];
    }

    public final void setViewport(float width, float height) {

        float hw = width / 2.0f;
        float hh = height / 2.0f;
        // Example: an 800x480 viewport at scale 1 gives hw 400, hh 240 and eyedist 400. A larger
        // display scale moves the eye closer.
        float eyedist = (hw > hh ? hw : hh) / DisplayScale.getScale();
        // height must be non-zero, or the aspect ratio is infinite or NaN.
        float aspectratio = hw / hh;

        eye[0] = hw;
        eye[1] = hh;
        eye[2] = eyedist;
        center[0] = hw;
        center[1] = hh;
        center[2] = 0;

        // set for a 2d canvas-type scene.
        Matrix.setLookAtM(viewMatrix, 0,
                eye[0], eye[1], eye[2],
                center[0], center[1], center[2],
                up[0], up[1], up[2]);
        float ddx = eye[0] - center[0];
        float ddy = eye[1] - center[1];
        float ddz = eye[2] - center[2];
        // The eye sits directly above the centre, so dist equals eyedist. The near and far clips
        // are a tenth of it and ten times it, which is 40 and 4000 in the example.
        float dist = (float) Math.sqrt(ddx * ddx + ddy * ddy + ddz * ddz);
        float nearClip = dist / 10.0f, farClip = dist * 10.0f;
        // 60 degrees
        final float fov = 1.0471976f;
        float tanfov_half = (float) Math.tan(fov * 0.5f);
        // The half-height at the near plane is near times tan(30°): 40 × 0.577 ≈ 23.1. The
        // half-width scales that by the aspect ratio: 23.1 × 400/240 ≈ 38.5.
        float dy = nearClip * tanfov_half, dx = dy * aspectratio;

        float left = -dx, right = dx, bottom = -dy, top = dy;
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, nearClip, farClip);
    }

    public final float[] getViewMatrix() {
        return viewMatrix;
    }

    public final float[] getProjectionMatrix() {
        return projectionMatrix;
    }
}
