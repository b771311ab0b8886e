/*
 * Enumerates two shading modes, SMOOTH and FLAT, with no data.
 */
package com.melterio.value;

public enum ShadeMode {
    SMOOTH,
    FLAT;
}
