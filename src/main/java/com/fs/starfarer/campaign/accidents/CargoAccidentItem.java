/*
 * Holds one cargo entry for an accident: a label, a description, a count that can be changed after
 * construction, the cargo item type and an untyped data object, all read back through getters.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.api.campaign.CargoAPI;

public class CargoAccidentItem implements AccidentEffect {
	private String name;
	private String description;
	private int count;
	private CargoAPI.CargoItemType itemType;
	private Object data;

	public CargoAccidentItem(String name, String description, int count, CargoAPI.CargoItemType itemType, Object data) {
		this.name = name;
		this.description = description;
		this.count = count;
		this.itemType = itemType;
		this.data = data;
	}

	@Override
	public String getLabel() {
		return name;
	}

	/**
	 * Returns the description field; getLabel is the one that returns name.
	 */
	@Override
	public String getName() {
		return description;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return this.count;
	}

	public CargoAPI.CargoItemType getItemType() {
		return this.itemType;
	}

	public Object getData() {
		return this.data;
	}
}
