/*
 * A cosine-based ease-in-out curve, together with static helpers that build a ray from a screen
 * point, right-pad strings and allocate native-order direct buffers.
 */
package com.melterio.easing;

import com.melterio.camera.Camera;
import com.melterio.input.cursor.Cursor2;
import com.melterio.scene.Scene;
import com.melterio.scene2.Ray;
import com.melterio.value.Vector3;
import com.melterio.view.RenderNode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SineEase implements Easing {

	// Builds a pick ray from the camera eye towards the screen point (screen y is flipped).
	public static Ray screenToRay(Scene scene, Camera cam, float screenX, float screenY) {
		float flippedY = scene.getHeight() - screenY;
		Vector3 cEye = new Vector3(cam.eye[0], cam.eye[1], cam.eye[2]);
		// The ray's second point is the screen point placed at z 0, with y counted from the
		// scene's bottom.
		Vector3 cCenter = new Vector3(screenX, flippedY, 0);
		return new Ray(cEye, cCenter);
	}
	
	public static Ray screenToRay(Scene scene, RenderNode node, Cursor2 cursor) {
		// The camera comes from the node's scene and the point from the cursor's latest position,
		// while the height still comes from the passed scene.
		Camera cam = node.scene().camera();
		float x = cursor.getLatestX();
		float y = cursor.getLatestY();
		float flippedY = scene.getHeight() - y;
		Vector3 cEye = new Vector3(cam.eye[0], cam.eye[1], cam.eye[2]);
		Vector3 cCenter = new Vector3(x, flippedY, 0);
		return new Ray(cEye, cCenter);
	}

	public static String padRight(String s) {
		String padded = "" + s;
		// Pads to five characters; longer strings come back unchanged, and a null s fails at
		// length().
		for (int i=s.length(); i<5; i++) {
			padded += " ";
		}
		return padded;
	}

	public static ByteBuffer allocateNativeBuffer(int size) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(size);
		// Direct buffers start big-endian, so native order is set for code that reads the bytes
		// natively.
		buffer.order(ByteOrder.nativeOrder());
		return buffer;
	}

	// Cosine-based ease in-out over [0, 1].
	@Override
	public final float ease(float fraction) {
		// cos((t+1)π) runs from −1 to 1 as t goes from 0 to 1, so the result goes from 0 to 1;
		// t=0.25 gives 0.5 − 0.3536 ≈ 0.146.
		return 0.5F + (float)(Math.cos((fraction + 1.0F) * Math.PI) / 2.0);
	}
}
