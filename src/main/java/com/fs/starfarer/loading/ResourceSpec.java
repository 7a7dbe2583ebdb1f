/*
 * Holds a cargo resource's name, price and cargo handling, each with a default until it is set.
 * CommoditySpec extends it and fills it from a data row. Tags live in an insertion-ordered set
 * that callers change through getTags and that hasTag reads.
 */
package com.fs.starfarer.loading;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A kind of cargo resource, such as supplies, fuel or crew: its name and price, the space one unit
 * takes, how many fit in one stack, where it sorts, and the sounds of picking it up and dropping
 * it.
 */
public class ResourceSpec {
	private String id;
	private String name;
	private float basePrice;
	/**
	 * One unit takes one unit of space, and a stack holds 100 units, until they are set otherwise.
	 */
	private float cargoSpace = 1f;
	private int stackSize = 100;
	private float order;
	/**
	 * The pick-up and drop sounds stay at the cargo defaults when a resource sets none.
	 */
	private String soundId = "ui_cargo_default";
	private String soundIdDrop = "ui_cargo_default_drop";

	public ResourceSpec(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** What one unit is worth, in credits. */
	public float getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(float basePrice) {
		this.basePrice = basePrice;
	}

	/** Cargo space one unit takes. */
	public float getCargoSpace() {
		return cargoSpace;
	}

	public void setCargoSpace(float cargoSpace) {
		this.cargoSpace = cargoSpace;
	}

	/** Units one cargo stack holds. */
	public int getStackSize() {
		return stackSize;
	}

	public void setStackSize(int stackSize) {
		this.stackSize = stackSize;
	}

	/** Sorted cargo lists resources by this, lowest first. */
	public float getOrder() {
		return order;
	}

	public void setOrder(float order) {
		this.order = order;
	}

	public String getSoundId() {
		return soundId;
	}

	public void setSoundId(String soundId) {
		this.soundId = soundId;
	}

	public String getSoundIdDrop() {
		return soundIdDrop;
	}

	public void setSoundIdDrop(String soundIdDrop) {
		this.soundIdDrop = soundIdDrop;
	}

	private Set<String> tags = new LinkedHashSet<String>();

	/** The resource's tags, such as "nonecon" or "ai_core"; the live set. */
	public Set<String> getTags() {
		// Returned live, so tags added here are what hasTag sees. A repeated tag is held only
		// once.
		return tags;
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}
}
