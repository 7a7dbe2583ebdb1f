/*
 * Gives the war room a position, side and size for one ship or one fighter wing, always read live
 * from the ship behind it, so the ring follows that ship without storing where it is. For a wing,
 * every lookup goes through the wing's current leader. Only the sprite pass draws anything.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.ShapeDrawer;

import org.lwjgl.util.vector.Vector2f;

/**
 * The war room's icon for a ship, or for a fighter wing as a whole, which is shown where its
 * leader is. It is drawn as a ring in its side's colour.
 */
public class FleetTaskScorer extends FadingOverlay {
	private final Object entity;

	/** The entity is a Ship or a FighterWing. */
	public FleetTaskScorer(Object entity) {
		this.entity = entity;
		// Forced fully in at once, so the ring is drawn at full brightness from its first frame
		// instead of fading up.
		getMainFader().forceIn();
	}

	private Ship getShip() {
		// Resolved on every call rather than kept, so a wing's icon follows whichever ship leads
		// it at the moment.
		if (entity instanceof FighterWing) return ((FighterWing) entity).getLeader();
		return (Ship) entity;
	}

	@Override
	public Object getEntity() {
		return entity;
	}

	@Override
	public Vector2f getLocation() {
		return getShip().getLocation();
	}

	@Override
	public int getOwner() {
		return getShip().getOwner();
	}

	/** The ship's collision radius at the zoom, never under 10 pixels. */
	@Override
	public float getSize(float zoom) {
		// Example: a collision radius of 40 at zoom 0.2 gives 8, which is lifted to 10 so small or
		// far-out ships stay visible.
		return Math.max(10f, getShip().getCollisionRadius() * zoom);
	}

	@Override
	public void renderMarker(boolean selected, float zoom, float alphaMult) {
	}

	@Override
	public void renderSprite(boolean selected, float zoom, float alphaMult) {
		float alpha = alphaMult * getMainFader().getBrightness();
		// The location is scaled by the zoom here. A selected icon gets a thicker line and the
		// selected form of its side's colour.
		ShapeDrawer.drawArc(null, getLocation().x * zoom, getLocation().y * zoom, 0f, 360f, 5f, getSize(zoom),
				selected ? 3f : 2f, Utils.getOwnerColor(getOwner(), selected), 255, 1f, alpha, false);
	}

	@Override
	public void renderLabels(boolean selected, float zoom, float alphaMult) {
	}
}
