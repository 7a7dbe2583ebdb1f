/*
 * Describes a projectile's special behaviour: a behaviour type plus its JSON parameters, from
 * which optional on-hit and on-explosion script class names are read. The parameter constructor
 * queues those classes with ScriptStore at load time and keeps the names. The effect getters later
 * turn each stored name into a new plugin instance on every call.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.loading.ShotBehaviorSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONObject;

public class ShotBehaviorSpec implements ShotBehaviorSpecAPI {
	

	private ShotBehaviorType behavior;
	private JSONObject params;
	private java.lang.String onExplosionClassName = null;
	private java.lang.String onHitClassName = null;
	
	public ShotBehaviorSpec() {
	}
	
	/**
	 * params must be non-null here. optString with a null default returns null for an absent key,
	 * so a missing effect leaves its class name null and queues nothing.
	 */
	public ShotBehaviorSpec(ShotBehaviorType behavor, JSONObject params) {
		this.behavior = behavor;
		this.params = params;
		
		java.lang.String onHitEffect = params.optString("onHitEffect", null);
		if (onHitEffect != null) {
			ScriptStore.queueScript(onHitEffect);
			setOnHitClassName(onHitEffect);
		}
		
		java.lang.String onExplosionEffect = params.optString("onExplosionEffect", null);
		if (onExplosionEffect != null) {
			ScriptStore.queueScript(onExplosionEffect);
			setOnExplosionClassName(onExplosionEffect);
		}
		
	}

	public ShotBehaviorType getBehavor() {
		return behavior;
	}
	public java.lang.String getBehavorString() {
		return behavior == null ? null : 
			behavior.name();
	}
	public void setBehavor(ShotBehaviorType behavor) {
		this.behavior = behavor;
	}
	public JSONObject getParams() {
		return params;
	}
	public void setParams(JSONObject params) {
		this.params = params;
	}
	public java.lang.String getOnExplosionClassName() {
		return onExplosionClassName;
	}
	public void setOnExplosionClassName(java.lang.String onExplosionClassName) {
		this.onExplosionClassName = onExplosionClassName;
	}
	public java.lang.String getOnHitClassName() {
		return onHitClassName;
	}
	public void setOnHitClassName(java.lang.String onEffectClassName) {
		this.onHitClassName = onEffectClassName;
	}
	
	/**
	 * Returns null when no class name was set; otherwise it casts the new ScriptStore instance, so
	 * a class that does not implement OnHitEffectPlugin raises ClassCastException here.
	 */
	public OnHitEffectPlugin getOnHitEffect() {
		if (onHitClassName == null) return null;
		return (OnHitEffectPlugin) ScriptStore.createInstance(onHitClassName);
	}
	
	public ProximityExplosionEffect getOnProximityExplosionEffect() {
		if (onExplosionClassName == null) return null;
		return (ProximityExplosionEffect) ScriptStore.createInstance(onExplosionClassName);
	}
	
	public static enum ShotBehaviorType {
		PROXIMITY_FUSE,
		MIRV,
		CUSTOM,
	}
}
