/*
 * Holds the settings of one battle objective read from a JSON object: name, icon, sprite and its
 * scale, capture time, battle-size fraction bonus and the name of an effect class. The constructor
 * fills every field, and each field except the id can be changed later through its setter.
 * createEffect turns the stored class name into a live BattleObjectiveEffect through ScriptStore.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.BattleObjectiveEffect;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 戰場目標（占領點）的規格
 */
public class BattleObjectiveSpec {
	private String name;
	private String icon;
	private String sprite;
	private float spriteScale;
	private float captureTime;
	private float battleSizeFractionBonus;
	private String effectClass;
	public float getBattleSizeFractionBonus() {
		return battleSizeFractionBonus;
	}
	public void setBattleSizeFractionBonus(float 戰場中占比幅度) {
		this.battleSizeFractionBonus = 戰場中占比幅度;
	}
	private final String id;
	/**
	 * Every key is read with getString or getDouble, so a missing key throws JSONException and no
	 * partly filled spec is returned; the doubles are narrowed to float.
	 */
	public BattleObjectiveSpec(String id, JSONObject mission) throws JSONException {
		this.id = id;
		name = mission.getString("name");
		icon = mission.getString("icon");
		sprite = mission.getString("sprite");
		spriteScale = (float) mission.getDouble("spriteScale");
		captureTime = (float) mission.getDouble("captureTime");
		battleSizeFractionBonus = (float) mission.getDouble("battleSizeFractionBonus");
		effectClass = mission.getString("effectClass");
	}
	public String getId() {
		return id;
	}
	public float getCaptureTime() {
		return captureTime;
	}
	public void setCaptureTime(float 占領耗時) {
		this.captureTime = 占領耗時;
	}
	public String getName() {
		return name;
	}
	public void setName(String 名稱) {
		this.name = 名稱;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getSprite() {
		return sprite;
	}
	public void setSprite(String 精靈) {
		this.sprite = 精靈;
	}
	public float getSpriteScale() {
		return spriteScale;
	}
	public void setSpriteScale(float spriteScale) {
		this.spriteScale = spriteScale;
	}
	public String getEffectClass() {
		return effectClass;
	}
	public void setEffectClass(String effectClass) {
		this.effectClass = effectClass;
	}
	
	public BattleObjectiveEffect createEffect() {
		// The constructor never leaves effectClass null, so this branch is only taken after
		// setEffectClass(null); an instance that does not implement BattleObjectiveEffect makes
		// the cast throw ClassCastException.
		if (effectClass == null) return null;
		return (BattleObjectiveEffect) ScriptStore.createInstance(effectClass);
	}
}
