/*
 * Groups alternative sound files for one effect and picks one at random. An override, keyed by
 * hull size name or by any other key such as a weapon sound key, can narrow the choice and scale
 * pitch and volume. The JSON constructor loads the base list first and then builds each override
 * from indexes into it. pickSoundForKey keeps only the sounds allowed by every matching override
 * and returns a new SoundSpec with the combined multipliers applied.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.ShipAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundSet {

	/**
	 * pitch and volume are multipliers applied on top of each sound's own values.
	 */
	private class SoundOverride {
		private List<SoundSpec> sounds = new ArrayList<SoundSpec>();
		float pitch;
		float volume;
	}
	
	private List<SoundSpec> sounds = new ArrayList<SoundSpec>();
	private Map<java.lang.String, SoundOverride> overridesBySize = new HashMap<java.lang.String, SoundOverride>();
	
	/**
	 * The base "sounds" array must be loaded before any override is parsed, because override
	 * filters index into it. Every key other than "sounds" and the hull size names is also read as
	 * an override, so each such value must be a JSON object or getJSONObject throws.
	 */
	public SoundSet(JSONObject mo) throws JSONException {
		this(mo.getJSONArray("sounds"));
		List<java.lang.String> names = new ArrayList<java.lang.String>(Arrays.asList(JSONObject.getNames(mo)));
		names.remove("sounds");
		for (ShipAPI.HullSize size : ShipAPI.HullSize.values()) {
			java.lang.String sizeStr = size.name();
			names.remove(sizeStr);
			if (mo.has(sizeStr)) {
				JSONObject overrides = mo.getJSONObject(sizeStr);
				overridesBySize.put(sizeStr, parseOverride(overrides));
			}
		}
		for (java.lang.String key : names) {
			if (mo.has(key)) {
				JSONObject overrides = mo.getJSONObject(key);
				overridesBySize.put(key, parseOverride(overrides));
			}
		}
	}

	/**
	 * pitch and volume are required. Without a "sounds" filter the override holds the base list
	 * itself, so later addSound calls reach it too. A filter index outside the base list throws.
	 */
	private SoundOverride parseOverride(JSONObject mo) throws JSONException {
		SoundOverride override = new SoundOverride();
		float pitchMult = (float) mo.getDouble("pitch");
		override.pitch = pitchMult;
		float volumeMult = (float) mo.getDouble("volume");
		override.volume = volumeMult;
		JSONArray filter = mo.optJSONArray("sounds");
		if (filter != null) {
			for (int i = 0; i < filter.length(); i++) {
				int index = filter.getInt(i);
				SoundSpec sound = sounds.get(index);
				override.sounds.add(sound);
			}
		} else {
			override.sounds = sounds;
		}
		return override;
	}

	public SoundSet(JSONArray sounds) throws JSONException {
		for (int i = 0; i < sounds.length(); i++) {
			JSONObject so = sounds.getJSONObject(i);
			SoundSpec sound = new SoundSpec(so);
			this.sounds.add(sound);
		}
	}

	public SoundSet() {	
	}

	public SoundSet(SoundSpec sound) {
		sounds.add(sound);
	}

	public void addSound(SoundSpec sound) {
		sounds.add(sound);
	}

	public SoundSpec pickRandomSound() {
		if (sounds.isEmpty()) return null;
		int index = (int)(Math.random() * sounds.size());
		SoundSpec sound = sounds.get(index);
		return sound;
	}

	public SoundSpec pickSound(SoundKeySource weapon, ShipAPI.HullSize hullSize) {
		return pickSoundForKey(weapon.getSoundKey(), hullSize);
	}
			
	/**
	 * A weapon override with pitch 0.9 and volume 1.2 plus a hull override with pitch 1.1 and
	 * volume 0.5 give multipliers of 0.99 and 0.6 on the chosen sound. With both keys null, the
	 * stored spec comes back unchanged. If the filters share no sound, the result is null.
	 */
	public SoundSpec pickSoundForKey(java.lang.String weaponId, ShipAPI.HullSize hullSize) {
		if (sounds.isEmpty()) return null;

		if (weaponId == null && hullSize == null) {
			return pickRandomSound();
		}
		
		List<SoundSpec> merged = new ArrayList<SoundSpec>(sounds);
		float pitch = 1f;
		float volume = 1f;
		SoundOverride byWeapon = null;
		
		if (weaponId != null) {
			byWeapon = overridesBySize.get(weaponId);
			if (byWeapon != null) {
				merged.retainAll(byWeapon.sounds);
				pitch *= byWeapon.pitch;
				volume *= byWeapon.volume;
			}
		}
		
		SoundOverride bySize = null;
		if (hullSize != null) {
			bySize = overridesBySize.get(hullSize.name());
			if (bySize != null) {
				merged.retainAll(bySize.sounds);
				pitch *= bySize.pitch;
				volume *= bySize.volume;
			}
		}
		
		if (merged.isEmpty()) return null; 
		
		int index = (int)(Math.random() * merged.size());
		SoundSpec sound = merged.get(index);
		float newPitch = pitch * sound.getPitch();
		float newVolume = volume * sound.getVolume();
		SoundSpec result = new SoundSpec(sound.getFile(), newPitch, newVolume);
		
		return result;
	}

	public List<SoundSpec> getSounds() {
		return sounds;
	}
	
}
