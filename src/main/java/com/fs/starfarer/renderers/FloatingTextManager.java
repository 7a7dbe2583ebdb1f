/*
 * Keeps the floating combat texts that are alive, advances them and drops them, and merges nearby
 * damage numbers from one source into a single rising text. A per-source count is kept in step
 * with the list: adding a text increments its source's count and expiry decrements it. That is how
 * hasEntryFor knows whether a source still has live text.
 */
package com.fs.starfarer.renderers;

import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class FloatingTextManager {
	private List<FloatingText> texts = new LinkedList();
	private HashMap<CombatEntity, Integer> countBySource = new HashMap();
	
	public void update(float amount) {
		Iterator<FloatingText> iter = texts.iterator();
		while (iter.hasNext()) {
			FloatingText text = iter.next();
			text.advance(amount);
			if (text.isExpired()) {
				decrementCount(text.getSource());
				// The count is lowered before removal; removing through the iterator keeps the
				// loop valid.
				iter.remove();
			}
		}
	}

	/**
	 * @param alphaMult A multiplier on the opacity of each piece of text being rendered.
	 */
	public void renderAll(float alphaMult) {
		for (FloatingText text : texts) {
			text.render(alphaMult);
		}
	}

	public void addMergedNumber(float loc_x, float loc_y, float number, float fade, Color color,
			CombatEntity from, CombatEntity to) {
			
		if (number <= 0) return;
		
		FloatingText close = null;
		float closeDistance = Float.MAX_VALUE;
		for (FloatingText text : texts) {
			if (!text.isRising()) continue; // no longer rising
			if (text.getSource() != from) continue; // not from same source
			if (!text.getColor().equals(color)) continue; // not same color
			
			float distance = Utils.getDistance(new Vector2f(loc_x, loc_y), text.getLocation());
			if (distance < closeDistance) {
				closeDistance = distance;
				close = text;
			}
		}
		
		// A merge needs the nearest rising text with the same source object and an equal color,
		// within 75 units. A hit 40 units away adds to it and refreshes its fade, while one 80
		// units away starts a new text. A merge adds no count.
		if (close != null && closeDistance < 75f) {
			close.addNumber(number);
			close.setFade(fade);
		} else {
			close = new FloatingText(loc_x, loc_y, number, color);
			close.setFade(fade);
			close.setSource(from);
			incrementCount(from);
			close.setTarget(to);
            texts.add(close);
		}
	}

	public FloatingText addText(float loc_x, float loc_y, java.lang.String text, float fade,
					 Color color, CombatEntity from, CombatEntity to) {
		FloatingText c = new FloatingText(loc_x, loc_y, text, color, fade);
		// With floating text off, the text is still built and returned but never listed, advanced
		// or counted.
		if (!StarfarerSettings.isFloatingTextEnabled()) return c;
		
		c.setSource(from);
		c.setTarget(to);
		texts.add(c);
		incrementCount(from);
		return c;
	}
	
	private void incrementCount(CombatEntity from) {
		Integer count = countBySource.get(from);
		if (count == null) count = 0;
		count++;
		countBySource.put(from, new Integer(count));
	}
	
	private void decrementCount(CombatEntity from) {
		Integer count = countBySource.get(from);
		// An unknown source is ignored; an entry that reaches zero is removed.
		if (count == null) return;
		count--;
		if (count > 0) {
			countBySource.put(from, new Integer(count));
		} else {
			countBySource.remove(from);
		}
	}
	
	public boolean hasEntryFor(CombatEntity from) {
		return countBySource.containsKey(from);
	}
}
