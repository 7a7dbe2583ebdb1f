/*
 * Holds the state and behavior shared by campaign map objects: position, velocity, orbit, faction,
 * name, tags, memory, market, abilities, scripts, salvage drop lists and sensor visibility.
 * advance(amount) updates indicators, faders, memory, a condition-only market and floating text,
 * then runs the attached scripts, and runScripts drops scripts once they are done. Many optional
 * collections are created on demand and set back to null when empty, so several getters hand out
 * fresh empty collections in place of null. writeReplace packs the transient fields into
 * serialFieldNames, compacts empty state and swaps the market to condition form; readResolve
 * reverses this. The visibility methods build a detection range from sensor strength, profile,
 * StatBonus modifiers and settings, then compare it with the edge-to-edge distance between the two
 * entities.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.InteractionDialogImageVisual;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.CustomEntitySpecAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.procgen.Constellation;
import com.fs.starfarer.api.impl.campaign.procgen.SalvageEntityGenDataSpec;
import com.fs.starfarer.api.impl.campaign.procgen.SalvageEntityGenDataSpec.DropData;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.econ.PlanetConditionMarket;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CampaignFloatingText;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.campaign.ui.SelectionIndicator;
import com.fs.starfarer.campaign.util.UIIndicatorV2;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.loading.JSONUtils;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.AbilitySpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * Abstract base: subclasses must supply getRadius, and they override the constant answers such as
 * isRenderCircleIndicator, isHidden, getActiveLayers and getCargo.
 */
public abstract class BaseCampaignEntity implements CampaignEntity {

	/**
	 * getLocation returns this vector itself and setLocation writes into it, so a caller holding
	 * the reference sees later moves and can move the entity through it.
	 */
	private Vector2f loc = new Vector2f();
	private Vector2f vel = new Vector2f();
	
	
	/**
	 * The transient fields skip default serialization. writeReplace packs these eight by name into
	 * serialFieldNames and readResolve unpacks them, so a new transient field that must survive a
	 * save has to be added to both name arrays.
	 */
	transient private String name;
	transient private boolean expired = false;
	transient private Color lightColor;
	transient private String customDescriptionId = null;
	transient private String id;
	transient private boolean tOn = false;
	transient protected float facing = 0f;
	transient private boolean freeTransfer = false;
	
	
	/**
	 * Packed form of the transient fields, written by writeReplace and read back by readResolve.
	 */
	private String serialFieldNames = null;
	
	/**
	 * getFaction maps a null owner to NO_FACTION, so callers never see null.
	 */
	private Faction owner = Faction.NO_FACTION;
	
	private OrbitAPI orbit;

	private com.fs.starfarer.campaign.BaseLocation containingLocation;
	
	
	protected SectorEntityToken lightSource;
	
	
	private transient UIIndicatorV2 indicator;
	private transient SelectionIndicator selectionIndicator;
	
	private com.fs.starfarer.campaign.rules.Memory memory = null;

	private MarketAPI market;
	
	/**
	 * getScripts returns this live list, so outside changes affect what runScripts advances.
	 */
	private List<EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
	

	public List<EveryFrameScript> getScripts() {
		return scripts;
	}

	private Person activePerson = null;
	
	/**
	 * Null while no text is showing; getFloatingText can return null, and advance sets the field
	 * back to null once every text is done.
	 */
	private List<CampaignFloatingText> floatingText = null;
	
	
	/**
	 * A LinkedHashMap keeps abilities in the order they were added; readResolve re-wraps any other
	 * map type to keep that order.
	 */
	private Map<String, com.fs.starfarer.api.characters.AbilityPlugin> abilities = null;
	
	
	private Map<String, Object> customData = null;
	
	
	private SensorContactIndicatorManager scim;
	
	
	/**
	 * Only true or null is stored, because setDiscoverable turns false into null; isDiscoverable
	 * treats null as false.
	 */
	private Boolean discoverable = null;
	/**
	 * Null means unset. The getters report 0 for unset, and hasDiscoveryXP and hasSalvageXP tell
	 * unset apart from a stored 0.
	 */
	private Float discoveryXP = null;
	private Float salvageXP = null;
	private List<SalvageEntityGenDataSpec.DropData> dropValue = null;
	private List<SalvageEntityGenDataSpec.DropData> dropRandom = null;
	
	/**
	 * writeReplace may null either fader; getSensorFader and getSensorContactFader rebuild them,
	 * picking the start state from hasSensorProfile.
	 */
	private com.fs.graphics.util.Fader sensorFader = new com.fs.graphics.util.Fader(1f, 0.2f, 0.2f);
	private com.fs.graphics.util.Fader sensorContactFader = new com.fs.graphics.util.Fader(0f, 0.2f, 0.2f);

	
	private InteractionDialogImageVisual customVisual = null;
	
	
	private HashSet<String> tags = null;
	
	
	transient private String autogenJumpPointNameInSystem = null;
	
	transient private String autogenJumpPointNameInHyper = null;
	
	transient private boolean skipForJumpPointAutoGen = false;
	
	
	private Boolean alwaysUseSensorFaderBrightness = null;
	
	private Float extendedDetectedAtRange = null;
	
	private Float sensorStrength = null;
	private Float sensorProfile = null;
	/**
	 * writeReplace nulls these when unmodified; getDetectedRangeMod and getSensorRangeMod recreate
	 * them on demand.
	 */
	private StatBonus detectedRangeMod = new StatBonus();
	private StatBonus sensorRangeMod = new StatBonus();
	
	/**
	 * Replaces the non-fleet details range multiplier in getVisibilityLevelTo; a negative value
	 * blocks the composition levels.
	 */
	private Float detectionRangeDetailsOverrideMult = null;
	
	
	/**
	 * A null id gets a generated UID. The indicators are transient, so readResolve must rebuild
	 * them the same way.
	 */
	public BaseCampaignEntity(String id) {
		if (id == null) {
			this.id = Misc.genUID();
		} else {
			this.id = id;
		}
		indicator = new UIIndicatorV2(this);
		selectionIndicator = new SelectionIndicator(this);
	}
	
	
	/**
	 * When nothing was added, a new empty list is returned and anything added to it is lost; use
	 * addDropValue to store entries.
	 */
	public List<DropData> getDropValue() {
		if (dropValue == null) return new ArrayList<DropData>();
		return dropValue;
	}

	public List<DropData> getDropRandom() {
		if (dropRandom == null) return new ArrayList<DropData>();
		return dropRandom;
	}

	public void addDropValue(DropData data) {
		if (dropValue == null) dropValue = new ArrayList<DropData>();
		dropValue.add(data);
	}
	
	/**
	 * A chances value of -1 marks the entry as value-based.
	 */
	public void addDropValue(String group, int value) {
		DropData data = new DropData();
		data.group = group;
		data.value = value;
		data.chances = -1;
		addDropValue(data);
	}

	/**
	 * Delegates with value -1, so the entry is chance-based only.
	 */
	public void addDropRandom(String group, int chances) {
		addDropRandom(group, chances, -1);
	}
	public void addDropRandom(DropData data) {
		if (dropRandom == null) dropRandom = new ArrayList<DropData>();
		dropRandom.add(data);
	}
	public void addDropRandom(String group, int chances, int value) {
		DropData data = new DropData();
		data.group = group;
		data.value = value;
		data.chances = chances;
		addDropRandom(data);
	}
	
	
	@Override
	public CustomCampaignEntityPlugin getCustomPlugin() {
		return null;
	}


	public CustomEntitySpecAPI getCustomEntitySpec() {
		return null;
	}


	@Override
	public boolean isDiscoverable() {
		if (discoverable != null && discoverable) {
			return true;
		}
		return false;
	}
	/**
	 * The parameter is normalized before it is stored, so false and null both end up as null.
	 */
	public void setDiscoverable(Boolean discoverable) {
		if (discoverable != null && !discoverable) {
			discoverable = null;
		}
		this.discoverable = discoverable;
	}


	public Float getDiscoveryXP() {
		if (discoveryXP == null) return 0f;
		return discoveryXP;
	}


	public void setDiscoveryXP(Float discoveryXP) {
		this.discoveryXP = discoveryXP;
	}


	public Float getSalvageXP() {
		if (salvageXP == null) return 0f;
		return salvageXP;
	}


	public void setSalvageXP(Float salvageXP) {
		this.salvageXP = salvageXP;
	}


	public boolean hasDiscoveryXP() {
		if (discoveryXP != null) return true;
		return false;
	}
	public boolean hasSalvageXP() {
		if (salvageXP != null) return true;
		return false;
	}


	/**
	 * Falls back to the faction's base UI color when no indicator exists.
	 */
	public Color getIndicatorColor() {
		if (indicator == null) {
			return getFaction().getBaseUIColor();
		}
		return indicator.getColor();
	}


	@Override
	public boolean isTransponderOn() {
		return tOn;
	}
	
	@Override
	public void setTransponderOn(boolean tOn) {
		this.tOn = tOn;
	}


	@Override
	public void addFloatingText(String text, Color color, float duration) {
		// Text is silently dropped unless this entity is visible to the player fleet, which by
		// default also requires both to be in the same location.
		if (!isVisibleToPlayerFleet()) return;
		
		CampaignFloatingText floating = new CampaignFloatingText(this, text, color, duration);
		if (floatingText == null) {
			floatingText = new ArrayList<CampaignFloatingText>();
		}
		floatingText.add(floating);
	}

	/**
	 * Same as the three-argument form, but also sets whether the text shows while the entity is
	 * only a sensor contact.
	 */
	public void addFloatingText(String text, Color color, float duration, boolean showWhenContact) {
		if (!isVisibleToPlayerFleet()) return;
		
		CampaignFloatingText floating = new CampaignFloatingText(this, text, color, duration);
		floating.setShowWhenContact(showWhenContact);
		if (floatingText == null) {
			floatingText = new ArrayList<CampaignFloatingText>();
		}
		floatingText.add(floating);
	}
	
	public List<CampaignFloatingText> getFloatingText() {
		return floatingText;
	}
	
	/**
	 * Adds an ability if not already present. If the ability implements
	 * EveryFrameScript, adds that script, too.
	 */
	public void addAbility(String abilityId) {
		// An existing ability is kept as is, so a repeated add never replaces its plugin instance.
		if (abilities != null && abilities.containsKey(abilityId)) return;
		if (abilities == null) {
			abilities = new LinkedHashMap<String, com.fs.starfarer.api.characters.AbilityPlugin>();
		}
		
		// The plugin is created from the ability spec and bound to this entity; if it is also an
		// EveryFrameScript, addScript registers it so runScripts advances it.
		com.fs.starfarer.api.characters.AbilityPlugin newPluginInstance = SpecStore.getSpec(AbilitySpec.class, abilityId).getNewPluginInstance(this);
		abilities.put(abilityId, newPluginInstance);
		
		if (newPluginInstance instanceof EveryFrameScript) {
			addScript((EveryFrameScript) newPluginInstance);
		}
	}
	
	/**
	 * Order: the plugin's script is removed first, then cleanup runs only if the ability is active
	 * or in progress, and the map is nulled once it is empty. An unknown id does nothing.
	 */
	public void removeAbility(String abilityId) {
		if (abilities != null) {
			com.fs.starfarer.api.characters.AbilityPlugin plugin = abilities.remove(abilityId);
			
			
			if (plugin instanceof EveryFrameScript) {
				removeScript((EveryFrameScript)plugin);
			}
			
			if (plugin != null && plugin.isActiveOrInProgress()) {
				plugin.cleanup();
			}
			if (abilities.isEmpty()) abilities = null;
		}
	}

	public void clearAbilities() {
		if (abilities == null) return;
		// Iterates a copy of the keys, because removeAbility mutates the map and may set it to
		// null.
		for (String id : new ArrayList<String>(abilities.keySet())) {
			removeAbility(id);
		}
	}
	
	public void clearFloatingText() {
		if (getFloatingText() == null) return;
		getFloatingText().clear();
	}
	
	public com.fs.starfarer.api.characters.AbilityPlugin getAbility(String abilityId) {
		if (abilities == null) return null;
		return abilities.get(abilityId);
	}
	
	public boolean hasAbility(String abilityId) {
		if (abilities == null) return false;
		return abilities.containsKey(abilityId);
	}
	
	public Map<String, com.fs.starfarer.api.characters.AbilityPlugin> getAbilities() {
		// With no abilities, a fresh empty map is returned, so entries put into it are not kept.
		if (abilities == null) return new LinkedHashMap<String, com.fs.starfarer.api.characters.AbilityPlugin>();
		return abilities;
	}

	
	/**
	 * The fader is rebuilt after writeReplace drops it. With a sensor profile it starts forced
	 * out, so an entity saved while faded out comes back faded out.
	 */
	@Override
	public com.fs.graphics.util.Fader getSensorFader() {
		if (sensorFader == null) {
			sensorFader = new com.fs.graphics.util.Fader(1f, 0.2f, 0.2f);
			if (hasSensorProfile()) {
				sensorFader.forceOut();
			}
		}
		return sensorFader;
	}
	
	public void forceSensorFaderOut() {
		// Called for its side effect of creating the fader if it is missing.
		getSensorFader();
		if (sensorFader != null) {
			sensorFader.forceOut();
		}
	}

	@Override
	public com.fs.graphics.util.Fader getSensorContactFader() {
		// A rebuilt contact fader starts at 1 without a sensor profile and at 0 with one.
		if (sensorContactFader == null) {
			if (!hasSensorProfile()) {
				sensorContactFader = new com.fs.graphics.util.Fader(1f, 0.2f, 0.2f);
			} else {
				sensorContactFader = new com.fs.graphics.util.Fader(0f, 0.2f, 0.2f);
			}
		}
		return sensorContactFader;
	}
	
	public float getSensorFaderBrightness() {
		return getSensorFader().getBrightness();
	}
	public void forceSensorFaderBrightness(float brightness) {
		getSensorFader().setBrightness(brightness);
	}
	public void forceSensorContactFaderBrightness(float brightness) {
		getSensorContactFader().setBrightness(brightness);
	}
	public float getSensorContactFaderBrightness() {
		return getSensorContactFader().getBrightness();
	}
	

	@Override
	public boolean isRenderCircleIndicator() {
		return true;
	}
	@Override
	public boolean isRenderCircleIndicatorSelectionFlash() {
		return true;
	}

	
	@Override
	public Person getActivePerson() {
		return activePerson;
	}

	
	/**
	 * The cast means a PersonAPI that is not a Person throws ClassCastException.
	 */
	@Override
	public void setActivePerson(com.fs.starfarer.api.characters.PersonAPI person) {
		this.activePerson = (Person) person;
	}
	
	/**
	 * Loads the sprite only to read its width and height for the dialog visual.
	 */
	public void setInteractionImage(String category, String id) {
		String file = StarfarerSettings.getSpriteName(category, id);
		com.fs.graphics.Sprite sprite = new com.fs.graphics.Sprite(file);
		setCustomInteractionDialogImageVisual(new InteractionDialogImageVisual(file, sprite.getWidth(), sprite.getHeight()));
	}

	@Override
	public boolean isPlayerFleet() {
		return false;
	}
	
	/**
	 * Null is ignored; the same script can be added more than once.
	 */
	public void addScript(EveryFrameScript script) {
		if (script == null) return;
		scripts.add(script);
	}
	
	@Override
	public boolean isInCurrentLocation() {
		// Compares references, so the entity must be in the exact location object the engine holds
		// as current.
		if (getContainingLocation() == CampaignEngine.getInstance().getCurrentLocation()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Matches by identity and removes every occurrence of the script.
	 */
	public void removeScript(EveryFrameScript script) {
		Iterator<EveryFrameScript> iter = scripts.iterator();
		while (iter.hasNext()) {
			EveryFrameScript s = iter.next();
			if (s == script) {
				iter.remove();
			}
		}
	}
	/**
	 * Exact class match only; subclasses of c do not count. removeScriptsOfClass uses the same
	 * rule.
	 */
	public boolean hasScriptOfClass(Class c) {
		for (EveryFrameScript script : scripts) {
			if (script.getClass() == c) return true;
		}
		return false;
	}
	public void removeScriptsOfClass(Class c) {
		Iterator<EveryFrameScript> iter = scripts.iterator();
		while (iter.hasNext()) {
			EveryFrameScript script = iter.next();
			if (script.getClass() == c) {
				iter.remove();
			}
		}
	}

	
	@Override
	public float getFacing() {
		return facing;
	}

	
	@Override
	public void setFacing(float facing) {
		this.facing = facing;
	}

	
	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	
	@Override
	public UIIndicatorV2 getIndicator() {
		return indicator;
	}

	
	@Override
	public String getCustomDescriptionId() {
		return customDescriptionId;
	}
	
	public void setCustomDescriptionId(String customDescriptionId) {
		this.customDescriptionId = customDescriptionId;
	}

	
	/**
	 * Each call runs updateEntityFacts on every campaign plugin before returning;
	 * getMemoryWithoutUpdate skips that for plain reads.
	 */
	@Override
	public com.fs.starfarer.api.campaign.rules.MemoryAPI getMemory() {
		if (memory == null) {
			memory = new com.fs.starfarer.campaign.rules.Memory();
		}
		for (CampaignPlugin plugin : CampaignEngine.getInstance().getModAndPluginData().getPlugins()) {
			plugin.updateEntityFacts(this, memory);
		}
		return memory;
	}
	
	public void setMemory(MemoryAPI memory) {
		this.memory = (Memory) memory;
	}

	
	@Override
	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) {
			memory = new com.fs.starfarer.campaign.rules.Memory();
		}
		return memory;
	}

	
	/**
	 * Returns the live map, created on first use; writeReplace nulls it if it is still empty at
	 * save time.
	 */
	@Override
	public Map<String, Object> getCustomData() {
		if (customData == null) {
			customData = new HashMap<String, Object>();
		}
		return customData;
	}

	protected Object readResolve() {
		// restores the transient fields from the packed string written by writeReplace()
		JSONUtils.deserializeFields(this, BaseCampaignEntity.class, serialFieldNames, new String [] {
				"name", 
				"expired", 
				"lightColor",
				"customDescriptionId", 
				"id", 
				"tOn", 
				"facing", 
				"freeTransfer"});

		// Indicators are transient and must exist before advance or getIndicatorColor runs.
		indicator = new UIIndicatorV2(this);
		selectionIndicator = new SelectionIndicator(this);
		
		if (abilities != null && !(abilities instanceof LinkedHashMap)) {
			abilities = new LinkedHashMap<String, com.fs.starfarer.api.characters.AbilityPlugin>(abilities);
		}
		
		// Mirrors writeReplace: a market saved in condition form comes back as a regular market
		// flagged condition-only.
		if (market instanceof PlanetConditionMarket) {
			market = ((PlanetConditionMarket)market).convertToRegular();
			market.setPlanetConditionMarketOnly(true);
		}
		
		return this;
	}
	protected Object writeReplace() {
		// A null name or the literal text "null" is stored as "Null" before packing.
		if (name == null || "null".equals(name)) name = "Null";
		serialFieldNames = JSONUtils.serializeFields(this, BaseCampaignEntity.class, new String [] {
				"name", 
				"expired", 
				"lightColor", 
				"customDescriptionId",
				"id", 
				"tOn", 
				"facing", 
				"freeTransfer"});
		
		// Condition-only markets are saved in condition form unless isForceNoConvertOnSave is set.
		// This changes the live field, and getMarket converts it back on its next call.
		if (market instanceof Market && market.isPlanetConditionMarketOnly() && !market.isForceNoConvertOnSave()) {
			market = ((Market) market).convertToCondition();
		}
		
		// Faders that are faded out, or that belong to an entity without a sensor profile, are
		// dropped; the getters rebuild them in a matching state.
		if (sensorFader != null) {
			if (sensorFader.isFadedOut() || !hasSensorProfile()) sensorFader = null;
		}
		if (sensorContactFader != null) {
			if (sensorContactFader.isFadedOut() || !hasSensorProfile()) sensorContactFader = null;
		}
		// Empty or unmodified optional state is set to null to keep the save small; each matching
		// getter recreates it on demand.
		if (customData != null && customData.isEmpty()) customData = null;
		
		if (detectedRangeMod != null && detectedRangeMod.isUnmodified()) detectedRangeMod = null;
		if (sensorRangeMod != null && sensorRangeMod.isUnmodified()) sensorRangeMod = null;
		
		if (scim != null && scim.isEmpty()) scim = null;
		
		if (dropValue != null && dropValue.isEmpty()) dropValue = null;
		if (dropRandom != null && dropRandom.isEmpty()) dropRandom = null;
		if (tags != null && tags.isEmpty()) tags = null;
		
		return this;
	}

	
	@Override
	public Vector2f getLocation() {
		return loc;
	}

	@Override
	public void setLocation(float x, float y) {
		loc.set(x, y);
	}

	
	@Override
	public Vector2f getVelocity() {
		return vel;
	}


	@Override
	public void cleanup() {
	}


	@Override
	public void init() {
	}


	@Override
	public void advance(float amount) {
		// The indicator style is refreshed from the faction on every call, except for planets and
		// for non-fleet entities of the neutral faction.
		if (getFaction() != null && getIndicator() != null && 
				(!getFaction().isNeutralFaction() || this instanceof CampaignFleetAPI) &&
				!(this instanceof CampaignPlanet) 
				) {
			getIndicator().setStyle(getFaction().getSpec().getColor(), getFaction().getSecondaryUIColor(), getFaction().getSecondarySegments());
		}
		
		// getContactIndicator creates the contact indicator manager on first use.
		getContactIndicator().advance(amount);
		
		selectionIndicator.advance(amount);
		
		getSensorFader().advance(amount);
		getSensorContactFader().advance(amount);
		
		if (memory != null) {
			memory.advance(amount);
		}
		
		// Only a condition-only market is advanced here.
		if (market != null && market.isPlanetConditionMarketOnly()) {
			market.advance(amount);
		}
		
		
		// Finished texts are removed and the rest advanced; the list returns to null once it is
		// empty.
		if (floatingText != null) {
			Iterator<CampaignFloatingText> iter = floatingText.iterator();
			while (iter.hasNext()) {
				CampaignFloatingText f = iter.next();
				if (f.isDone()) {
					iter.remove();
				} else {
					f.advance(amount);
				}
			}
			if (floatingText.isEmpty()) floatingText = null;
		}
		
		// Scripts run last, after indicators, faders, memory and market have been updated for this
		// call.
		runScripts(amount);
	}

	@Override
	public void advanceEvenIfPaused(float amount) {
		// While the sector is paused, scripts still run here; runScripts itself then skips any
		// script that does not run while paused.
		if (Global.getSector().isPaused()) {
			runScripts(amount);
		}
		
		if (Global.getSector().isPaused()) {
			// During a pause, floating text keeps advancing only for the player fleet.
			if (isPlayerFleet()) {
				if (floatingText != null) {
					Iterator<CampaignFloatingText> iter = floatingText.iterator();
					while (iter.hasNext()) {
						CampaignFloatingText f = iter.next();
						if (f.isDone()) {
							iter.remove();
						} else {
							f.advance(amount);
						}
					}
					if (floatingText.isEmpty()) floatingText = null;
				}
			}
		}
	}

	private void runScripts(float amount) {
		// Iterates a copy, so a script may add or remove scripts during advance without breaking
		// the loop. A done script is removed both before and after it advances.
		for (EveryFrameScript script : new ArrayList<EveryFrameScript>(scripts)) {
			if (script.isDone()) {
				scripts.remove(script);
				continue;
			}
			
			// Scripts that do not run while paused are skipped whenever the campaign engine
			// reports a pause.
			if (!script.runWhilePaused()) {
				if (CampaignEngine.getInstance().isPaused()) {
					continue;
				}
			}
			
			script.advance(amount);
			if (script.isDone()) {
				scripts.remove(script);
			}
		}
	}

	@Override
	public SensorContactIndicatorManager getContactIndicator() {
		if (scim == null) {
			scim = new SensorContactIndicatorManager(this);
		}
		return scim;
	}
	
	@Override
	public SelectionIndicator getSelectionIndicator() {
		return selectionIndicator;
	}


	
	@Override
	public Faction getFaction() {
		if (owner == null) return Faction.NO_FACTION;
		return owner;
	}

	public void setFaction(Faction owner) {
		this.owner = owner;
	}
	/**
	 * Resolves the id through the campaign engine's faction lookup.
	 */
	public void setFaction(String id) {
		this.owner = CampaignEngine.getInstance().getFaction(id);
	}


	
	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return null;
	}


	
	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
	}


	
	@Override
	public boolean isHidden() {
		return false;
	}


	
	@Override
	public OrbitAPI getOrbit() {
		return orbit;
	}


	/**
	 * Returns 0 when there is no orbit or it is not one of the three circular orbit types; the
	 * period and angle getters follow the same rule.
	 */
	public float getCircularOrbitRadius() {
		if (orbit instanceof CircularOrbit) {
			return ((CircularOrbit)orbit).getRadius();
		} else if (orbit instanceof CircularOrbitPointDown) {
			return ((CircularOrbitPointDown)orbit).getRadius();
		} else if (orbit instanceof CircularOrbitWithSpin) {
			return ((CircularOrbitWithSpin)orbit).getRadius();
		}
		return 0f;
	}
	public float getCircularOrbitPeriod() {
		if (orbit instanceof CircularOrbit) {
			return ((CircularOrbit)orbit).getOrbitalPeriod();
		} else if (orbit instanceof CircularOrbitPointDown) {
			return ((CircularOrbitPointDown)orbit).getOrbitalPeriod();
		} else if (orbit instanceof CircularOrbitWithSpin) {
			return ((CircularOrbitWithSpin)orbit).getOrbitalPeriod();
		}
		return 0f;
	}
	public float getCircularOrbitAngle() {
		if (orbit instanceof CircularOrbit) {
			return ((CircularOrbit)orbit).getCurrAngle();
		} else if (orbit instanceof CircularOrbitPointDown) {
			return ((CircularOrbitPointDown)orbit).getCurrAngle();
		} else if (orbit instanceof CircularOrbitWithSpin) {
			return ((CircularOrbitWithSpin)orbit).getCurrAngle();
		}
		return 0f;
	}
	
	/**
	 * Does nothing for other orbit types or a null orbit. setOrbitFocus behaves the same way.
	 */
	public void setCircularOrbitAngle(float angle) {
		if (orbit instanceof CircularOrbit) {
			((CircularOrbit)orbit).setCurrAngle(angle);
		} 
		if (orbit instanceof CircularOrbitPointDown) {
			((CircularOrbitPointDown)orbit).setCurrAngle(angle);
		} 
		if (orbit instanceof CircularOrbitWithSpin) {
			((CircularOrbitWithSpin)orbit).setCurrAngle(angle);
		}
	}
	

	@Override
	public SectorEntityToken getOrbitFocus() {
		if (orbit == null) return null;
		return orbit.getFocus();
	}
	
	public void setOrbitFocus(SectorEntityToken focus) {
		if (orbit == null) return;
		if (orbit instanceof CircularOrbit) {
			((CircularOrbit)orbit).setFocus(focus);
		} 
		if (orbit instanceof CircularOrbitPointDown) {
			((CircularOrbitPointDown)orbit).setFocus(focus);
		} 
		if (orbit instanceof CircularOrbitWithSpin) {
			((CircularOrbitWithSpin)orbit).setFocus(focus);
		}
	}

	
	@Override
	public void setOrbit(OrbitAPI orbit) {
		// A non-null orbit is bound to this entity and advanced by zero time, so the position
		// updates at once; null clears the orbit and leaves the entity where it is.
		this.orbit = orbit;
		if (orbit != null) {
			this.orbit.setEntity(this);
			orbit.advance(0f);
		}
	}


	
	@Override
	public CargoAPI getCargo() {
		return null;
	}


	
	@Override
	public void setContainingLocation(LocationAPI locationAPI) {
		this.containingLocation = (BaseLocation) locationAPI;
	}


	
	@Override
	public com.fs.starfarer.campaign.BaseLocation getContainingLocation() {
		return containingLocation;
	}


	@Override
	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}


	
	@Override
	public String getName() {
		return name;
	}
	
	public String getFullName() {
		// Checks the name prefix first, then the neutral faction, then the faction's entity
		// prefix.
		if (getFaction() == null) return getName();
		// names with the "hidden" prefix get the faction name inserted after that prefix
		if (getName().startsWith("\u9690\u85cf\u7684")) {
			// Inserts the faction display name, passed through Misc.ucFirst, right after the
			// prefix. It then strips the prefix plus a space from the rest, so a name with no
			// space after the prefix keeps its prefix twice.
			return "\u9690\u85cf\u7684 " + Misc.ucFirst(getFaction().getDisplayName()) +
			" " + getName().replaceFirst("\u9690\u85cf\u7684 ", "");
		}
		
		if (getFaction().isNeutralFaction()) {
			return getName();
		}
		// An empty faction prefix gives the bare name; otherwise the result is the prefix, a space
		// and the name.
		if (getFaction().getEntityNamePrefix().isEmpty()) return getName();
		return getFaction().getEntityNamePrefix() + " " + getName();
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}

	
	@Override
	public void setLightSource(SectorEntityToken lightSource, Color lightColor) {
		this.lightSource = lightSource;
		this.lightColor = lightColor;
	}
	
	
	public SectorEntityToken getLightSource() {
		return lightSource;
	}
	
	public Color getLightColor() {
		return lightColor;
	}
	
	@Override
	public void setLightSource(SectorEntityToken lightSource) {
		this.lightSource = lightSource;
	}
	
	@Override
	public void setLightColor(Color lightColor) {
		this.lightColor = lightColor;
	}


	
	@Override
	abstract public float getRadius();

	public boolean isVisible() {
		// Uses a default margin of 100 beyond the radius.
		return isVisible(100f);
	}
	public boolean isVisible(float minDimension) {
		// Visible only when in the current location and the viewport's isNearViewport check passes
		// for radius plus minDimension.
		if (getContainingLocation() == CampaignEngine.getInstance().getCurrentLocation() &&
			CampaignEngine.getInstance().getViewport().isNearViewport(getLocation(), getRadius() + minDimension)) {
			return true;
		} else {
			return false;
		}
	}

	public void setCustomInteractionDialogImageVisual(InteractionDialogImageVisual custom) {
		this.customVisual = custom;
	}
	

	@Override
	public InteractionDialogImageVisual getCustomInteractionDialogImageVisual() {
		return customVisual;
	}


	public void setFreeTransfer(boolean freeTransfer) {
		this.freeTransfer = freeTransfer;
	}
	@Override
	public boolean isFreeTransfer() {
		return freeTransfer;
	}
	
	
	@Override
	public boolean hasTag(String tag) {
		if (tags == null) return false;
		return tags.contains(tag);
	}


	@Override
	public void addTag(String tag) {
		if (tags == null) {
			tags = new HashSet<String>();
		}
		tags.add(tag);
	}
	/**
	 * Sets the set back to null once the last tag is removed.
	 */
	public void removeTag(String tag) {
		if (tags == null) return;
		tags.remove(tag);
		if (tags.isEmpty()) tags = null;
	}

	public Collection<String> getTags() {
		// With no tags, a new empty list is returned, so additions to it are not stored.
		if (tags == null) return new ArrayList<String>();
		return tags;
	}


	public void clearTags() {
		if (tags != null) tags.clear();
		tags = null;
	}


	@Override
	public void setFixedLocation(float x, float y) {
		// The orbit is cleared first; otherwise its next advance would move the entity away from
		// the fixed point.
		setOrbit(null);
		getLocation().set(x, y);
	}


	@Override
	public void setCircularOrbit(SectorEntityToken target, float angle, float orbitRadius, float orbitDays) {
		// orbitDays becomes the period and angle the starting angle; setOrbit then places the
		// entity at once.
		setOrbit(new CircularOrbit(this, target, orbitRadius).setPeriod(orbitDays).setCurrAngle(angle));
	}


	public void setCircularOrbitPointingDown(SectorEntityToken target, float angle, float orbitRadius, float orbitDays) {
		setOrbit(new CircularOrbitPointDown(this, target, orbitRadius).setPeriod(orbitDays).setCurrAngle(angle));
	}
	public void setCircularOrbitWithSpin(SectorEntityToken target, float angle, float orbitRadius, float orbitDays, float spinDays, float daysStart) {
		// Unlike the other circular setters, the start angle goes to the constructor, together
		// with the spin period and daysStart.
		setOrbit(new CircularOrbitWithSpin(this, target, orbitRadius, angle, spinDays, daysStart).setPeriod(orbitDays));
	}
	
	
	/**
	 * Converts to a regular market without setting the condition-only flag that getMarket and
	 * readResolve set.
	 */
	public void convertMarketToNormal() {
		if (market instanceof PlanetConditionMarket) {
			market = ((PlanetConditionMarket)market).convertToRegular();
		}
	}
	
	
	@Override
	public MarketAPI getMarket() {
		// Converting on access means callers always get a regular market, even right after
		// writeReplace stored the condition form.
		if (market instanceof PlanetConditionMarket) {
			market = ((PlanetConditionMarket)market).convertToRegular();
			market.setPlanetConditionMarketOnly(true);
		}
		return market;
	}

	public void setMarket(MarketAPI market) {
		this.market = market;
	}

	/**
	 * Own location when in hyperspace or in no location; otherwise the location
	 * of the containing location.
	 */
	@Override
	public Vector2f getLocationInHyperspace() {
		if (getContainingLocation() == null || getContainingLocation().isHyperspace()) return getLocation();
		return getContainingLocation().getLocation();
	}

	@Override
	public boolean isInHyperspace() {
		// Uses isHyperspaceMode, while getLocationInHyperspace tests isHyperspace.
		if (getContainingLocation() == null) return false;
		return getContainingLocation().isHyperspaceMode();
	}

	public boolean isInOrNearSystem(StarSystemAPI system) {
		if (system == null) return false;
		
		// Compares the light-year distance between the hyperspace position and the system's
		// location with the commRelayRangeAroundSystem setting; a distance equal to the range
		// still counts as near.
		float range = Global.getSettings().getFloat("commRelayRangeAroundSystem");
		if (Misc.getDistanceLY(getLocationInHyperspace(), system.getLocation()) > range) return false;
		
		return true;
	}

	@Override
	public boolean isAlive() {
		// Alive only while the containing location's object collection still holds this entity.
		if (getContainingLocation() != null && getContainingLocation().getObjects().contains(this)) {
			return true;
		}
		return false;
	}


	public String getAutogenJumpPointNameInSystem() {
		return autogenJumpPointNameInSystem;
	}


	public void setAutogenJumpPointNameInSystem(String autogenJumpPointNameInSystem) {
		this.autogenJumpPointNameInSystem = autogenJumpPointNameInSystem;
	}


	public String getAutogenJumpPointNameInHyper() {
		return autogenJumpPointNameInHyper;
	}


	public void setAutogenJumpPointNameInHyper(String autogenJumpPointNameInHyper) {
		this.autogenJumpPointNameInHyper = autogenJumpPointNameInHyper;
	}


	public boolean isSkipForJumpPointAutoGen() {
		return skipForJumpPointAutoGen;
	}


	public void setSkipForJumpPointAutoGen(boolean skipForJumpPointAutoGen) {
		this.skipForJumpPointAutoGen = skipForJumpPointAutoGen;
	}

	
	@Override
	public String getCustomEntityType() {
		return null;
	}


	/**
	 * An unset strength reads as 0; hasSensorStrength tells unset apart from 0, and
	 * getSensorProfile follows the same pattern.
	 */
	public float getSensorStrength() {
		if (sensorStrength == null) return 0f;
		return sensorStrength;
	}


	public void setSensorStrength(Float sensorStrength) {
		this.sensorStrength = sensorStrength;
	}


	@Override
	public float getSensorProfile() {
		if (sensorProfile == null) return 0f;
		return sensorProfile;
	}


	public void setSensorProfile(Float sensorProfile) {
		this.sensorProfile = sensorProfile;
	}
	
	@Override
	public boolean hasSensorStrength() {
		if (sensorStrength != null) return true;
		return false;
	}
	
	@Override
	public boolean hasSensorProfile() {
		if (sensorProfile != null) return true;
		return false;
	}


	@Override
	public Boolean getAlwaysUseSensorFaderBrightness() {
		return alwaysUseSensorFaderBrightness;
	}


	public void setAlwaysUseSensorFaderBrightness(Boolean alwaysUseSensorFaderBrightness) {
		this.alwaysUseSensorFaderBrightness = alwaysUseSensorFaderBrightness;
	}


	@Override
	public StatBonus getDetectedRangeMod() {
		if (detectedRangeMod == null) {
			detectedRangeMod = new StatBonus();
		}
		return detectedRangeMod;
	}


	@Override
	public StatBonus getSensorRangeMod() {
		if (sensorRangeMod == null) {
			sensorRangeMod = new StatBonus();
		}
		return sensorRangeMod;
	}


	@Override
	public float getExtendedDetectedAtRange() {
		if (extendedDetectedAtRange == null) return 0f;
		return extendedDetectedAtRange;
	}


	public void setExtendedDetectedAtRange(Float extendedDetectedAtRange) {
		this.extendedDetectedAtRange = extendedDetectedAtRange;
	}


	@Override
	public boolean isVisibleToPlayerFleet() {
		// With no player fleet this is false. By default the fleet must also share this entity's
		// location.
		return isVisibleToPlayerFleet(true);
	}
	@Override
	public boolean isVisibleToPlayerFleet(boolean requireSameLocation) {
		if (CampaignEngine.getInstance().getPlayerFleet() == null) return false;
		if (requireSameLocation && getContainingLocation() != CampaignEngine.getInstance().getPlayerFleet().getContainingLocation()) return false;
		
		// With sensor detection disabled, everything is visible except entities tagged "ghost".
		// Entities with no sensor profile are always visible.
		if (!StarfarerSettings.isSensorDetectionEnabled() && !hasTag("ghost")) return true;
		
		if (!hasSensorProfile()) return true;
		 		
		return isVisibleToSensorsOf(CampaignEngine.getInstance().getPlayerFleet());
	}

	/**
	 * The parameter is the observer and this entity is the one being detected.
	 */
	@Override
	public boolean isVisibleToSensorsOf(com.fs.starfarer.api.campaign.SectorEntityToken entity) {
		if (entity == null) return false;
		
		if (!StarfarerSettings.isSensorDetectionEnabled() && entity.isPlayerFleet() && !hasTag("ghost")) return true;
		
		if (!hasSensorProfile()) return true;
		// An observer without sensor strength sees nothing that has a profile, and entities in
		// different locations never see each other.
		if (!entity.hasSensorStrength()) return false;
		if (entity.getContainingLocation() != getContainingLocation()) return false;
		
		// When this entity is the player fleet, its support fleets always see it.
		if (isPlayerFleet() && entity instanceof com.fs.starfarer.api.campaign.CampaignFleetAPI && Misc.isPlayerSupportFleet((com.fs.starfarer.api.campaign.CampaignFleetAPI) entity)) {
			return true;
		}
		
		// Distance runs edge to edge and is clamped to 0. For example, centers 500 apart with
		// radii 100 and 50 give 350.
		float distance = Utils.getDistance(getLocation(), entity.getLocation()) - (getRadius() + entity.getRadius());
		if (distance < 0) distance = 0;
		
		// A quick reject at the location's maximum sensor range plus this entity's extended range,
		// before the full range is computed.
		if (distance > StarfarerSettings.getMaxSensorRange(getContainingLocation()) + getExtendedDetectedAtRange()) {
			return false;
		}
		
		float maxRange = getMaxSensorRangeToDetect(entity, this);
		
		if (distance > maxRange) return false;
		
		return true;
	}
	
	/**
	 * Order: percent bonuses scale the base, flat bonuses are added, multipliers apply, the result
	 * is clamped to 0, then fleet, transponder and easy-mode adjustments apply, then the cap.
	 * Example: profile 300 plus strength 200 gives 500; percent mods of 10 and 20 add 150 for 650;
	 * flat mods of 50 give 700; mults of 1.0 and 1.2 give 840.
	 */
	public static float getMaxSensorRangeToDetect(com.fs.starfarer.api.campaign.SectorEntityToken sensors, com.fs.starfarer.api.campaign.SectorEntityToken entity) {
		float base = sensors.getBaseSensorRangeToDetect(entity.getSensorProfile());
		StatBonus detected = entity.getDetectedRangeMod();
		StatBonus sensor = sensors.getSensorRangeMod();
		float maxRange = base;
		maxRange += base * (detected.getPercentMod() + sensor.getPercentMod()) / 100f;
		maxRange += detected.getFlatMod() + sensor.getFlatMod();
		maxRange *= detected.getMult() * sensor.getMult();
		if (maxRange < 0) maxRange = 0;
		
		if (sensors.isPlayerFleet() && entity instanceof com.fs.starfarer.api.campaign.CampaignFleetAPI) {
			com.fs.starfarer.api.campaign.CampaignFleetAPI fake = (com.fs.starfarer.api.campaign.CampaignFleetAPI) entity;
			// When the player fleet is detecting a fleet, the detected fleet's dynamic stat scales
			// the range.
			float mult = fake.getStats().getDynamic().getValue("detected_by_player_range_mult");
			maxRange *= mult;
		}
		
		// applies only when both have their transponders on
		if (sensors.isTransponderOn() && entity.isTransponderOn()) {
			maxRange *= StarfarerSettings.getTransponderRangeMult();
		}
		
		// The easy-mode bonus is flat and added after all multipliers.
		if (sensors.isPlayerFleet() && Misc.isEasy()) {
			maxRange += StarfarerSettings.getEasyModeSensorBonus();
		}
		
		// The cap uses the observer's location and the detected entity's extended range, so the
		// final range never exceeds it.
		float cap = StarfarerSettings.getMaxSensorRange(sensors.getContainingLocation()) + entity.getExtendedDetectedAtRange();
		if (maxRange > cap) {
			maxRange = cap;
		}
		
		return maxRange;
	}
	
	public float getMaxSensorRangeToDetect(com.fs.starfarer.api.campaign.SectorEntityToken entity) {
		return getMaxSensorRangeToDetect(this, entity);
	}
	
	
	@Override
	public float getBaseSensorRangeToDetect(float sensorProfile) {
		// Base range is simply profile plus strength; for example, 300 and 200 give 500.
		return sensorProfile + getSensorStrength();
	}

	
	@Override
	public VisibilityLevel getVisibilityLevelToPlayerFleet() {
		if (CampaignEngine.getInstance().getPlayerFleet() == null) return VisibilityLevel.NONE;
		return getVisibilityLevelTo(CampaignEngine.getInstance().getPlayerFleet());
	}
	
	/**
	 * Reverses the roles: this entity is the observer of the player fleet.
	 */
	public VisibilityLevel getVisibilityLevelOfPlayerFleet() {
		if (CampaignEngine.getInstance().getPlayerFleet() == null) return VisibilityLevel.NONE;
		return CampaignEngine.getInstance().getPlayerFleet().getVisibilityLevelTo(this);
	}

	@Override
	public VisibilityLevel getVisibilityLevelTo(com.fs.starfarer.api.campaign.SectorEntityToken entity) {
		// Levels from most to least: COMPOSITION_AND_FACTION_DETAILS, COMPOSITION_DETAILS,
		// SENSOR_CONTACT, NONE.
		if (!StarfarerSettings.isSensorDetectionEnabled() && entity.isPlayerFleet() && !hasTag("ghost")) return VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS;
		
		if (!hasSensorProfile()) return VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS;
		if (!entity.hasSensorStrength()) return VisibilityLevel.NONE;
		
		// The support-fleet rule is checked before the location test, so it grants full details
		// even across locations.
		if (isPlayerFleet() && entity instanceof com.fs.starfarer.api.campaign.CampaignFleetAPI && Misc.isPlayerSupportFleet((com.fs.starfarer.api.campaign.CampaignFleetAPI) entity)) {
			return VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS;
		}

		if (entity.getContainingLocation() != getContainingLocation()) return VisibilityLevel.NONE;
		
		float distance = Utils.getDistance(getLocation(), entity.getLocation()) - (getRadius() + entity.getRadius());
		if (distance < 0) distance = 0;
		
		if (distance > StarfarerSettings.getMaxSensorRange(getContainingLocation()) + getExtendedDetectedAtRange()) {
			return VisibilityLevel.NONE;
		}
		
		float sensorRange = getMaxSensorRangeToDetect(entity, this);
		
		// Composition and faction thresholds are fractions of the sensor range, and the faction
		// threshold is never below the minimum details range.
		float minCompositionDetectRange = sensorRange * StarfarerSettings.getCompositionDetailsRangeMult();
		float minDetectRange = Math.max(sensorRange * StarfarerSettings.getFactionDetailsRangeMult(), StarfarerSettings.getMinDetailsRange());
		
		boolean transponder = isTransponderOn();
		
		boolean noCompositionWithTransponder = false;
		
		// entities other than fleets use their own details range mult; a negative override hides all details
		if (!(this instanceof CampaignFleet)) {
			float range = StarfarerSettings.getNonFleetDetailsRangeMult();
			if (detectionRangeDetailsOverrideMult != null) {
				range = detectionRangeDetailsOverrideMult;
				if (range < 0) {
					noCompositionWithTransponder = true;
				}
			}
			
			minDetectRange = Math.max(sensorRange * range, StarfarerSettings.getMinDetailsRange());
			// For non-fleets, the composition threshold is capped at the faction threshold. A
			// negative override still leaves minDetectRange at the minimum details range, because
			// of the max.
			if (minCompositionDetectRange > minDetectRange) {
				minCompositionDetectRange = minDetectRange;
			}
		}
		
		if (!noCompositionWithTransponder) {
			// With its transponder on, the entity shows full details anywhere within sensor range.
			// Example: sensor range 1000 with a details mult of 0.3 and a minimum of 200 gives a
			// threshold of 300, so at 250 full details show even with the transponder off.
			if ((transponder && distance <= sensorRange) || distance <= minDetectRange) {
				return VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS;
			}
		}
		if (distance <= minCompositionDetectRange && !noCompositionWithTransponder) {
			return VisibilityLevel.COMPOSITION_DETAILS;
		}
		// Anything else within sensor range shows only as a contact, which is all a negative
		// override allows.
		if (distance <= sensorRange) {
			return VisibilityLevel.SENSOR_CONTACT;
		}
		
		return VisibilityLevel.NONE;
	}

	public Float getDetectionRangeDetailsOverrideMult() {
		return detectionRangeDetailsOverrideMult;
	}


	public void setDetectionRangeDetailsOverrideMult(Float detectionRangeDetailsOverrideMult) {
		this.detectionRangeDetailsOverrideMult = detectionRangeDetailsOverrideMult;
	}

	
	public Constellation getConstellation() {
		// Null outside any location; isInConstellation returns false in that case.
		if (getContainingLocation() == null) return null;
		return getContainingLocation().getConstellation();
	}


	public boolean isInConstellation() {
		if (getContainingLocation() == null) return false;
		return getContainingLocation().isInConstellation();
	}



	
	/**
	 * Prints a table for a fixed strength of 1200 and profiles from 800 to 2400 in steps of 100,
	 * with range as strength plus profile, the same sum getBaseSensorRangeToDetect uses.
	 */
	public static void main(String [] args) {
		float base = 1200f;
		System.out.println(String.format("Strength: %d", (int)base));
		float start = 800;
		float end = 2400;
		float inc = 100f;
		for (float s = start; s <= end; s += inc) {
			float detected = Math.abs(base - s);
			float sensor = base;
			float maxRange = sensor + s;
			System.out.println(String.format("Prof: % 5d -> Range: % 5d", (int)s, (int)maxRange));
		}
	}

	@Override
	public boolean isSystemCenter() {
		if (getContainingLocation() instanceof StarSystemAPI) {
			// Matches only when this exact object is the system's center.
			if (((StarSystemAPI)getContainingLocation()).getCenter() == this) return true;
		}
		return false;
	}

	@Override
	public StarSystemAPI getStarSystem() {
		if (getContainingLocation() instanceof StarSystemAPI) {
			return (StarSystemAPI) getContainingLocation();
		}
		return null;
	}

	/**
	 * The anchor must be in a star system, or the casts throw ClassCastException. The new orbit
	 * replaces any current one through setOrbit, which binds it and advances it once.
	 */
	public void autoUpdateHyperLocationBasedOnInSystemEntityAtRadius(SectorEntityToken anchor, float range) {
		setOrbit(new StarSystem.UpdateFromSystemLocationOrbit(
				((StarSystemAPI)anchor.getContainingLocation()).getHyperspaceAnchor(), 
				((StarSystemAPI)anchor.getContainingLocation()).getCenter(), anchor, this, range));
	}
	
	public void fadeOutIndicator() {
		// These indicator helpers act on the indicator's fader; the indicator exists after
		// construction and after readResolve.
		getIndicator().getFader().fadeOut();
	}
	public void fadeInIndicator() {
		getIndicator().getFader().fadeIn();
	}
	public void forceOutIndicator() {
		getIndicator().getFader().forceOut();
	}
}
