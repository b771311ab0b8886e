// Stand-in for libGDX's ParticleEffect (the real library is not used in this build): the project only holds it in lists.
package com.badlogic.gdx.graphics.g2d;

/**
 * A particle effect. Nothing is drawn.
 */
public class ParticleEffect {
}
