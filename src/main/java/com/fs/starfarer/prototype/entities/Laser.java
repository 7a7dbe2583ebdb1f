/*
 * A beam that a ship creates and the scene draws on its laser layer. The ship owns the start and
 * end vectors and rewrites them in place each time it fires. The scene stores a hit point in
 * impactPoint, and the ship clears it again on each fire. Render draws to that point when it is
 * set and to the full end otherwise.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.starfarer.prototype.Layer;
import com.fs.starfarer.prototype.LayerType;

import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A beam from its source toward its end. The scene sets the impact point each frame it hits
 * something; damage is per second.
 */
public class Laser implements LayeredRenderable<LayerType, Layer> {
    private Ship source;
    private Vector2f start;
    private Vector2f end;
    private Vector2f impactPoint;
    private float damage;

    public Laser(Ship source, Vector2f start, Vector2f end, float damage) {
        this.source = source;
        this.start = start;
        this.end = end;
        this.damage = damage;
    }

    public Ship getSource() {
        return source;
    }

    public Vector2f getStart() {
        return start;
    }

    public Vector2f getEnd() {
        return end;
    }

    public Vector2f getImpactPoint() {
        return impactPoint;
    }

    public void setImpactPoint(Vector2f impactPoint) {
        this.impactPoint = impactPoint;
    }

    public float getDamage() {
        return damage;
    }

    public EnumSet<LayerType> getActiveLayers() {
        return EnumSet.of(LayerType.LASERS);
    }

    public void render(LayerType layer, Layer view) {
        // Null means nothing was hit, so the beam is drawn at full length.
        Vector2f to = impactPoint != null ? impactPoint : end;
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glLineWidth(2f);
        GL11.glBegin(GL11.GL_LINES);
        // The colour shades from opaque red at the source to a translucent orange at the far end.
        GL11.glColor4f(1f, 0.3f, 0.2f, 1f);
        GL11.glVertex2f(start.x, start.y);
        GL11.glColor4f(1f, 0.6f, 0.3f, 0.6f);
        GL11.glVertex2f(to.x, to.y);
        GL11.glEnd();
    }
}
