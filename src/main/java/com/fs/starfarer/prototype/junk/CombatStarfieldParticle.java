/*
 * A single white point star placed once, with an infinite maximum age so its age never reaches the
 * limit.
 */
package com.fs.starfarer.prototype.junk;

import com.fs.graphics.particle.BaseParticle;

import org.lwjgl.opengl.GL11;

/**
 * A background star that stays where it is placed and never expires.
 */
public class CombatStarfieldParticle extends BaseParticle {

    public CombatStarfieldParticle(float x, float y) {
        setPos(x, y);
        setMaxAge(Float.POSITIVE_INFINITY);
    }

    public void render() {
        GL11.glColor4f(1f, 1f, 1f, 1f);
        // Each star draws its point in its own begin and end block.
        GL11.glBegin(GL11.GL_POINTS);
        GL11.glVertex2f(getX(), getY());
        GL11.glEnd();
    }
}
