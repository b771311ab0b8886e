/*
 * Enumerates three fog modes, LINEAR, EXP and EXP2, with no data.
 */
package com.melterio.value;

public enum FogMode {
    LINEAR,
    EXP,
    EXP2;
}
