package com.melterio.shape;

import com.melterio.scene2.GeometryUtils;
import com.melterio.scene2.Ray;
import com.melterio.value.Vector3;

/** Boundary for meshes drawn on a flat surface (usually 2D) */
public final class RectangleBoundary implements Boundary {
  /**
   * Shared by all instances. This is how far in z a hit may lie from the rectangle's plane and
   * still count as inside.
   */
  private static float tolerance = 0.015f;

  private Vector3[] corners;
  /**
   * The normal is fixed to +z, so the rectangle is always treated as lying in a plane of constant
   * z.
   */
  private Vector3 normal = new Vector3(0, 0, 1);

  /** create from width and height of source rectangle */
  public RectangleBoundary(float sourceWidth, float sourceHeight) {
    // For example, width 4 and height 2 give corners (0,0), (4,0), (4,2), (0,2).
    this(new Vector3[] {
      new Vector3(0, 0),
      new Vector3(sourceWidth, 0),
      new Vector3(sourceWidth, sourceHeight),
      new Vector3(0, sourceHeight)
    });
  }

  /**
   * Construct from four source points of a rectangle. */
  private RectangleBoundary(final Vector3[] sourceCorners) {
    // get the extents
    float[] extents = GeometryUtils.getBounds(sourceCorners);
    // Corners are rebuilt from the extents in the order min-min, max-min, max-max, min-max.
    // intersect relies on this: corners[1].x is max x and corners[2].y is max y.
    float minX = extents[0];
    float minY = extents[1];
    float maxX = extents[2];
    float maxY = extents[3];
    // Only the first corner's z is used; the other corners' z values are ignored.
    float fixed = sourceCorners[0].z;

    this.corners =
        new Vector3[] {
          new Vector3(minX, minY, fixed),
          new Vector3(maxX, minY, fixed),
          new Vector3(maxX, maxY, fixed),
          new Vector3(minX, maxY, fixed)
        };

    Vector3 center = corners[0].copy();
    Vector3 axis1 = corners[1].minus(corners[0]);
    axis1.scale(0.5f);
    Vector3 axis2 = corners[3].minus(corners[0]);
    axis2.scale(0.5f);
    center.add(axis1);
    center.add(axis2);
  }

  /** Test for intersection with an arbirary ray. */
  @Override
  public Vector3 intersect(Ray pickray) {
    Vector3 result = null;
    // The ray is intersected with the plane through corners[0]; null means no hit.
    Vector3 intersect = GeometryUtils.intersectRay(pickray, this.normal, this.corners[0]);
    // now check that it is in the bounds
    if (intersect != null) {
      // Edges count as inside; z must be within tolerance of the plane.
      boolean inside =
          intersect.x >= this.corners[0].x
              && intersect.x <= this.corners[1].x
              && intersect.y >= this.corners[0].y
              && intersect.y <= this.corners[2].y
              && Math.abs(intersect.z - this.corners[0].z) < tolerance;
      if (inside) {
        result = intersect;
      }
    }
    return result;
  }

  @Override
  public void clear() {
    // Once cleared, intersect must not be called, because corners is null.
    corners = null;
  }
}
