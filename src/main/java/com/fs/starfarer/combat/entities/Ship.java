package com.fs.starfarer.combat.entities;

import com.fs.graphics.Sprite;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.VisualBounds;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.ArmorStateTracker;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.ai.ShipController;
import com.fs.starfarer.combat.collision.CollidableEntity;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.combat.systems.Shield;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.combat.entities.ship.FluxTracker;
import com.fs.starfarer.combat.entities.ship.ShipStatistics;
import com.fs.starfarer.combat.entities.ship.modules.LaunchBay;
import com.fs.starfarer.combat.entities.ship.modules.ShipModule;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.loading.specs.EngineSlot;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullStyleSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.renderers.FluxVentRenderer;
import com.fs.starfarer.renderers.ShipOutlineRenderer;
import com.fs.starfarer.renderers.damage.ArmorDamageOverlay;
import com.fs.starfarer.util.Tesselator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A ship in combat. Damage wears down the armor cell it lands on, then the hull; a ship whose hull
 * reaches zero becomes a hulk and the engine breaks it up.
 */
public class Ship extends BaseEntity implements ShipAPI, FleetOrders, ShipController, EngineController.Delegate, com.fs.starfarer.renderers.damage.EmpArcRenderer.EmpArcHost {
	/** What a ship, or a missile, is told to do in a frame. */
	public static enum ShipCommandType {
		ACCELERATE,
		ACCELERATE_BACKWARDS,
		DECELERATE,
		TURN_LEFT,
		TURN_RIGHT,
		STRAFE_LEFT,
		STRAFE_RIGHT,
		TRIGGER_AUTO_SLOWDOWN,
		HOLD_FIRE,
		USE_SYSTEM,
	}

	/** A command with its parameter, such as a point; some may push past the top speed. */
	public static class ShipCommand {
		private final ShipCommandType type;
		private final Object param;
		private final boolean allowAboveMaxSpeed;

		public ShipCommand(ShipCommandType type, Object param) {
			this(type, param, false);
		}

		public ShipCommand(ShipCommandType type, Object param, boolean allowAboveMaxSpeed) {
			this.type = type;
			this.param = param;
			this.allowAboveMaxSpeed = allowAboveMaxSpeed;
		}

		public ShipCommandType getType() {
			return type;
		}

		public Object getParam() {
			return param;
		}

		public boolean isAllowAboveMaxSpeed() {
			return allowAboveMaxSpeed;
		}
	}

	private ShipAPI.HullSize hullSize = ShipAPI.HullSize.FRIGATE;
	private HullSpec hullSpec = new HullSpec();
	private MutableShipStats stats = new MutableShipStats();
	private ArmorGrid armorGrid;
	private VisualBounds visualBounds;
	private FleetMemberAPI fleetMember;
	private WeaponSlot stationSlot;
	private boolean hulk = false;
	private boolean piece = false;
	private boolean insideNebula = false;
	private Ship shipTarget;
	private Object damageSource;
	private List<EngineSlot> engineLocations = new ArrayList<EngineSlot>();
	private int originalOwner = -1;
	private Ship parentStation;
	private List<Ship> childModules = new ArrayList<Ship>();
	private Vector2f mouseTarget = new Vector2f();
	private boolean retreating = false;
	private boolean landing = false;
	private ShipwideAIFlags aiFlags = new ShipwideAIFlags();
	private ArmorStateTracker armorEvaluator;
	private FluxTracker fluxTracker = new FluxTracker();
	private Shield shield;
	private ShipSystemAPI phaseCloak;
	private List<WeaponGroup> weaponGroups = new ArrayList<WeaponGroup>();
	private WeaponGroup selectedGroup;
	private FighterWing wing;
	private boolean holdFire = false;
	private boolean holdFireOneFrame = false;
	private ShipStatistics statistics = new ShipStatistics();
	private Sprite sprite;
	private boolean ally = false;
	private Vector2f renderOffset = new Vector2f();
	private Fader empDecal = new Fader(0f, 0.1f, 0.5f);
	private float empTime = 0f;
	private BaseShipSystem system;
	private List<ShipCommand> commands = new ArrayList<ShipCommand>();
	private EngineController engineController = new EngineController(this, 0f);

	/** Flux capacity one capacitor of a variant adds. */
	public static final float FLUX_PER_CAPACITOR = 200f;
	/** Flux dissipation one vent of a variant adds, per second. */
	public static final float DISSIPATION_PER_VENT = 10f;
	/** The side of one armor cell. */
	private static final float ARMOR_CELL_SIZE = 15f;

	private String id;
	private String name;
	private ShipVariantAPI variant;
	private PersonAPI captain;
	private PersonAPI originalCaptain;
	private PersonAPI fleetCommander;
	private ShipAIPlugin shipAI;
	private float currentCR = 0.7f;
	private boolean controlsLocked = false;
	private float maxViewOffset = 0f;
	private Color color = Color.white;
	private List<ShipModule> fittedModules = new ArrayList<ShipModule>();
	private List<LaunchBay> launchBays = new ArrayList<LaunchBay>();
	private EnumSet<CombatEngineLayers> activeLayers = EnumSet.of(CombatEngineLayers.SHIPS_LAYER);

	public Ship() {
		setCollisionClass(CollisionClass.SHIP);
	}

	/**
	 * A ship of the variant's hull, with the stats, captain, id and fleet member given. Its armor
	 * grid covers the hull's sprite, each cell holding a fifteenth of the armor rating; hitpoints
	 * come from the hull; with addMods, its hull mods change the stats it is built from. The
	 * factory then fits its weapons, bays, shield and the rest of the hull mods' effects.
	 */
	public Ship(MutableShipStats stats, ShipVariantAPI variant, boolean addMods, PersonAPI captain, String id,
			FleetMemberAPI member) {
		this.stats = stats;
		this.variant = variant;
		this.captain = captain;
		this.id = id;
		this.fleetMember = member;
		HullSpec spec = (HullSpec) variant.getHullSpec();
		setHullSpec(spec);
		setHullSize(spec.getHullSize());
		setMass(spec.getMass());
		if (spec.getSpriteSpec().getName() != null) {
			sprite = new Sprite(TextureFactory.getTexture(spec.getSpriteSpec().getName()));
		}
		int width = Math.max(1, (int) Math.ceil(spec.getSpriteSpec().getXOffset() / ARMOR_CELL_SIZE));
		int height = Math.max(1, (int) Math.ceil(spec.getSpriteSpec().getYOffset() / ARMOR_CELL_SIZE));
		armorGrid = new ArmorGrid(width, height, ARMOR_CELL_SIZE, spec.getArmorSpec().getY() / 15f);
		setMaxHitpoints(spec.getArmorSpec().getX());
		setHitpoints(getMaxHitpoints());
		fluxTracker.setStats(stats);
		if (addMods && variant instanceof HullVariantSpec) {
			for (com.fs.starfarer.loading.specs.HullModSpec mod : ((HullVariantSpec) variant).getAllMods()) {
				mod.getEffect().applyEffectsBeforeShipCreation(spec.getHullSize(), stats, mod.getId());
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The variant the ship was built from, as the caller's variant type.
	 */
	@SuppressWarnings("unchecked")
	public <T extends ShipVariantAPI> T getVariant() {
		return (T) variant;
	}

	/** The officer in command of the ship, as the caller's person type. */
	@SuppressWarnings("unchecked")
	public <T extends PersonAPI> T getCaptain() {
		return (T) captain;
	}

	public void setCaptain(PersonAPI captain) {
		this.captain = captain;
	}

	/** The captain the ship had when it was built. */
	public PersonAPI getOriginalCaptain() {
		return originalCaptain;
	}

	public void setOriginalCaptain(PersonAPI originalCaptain) {
		this.originalCaptain = originalCaptain;
	}

	/** The commander of the ship's fleet, as the caller's person type. */
	@SuppressWarnings("unchecked")
	public <T extends PersonAPI> T getFleetCommander() {
		return (T) fleetCommander;
	}

	public void setFleetCommander(PersonAPI fleetCommander) {
		this.fleetCommander = fleetCommander;
	}

	/** The ship's combat readiness, 0 to 1. */
	public float getCurrentCR() {
		return currentCR;
	}

	public void setCurrentCR(float currentCR) {
		this.currentCR = currentCR;
	}

	/** A ship whose controls are locked takes no orders, such as a mothballed or unready one. */
	public boolean isControlsLocked() {
		return controlsLocked;
	}

	public void setControlsLocked(boolean controlsLocked) {
		this.controlsLocked = controlsLocked;
	}

	/** How far the view may lead the ship when it is piloted. */
	public float getMaxViewOffset() {
		return maxViewOffset;
	}

	public void setMaxViewOffset(float maxViewOffset) {
		this.maxViewOffset = maxViewOffset;
	}

	public Color getColor() {
		return color;
	}

	/** Tints the ship's sprite. */
	public void setColor(Color color) {
		this.color = color;
		if (sprite != null) sprite.setColor(color);
	}

	public void setParentStation(Ship parentStation) {
		this.parentStation = parentStation;
	}

	public void setStationSlot(WeaponSlot stationSlot) {
		this.stationSlot = stationSlot;
	}

	/**
	 * Where a module of this hull attaches, relative to the sprite's centre; null when it attaches
	 * at the centre.
	 */
	public Vector2f getModuleOffset() {
		if (hullSpec.getModuleAnchor() == null) return null;
		return new Vector2f(hullSpec.getModuleAnchor());
	}

	public ShipAIPlugin getShipAI() {
		return shipAI;
	}

	/**
	 * The AI is advanced with the ship by the engine; a plugin that is not one is wrapped. A null
	 * plugin leaves the ship's AI as it is.
	 */
	public void setShipAI(final ShipAIPlugin plugin) {
		if (plugin == null) return;
		shipAI = plugin;
		if (plugin instanceof AI) {
			setAI((AI) plugin);
			return;
		}
		setAI(new AI() {
			public void advance(float amount) {
				plugin.advance(amount);
			}

			public void render() {
			}
		});
	}

	/** Its fighter bays after hull mods and skills. */
	public int getNumFighterBays() {
		return (int) stats.getNumFighterBays().getModifiedValue();
	}

	/** Mounts a weapon or other part in one of its slots. */
	public void addFittedModule(ShipModule module) {
		fittedModules.add(module);
	}

	public void addGroup(WeaponGroup group) {
		weaponGroups.add(group);
		group.setShip(this);
	}

	public void addLaunchBay(LaunchBay bay) {
		launchBays.add(bay);
	}

	/** The bays its fighter wings launch from. */
	public List<LaunchBay> getLaunchBays() {
		return launchBays;
	}

	public ShipAPI.HullSize getHullSize() {
		return hullSize;
	}

	public void setHullSize(ShipAPI.HullSize hullSize) {
		this.hullSize = hullSize;
		setCollisionClass(hullSize == ShipAPI.HullSize.FIGHTER ? CollisionClass.FIGHTER : CollisionClass.SHIP);
	}

	public HullSpec getHullSpec() {
		return hullSpec;
	}

	/** The hull's break chance becomes the base of the ship's own. */
	public void setHullSpec(HullSpec hullSpec) {
		this.hullSpec = hullSpec;
		stats.getBreakProb().setBaseValue(hullSpec.getBreakProb());
	}

	public MutableShipStats getStats() {
		return stats;
	}

	public MutableShipStats getMutableStats() {
		return stats;
	}

	public ArmorGrid getArmorGrid() {
		return armorGrid;
	}

	public void setArmorGrid(ArmorGrid armorGrid) {
		this.armorGrid = armorGrid;
	}

	/** The outline the hull is drawn with, where it differs from the exact bounds; may be null. */
	public VisualBounds getVisualBounds() {
		return visualBounds;
	}

	public void setVisualBounds(VisualBounds visualBounds) {
		this.visualBounds = visualBounds;
	}

	public FleetMemberAPI getFleetMember() {
		return fleetMember;
	}

	public void setFleetMember(FleetMemberAPI fleetMember) {
		this.fleetMember = fleetMember;
	}

	/** The slot of the station this ship is a module of, or null. */
	public WeaponSlot getStationSlot() {
		return stationSlot;
	}

	public boolean isFrigate() {
		return hullSize == ShipAPI.HullSize.FRIGATE;
	}

	/** Ships do not phase here. */
	public boolean isPhased() {
		return false;
	}

	/** The side the ship started the battle on, even if it changes sides. */
	public int getOriginalOwner() {
		return originalOwner == -1 ? getOwner() : originalOwner;
	}

	public void setOriginalOwner(int originalOwner) {
		this.originalOwner = originalOwner;
	}

	/** The station this ship is a module of, or null. */
	public Ship getParentStation() {
		return parentStation;
	}

	public List<Ship> getChildModules() {
		return childModules;
	}

	/** Where the ship's controller aims: the mouse for the player, the target for the AI. */
	public Vector2f getMouseTarget() {
		return mouseTarget;
	}

	/** The shield's centre, which is the ship's location. */
	public Vector2f getShieldCenterEvenIfNoShield() {
		return getLocation();
	}

	/** The hull's sprite, or null for a ship drawn as its outline. */
	public Sprite getSprite() {
		return sprite;
	}

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	/** Fighting on the player's side without being the player's. */
	public boolean isAlly() {
		return ally;
	}

	public void setAlly(boolean ally) {
		this.ally = ally;
	}

	/** Where the sprite's centre sits off the ship's centre. */
	public Vector2f getRenderOffset() {
		return renderOffset;
	}

	/** Hit by EMP within the last moments; the decal fades after. */
	public boolean isEMPed() {
		return empTime > 0;
	}

	public Fader getEmpDecal() {
		return empDecal;
	}

	/** Shows an EMP hit for the time. */
	public void empHit(float time) {
		empTime = Math.max(empTime, time);
		empDecal.fadeIn();
	}

	public float getMaxFlux() {
		return fluxTracker.getMaxFlux();
	}

	/** The flux it cannot dissipate: its hard flux. */
	public float getMinFlux() {
		return fluxTracker.getHardFlux();
	}

	/**
	 * Limits what is drawn next to the ship's outline through the stencil, or to a circle of the
	 * radius where it has none; inverted to draw only outside it.
	 */
	public void clipToBounds(float x, float y, boolean invert, float radius) {
		GL11.glClear(GL11.GL_STENCIL_BUFFER_BIT);
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GL11.glColorMask(false, false, false, false);
		GL11.glStencilFunc(GL11.GL_ALWAYS, 1, 1);
		GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0f);
		GL11.glRotatef(getFacing(), 0f, 0f, 1f);
		GL11.glBegin(GL11.GL_POLYGON);
		if (getExactBounds() != null) {
			for (VisualBounds.Segment seg : getExactBounds().origSegments) GL11.glVertex2f(seg.x1, seg.y1);
		} else {
			for (int i = 0; i < 32; i++) {
				double a = Math.PI * 2 * i / 32;
				GL11.glVertex2f((float) Math.cos(a) * radius, (float) Math.sin(a) * radius);
			}
		}
		GL11.glEnd();
		GL11.glPopMatrix();
		GL11.glColorMask(true, true, true, true);
		GL11.glStencilFunc(invert ? GL11.GL_NOTEQUAL : GL11.GL_EQUAL, 1, 1);
		GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
	}

	public void clipToBounds(int x, int y, boolean invert) {
		clipToBounds(x, y, invert, getCollisionRadius());
	}

	/** Ends clipToBounds. */
	public void unclipToShip() {
		GL11.glDisable(GL11.GL_STENCIL_TEST);
	}

	/** Its engines are out. */
	public boolean isEngineDisabled() {
		return engineController.isFlamedOut();
	}

	/** Its engine nozzles. */
	public List<EngineSlot> getEngineLocations() {
		return engineLocations;
	}

	/** The parts mounted on it: those fitted in its slots, then the weapons of its groups. */
	public List<ShipModule> getModules() {
		List<ShipModule> modules = new ArrayList<ShipModule>(fittedModules);
		for (WeaponGroup group : weaponGroups) {
			for (CombatWeapon w : group.getWeapons()) {
				if (w instanceof ShipModule && !modules.contains(w)) modules.add((ShipModule) w);
			}
		}
		return modules;
	}

	/** A module of a station. */
	public boolean isStationModule() {
		return parentStation != null;
	}

	/** Fighters fly in wings here only as single craft, so each leads itself. */
	public boolean isWingLeader() {
		return true;
	}

	public ShipStatistics getStatistics() {
		return statistics;
	}

	/** The ship's system, or null. */
	public BaseShipSystem getSystem() {
		return system;
	}

	public void setSystem(BaseShipSystem system) {
		this.system = system;
	}

	/** The system hears of the collision first. */
	@Override
	public void beforeCollidingWith(CollidableEntity other) {
		if (system != null && other instanceof CombatEntity) system.notifyBeforeCollision((CombatEntity) other);
	}

	@Override
	public void afterCollidingWith(CollidableEntity other, float collisionDamage) {
		if (system != null && other instanceof CombatEntity) system.notifyAfterCollision((CombatEntity) other, collisionDamage);
	}

	public float getHardFluxLevel() {
		return fluxTracker.getMaxFlux() <= 0 ? 0f : fluxTracker.getHardFlux() / fluxTracker.getMaxFlux();
	}

	/** Flux it can still take before it overloads. */
	public float getFluxAvailable() {
		return fluxTracker.getMaxFlux() - fluxTracker.getCurrFlux();
	}

	/** Flux per second its shield costs while up. */
	public float getShieldUpkeep() {
		return shield == null ? 0f : shield.getUpkeep();
	}

	/** Its weapons that are still working. */
	public List<CombatWeapon> getUsableWeapons() {
		List<CombatWeapon> usable = new ArrayList<CombatWeapon>();
		for (WeaponGroup group : weaponGroups) {
			for (CombatWeapon w : group.getWeapons()) {
				if (!w.isDisabled()) usable.add(w);
			}
		}
		return usable;
	}

	/** Flags the ship's AI raises for a while. */
	public ShipwideAIFlags getAIFlags() {
		return aiFlags;
	}

	/** Tracks where the armor is left, once the ship has an armor grid. */
	public ArmorStateTracker getArmorEvaluator() {
		if (armorEvaluator == null && armorGrid != null) armorEvaluator = new ArmorStateTracker(this);
		return armorEvaluator;
	}

	public FluxTracker getFluxTracker() {
		return fluxTracker;
	}

	public float getFluxLevel() {
		return fluxTracker.getFluxLevel();
	}

	@Override
	public Shield getShield() {
		return shield;
	}

	public void setShield(Shield shield) {
		this.shield = shield;
	}

	public boolean isShieldOn() {
		return shield != null && shield.isOn();
	}

	/** The ship's phase cloak, or null for a ship without one. */
	public ShipSystemAPI getPhaseCloak() {
		return phaseCloak;
	}

	public void setPhaseCloak(ShipSystemAPI phaseCloak) {
		this.phaseCloak = phaseCloak;
	}

	/** A ship built to phase: it has a phase cloak. */
	public boolean isReallyPhaseShip() {
		return phaseCloak != null;
	}

	public List<WeaponGroup> getWeaponGroups() {
		return weaponGroups;
	}

	/** The group at the index, or null. */
	public WeaponGroup getWeaponGroup(int index) {
		return index >= 0 && index < weaponGroups.size() ? weaponGroups.get(index) : null;
	}

	/** The group the pilot fires by hand, or null. */
	public WeaponGroup getSelectedGroup() {
		return selectedGroup;
	}

	public void setSelectedGroup(WeaponGroup selectedGroup) {
		this.selectedGroup = selectedGroup;
	}

	/** The fighter wing the ship flies in, or null. */
	public FighterWing getWing() {
		return wing;
	}

	public void setWing(FighterWing wing) {
		this.wing = wing;
	}

	public boolean isHoldFire() {
		return holdFire;
	}

	public void setHoldFire(boolean holdFire) {
		this.holdFire = holdFire;
	}

	/** Told to hold fire for this frame. */
	public boolean isHoldFireOneFrame() {
		return holdFireOneFrame;
	}

	/** Ordered off the field. */
	public boolean isRetreating() {
		return retreating;
	}

	public void setRetreating(boolean retreating) {
		this.retreating = retreating;
	}

	/** Landing on a carrier. */
	public boolean isLanding() {
		return landing;
	}

	public void giveCommand(ShipCommand command) {
		commands.add(command);
	}

	public EngineController getEngineController() {
		return engineController;
	}

	public boolean isFighter() {
		return hullSize == ShipAPI.HullSize.FIGHTER;
	}

	public boolean isDrone() {
		return false;
	}

	public boolean isShuttlePod() {
		return false;
	}

	public boolean isHulk() {
		return hulk;
	}

	public boolean isAlive() {
		return !hulk && getHitpoints() > 0;
	}

	/** A piece broken off a destroyed ship. */
	public boolean isPiece() {
		return piece;
	}

	public boolean isAffectedByNebula() {
		return !isFighter();
	}

	public boolean isInsideNebula() {
		return insideNebula;
	}

	public void setInsideNebula(boolean insideNebula) {
		this.insideNebula = insideNebula;
	}

	public float getMaxSpeed() {
		return stats.getMaxSpeed().getModifiedValue();
	}

	public float getFlux() {
		return fluxTracker.getCurrFlux();
	}

	public float getHardFlux() {
		return fluxTracker.getHardFlux();
	}

	/** Hard flux stays until vented; soft flux dissipates. */
	public void increaseFlux(float amount, boolean hardFlux, boolean ignoreCapacity, boolean fromDamage) {
		fluxTracker.increaseFlux(amount, hardFlux, ignoreCapacity);
	}

	public Ship getShipTarget() {
		return shipTarget;
	}

	public void setShipTarget(Ship shipTarget) {
		this.shipTarget = shipTarget;
	}

	public void setParamAboutToApplyDamage(Object damageSource) {
		this.damageSource = damageSource;
	}

	/** Pushes armor cells changed from outside, such as by breaking, into the hull. */
	public void syncWithArmorGridState() {
		if (armorGrid == null) return;
		armorGrid.setFacing(getFacing());
	}

	/**
	 * This ship keeps the first part's outline and a new piece takes the second, at the same place,
	 * facing and speed; both are hulks. The engine receives the new piece.
	 */
	public Ship splitShip(Tesselator.PolygonParts keep, Tesselator.PolygonParts split) {
		setBounds(keep.getOutlineSegments());
		Ship newPiece = new Ship();
		newPiece.setHullSize(hullSize);
		newPiece.hullSpec = hullSpec;
		newPiece.setOwner(getOwner());
		newPiece.setBounds(split.getOutlineSegments());
		newPiece.getLocation().set(getLocation());
		newPiece.getVelocity().set(getVelocity());
		newPiece.setFacing(getFacing());
		newPiece.setAngularVelocity(getAngularVelocity() + (float) Math.random() * 20f - 10f);
		newPiece.setMass(getMass() / 2f);
		setMass(getMass() / 2f);
		newPiece.setCollisionRadius(getCollisionRadius());
		newPiece.hulk = true;
		newPiece.piece = true;
		piece = true;
		CombatEngine.getInstance().addObject(newPiece);
		return newPiece;
	}

	@Override
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean hitShield, float amount, Object source) {
		float dealt = damage.isDps() ? damage.getDamage() * damage.getDpsDuration() : damage.getDamage();
		if (dealt <= 0 || hulk) return new DamageResult(damage.getType(), 0f, 0f, 0f, 0f);
		// a shield turns the hit into hard flux
		if (hitShield) {
			increaseFlux(dealt, true, false, true);
			return new DamageResult(damage.getType(), 0f, dealt, dealt, 0f);
		}
		float toArmor = 0f;
		int[] cell = armorGrid == null ? null : armorGrid.getCellAtLocation(point, getLocation());
		if (cell != null) {
			float armor = armorGrid.getArmorValue(cell[0], cell[1]);
			toArmor = Math.min(armor, dealt);
			armorGrid.setArmorValue(cell[0], cell[1], armor - toArmor);
			armorGrid.notifyCellHit(cell[0], cell[1], point, toArmor, getFluxLevel());
		}
		float toHull = Math.min(getHitpoints(), dealt - toArmor);
		setHitpoints(getHitpoints() - toHull);
		if (getHitpoints() <= 0) hulk = true;
		return new DamageResult(damage.getType(), toHull, 0f, 0f, toArmor);
	}

	@Override
	/**
	 * The commands given since the last frame drive the engines, and its weapon groups fire; a
	 * hulk's engines are dead. Flux, flags and the armor picture move on.
	 */
	public void advance(float amount) {
		if (armorGrid != null) armorGrid.setFacing(getFacing());
		holdFireOneFrame = false;
		boolean useSystem = false;
		for (ShipCommand command : commands) {
			if (command.getType() == ShipCommandType.HOLD_FIRE) holdFireOneFrame = true;
			if (command.getType() == ShipCommandType.USE_SYSTEM) useSystem = true;
		}
		if (system != null) system.advance(amount, useSystem);
		if (shield != null) shield.advance(amount);
		aiFlags.advance(amount);
		if (empTime > 0 && (empTime -= amount) <= 0) empDecal.fadeOut();
		empDecal.advance(amount);
		fluxTracker.advance(amount);
		statistics.addFluxLevelSample(getFluxLevel(), amount);
		if (getArmorEvaluator() != null) armorEvaluator.update(amount);
		advanceEffects(amount);
		advanceOverloadArcs(amount);
		for (WeaponGroup group : weaponGroups) {
			group.advance(false, getMouseTarget(), amount);
		}
		if (!hulk) {
			engineController.setPerformance(getMaxSpeed(), stats.getAcceleration().getModifiedValue(),
					stats.getDeceleration().getModifiedValue(), stats.getMaxTurnRate().getModifiedValue(),
					stats.getTurnAcceleration().getModifiedValue());
			engineController.advance(amount, commands);
		}
		commands.clear();
	}

	@Override
	public CombatEntity getSource() {
		return null;
	}

	@Override
	public void init() {
	}

	@Override
	public void cleanup() {
	}

	@Override
	public boolean isExpired() {
		return false;
	}

	/** The ships layer, and the layer of station weapons once it has modules. */
	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return activeLayers;
	}

	/** Drawn as the hull's outline, or as its collision circle. */
	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		if (layer != CombatEngineLayers.SHIPS_LAYER) return;
		if (!viewport.isNearViewport(getLocation(), getCollisionRadius())) return;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		if (hulk) {
			GL11.glColor4f(0.4f, 0.4f, 0.4f, viewport.getAlphaMult());
		} else if (getOwner() == 0) {
			GL11.glColor4f(0.4f, 0.7f, 1f, viewport.getAlphaMult());
		} else {
			GL11.glColor4f(1f, 0.5f, 0.3f, viewport.getAlphaMult());
		}
		GL11.glPushMatrix();
		GL11.glTranslatef(getLocation().x, getLocation().y, 0f);
		GL11.glRotatef(getFacing(), 0f, 0f, 1f);
		GL11.glBegin(GL11.GL_LINE_LOOP);
		if (getExactBounds() != null) {
			for (VisualBounds.Segment seg : getExactBounds().origSegments) GL11.glVertex2f(seg.x1, seg.y1);
		} else {
			for (int i = 0; i < 24; i++) {
				double angle = Math.PI * 2 * i / 24;
				GL11.glVertex2f((float) Math.cos(angle) * getCollisionRadius(), (float) Math.sin(angle) * getCollisionRadius());
			}
		}
		GL11.glEnd();
		GL11.glPopMatrix();
		renderEffects(viewport);
		renderOverloadArcs(viewport);
	}

	/** The point a ship is held at, such as one towed into place; null for a ship free to move. */
	private Vector2f fixedLocation;

	public Vector2f getFixedLocation() {
		return fixedLocation;
	}

	/** The variant the ship was built from; null for a ship made without one. */
	public HullVariantSpec getSpec() {
		return (HullVariantSpec) variant;
	}

	/** The hull's style: its effect colours and damage decal sheets. */
	public HullStyleSpec getHullStyle() {
		return hullSpec.getHullStyle();
	}

	public boolean isDestroyer() {
		return hullSize == ShipAPI.HullSize.DESTROYER;
	}

	public boolean isCruiser() {
		return hullSize == ShipAPI.HullSize.CRUISER;
	}

	public boolean isCapital() {
		return hullSize == ShipAPI.HullSize.CAPITAL_SHIP;
	}

	/** The covers over empty weapon slots; this core's hulls have no cover art, so none are drawn. */
	public void renderSlotCovers(CombatViewport viewport, boolean hulk, float alphaMult) {
	}

	private ArmorDamageOverlay armorDamageOverlay;
	private FluxVentRenderer fluxVentRenderer;
	private ShipOutlineRenderer outlineRenderer;
	private boolean wasVenting = false;

	/** The decals over its damaged armor cells; null until a ship with a sprite and a style first advances. */
	public ArmorDamageOverlay getArmorDamageOverlay() {
		return armorDamageOverlay;
	}

	public FluxVentRenderer getFluxVentRenderer() {
		return fluxVentRenderer;
	}

	public ShipOutlineRenderer getOutlineRenderer() {
		return outlineRenderer;
	}

	/**
	 * The effects drawn over a ship's sprite, made on its first frame once it has a sprite and a
	 * hull style: the armor damage decals, told of each hit on a cell, and, for a hull with a
	 * shield spec to centre them on, the flux vent and its outline, both restarted when venting
	 * begins.
	 */
	private void advanceEffects(float amount) {
		if (sprite == null || variant == null || armorGrid == null || getHullStyle() == null) return;
		if (armorDamageOverlay == null) {
			armorDamageOverlay = new ArmorDamageOverlay(this);
			armorDamageOverlay.initialize();
			armorGrid.addCellListener(armorDamageOverlay);
		}
		armorDamageOverlay.updateDamage(amount);
		if (hullSpec.getShieldSpec() == null) return;
		if (fluxVentRenderer == null) {
			fluxVentRenderer = new FluxVentRenderer(this);
			outlineRenderer = new ShipOutlineRenderer(this);
		}
		boolean venting = fluxTracker.isVenting();
		if (venting && !wasVenting) {
			fluxVentRenderer.reset();
			outlineRenderer.reset();
		}
		wasVenting = venting;
		fluxVentRenderer.advance(amount);
		outlineRenderer.advance(amount);
	}

	/**
	 * Draws the effects over the ship, in its frame: the damage decals masked to the sprite, and
	 * the outline and vent while it vents.
	 */
	private void renderEffects(CombatViewport viewport) {
		if (armorDamageOverlay == null) return;
		GL11.glPushMatrix();
		GL11.glTranslatef(getLocation().x, getLocation().y, 0f);
		sprite.setAngle(getFacing() - 90f);
		armorDamageOverlay.renderOverlay(sprite, viewport.getAlphaMult());
		if (fluxVentRenderer != null && fluxTracker.isVenting()) {
			outlineRenderer.render(viewport.getAlphaMult());
			fluxVentRenderer.render(viewport.getAlphaMult());
		}
		GL11.glPopMatrix();
	}

	public float getTurnAcceleration() {
		return stats.getTurnAcceleration().getModifiedValue();
	}

	public boolean isCarrier() {
		return hullSpec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.CARRIER);
	}

	public boolean isStation() {
		return hullSpec.getHints().contains(ShipHullSpecAPI.ShipTypeHints.STATION);
	}

	/**
	 * A carrier or civilian hull without the combat hint; with considerRetreat, a ship leaving the
	 * field counts too.
	 */
	public boolean isNonCombat(boolean considerRetreat) {
		if (considerRetreat && retreating) return true;
		EnumSet<ShipHullSpecAPI.ShipTypeHints> hints = hullSpec.getHints();
		return (hints.contains(ShipHullSpecAPI.ShipTypeHints.CARRIER) || hints.contains(ShipHullSpecAPI.ShipTypeHints.CIVILIAN))
				&& !hints.contains(ShipHullSpecAPI.ShipTypeHints.COMBAT);
	}

	/** Neither a shield nor a phase cloak. */
	public boolean hasNoDefenses() {
		return shield == null && phaseCloak == null;
	}

	/** Weapons can lock on to it: not a hulk and not phased. */
	public boolean isTargetable() {
		return !hulk && !isPhased();
	}

	/**
	 * How much of a moving target's motion its crew leads: half, plus a tenth for each level of
	 * its captain, at most all of it; all of it without a captain.
	 */
	public float getAimAccuracy() {
		return captain == null ? 1f : Math.min(1f, 0.5f + captain.getStats().getLevel() * 0.1f);
	}

	/** The carrier calls its fighters back to it. */
	private boolean pullBackFighters = false;

	public boolean isPullBackFighters() {
		return pullBackFighters;
	}

	/** Leaving the field straight for the nearest edge rather than its own side's. */
	private boolean directRetreat = false;

	public boolean isDirectRetreat() {
		return directRetreat;
	}

	public void setRetreating(boolean retreating, boolean directRetreat) {
		this.retreating = retreating;
		this.directRetreat = directRetreat;
	}

	/** Arcs flickering over the hull while it is overloaded, a flash at a time; null while none shows. */
	private com.fs.starfarer.renderers.damage.EmpArcRenderer overloadArcs;

	public com.fs.starfarer.renderers.damage.EmpArcRenderer getOverloadArcs() {
		return overloadArcs;
	}

	/** No hull style here names an overload colour, so the arcs take their default. */
	public Color getDefaultOverloadColor() {
		return null;
	}

	/** Each flash fades over a second; while the ship stays overloaded another follows. */
	private void advanceOverloadArcs(float amount) {
		if (sprite == null) return;
		if (overloadArcs != null) overloadArcs.advance(amount);
		if (overloadArcs != null && overloadArcs.getIntensity() > 0) return;
		overloadArcs = fluxTracker.isOverloaded() ? new com.fs.starfarer.renderers.damage.EmpArcRenderer(this) : null;
	}

	private void renderOverloadArcs(CombatViewport viewport) {
		if (overloadArcs == null) return;
		GL11.glPushMatrix();
		GL11.glTranslatef(getLocation().x, getLocation().y, 0f);
		overloadArcs.render(viewport.getAlphaMult());
		GL11.glPopMatrix();
	}
}
