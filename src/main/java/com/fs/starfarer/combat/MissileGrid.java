/*
 * Answers area queries over one class of combat entity. Each call scans the engine's full list of
 * that class and keeps the entities whose collision circle can reach the box.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.entities.CombatEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * The AIs' view of one kind of combat entity by area: the entities of its class whose reach
 * touches a box around a point.
 */
public class MissileGrid {
	private final Class<? extends CombatEntity> type;

	public MissileGrid(Class<? extends CombatEntity> type) {
		this.type = type;
	}

	/** The entities whose collision circles touch the box of the size centred on the point. */
	public Iterator<Object> getCheckIterator(Vector2f point, float width, float height) {
		List<Object> found = new ArrayList<Object>();
		for (CombatEntity entity : CombatEngine.getInstance().getObjects().getList(type)) {
			float r = entity.getCollisionRadius();
			// Each axis is tested on its own: the centre gap must not exceed half the box plus the
			// radius. With width 100 and radius 20, an x gap of up to 70 passes, and corners are
			// not rounded off.
			if (Math.abs(entity.getLocation().x - point.x) > width / 2f + r) continue;
			if (Math.abs(entity.getLocation().y - point.y) > height / 2f + r) continue;
			found.add(entity);
		}
		return found.iterator();
	}
}
