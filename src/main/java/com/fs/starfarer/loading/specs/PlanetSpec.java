/*
 * Defines a planet or star type: the constructor reads visuals, textures, flags and tags from a
 * JSON entry into public fields, and clone gives the copy its own light position and tag set.
 * Changes can be kept as a PlanetSpecDiff. createDiff compares each public field by reflection
 * against the stored base spec with the same id and keeps only values that differ; updateFromDiff
 * writes those values back onto a spec. When serialized, the diff turns its map into a JSON string
 * and rebuilds the map when read back, so only the value types its writer encodes survive that
 * round trip.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.campaign.PlanetSpecAPI;
import com.fs.starfarer.loading.JSONUtils;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector3f;

public class PlanetSpec implements Cloneable, PlanetSpecAPI, DoNotObfuscate {
	
	/**
	 * Maps a field name to that field's new value. data is transient, so during serialization it
	 * travels only as the JSON string j built by writeReplace and parsed back by readResolve.
	 */
	public static class PlanetSpecDiff implements DoNotObfuscate {
		public transient Map<String, Object> data = new HashMap<>();
		
		// serialized form of data, as a JSON string
		private String j = null;
		protected Object readResolve() throws JSONException {
			// A transient field is not restored by deserialization, so the map is recreated before
			// parsing; with j null the result is an empty diff.
			data = new HashMap<>();
			if (j != null) {
					JSONObject jsonObj = new JSONObject(j);
					 String[] keys = JSONObject.getNames(jsonObj);
					 // JSONObject.getNames returns null for an object with no keys, which is why
					 // the loop is guarded.
					 if (keys != null) {
						 for (String key : keys) {
							 Object value = jsonObj.get(key);
							 // Nulls were written as the string "null", so that string becomes a
							 // null entry again; any String value equal to "null" is read back the
							 // same way.
							 if (value == null || value.equals("null")) {
								 data.put(key, null);
								 continue; 
							 } 
							 // Arrays under keys whose lower-cased name contains "color" (for
							 // example "planetColor" or "glowColor") are decoded as Color through
							 // JSONUtils; any other array is treated as a string set further down.
							 if (value instanceof JSONArray && key.toLowerCase().contains("color")) {
								 data.put(key, JSONUtils.getColor(jsonObj, key));
							 } else if (value instanceof Float) {
								 // Whichever numeric type the parser returns is narrowed to Float,
								 // so setField can later assign it to the matching float field.
								 data.put(key, (float)value);
							 } else if (value instanceof Integer) {
								 data.put(key, (float)(int)value);
							 } else if (value instanceof Double) {
								 data.put(key, (float)(double)value);
							 } else if (value instanceof Boolean) {
								 data.put(key, (boolean)value); 
							 } else if (value instanceof String) {
								 data.put(key, value); 
							 }  else if (value instanceof JSONArray) {
								 // Other arrays become an ordered string set with blank entries
								 // skipped, the same rule the constructor applies to "tags".
								 Set<String> set = new LinkedHashSet<>();
								 JSONArray array = (JSONArray) value;
								 for (int i = 0; i < array.length(); i++) {
									 String tag = array.optString(i);
									 if (tag == null || tag.isBlank()) continue;
									 set.add(tag);
								 }
								 data.put(key, set); 
							 }
						 }
					 }
					 // Once the map is rebuilt the string is dropped; the object then holds only
					 // data until the next writeReplace.
					 j = null;
			}
			return this;
		}
		protected Object writeReplace() throws JSONException {
			JSONObject obj = new JSONObject();
	    	
	    	// Each value is encoded by its type: null becomes the string "null", Color goes
	    	// through JSONUtils.putColor, numbers become floats, and sets become arrays of their
	    	// String items. A value of any other type, such as a Vector3f, is left out, so it is
	    	// lost after a round trip.
	    	for (String key : data.keySet()) {
	    		Object value = data.get(key);
	    		if (value == null) {
	    			// null values are stored as the string "null"
	    			obj.put(key, "null");
	    		} else if (value instanceof Color) {
	    			JSONUtils.putColor(obj, key, (Color) value);
	    		} else if (value instanceof Float) {
	    			obj.put(key, (float)value);
	    		} else if (value instanceof Integer) {
	    			obj.put(key, (float)(int)value);
	    		} else if (value instanceof Double) {
	    			obj.put(key, (float)(double)value);
	    		} else if (value instanceof Boolean) {
	    			obj.put(key, (boolean)value);
	    		} else if (value instanceof String) {
	    			obj.put(key, value);
	    		} else if (value instanceof Set<?>) {
	    			JSONArray array = new JSONArray();
	    			Set<?> set = (Set<?>) value;
	    			for (Object item : set) {
	    				if (item instanceof String) {
	    					array.put((String) item);
	    				}
	    			}
	    			obj.put(key, array);
	    		}
	    	}
			// An empty diff is stored as a null j rather than an empty object, and readResolve
			// then skips parsing.
			j = obj.toString();
			if (JSONObject.getNames(obj) == null) {
				j = null;
			}
	    	return this;
		}
	}
	
	/**
	 * Builds a diff of spec against the base spec that SpecStore holds under id, checking every
	 * public field of PlanetSpec. Private fields such as sourceMod are not public, so they are
	 * never compared or recorded.
	 */
	public static PlanetSpecDiff createDiff(String id, PlanetSpec spec) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException {
		PlanetSpecDiff diff = new PlanetSpecDiff();
		PlanetSpec base = SpecStore.getSpec(PlanetSpec.class, id);
		
		for (Field field: PlanetSpec.class.getFields()) {
			checkField(spec, base, diff, field.getName());
		}
		return diff;
	}
	
	public static void updateFromDiff(PlanetSpec spec, PlanetSpecDiff diff) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException {
		// Applies every key in the diff; each key must name a public field of PlanetSpec, or
		// getField throws NoSuchFieldException.
		for (String key: diff.data.keySet()) {
			setField(spec, diff, key);
		} 			
	}
	
	public static void checkField(PlanetSpec spec, PlanetSpec base, PlanetSpecDiff diff, String fieldName) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException {
		// Primitive fields come back boxed, so floats and booleans are compared through their
		// wrapper equals.
		Object baseValue = PlanetSpec.class.getField(fieldName).get(base);
		Object specValue = PlanetSpec.class.getField(fieldName).get(spec);
		
		// Two nulls count as unchanged, null against non-null in either direction counts as
		// changed, and two non-nulls use equals. Example: a base planetColor of white and a spec
		// value of red records red; two tag sets with the same elements compare equal, so tags are
		// skipped.
		boolean changed = false;
		changed |= baseValue == null && specValue != null;
		changed |= baseValue != null && specValue == null;
		
		if (baseValue != null && specValue != null) {
			changed = !baseValue.equals(specValue);
		}
		
		if (changed) {
			diff.data.put(fieldName, specValue);
		}
	}
	
	/**
	 * Keys missing from the map are skipped. A key stored with null sets the field to null, which
	 * Field.set rejects with IllegalArgumentException for primitive fields.
	 */
	public static void setField(PlanetSpec spec, PlanetSpecDiff diff, String fieldName) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException {
		if (!diff.data.containsKey(fieldName)) return;
		
		Object value = diff.data.get(fieldName);
		
		// The stored value must fit the field's type; a Float unboxes into a float field and a Set
		// goes into tags.
		PlanetSpec.class.getField(fieldName).set(spec, value);
	}
	
    /**
     * Fields are public because createDiff and setField find them by name through reflection, so
     * renaming one or making it non-public changes which values diffs can record and restore.
     */
    public float tilt = 0f;
    public float pitch = 0f;
    public float rotation = 0;
    public Color planetColor = Color.white;
    public float cloudRotation = 0;
    public float atmosphereThickness = .1f;
    public float atmosphereThicknessMin = 10f;
    public Color atmosphereColor = Color.white;
    public Color cloudColor = Color.white;
    public Color iconColor = Color.white;
    
    public String texture;
    public String descriptionId;
    public String cloudTexture;
    public String iconTexture;
    public String starscapeIcon = null;
    
    public String glowTexture;
    public String coronaTexture;
    public float shieldThickness;
    public String shieldTexture;
    public Color shieldColor;
    public float shieldThickness2;
    public String shieldTexture2;
    public Color shieldColor2;
    public Color coronaColor;
    public Color glowColor = Color.white; 
    
    public boolean useReverseLightForGlow = true;
    public float coronaSize;
    public boolean isStar = false;
    public boolean isBlackHole = false;
    public boolean isNebulaCenter = false;
    
    public float scaleMultMapIcon = 1f, scaleMultStarscapeIcon = 1f;
    
    public Vector3f lightPosition;
    public float cloudAlpha = 255;
    
    
    public String planetType, name, aOrAn;
    
    public boolean isGasGiant = false;
    
    public boolean isPulsar = false;
    
    public boolean doNotShowInCombat = false;
    
    /**
     * getTags hands out this set itself; only clone gives a copy its own set.
     */
    public Set<String> tags = new LinkedHashSet<>();
    
    public Set<String> getTags() {
    	return tags;
    }
    public void addTag(String tag) {
    	tags.add(tag);
    }
    @Override
    public boolean hasTag(String tag) {
    	return tags.contains(tag);
    }
    
    @Override
	public PlanetSpec clone() {
		try {
			// super.clone shares every reference field, so the light position and tag set are
			// copied to keep a clone's edits away from the source; Colors and Strings stay shared.
			PlanetSpec copy = (PlanetSpec) super.clone();
			copy.lightPosition = new Vector3f(lightPosition);
			copy.tags = new LinkedHashSet<>(tags);
			return copy;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
    
    public PlanetSpec(String id, JSONObject json) throws JSONException {
    	
    	// The id serves as the planet type and is also the fallback for descriptionId below.
    	this.planetType = id;
    	setSourceMod(json);
    	
        
        // A missing name falls back to a fixed placeholder string, and a missing aOrAn falls back
        // to "a".
        name = json.optString("name", "未知");
        aOrAn = json.optString("aOrAn", "a");
        
        tilt = (float) json.optDouble("tilt", 0f);
        pitch = (float) json.optDouble("pitch", 0f);
        rotation = (float) json.optDouble("rotation", 0f);
        cloudRotation = (float) json.optDouble("cloudRotation", 0f);
        cloudAlpha = (float) json.optDouble("cloudAlpha", 255f);
        atmosphereThickness = (float) json.optDouble("atmosphereThickness", .1f);
        atmosphereThicknessMin = (float) json.optDouble("atmosphereThicknessMin", 10f);
        
        planetColor = JSONUtils.getColor(json, "planetColor");
        iconColor = JSONUtils.getColor(json, "iconColor");
        atmosphereColor = JSONUtils.getColor(json, "atmosphereColor");
        cloudColor = JSONUtils.getColor(json, "cloudColor");
        
        lightPosition = JSONUtils.optVector3f(json, "lightPosition");
        
        // texture and icon are read with getString, so an entry lacking either throws
        // JSONException and is not built.
        texture = json.getString("texture");
        cloudTexture = json.optString("cloudTexture", null);
        
        descriptionId = json.optString("descriptionId", id);
        
        iconTexture = json.getString("icon");
        
        isStar = json.optBoolean("isStar", false);
        
        // Without "starCoronaSprite", the corona texture is the sprite that StarfarerSettings
        // names for category "planets" and key "default_sun_halo".
        coronaTexture = json.optString("starCoronaSprite", StarfarerSettings.getSpriteName("planets", "default_sun_halo"));
        
        coronaColor = JSONUtils.getColor(json, "starCoronaColor");
        
        coronaSize = (float) json.optDouble("starCoronaSizeMult", 0f);
        
        isGasGiant = json.optBoolean("isGasGiant", false);
        
        doNotShowInCombat = json.optBoolean("doNotShowInCombat", false);
        isPulsar = json.optBoolean("isPulsar", false);
        isBlackHole = json.optBoolean("isBlackHole", false);
        isNebulaCenter = json.optBoolean("isNebulaCenter", false);
        
        scaleMultMapIcon = (float) json.optDouble("scaleMultMapIcon", 1f);
        scaleMultStarscapeIcon = (float) json.optDouble("scaleMultStarscapeIcon", 1f);
        starscapeIcon = json.optString("starscapeIcon", null);
        
        glowTexture = json.optString("glowTexture", null);
        glowColor = JSONUtils.getColor(json, "glowColor");
        // When the key is absent this sets false, overriding the field initializer's true.
        useReverseLightForGlow = json.optBoolean("useReverseLightForGlow", false);
        
        // Tags are added in array order; blank entries are skipped, and duplicates collapse into
        // one because the set keeps each tag once.
        JSONArray tagArray = json.optJSONArray("tags");
        if (tagArray != null) {
        	for (int i = 0; i < tagArray.length(); i++) {
        		String tag = tagArray.optString(i);
        		if (tag == null || tag.isBlank()) continue;
        		addTag(tag);
        	}
        }
        
        
    }
    public boolean isDoNotShowInCombat() {
		return doNotShowInCombat;
	}
	public void setDoNotShowInCombat(boolean doNotShowInCombat) {
		this.doNotShowInCombat = doNotShowInCombat;
	}
    public boolean isPulsar() {
    	return isPulsar;
    }
    public void setPulsar(boolean isPulsar) {
    	this.isPulsar = isPulsar;
    }
    public String getStarscapeIcon() {
		return starscapeIcon;
	}
	public void setStarscapeIcon(String starscapeIcon) {
		this.starscapeIcon = starscapeIcon;
	}
	public boolean isBlackHole() {
		return isBlackHole;
	}
	public void setBlackHole(boolean isBlackHole) {
		this.isBlackHole = isBlackHole;
	}
	@Override
	public boolean isNebulaCenter() {
		return isNebulaCenter;
	}
	public void setNebulaCenter(boolean isNebulaCenter) {
		this.isNebulaCenter = isNebulaCenter;
	}
	public float getScaleMultMapIcon() {
		return scaleMultMapIcon;
	}
	public void setScaleMultMapIcon(float scaleMultMapIcon) {
		this.scaleMultMapIcon = scaleMultMapIcon;
	}
	public float getScaleMultStarscapeIcon() {
		return scaleMultStarscapeIcon;
	}
	public void setScaleMultStarscapeIcon(float scaleMultStarscapeIcon) {
		this.scaleMultStarscapeIcon = scaleMultStarscapeIcon;
	}
	public String getAOrAn() {
		return aOrAn;
	}
	@Override
	public String getDescriptionId() {
		return descriptionId;
	}
	public void setDescriptionId(String descriptionId) {
		this.descriptionId = descriptionId;
	}
	public String getGlowTexture() {
		return glowTexture;
	}
	public void setGlowTexture(String glowTexture) {
		this.glowTexture = glowTexture;
	}
	public Color getGlowColor() {
		return glowColor;
	}
	public void setGlowColor(Color glowColor) {
		this.glowColor = glowColor;
	}
	public boolean isUseReverseLightForGlow() {
		return useReverseLightForGlow;
	}
	public void setUseReverseLightForGlow(boolean useReverseLightForGlow) {
		this.useReverseLightForGlow = useReverseLightForGlow;
	}
	public void setTexture(String texture) {
		this.texture = texture;
	}
	public void setCloudTexture(String cloudTexture) {
		this.cloudTexture = cloudTexture;
	}
	public float getCoronaSize() {
		return coronaSize;
	}
	public void setCoronaSize(float coronaSize) {
		this.coronaSize = coronaSize;
	}
	public String getCoronaTexture() {
		return coronaTexture;
	}
	public void setCoronaTexture(String coronaTexture) {
		this.coronaTexture = coronaTexture;
	}
	public Color getCoronaColor() {
		return coronaColor;
	}
	public void setCoronaColor(Color coronaColor) {
		this.coronaColor = coronaColor;
	}
	public boolean isGasGiant() {
		return isGasGiant;
	}
	public void setGasGiant(boolean isGasGiant) {
		this.isGasGiant = isGasGiant;
	}
	@Override
	public String getName() {
		return name;
	}
	public float getTilt() {
		return tilt;
	}
	public float getPitch() {
		return pitch;
	}
	public float getRotation() {
		return rotation;
	}
	public Color getPlanetColor() {
		return planetColor;
	}
	public float getAtmosphereThickness() {
		return atmosphereThickness;
	}
	public Color getAtmosphereColor() {
		return atmosphereColor;
	}
	public String getTexture() {
		return texture;
	}
	public String getIconTexture() {
		return iconTexture;
	}
	public boolean isStar() {
		return isStar;
	}
	@Override
	public String getPlanetType() {
		return planetType;
	}
	public float getAtmosphereThicknessMin() {
		return atmosphereThicknessMin;
	}
	public Vector3f getLightPosition() {
		return lightPosition;
	}
	public String getCloudTexture() {
		return cloudTexture;
	}
	public float getCloudRotation() {
		return cloudRotation;
	}
	@Override
	public Color getIconColor() {
		return iconColor;
	}
	public Color getCloudColor() {
		return cloudColor;
	}
	public void setTilt(float tilt) {
		this.tilt = tilt;
	}
	public void setPitch(float pitch) {
		this.pitch = pitch;
	}
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
	public void setPlanetColor(Color planetColor) {
		this.planetColor = planetColor;
	}
	public void setCloudRotation(float cloudRotation) {
		this.cloudRotation = cloudRotation;
	}
	public void setAtmosphereThickness(float atmosphereThickness) {
		this.atmosphereThickness = atmosphereThickness;
	}
	public void setAtmosphereThicknessMin(float atmosphereThicknessMin) {
		this.atmosphereThicknessMin = atmosphereThicknessMin;
	}
	public void setAtmosphereColor(Color atmosphereColor) {
		this.atmosphereColor = atmosphereColor;
	}
	public void setCloudColor(Color cloudColor) {
		this.cloudColor = cloudColor;
	}
	public void setIconColor(Color iconColor) {
		this.iconColor = iconColor;
	}
	public float getShieldThickness() {
		return shieldThickness;
	}
	public void setShieldThickness(float shieldThickness) {
		this.shieldThickness = shieldThickness;
	}
	public String getShieldTexture() {
		return shieldTexture;
	}
	public void setShieldTexture(String shieldTexture) {
		this.shieldTexture = shieldTexture;
	}
	public String getShieldTexture2() {
		return shieldTexture2;
	}
	public void setShieldTexture2(String shieldTexture2) {
		this.shieldTexture2 = shieldTexture2;
	}
	public float getShieldThickness2() {
		return shieldThickness2;
	}
	public void setShieldThickness2(float shieldThickness2) {
		this.shieldThickness2 = shieldThickness2;
	}
	public Color getShieldColor2() {
		return shieldColor2;
	}
	public void setShieldColor2(Color shieldColor2) {
		this.shieldColor2 = shieldColor2;
	}
	public Color getShieldColor() {
		return shieldColor;
	}
	public void setShieldColor(Color shieldColor) {
		this.shieldColor = shieldColor;
	}
	/**
	 * Kept private, so the reflective diff never compares it or carries it over.
	 */
	private ModSpecAPI sourceMod = null;
	public ModSpecAPI getSourceMod() {
		return sourceMod;
	}
	public void setSourceMod(JSONObject json) {
		// Resolved through SpecStore from the entry's LoadingUtils.ROW_SOURCE_KEY value.
		sourceMod = SpecStore.getModSpec(json.optString(LoadingUtils.ROW_SOURCE_KEY));
	}

	
}
