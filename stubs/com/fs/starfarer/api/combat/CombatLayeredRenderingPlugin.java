/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a custom entity's behaviour and drawing.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public interface CombatLayeredRenderingPlugin {
	/** Called with the entity that carries the plugin when it joins the engine. */
	void init(CombatEntityAPI entity);

	void advance(float amount);

	void cleanup();

	boolean isExpired();

	EnumSet<CombatEngineLayers> getActiveLayers();

	/** Drawn only when its entity is within this distance of the screen. */
	float getRenderRadius();

	void render(CombatEngineLayers layer, ViewportAPI viewport);
}
