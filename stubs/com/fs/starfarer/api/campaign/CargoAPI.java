/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.util.MutableValue;

import java.util.List;

public interface CargoAPI {
	/**
	 * An item and how many of it a cargo holds.
	 */
	public static class CargoItemQuantity<T> {
		private T item;
		private int count;

		public CargoItemQuantity(T item, int count) {
			this.item = item;
			this.count = count;
		}

		public T getItem() {
			return item;
		}

		public int getCount() {
			return count;
		}
	}

	/**
	 * The kinds of cargo; sorted cargo lists its stacks in this order.
	 */
	public static enum CargoItemType {
		NULL,
		RESOURCES,
		WEAPONS,
		FIGHTER_CHIP,
		SPECIAL,
	}

	FleetDataAPI getMothballedShips();

	void addAll(CargoAPI cargo);

	FleetDataAPI getFleetData();

	boolean isEmpty();

	float getSupplies();

	float getFuel();

	int getTotalPersonnel();

	int getFreeFuelSpace();

	void addCrew(int num);

	void removeCrew(int num);

	int getCrew();

	int getMarines();

	void addMarines(int num);

	void removeMarines(int num);

	void addWeapons(String weaponId, int num);

	void removeWeapons(String weaponId, int num);

	int getNumWeapons(String id);

	int getNumFighters(String id);

	void sort();

	float getMaxCapacity();

	float getMaxFuel();

	float getMaxPersonnel();

	float getSpaceUsed();

	float getSpaceLeft();

	void addCommodity(String commodityId, float quantity);

	void addItems(CargoItemType type, Object data, float quantity);

	float getQuantity(CargoItemType type, Object data);

	float getCommodityQuantity(String commodityId);

	void removeCommodity(String commodityId, float quantity);

	boolean removeItems(CargoItemType type, Object data, float quantity);

	List<CargoItemQuantity<String>> getWeapons();

	List<CargoItemQuantity<String>> getFighters();

	List<CargoStackAPI> getStacksCopy();

	MutableValue getCredits();

	void addSupplies(float supplies);

	void addFuel(float fuel);
}
