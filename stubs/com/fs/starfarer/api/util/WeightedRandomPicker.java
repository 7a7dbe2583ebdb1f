/*
 * Stand-in for the game's modding API random picker (outside code, not served by any registry):
 * picks items with chances in proportion to their weights.
 */
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WeightedRandomPicker<T> {
	private List<T> items = new ArrayList<T>();
	private List<Float> weights = new ArrayList<Float>();
	private float total = 0f;
	private Random random;

	public WeightedRandomPicker() {
		this(new Random());
	}

	public WeightedRandomPicker(Random random) {
		this.random = random;
	}

	/** The live list of items. */
	public List<T> getItems() {
		return items;
	}

	public void add(T item) {
		add(item, 1f);
	}

	public void add(T item, float weight) {
		items.add(item);
		weights.add(weight);
		total += weight;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/** Null when empty. */
	public T pick() {
		return pick(random);
	}

	/** With a null random, the picker's own source. */
	public T pick(Random random) {
		if (items.isEmpty()) return null;
		return items.get(pickIndex(random == null ? this.random : random));
	}

	/** Null when empty. */
	public T pickAndRemove() {
		if (items.isEmpty()) return null;
		int index = pickIndex(random);
		total -= weights.remove(index);
		return items.remove(index);
	}

	private int pickIndex(Random random) {
		float roll = random.nextFloat() * total;
		int index = 0;
		for (; index < items.size() - 1; index++) {
			roll -= weights.get(index);
			if (roll < 0) break;
		}
		return index;
	}

	/** Takes the item, and its weight, out of the picker; nothing happens when it is not in it. */
	public void remove(T item) {
		int index = items.indexOf(item);
		if (index < 0) return;
		total -= weights.remove(index);
		items.remove(index);
	}

	/** The weight of the item at the index. */
	public float getWeight(int index) {
		return weights.get(index);
	}

	/** The random source pick() uses; null goes back to a source of its own. */
	public void setRandom(Random random) {
		this.random = random == null ? new Random() : random;
	}
}
