package com.melterio.shape;

import com.melterio.scene2.Ray;
import com.melterio.value.Vector3;

/** Interface for classes in the scene with a boundary, usually for picking */
public interface Boundary {

  /** Test for intersection with an arbirary ray. */
  public abstract Vector3 intersect(Ray pickray);

  /** Remove objects that may prevent garbage collection */
  public abstract void clear();
}
