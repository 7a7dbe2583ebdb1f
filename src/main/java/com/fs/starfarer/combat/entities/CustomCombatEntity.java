/*
 * Adapts a rendering plugin into a combat entity: init, advance, cleanup, expiry and active layers
 * are forwarded to the plugin, and init passes the plugin this entity. The entity has collision
 * class NONE, and both applyDamage and getSource return null.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class CustomCombatEntity extends BaseEntity implements CombatEntityAPI {

	private CombatLayeredRenderingPlugin plugin;
	
	public CustomCombatEntity(CombatLayeredRenderingPlugin plugin) {
		super();
		this.plugin = plugin;
		
		setCollisionClass(CollisionClass.NONE);
	}

	@Override
	public void cleanup() {
		plugin.cleanup();
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return plugin.getActiveLayers();
	}

	@Override
	public void init() {
		plugin.init(this);
	}

	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// Rendering is skipped unless the entity's location lies within the plugin's render radius
		// of the viewport.
		if (!viewport.isNearViewport(getLocation(), plugin.getRenderRadius())) return;
		plugin.render(layer, viewport);
	}

	@Override
	public boolean isExpired() {
		return plugin.isExpired();
	}

	@Override
	public void advance(float amount) {
		plugin.advance(amount);
	}

	@Override
	public DamageResult applyDamage(Vector2f point, DamageInfo info, boolean bypassShields, float proximity, Object kind) {
		return null;
	}

	@Override
	public CombatEntity getSource() {
		return null;
	}

	public CombatLayeredRenderingPlugin getPlugin() {
		return plugin;
	}
	
}
