package com.melterio.light;

import java.util.ArrayList;

/**
 * The lights of a scene; the world uniforms read the first one.
 */
public class ManagedLightList extends ArrayList<Light> {
}
