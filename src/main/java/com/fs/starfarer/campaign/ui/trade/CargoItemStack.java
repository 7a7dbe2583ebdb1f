/*
 * Represents one stack of a single cargo item. Its data is a commodity, weapon or fighter wing id
 * string, or a SpecialItemData for special items. The three-argument constructor and
 * deserialization both go through readResolve, which looks up the item's spec in SpecStore to set
 * the cargo space per unit and the stack limit. The two-argument constructor skips that step.
 * Every size change passes through setSize, which clamps to [0, maxSize] and asks the owning
 * CargoData to recompute its used space. Type checks, spec lookups, sounds, value and display name
 * all branch on the stored type.
 */
package com.fs.starfarer.campaign.ui.trade;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.api.impl.campaign.graid.ShipWeaponsGroundRaidObjectivePluginImpl;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.loading.ResourceSpec;
import com.fs.starfarer.loading.SpecialItemSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.util.DoNotObfuscate;

public class CargoItemStack implements Cloneable, DoNotObfuscate, CargoStackAPI {
	/**
	 * When true, setSize truncates each new size toward zero to whole units.
	 */
	private boolean roundSize = false;
	private float size;
	/**
	 * Stack limit; readResolve replaces it from the spec unless it is already 100000 or more, so a
	 * limit raised that high through setMaxSize is kept across reloads.
	 */
	private float maxSize = 100;
	/**
	 * Stays 0 until readResolve runs, so a stack built with the two-argument constructor reports
	 * no cargo space.
	 */
	private float cargoSpacePerUnit = 0f;
	private CargoItemType type;
	/**
	 * A String id for resources, weapons and fighter chips, or a SpecialItemData for SPECIAL
	 * stacks; the getters cast it according to type.
	 */
	private Object data;
	/**
	 * Owning cargo, may be null; it is told to recompute space used whenever the size changes.
	 */
	private CargoData cargo;
	
	/**
	 * Not saved with the stack; getPlugin rebuilds it when it is next needed.
	 */
	private transient SpecialItemPlugin plugin = null;
	/**
	 * Not saved, so it reads false again after loading.
	 */
	private transient boolean isPickedUp = false;
	
	@Override
	public CargoItemStack clone() {
		try {
			return (CargoItemStack) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public boolean isPickedUp() {
		return isPickedUp;
	}

	public void setPickedUp(boolean isPickedUp) {
		this.isPickedUp = isPickedUp;
	}

	/**
	 * Checks in order: resource spec sound, special item spec sound, a shared chip sound for
	 * fighter chips and modspecs, then a default. A modspec is a SPECIAL stack, so it only gets
	 * the chip sound when its special spec lookup yields null.
	 */
	public String getSoundId() {
		ResourceSpec r = getResourceIfResource();
		if (r != null) { 
			return r.getSoundId();
		}
		SpecialItemSpec s = getSpecialItemSpecIfSpecial();
		if (s != null) return s.getSoundId();
		
		if (isFighterWingStack()) return "ui_chip_pickup";
		if (isModSpecStack()) return "ui_chip_pickup";
		return "ui_cargo_default";
	}
	
	/**
	 * Same lookup order as getSoundId, returning the drop variants.
	 */
	public String getSoundIdDrop() {
		ResourceSpec r = getResourceIfResource();
		if (r != null) { 
			return r.getSoundIdDrop();
		}
		SpecialItemSpec s = getSpecialItemSpecIfSpecial();
		if (s != null) return s.getSoundIdDrop();
		
		if (isFighterWingStack()) return "ui_fighter_drop";
		if (isModSpecStack()) return "ui_modspec_drop";
		return "ui_cargo_default_drop";
	}
	
	public CargoItemStack(CargoItemType type, Object data, CargoData cargo) {
		this.type = type;
		this.data = data;
		this.cargo = cargo;
		// Derives space per unit and the stack limit immediately, so a new stack is ready for size
		// checks.
		readResolve();
	}

	// the special item plugin is transient and gets recreated on demand
	public Object writeReplace() {
		plugin = null;
		return this;
	}

	// derives cargo space per unit and the stack limit from the item's spec;
	// a max size of 100000 or more is left unchanged
	public Object readResolve() {
		// For example, a MEDIUM weapon gets a limit of 20 and the medium per-unit space, but a
		// stack whose limit is already 100000 keeps it.
		switch (type) {
		case RESOURCES:
			ResourceSpec resource = SpecStore.getSpec(ResourceSpec.class, (String) data);
			cargoSpacePerUnit = resource.getCargoSpace();
			if (maxSize < 100000) maxSize = resource.getStackSize();
			break;
		case WEAPONS:
			BaseWeaponSpec spec = SpecStore.getSpec(BaseWeaponSpec.class, (String) data);
			// A weapon size other than these three leaves both the limit and the space per unit
			// unchanged.
			switch (spec.getSize()) {
			case SMALL:
				if (maxSize < 100000) maxSize = 40;
				cargoSpacePerUnit = ShipWeaponsGroundRaidObjectivePluginImpl.CARGO_SPACE_PER_SMALL;
				break;
			case MEDIUM:
				if (maxSize < 100000) maxSize = 20;
				cargoSpacePerUnit = ShipWeaponsGroundRaidObjectivePluginImpl.CARGO_SPACE_PER_MEDIUM;
				break;
			case LARGE:
				if (maxSize < 100000) maxSize = 10;
				cargoSpacePerUnit = ShipWeaponsGroundRaidObjectivePluginImpl.CARGO_SPACE_PER_LARGE;
				break;
			}
			break;
		case FIGHTER_CHIP:
			FighterWingSpec fWS = SpecStore.getSpec(FighterWingSpec.class, (String) data);
			if (maxSize < 100000) maxSize = 10000;
			cargoSpacePerUnit = 1f;
			break;
		case SPECIAL:
			// The spec is found through the SpecialItemData id, and the plugin is created eagerly
			// here; getPlugin only creates it when it is null.
			SpecialItemSpec s = getSpecialItemSpecIfSpecial();	
			cargoSpacePerUnit = s.getCargoSpace();
			
			if (maxSize < 100000) maxSize = s.getStackSize();
			plugin = s.getNewPluginInstance(this);
			break;
		default:
			if (maxSize < 100000) maxSize = 100f;
			cargoSpacePerUnit = 1f;
		}

		return this;
	}

	public SpecialItemPlugin getPlugin() {
		// Non-special stacks have no plugin.
		if (!isSpecialStack()) return null;
		
		if (plugin == null) {
			plugin = getSpecialItemSpecIfSpecial().getNewPluginInstance(this);
		}
		return plugin;
	}

	@Override
	public boolean isWeaponStack() {
		if (type == CargoItemType.WEAPONS) return true;
		return false;
	}

	@Override
	public boolean isModSpecStack() {
		// A modspec is a special item whose id is "modspec"; the hull mod it carries is in that
		// SpecialItemData's data field.
		SpecialItemData data = getSpecialDataIfSpecial();
		if (data == null) return false;
		return "modspec".equals(data.getId());
	}
	@Override
	public boolean isFighterWingStack() {
		if (type == CargoItemType.FIGHTER_CHIP) return true;
		return false;
	}

	public boolean isResourceStack() {
		if (type == CargoItemType.RESOURCES) return true;
		return false;
	}
	
	@Override
	public boolean isPersonnelStack() {
		return isCrewStack() || isMarineStack();
	}
	
	@Override
	public boolean isCommodityStack() {
		// Commodity and resource stacks are the same thing here, so the commodity id is just the
		// resource id string.
		if (type == CargoItemType.RESOURCES) return true;
		return false;
	}
	
	@Override
	public String getCommodityId() {
		if (!isCommodityStack()) return null;
		return (String) getData();
	}


	public boolean isMarineStack() {
		// The crew, marine, fuel and supply checks compare the resource id string directly.
		if (isResourceStack() && data instanceof String && ((String) data).equals("marines")) return true;
		return false;
	}
	public boolean isFuelStack() {
		if (isResourceStack() && data instanceof String && ((String) data).equals("fuel")) return true;
		return false;
	}
	
	public boolean isSupplyStack() {
		if (isResourceStack() && data instanceof String && ((String) data).equals("supplies")) return true;
		return false;
	}
	
	public boolean isCrewStack() {
		if (isResourceStack() && data instanceof String && ((String) data).equals("crew")) return true;
		return false;
	}
	
	
	public WeaponSpecAPI getWeaponSpecIfWeapon() {
		if (type != CargoItemType.WEAPONS) return null;
		return SpecStore.getSpec(BaseWeaponSpec.class, (String) data);
	}
	@Override
	public HullModSpec getHullModSpecIfHullMod() {
		if (!isModSpecStack()) return null;
		// Looks up the hull mod by the id stored in the SpecialItemData data, not by the item id.
		return SpecStore.getSpec(HullModSpec.class, ((SpecialItemData) data).getData());
	}
	
	
	@Override
	public FighterWingSpec getFighterWingSpecIfWing() {
		if (type != CargoItemType.FIGHTER_CHIP) return null;
		return SpecStore.getSpec(FighterWingSpec.class, (String) data);
	}
	
	public BaseWeaponSpec getWeaponIfWeapon() {
		if (type != CargoItemType.WEAPONS) return null;
		return SpecStore.getSpec(BaseWeaponSpec.class, (String) data);
	}
	@Override
	public ResourceSpec getResourceIfResource() {
		if (type != CargoItemType.RESOURCES) return null;
		return SpecStore.getSpec(ResourceSpec.class, (String) data);
	}
	@Override
	public SpecialItemSpec getSpecialItemSpecIfSpecial() {
		if (type != CargoItemType.SPECIAL) return null;
		return SpecStore.getSpec(SpecialItemSpec.class, ((SpecialItemData) data).getId());
	}
	@Override
	public SpecialItemData getSpecialDataIfSpecial() {
		if (type != CargoItemType.SPECIAL) return null;
		return (SpecialItemData) data;
	}

	/**
	 * Does not call readResolve, so data stays null, maxSize stays 100 and cargoSpacePerUnit stays
	 * 0.
	 */
	public CargoItemStack(CargoItemType type, CargoData cargo) {
		this.type = type;
		this.cargo = cargo;
	}

	public float getCargoSpace() {
		// For example, 12 units at 2 space per unit take 24.
		return cargoSpacePerUnit * size;
	}

	public float getCargoSpacePerUnit() {
		return cargoSpacePerUnit;
	}

	public void add(float size) {
		// The result is clamped by setSize, so a stack of 35 with a limit of 40 ends at 40 after
		// adding 10, and the extra 5 is dropped.
		setSize(this.size + size);
		if (cargo != null) cargo.updateSpaceUsed();
	}

	public void subtract(float size) {
		setSize(this.size - size);
		if (cargo != null) cargo.updateSpaceUsed();
	}

	
	public void setRoundSize(boolean roundSize) {
		this.roundSize = roundSize;
	}

	public float getFree() {
		// setMaxSize does not reclamp the size, so this can go negative if the limit is lowered
		// below the current size.
		return maxSize - getSize();
	}

	@Override
	public boolean isNull() {
		if (type == CargoItemType.NULL) return true;
		return false;
	}

	public boolean isEmpty() {
		if (getSize() <= 0) return true;
		return false;
	}

	public boolean isFull() {
		if (getSize() >= maxSize) return true;
		return false;
	}

	@Override
	public float getSize() {
		// A NaN size is reset to 0 and stored back, so later reads stay consistent.
		if (Float.isNaN(size)) {
			size = 0;
		}
		return size;
	}
	public void setSize(float size) {
		// Steps run in order: NaN becomes 0, optional truncation, then clamping. With roundSize on
		// and a limit of 40, 45.7 becomes 45 and then 40, and -2.5 becomes -2 and then 0.
		if (Float.isNaN(size)) {
			size = 0;
		}
		if (roundSize) {
			size = (int) size;
		}
		if (size < 0) size = 0;
		if (size > maxSize) size = maxSize;
		
		this.size = size;
		if (cargo != null) cargo.updateSpaceUsed();
	}

	public float getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public CargoItemType getType() {
		return type;
	}

	public void setType(CargoItemType type) {
		this.type = type;
	}

	@Override
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getBaseValue() {
		// Truncates the product, so 2.5 units at 30 per unit give 75, and 0.5 units at 3 per unit
		// give 1.
		return (int) (getSize() * getBaseValuePerUnit());
	}
	
	@Override
	public int getBaseValuePerUnit() {
		// Special items are priced by their plugin, called with null arguments. Resources, weapons
		// and fighter chips use their spec's base price or value, and any other type falls back to
		// 10.
		if (isSpecialStack()) {
			return getPlugin().getPrice(null, null);
		}
		switch (type) {
		case RESOURCES:
			return (int) SpecStore.getSpec(ResourceSpec.class, (String) data).getBasePrice();
		case WEAPONS:
			return (int) SpecStore.getSpec(BaseWeaponSpec.class, (String) data).getBaseValue();
		case FIGHTER_CHIP:
			return (int) SpecStore.getSpec(FighterWingSpec.class, (String) data).getBaseValue();
		default:
			return 10;
		}
	}


	public boolean isSpecialStack() {
		if (type == CargoItemType.SPECIAL) return true;
		return false;
	}

	@Override
	public boolean isBlueprintStack() {
		SpecialItemSpec spec = getSpecialItemSpecIfSpecial();
		if (spec == null) return false;
		// A special item counts as a blueprint if its spec has either blueprint tag.
		if (spec.hasTag("single_bp") || spec.hasTag("package_bp")) {
			return true;
		}
		return false;
	}
	@Override
	public String getDisplayName() {
		// The modspec check must come before the generic special check, otherwise modspecs would
		// take the plugin's name instead of the hull mod's.
		if (isResourceStack()) {
			ResourceSpec r = getResourceIfResource();
			return r.getName();
		}
		if (isWeaponStack()) {
			WeaponSpecAPI ws = getWeaponIfWeapon();
			return ws.getWeaponName();
		}
		if (isFighterWingStack()) {
			FighterWingSpec fws = getFighterWingSpecIfWing();
			return fws.getVariant().getHullSpec().getHullName() + " LPC";
		}
		if (isModSpecStack()) {
			return getHullModSpecIfHullMod().getDisplayName() + " 舰船插件";
		}
		if (isSpecialStack()) {
			return getPlugin().getName();
		}
		return "货物堆";
	}

	public CargoAPI getCargo() {
		return cargo;
	}

	@Override
	public void setCargo(CargoAPI api) {
		// A NULL-type stack never keeps a cargo reference; a non-null argument must be a
		// CargoData, or the cast fails.
		if (isNull()) api = null;
		cargo = (CargoData) api;
	}

	public boolean isInPlayerCargo() {
		CargoAPI playerCargo = Global.getSector().getPlayerFleet().getCargo();
		// Compares references, so only the player fleet's own cargo object matches.
		if (getCargo() == playerCargo) return true;
		return false;
	}
}
