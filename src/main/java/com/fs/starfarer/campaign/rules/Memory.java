/*
 * Holds rule-system values under $-prefixed keys and removes them automatically in two ways:
 * timers that advance counts down in game days, and requirement links that unset a key once none
 * of the keys it needs remain. Typed getters convert values on read, parsing text where needed.
 * Serialization writes live sector entities and markets as prefixed id strings, which advance,
 * contains, get and getEntity resolve back on first use.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.util.DoNotObfuscate;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class Memory implements DoNotObfuscate, MemoryAPI {
	private LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
	/**
	 * At most one entry per key, since set and expire reuse or drop an existing entry rather than
	 * adding a second; timeLeft counts down in days.
	 */
	private List<Expire> expire = new ArrayList<Expire>();
	/**
	 * Requirement sets keyed by the dependent key.
	 */
	private LinkedHashMap<String, Require> require = new LinkedHashMap<String, Require>();
	/**
	 * Maps a required key to the one dependent it was last added for, so unset knows whose
	 * requirements to recheck.
	 */
	private LinkedHashMap<String, String> reqFor = new LinkedHashMap<String, String>();
	transient boolean restored = false;
	
	public static class Expire implements DoNotObfuscate {
		String key;
		float timeLeft;
	}
	
	public static class Require implements DoNotObfuscate {
		String key;
		LinkedHashSet<String> req = new LinkedHashSet<String>();
	}
	
	public void clear() {
		data.clear();
		expire.clear();
		require.clear();
		reqFor.clear();
	}
	
	/**
	 * Collections that writeReplace wrote as null come back as empty ones.
	 */
	Object readResolve() {
		if (data == null) data = new LinkedHashMap<String, Object>();
		if (expire == null) expire = new ArrayList<Expire>();
		if (require == null) require = new LinkedHashMap<String, Require>();
		if (reqFor == null) reqFor = new LinkedHashMap<String, String>();
		
		// ids are turned back into entities lazily, on first access
		restored = false;
		return this;
	}
	
	Object writeReplace() {
		// The written copy gets its own data map, so swapping in ids leaves the live values
		// untouched; the other collections are shared by reference, or written as null when empty.
		Memory memory = new Memory();
		memory.data = new LinkedHashMap<String, Object>();
		memory.data.putAll(data);
		memory.expire = expire;
		memory.require = require;
		memory.reqFor = reqFor;
		
		if (expire.isEmpty() || require.isEmpty() || reqFor.isEmpty()) {
			if (expire.isEmpty()) memory.expire = null;
			if (require.isEmpty()) memory.require = null;
			if (reqFor.isEmpty()) memory.reqFor = null;
		}
		
		replaceEntitiesWithIds(memory.data);
		
		return memory;
	}
	public static final String EN_REF = "enRef_";
	public static final String M_REF = "mRef_";
	
	/**
	 * Alive tokens, and markets that the economy still returns for their own id, become prefixed
	 * ids; for example, a live entity with id station_1 becomes enRef_station_1. Any other value
	 * stays as it is.
	 */
	public void replaceEntitiesWithIds(LinkedHashMap<String, Object> data) {
		for (String key : new ArrayList<String>(data.keySet())) {
			Object val = data.get(key);
			if (val instanceof SectorEntityToken) {
				SectorEntityToken token = (SectorEntityToken) val;
				if (token.isAlive()) {
					data.put(key, EN_REF + token.getId());
				}
			} else if (val instanceof Market) {
				Market m = (Market) val;
				if (Global.getSector().getEconomy().getMarket(m.getId()) == m) {
					data.put(key, M_REF + m.getId());
				}
			}
		}
	}
	
	/**
	 * A key whose id no longer resolves is dropped; iterating over a snapshot of the keys is what
	 * lets remove run inside the loop.
	 */
	public void replaceIdsWithEntities(LinkedHashMap<String, Object> data) {
		for (String key : new ArrayList<String>(data.keySet())) {
			Object val = data.get(key);
			if (val instanceof String) {
				String str = (String)val;
				if (str.startsWith(EN_REF)) {
					String enId = str.replaceFirst(EN_REF, "");
					SectorEntityToken e = Global.getSector().getEntityById(enId);
					if (e != null) {
						data.put(key, e);
					} else {
						data.remove(key);
					}
				} else if (str.startsWith(M_REF)) {
					String mid = str.replaceFirst(M_REF, "");
					MarketAPI m = Global.getSector().getEconomy().getMarket(mid);
					if (m != null) {
						data.put(key, m);
					} else {
						data.remove(key);
					}
				}
			}
		}
	}
	
	public void advance(float amount) {
		if (!restored) {
			replaceIdsWithEntities(data);
			restored = true;
		}
		// The id resolution above runs even while paused; only the timers and requirement checks
		// wait.
		if (CampaignEngine.getInstance().isPaused()) return;
		float days = CampaignEngine.getInstance().getClock().convertToDays(amount);
		for (Iterator<Expire> iter = expire.iterator(); iter.hasNext();) {
			Expire curr = iter.next();
			curr.timeLeft -= days;
			// Strictly below zero: an entry at 1 day sits at 0 after two 0.5-day ticks and is
			// removed only on the next tick.
			if (curr.timeLeft < 0) {
				unset(curr.key);
				iter.remove();
			}
		}
		
		// Keys are collected first, because removing from require while iterating its values would
		// break the loop; an empty requirement set counts as unmet.
		List<String> toRemove = null;
		for (Require req:require.values()) {
			boolean present = false;
			for (String reqKey:req.req) {
				if (contains(reqKey)) {
					present = true;
					break;
				}
			}
			if (!present) {
				if (toRemove == null) toRemove = new ArrayList<String>();
				toRemove.add(req.key);
			}
		}
		
		if (toRemove != null) {
			for (String key:toRemove) {
				require.remove(key);
				unset(key);
			}
		}
	}
	
	@Override
	public float getExpire(String key) {
		for (Expire e:expire) {
			if (e.key.equals(key)) {
				return e.timeLeft;
			}
		}
		return -1f;
	}
	public Collection<String> getKeys() {
		return data.keySet();
	}
	
	@Override
	public void expire(String key, float expire) {
		for (Expire e:this.expire) {
			if (e.key.equals(key)) {
				e.timeLeft = expire;
				if (expire < 0f) {
					this.expire.remove(e);
				}
				return;
			}
		}
		if (expire < 0) return;
		Expire e = new Expire();
		e.key = key;
		e.timeLeft = expire;
		this.expire.add(e);
	}
	
	/**
	 * Adding the same reqKey for a second dependent replaces its reqFor link to the first one.
	 */
	public void addRequired(String key, String reqKey) {
		Require req = require.get(key);
		if (req == null) {
			req = new Require();
			req.key = key;
			require.put(key, req);
		}
		req.req.add(reqKey);
		reqFor.put(reqKey, key);
	}
	
	/**
	 * A dependent left with no requirements is no longer unset automatically.
	 */
	public void removeRequired(String key, String reqKey) {
		Require req = require.get(key);
		if (req == null) return;
		req.req.remove(reqKey);
		if (req.req.isEmpty()) {
			require.remove(key);
		}
		reqFor.remove(reqKey);
	}
	
	public Set<String> getRequired(String key) {
		Require req = require.get(key);
		if (req == null || req.req == null) return new LinkedHashSet<String>();
		return req.req;
	}
	
	/**
	 * Unsets each required key; where a key's reqFor link points back here, unsetting the last one
	 * cascades to key itself.
	 */
	public void removeAllRequired(String key) {
		for (String reqKey:new ArrayList<String>(getRequired(key))) {
			unset(reqKey);
		}
	}
	
	@Override
	public void unset(String key) {
		String reqKey = reqFor.remove(key);
		data.remove(key);
		if (reqKey == null) return;
		Require req = require.get(reqKey);
		if (req != null) {
			boolean present = false;
			for (String otherKey:req.req) {
				if (contains(otherKey)) {
					present = true;
					break;
				}
			}
			if (!present) {
				require.remove(req.key);
				unset(req.key);
			}
		}
	}
	@Override
	public boolean contains(String key) {
		if (!restored) {
			replaceIdsWithEntities(data);
			restored = true;
		}
		return data.containsKey(key);
	}
	
	/**
	 * Uses the stored object's equals, so with $key set to Boolean true, is($key, "true") is false
	 * while is($key, true) is true.
	 */
	public boolean is(String key, Object value) {
		if (contains(key) && data.get(key).equals(value)) {
			return true;
		}
		return false;
	}
	
	public boolean is(String key, float value) {
		if (contains(key) && getFloat(key) == value) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean is(String key, boolean value) {
		if (contains(key) && getBoolean(key) == value) {
			return true;
		}
		return false;
	}

	
	@Override
	public void set(String key, Object value) {
		// A plain set also drops the key's timer, making the value permanent.
		if (!key.startsWith("$")) throw new RuntimeException("Key " + key + " should start with $");
		data.put(key, value);
		for (Iterator<Expire> iter = expire.iterator(); iter.hasNext();) {
			Expire e = iter.next();
			if (e.key.equals(key)) {
				iter.remove();
				break;
			}
		}
	}
	
	@Override
	public void set(String key, Object value, float secondsToExpire) {
		if (!key.startsWith("$")) throw new RuntimeException("Key " + key + " should start with $");
		data.put(key, value);
		expire(key, secondsToExpire);
	}
	
	
	@Override
	public Object get(String key) {
		if (!restored) {
			replaceIdsWithEntities(data);
			restored = true;
		}
		return data.get(key);
	}
	
	public SectorEntityToken getEntity(String key) {
		if (!restored) {
			replaceIdsWithEntities(data);
			restored = true;
		}
		if (data.get(key) instanceof SectorEntityToken) {
			return (SectorEntityToken) data.get(key);
		}
		return null;
	}
	
	@Override
	public String getString(String key) {
		if (data.containsKey(key)) {
			return data.get(key).toString();
		}
		return null;
	}

	@Override
	public float getFloat(String key) {
		if (data.containsKey(key)) {
			Object val = data.get(key);
			if (val instanceof Float) return (Float) val;
			return parseFloat(val);
		}
		return 0;
	}
	
	/**
	 * If plain parsing fails, the value is cast to String and parsed with Misc.getFormat(); a
	 * ParseException there becomes a RuntimeException.
	 */
	public static float parseFloat(Object value) {
		try {
			return Float.parseFloat(value.toString());
		} catch (Exception e) {
			try {
				String str = (String) value;
				if (str.endsWith("¢")) { // strip a trailing '¢' sign
					str = str.substring(0, str.length() - 1);
				}
				return Misc.getFormat().parse(str).floatValue();
			} catch (ParseException e1) {
				throw new RuntimeException(e1);
			}
		}
	}
	

	@Override
	public long getLong(String key) {
		// Non-integer text is parsed as a float and truncated toward zero, so "3.7" gives 3 and
		// "-3.7" gives -3; a missing key gives 0.
		if (data.containsKey(key)) {
			Object val = data.get(key);
			if (val instanceof Long) return (Long) val;
			try {
				return Long.parseLong(val.toString());
			} catch (Throwable t) {
				return (long) Float.parseFloat(val.toString());
			}
		}
		return 0;
	}
	@Override
	public int getInt(String key) {
		// A stored Float 2.5 fails parseInt and yields 2.
		if (data.containsKey(key)) {
			Object val = data.get(key);
			if (val instanceof Integer) return (Integer) val;
			try {
				return Integer.parseInt(val.toString());
			} catch (Throwable t) {
				return (int) Float.parseFloat(val.toString());
			}
		}
		return 0;
	}
	
	@Override
	public boolean getBoolean(String key) {
		String str = getString(key);
		// " TRUE " counts as true; any other text, or a missing key, is false.
		if (str != null) return str.toLowerCase().trim().equals("true");
		return false;
	}
	
	@Override
	public Vector2f getVector2f(String key) {
		if (data.get(key) instanceof Vector2f) {
			return (Vector2f)data.get(key);
		}
		return null;
	}
	
	public CampaignFleetAPI getFleet(String key) {
		if (data.get(key) instanceof CampaignFleetAPI) {
			return (CampaignFleetAPI)data.get(key);
		}
		return null;
	}

	@Override
	public boolean isEmpty() {
		return data.isEmpty();
	}
	
	/**
	 * Returns true if min <= value(key) <= max
	 * Returns false otherwise.
	 */
	public boolean between(String key, float min, float max) {
		// With $x at 5, between($x, 1, 5) is true.
		if (!contains(key)) return false;
		float v = getFloat(key);
		if (v >= min && v <= max) return true;
		return false;
	}
	
	
	public static void main(String[] args) {
		Memory m = new Memory();
		m.set("$key", true);
		System.out.println(m.is("$key", true));
		System.out.println(m.is("$key", "true"));
		System.out.println(new Float(1.2342343f).toString());
		
		m = new Memory();
		System.out.println(m.toString());
		System.out.println(new Boolean(true).toString());
	}
	
}
