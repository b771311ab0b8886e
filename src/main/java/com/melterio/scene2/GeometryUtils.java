package com.melterio.scene2;

import com.melterio.value.Vector3;

public final class GeometryUtils
{
   private static Vector3 pointOnPlane1 = new Vector3();
   private static Vector3 pointOnPlane2 = new Vector3();
   private static Vector3 pointOnPlane3 = new Vector3();
   private static Vector3 pointOnPlane4 = new Vector3();
   private static Vector3 holder1 = new Vector3();
   private static Vector3 holder1b = new Vector3();
   private static Vector3 holder2 = new Vector3();


   // Intersects the ray with the plane given by its normal and a point on it; null if the hit is not ahead of the start.
   public static Vector3 intersectRay(Ray ray, Vector3 normalOfPlane, Vector3 pointOnPlane)
   {
      Vector3 start = ray.getStart();
      Vector3 direction = ray.getDirection();
      Vector3 result;
      // The plane is n·p + d = 0, with d = -n·pointOnPlane.
      float planeOffset = -normalOfPlane.dot(pointOnPlane);
      Vector3 delta = direction.minus(start);
      float t;
      // t solves n·(start + t·delta) + d = 0, so t = 1 at the direction point. For example, with
      // start (0,0,0), point (0,0,2) and plane z = 1: t = 0.5, giving a hit at (0,0,1). A t of
      // zero or less, meaning the plane is at or behind the start, returns null, and so does a ray
      // parallel to the plane, whose t is infinite or NaN.
      if (!((t = -(planeOffset + normalOfPlane.dot(start)) / normalOfPlane.dot(delta)) > 0.0F) || Float.isInfinite(t)) {
         result = null;
      } else {
         delta.scale(t);
         result = start.plus(delta);
      }
      return result;
   }


   /**
    * Returns {minX, minY, maxX, maxY} and ignores z. An empty array yields {+inf, +inf, -inf,
    * -inf}.
    */
   public static float[] getBounds(Vector3[] points)
   {
      float left = Float.POSITIVE_INFINITY;
      float bottom = Float.POSITIVE_INFINITY;
      float right = Float.NEGATIVE_INFINITY;
      float top = Float.NEGATIVE_INFINITY;
      for (int i = 0, pointCount = points.length; i < pointCount; i++) {
         Vector3 point = points[i];
         if (point.getX() < left) {
            left = point.getX();
         }
         if (point.getX() > right) {
            right = point.getX();
         }
         if (point.getY() < bottom) {
            bottom = point.getY();
         }
         if (point.getY() > top) {
            top = point.getY();
         }
      }
      return new float[] { left, bottom, right, top };
   }
}
