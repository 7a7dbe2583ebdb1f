/*
 * Runs a battle as a static singleton, also registered with Global, and its advance method is the
 * frame loop. Objects join and leave only through the toAdd and toRemove queues. executeAdds
 * flushes them at the start of a frame and executeRemoves at its end, keeping the repository, the
 * layered renderer and each entity's removed flag in step. The admirals are made on the first
 * frame. While paused, only the plugins, fleet managers, star field, fog, war room and
 * non-pausable animations run. Otherwise entities act, then move, then collide, before the
 * managers, effects and ship breakers advance and expired entities are removed.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.LayeredRenderer;
import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.GenericTextureParticle;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.AdmiralAIPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.util.TimeoutTrackerMap;
import com.fs.starfarer.combat.ai.admiral.AdmiralAI;
import com.fs.starfarer.combat.collision.CollisionChecker;
import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.debug.CombatPlugin;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.BeamWeaponRay;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.ContrailEngine;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ShipBreaker;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.NebulaGrid;
import com.fs.starfarer.combat.overlay.CombatContext;
import com.fs.starfarer.combat.overlay.FogOfWar;
import com.fs.starfarer.combat.systems.EmpArcEntity;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.damage.DebrisParticleSystem;
import com.fs.starfarer.renderers.damage.ExplosionParticleSystem;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.util.container.repo.ObjectRepository;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * The battle in progress. Each frame it advances its plugins and entities, moves the entities,
 * resolves their collisions, advances objectives, nebula, contrails, particles and animations,
 * breaks up destroyed ships, and removes what has expired. Objects added or removed during a
 * frame join or leave between frames.
 */
public class CombatEngine implements CombatEngineAPI {
	/**
	 * Set by every constructor and cleared by destroyInstance, so the most recently made engine is
	 * the one returned.
	 */
	private static CombatEngine instance;

	private ArenaBounds combatMap;
	private CombatViewport viewport;
	/**
	 * Every live object of the battle, queryable by class. Only the two queue flushes change its
	 * contents.
	 */
	private ObjectRepository objects = new ObjectRepository();
	private LayeredRenderer<CombatEngineLayers, CombatViewport> renderer = new LayeredRenderer<CombatEngineLayers, CombatViewport>(CombatEngineLayers.class);
	/**
	 * Adds and removes wait in these queues, so the lists that advance walks are not changed
	 * partway through a loop.
	 */
	private List<Object> toAdd = new ArrayList<Object>();
	private List<Object> toRemove = new ArrayList<Object>();
	private CollisionChecker collisionChecker = new CollisionChecker();
	/**
	 * Indexed by owner, 0 or 1. The opposing side of owner s is always 1 - s, as the getters below
	 * use.
	 */
	private CombatFleetManager[] fleetManagers = { new CombatFleetManager(0), new CombatFleetManager(1) };
	private int playerId = 0;
	private boolean inCampaign = false;
	private Ship playerShip;
	private CombatUI combatUI = null;
	private AnimationManager animations = new AnimationManager();
	private AnimationManager nonPausableAnimations = new AnimationManager();
	private DynamicParticleGroup smoothParticles = new DynamicParticleGroup();
	private DynamicParticleGroup smokeParticles = new DynamicParticleGroup();
	private DynamicParticleGroup glowyContrailParticles = new DynamicParticleGroup();
	private DynamicParticleGroup smokyContrailParticles = new DynamicParticleGroup();
	private ExplosionParticleSystem explosionSystem;
	private NebulaGrid nebula;
	private ContrailEngine contrails = new ContrailEngine();
	private List<CombatPlugin> plugins = new ArrayList<CombatPlugin>();
	/**
	 * Insertion order makes breakers advance in the order their ships were found as hulks.
	 */
	private Map<Ship, ShipBreaker> breakers = new LinkedHashMap<Ship, ShipBreaker>();
	/**
	 * Ships reported destroyed or disabled. advance never gives these a breaker.
	 */
	private Set<Ship> reportedDestroyed = new HashSet<Ship>();
	private float elapsed = 0f;
	private boolean combatOver = false;
	private BattlespaceController battlespace = new BattlespaceController();
	private CombatListenerManager listenerManager = new CombatListenerManager();
	private StarField starField;
	private boolean paused = false;
	private FogOfWar[] fogOfWar;
	private Set<Ship> recentCornerCheeseTargets = new HashSet<Ship>();
	private TimeoutTrackerMap<String, Object> customDataWithTimeout = new TimeoutTrackerMap<String, Object>();
	private MissileGrid aiGridMissiles = new MissileGrid(Missile.class);
	private DebrisParticleSystem debrisSystem = new DebrisParticleSystem();

	/** The new engine is the one in progress. */
	public CombatEngine(ArenaBounds combatMap) {
		// Takes over the static slot and Global. Any earlier engine is simply replaced, with no
		// cleanup done here.
		instance = this;
		Global.setCombatEngine(this);
		this.combatMap = combatMap;
		viewport = new CombatViewport(combatMap.getMinX(), combatMap.getMinY(), combatMap.getWidth(), combatMap.getHeight());
		explosionSystem = new ExplosionParticleSystem();
		nebula = new NebulaGrid(combatMap);
		fogOfWar = new FogOfWar[] { new FogOfWar(combatMap, 0), new FogOfWar(combatMap, 1) };
		// The star field starts out covering the viewport's visible area and follows it on every
		// frame.
		starField = new StarField(viewport.getLLX(), viewport.getLLY(), viewport.getVisibleWidth(), viewport.getVisibleHeight(), 1f);
	}

	/** The battle in progress, or null outside combat. */
	public static CombatEngine getInstance() {
		return instance;
	}

	public void addObject(Object object) {
		// The object joins at the next executeAdds, which comes at the start of the next advance.
		toAdd.add(object);
	}

	public void removeObject(Object object) {
		// Queuing the same object twice is harmless, because the flush skips it once it has left
		// the repository.
		toRemove.add(object);
	}

	public void executeAdds() {
		// Copied and cleared first, so objects that init() adds during the loop wait for the next
		// flush instead of changing the list being walked.
		List<Object> adds = new ArrayList<Object>(toAdd);
		toAdd.clear();
		for (Object object : adds) {
			objects.add(object);
			// The removed flag is cleared before init, so a re-added entity counts as alive again
			// for isShipAlive.
			if (object instanceof BaseEntity) ((BaseEntity) object).setWasRemoved(false);
			if (object instanceof BaseEntity) renderer.add((BaseEntity) object);
			if (object instanceof BeamWeaponRay) renderer.add((BeamWeaponRay) object);
			if (object instanceof CombatEntity) ((CombatEntity) object).init();
		}
	}

	public void executeRemoves() {
		// Copied for the same reason as the adds: cleanup() may queue further removals, and these
		// go to the next flush.
		List<Object> removes = new ArrayList<Object>(toRemove);
		toRemove.clear();
		for (Object object : removes) {
			// Objects not in the repository, such as a second queued copy or something never
			// added, are skipped, so cleanup runs once for each real removal.
			if (!objects.getList(Object.class).contains(object)) continue;
			objects.remove(object);
			if (object instanceof BaseEntity) ((BaseEntity) object).setWasRemoved(true);
			if (object instanceof BaseEntity) renderer.remove((BaseEntity) object);
			if (object instanceof BeamWeaponRay) renderer.remove((BeamWeaponRay) object);
			if (object instanceof CombatEntity) ((CombatEntity) object).cleanup();
		}
	}

	/** Draws the battle's entities, layer by layer. */
	public LayeredRenderer<CombatEngineLayers, CombatViewport> getRenderer() {
		return renderer;
	}

	/**
	 * An arc from the point, moving with the anchor if there is one, that strikes the target or
	 * the part of it nearest within range, and hits once with the damage and the EMP.
	 */
	public EmpArcEntity spawnEmpArc(Ship source, Vector2f point, CombatEntityAPI anchor, CombatEntityAPI target,
			DamageType type, float damage, float emp, float maxRange, String impactSoundId, Color fringe, Color core) {
		// The constructor's remaining arguments are passed as 0, false and null.
		EmpArcEntity arc = new EmpArcEntity(source, point, anchor, target, type, damage, emp, maxRange, impactSoundId,
				0f, fringe, core, false, null);
		// The caller gets the arc at once, but it joins the battle only at the next flush.
		addObject(arc);
		return arc;
	}

	/** The plugin is initialised with the map and then advanced every frame. */
	public void addPlugin(CombatPlugin plugin) {
		// init runs before the plugin is listed, so the plugin never advances uninitialised.
		plugin.init(combatMap);
		plugins.add(plugin);
	}

	public void addAnimation(BaseAnimation animation) {
		animations.addAnimation(animation);
	}

	/** Advanced even while the battle is paused, such as the fading of interface arcs. */
	public void addNonPausableAnimation(BaseAnimation animation) {
		nonPausableAnimations.addAnimation(animation);
	}

	public void advance(float amount) {
		// Both admirals are built lazily, together, on the first advance. The enemy admiral runs
		// side 1 - playerId, and the allied one runs the player's side.
		if (admiral == null) {
			admiral = new AdmiralAI(fleetManagers[1 - playerId], false);
			admiral.preCombat();
			allyAdmiral = new AdmiralAI(fleetManagers[playerId], true);
			allyAdmiral.preCombat();
		}
		// Objects queued since the last frame join before anything advances, so they take part in
		// this frame.
		executeAdds();
		// Battle time counts only while unpaused; paused frames add nothing to elapsed.
		if (!paused) elapsed += amount;
		// Swaps in a fresh context. Input queued by addInput while the plugins run goes to the
		// next frame, and the plugins see only this frame's input.
		AdvanceContext context = input;
		input = new AdvanceContext();
		// Walks a copy, so a plugin that adds plugins does not disturb the loop. New plugins first
		// advance on the next frame.
		for (CombatPlugin plugin : new ArrayList<CombatPlugin>(plugins)) {
			plugin.advance(amount, context);
		}
		// While paused the world holds still; orders, the fog of war and the war room still run.
		if (paused) {
			for (CombatFleetManager manager : fleetManagers) manager.advance(amount);
			// The star field keeps following the view even while paused.
			starField.updateView(viewport.getLLX(), viewport.getLLY(), viewport.getVisibleWidth(), viewport.getVisibleHeight());
			for (FogOfWar fog : fogOfWar) fog.advance(amount);
			// The war room is made on whichever frame first reaches this point, paused or not.
			if (warroom == null) warroom = new CombatContext();
			warroom.advance(amount);
			nonPausableAnimations.advanceAll(amount);
			// Removals still flush while paused, so queued objects leave without waiting for the
			// game to resume.
			executeRemoves();
			return;
		}

		// Read once here. Entities added during the frame are only queued, so this list is the
		// frame's roster.
		List<CombatEntity> entities = objects.getList(CombatEntity.class);
		// Every entity acts before any of them moves, so all decisions see the positions left by
		// the previous frame.
		for (CombatEntity entity : entities) {
			entity.advance(amount);
			// An entity's AI, if it has one, runs right after that entity's own advance.
			if (entity.getAI() != null) entity.getAI().advance(amount);
		}
		// Wings advance after all entities, once per wing.
		advanceWings(amount);
		for (CombatEntity entity : entities) {
			// A plain Euler step: with velocity (100, 0) and amount 0.02, an entity moves 2 units
			// along x.
			entity.getLocation().x += entity.getVelocity().x * amount;
			entity.getLocation().y += entity.getVelocity().y * amount;
			entity.setFacing(entity.getFacing() + entity.getAngularVelocity() * amount);
			// Exact bounds follow the new position and facing before collisions are checked
			// against them.
			if (entity instanceof BaseEntity && ((BaseEntity) entity).getExactBounds() != null) {
				((BaseEntity) entity).getExactBounds().update(entity.getLocation(), entity.getFacing());
			}
		}
		// Collisions are resolved only after every entity has moved.
		collisionChecker.advance(amount, objects);
		// Fleet managers and then both admirals advance after collisions.
		for (CombatFleetManager manager : fleetManagers) manager.advance(amount);
		admiral.advance(amount);
		allyAdmiral.advance(amount);
		battlespace.advance(amount);
		starField.updateView(viewport.getLLX(), viewport.getLLY(), viewport.getVisibleWidth(), viewport.getVisibleHeight());

		for (BattleObjective objective : objects.getList(BattleObjective.class)) {
			objective.advanceEffect(amount);
		}
		nebula.advance(amount);
		for (FogOfWar fog : fogOfWar) {
			// Visibility is recomputed only on unpaused frames; paused frames just advance the
			// fog.
			fog.updateVisibility();
			fog.advance(amount);
		}
		if (warroom == null) warroom = new CombatContext();
		warroom.advance(amount);
		contrails.advance(amount);
		explosionSystem.advance(amount);
		smoothParticles.advance(amount);
		smokeParticles.advance(amount);
		glowyContrailParticles.advance(amount);
		smokyContrailParticles.advance(amount);
		animations.advanceAll(amount);
		// Unpaused frames advance both animation managers, while paused frames advance only this
		// one.
		nonPausableAnimations.advanceAll(amount);
		debrisSystem.advance(amount);
		customDataWithTimeout.advance(amount);

		// Each hulk that is not itself a piece gets exactly one breaker, keyed by the ship, unless
		// it was reported destroyed or disabled.
		for (Ship ship : objects.getList(Ship.class)) {
			if (ship.isHulk() && !ship.isPiece() && !breakers.containsKey(ship) && !reportedDestroyed.contains(ship)) {
				breakers.put(ship, new ShipBreaker(ship, true, false));
			}
		}
		for (Iterator<ShipBreaker> iter = breakers.values().iterator(); iter.hasNext();) {
			ShipBreaker breaker = iter.next();
			breaker.advance(amount);
			// Removing through the iterator is what lets finished breakers leave the map while it
			// is being walked.
			if (breaker.isFinished()) iter.remove();
		}

		// Expired entities are queued here and then leave in this same frame through the flush
		// below.
		for (CombatEntity entity : objects.getList(CombatEntity.class)) {
			if (entity.isExpired()) removeObject(entity);
		}
		executeRemoves();
	}

	/** Data kept for a while by key, such as a missile burst's shared target. */
	public TimeoutTrackerMap<String, Object> getCustomDataWithTimeout() {
		return customDataWithTimeout;
	}

	public MissileGrid getAiGridMissiles() {
		return aiGridMissiles;
	}

	public DebrisParticleSystem getDebrisSystem() {
		return debrisSystem;
	}

	/** A glow that fades over the duration, drawn additively. */
	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
		// Brightness scales the colour's alpha, capped at 1.
		GenericTextureParticle p = new GenericTextureParticle("graphics/fx/hit_glow.png", ColorAlphaUtil.multAlpha(color, Math.min(1f, brightness)), size, 0f, 0f);
		// Additive blending: the glow is added on top of whatever is already drawn there.
		p.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		p.setMaxAge(duration);
		p.setPos(loc.x, loc.y);
		p.setVel(vel.x, vel.y);
		smoothParticles.add(p);
	}

	/**
	 * Sparks thrown from the point within the arc around the angle, sized from the size up by the
	 * range, flying at the speed up by its range on top of the base velocity.
	 */
	public void addSparks(float size, float sizeRange, float angle, float arc, Vector2f baseVelocity,
			float speed, float speedRange, float x, float y, int count, Color color) {
		for (int i = 0; i < count; i++) {
			// The direction strays by up to half the arc on either side, so an arc of 30 around an
			// angle of 90 spans 75 to 105.
			Vector2f dir = Utils.getUnitVector(angle + ((float) Math.random() - 0.5f) * arc);
			// The speed falls in the range from speed up to speed + speedRange.
			dir.scale(speed + (float) Math.random() * speedRange);
			SmoothParticle p = new SmoothParticle(color, size + (float) Math.random() * sizeRange);
			p.setPos(x, y);
			p.setVel(baseVelocity.x + dir.x, baseVelocity.y + dir.y);
			// Each spark lives between 0.5 and 1.
			p.setMaxAge(0.5f + (float) Math.random() * 0.5f);
			smoothParticles.add(p);
		}
	}

	public void applyDamage(CombatEntityAPI entity, Vector2f point, float damage, DamageType type, float emp,
			boolean bypassShields, boolean dealsSoftFlux, Object source, boolean playSound) {
		// The EMP amount is carried as the damage's flux component.
		DamageInfo info = new DamageInfo(damage, false, type);
		info.setFluxComponent(emp);
		// bypassShields skips the shield test entirely. Otherwise the hit point decides whether
		// the shield takes the damage. The entity must be a CombatEntity, or the cast fails.
		boolean hitShield = !bypassShields && CollisionChecker.hitsShield((CombatEntity) entity, point);
		((CombatEntity) entity).applyDamage(point, info, hitShield, 0f, source);
	}

	public CombatListenerManager getListenerManager() {
		return listenerManager;
	}

	/** The stars behind the battle, kept around the view. */
	public StarField getStarField() {
		return starField;
	}

	/** What the side can see. */
	public FogOfWar getFogOfWar(int owner) {
		// owner must be 0 or 1.
		return fogOfWar[owner];
	}

	/** Ships that every side sees for a while, though they may be out of sight. */
	public Set<Ship> getRecentCornerCheeseTargets() {
		return recentCornerCheeseTargets;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** Whether the battle has been decided. */
	public boolean isCombatOver() {
		return combatOver;
	}

	public void setCombatOver(boolean combatOver) {
		this.combatOver = combatOver;
	}

	/** The tasks of the side, or of its allies' ships. */
	public CombatTaskManager getTaskManager(int owner, boolean ally) {
		// owner must be 0 or 1. The ally flag picks which of the side's two task managers is
		// returned.
		return fleetManagers[owner].getTaskManager(ally);
	}

	public CombatTaskManager getPlayerTaskManager() {
		// Returns the player side's own tasks, not its allies'.
		return getTaskManager(playerId, false);
	}

	public CombatFleetManager getPlayerFleetManager() {
		return fleetManagers[playerId];
	}

	public CombatFleetManager getEnemyFleetManager() {
		return fleetManagers[1 - playerId];
	}

	/** How long the battle has run. */
	public float getElapsedInBattle() {
		return elapsed;
	}

	public ObjectRepository getObjects() {
		return objects;
	}

	public CollisionChecker getCollisionChecker() {
		return collisionChecker;
	}

	public ArenaBounds getCombatMap() {
		return combatMap;
	}

	public CombatViewport getViewport() {
		return viewport;
	}

	public CombatUI getCombatUI() {
		return combatUI;
	}

	public void setCombatUI(CombatUI combatUI) {
		this.combatUI = combatUI;
	}

	public CombatFleetManager getFleetManager(int owner) {
		return fleetManagers[owner];
	}

	public int getPlayerId() {
		return playerId;
	}

	public Ship getPlayerShip() {
		return playerShip;
	}

	public void setPlayerShip(Ship playerShip) {
		this.playerShip = playerShip;
	}

	public boolean isInCampaign() {
		return inCampaign;
	}

	public void setInCampaign(boolean inCampaign) {
		this.inCampaign = inCampaign;
	}

	public boolean isShipAlive(Ship ship) {
		// A ship counts as alive only while it is alive and has not been flushed out. A ship
		// queued for removal still counts until executeRemoves runs.
		return ship.isAlive() && !ship.wasRemoved();
	}

	public NebulaGrid getNebula() {
		return nebula;
	}

	public ContrailEngine getContrailEngine() {
		return contrails;
	}

	public ExplosionParticleSystem getExplosionSystem() {
		return explosionSystem;
	}

	public DynamicParticleGroup getSmoothParticles() {
		return smoothParticles;
	}

	public DynamicParticleGroup getSmokeParticles() {
		return smokeParticles;
	}

	public DynamicParticleGroup getGlowyContrailParticles() {
		return glowyContrailParticles;
	}

	public DynamicParticleGroup getSmokyContrailParticles() {
		return smokyContrailParticles;
	}

	/** Destroyed ships are not broken up again. */
	public void reportShipDestroyed(Ship ship) {
		// Stops advance from starting a breaker once the ship shows as a hulk. A breaker already
		// running is not stopped.
		reportedDestroyed.add(ship);
	}

	public void reportShipDisabled(Ship ship) {
		// Disabled ships go into the same set, so they are never broken up either.
		reportedDestroyed.add(ship);
	}

	/** The combat UI announces the change; without one there is no one to tell. */
	public void reportObjectiveChangedOwner(int previousOwner, BattleObjective objective) {
	}

	/** Drops the battle in progress: after this there is none until a new engine is made. */
	public static void destroyInstance() {
		// Global is cleared only while it still points at this instance, so any other engine
		// registered there is left alone.
		if (instance != null && Global.getCombatEngine() == instance) Global.setCombatEngine(null);
		instance = null;
	}

	public CombatTaskManager getEnemyTaskManager() {
		return getTaskManager(1 - playerId, false);
	}

	/** The input of the frame to come: the plugins get it when the engine next advances. */
	private AdvanceContext input = new AdvanceContext();

	/** Queues input for the next frame, such as what InputEvents.getEvents() read. */
	public void addInput(List<InputEvent> events) {
		// These events reach the plugins on the next advance, through the swap made there.
		input.addAll(events);
	}

	/** The combat UI announces the order; without one there is no one to tell. */
	public void reportOrderGiven(int owner, FleetOrder order) {
	}

	/** The AIs' view of the ships and asteroids by area. */
	private MissileGrid aiGridShips = new MissileGrid(Ship.class);
	private MissileGrid aiGridAsteroids = new MissileGrid(Asteroid.class);

	public MissileGrid getAiGridShips() {
		return aiGridShips;
	}

	public MissileGrid getAiGridAsteroids() {
		return aiGridAsteroids;
	}

	/**
	 * Run the side that is not the player's, and the allies on the player's side: made with the
	 * battle's first frame, once the sides are set up.
	 */
	private AdmiralAIPlugin admiral;

	/** What the player's side can see. */
	public FogOfWar getPlayerPOVFog() {
		return fogOfWar[playerId];
	}

	/** The battle group of the ship's side that the ship is in, or null. */
	public BattleGroup getBattleGroup(Ship ship) {
		// Looked up by the ship's original owner, so a ship that has changed sides is found in the
		// fleet it was deployed with.
		CombatFleetManager manager = fleetManagers[ship.getOriginalOwner()];
		CombatFleetManager.DeployedFleetMember member = manager.getDeployedFleetMember(ship);
		if (member == null) return null;
		return manager.getGroupManager().getBattleGroup(member);
	}

	/** The war room: the tactical map over the battle, made with the battle's first frame. */
	private CombatContext warroom;

	public CombatContext getWarroom() {
		return warroom;
	}
	private AdmiralAIPlugin allyAdmiral;

	/** The fleet of the side facing the owner's. */
	public CombatFleetManager getEnemyFleetManager(int owner) {
		// owner must be 0 or 1; the other side is 1 - owner.
		return fleetManagers[1 - owner];
	}

	/** Each fighter wing on the field keeps its formation, once per frame. */
	private void advanceWings(float amount) {
		// A set, so a wing with several fighters on the field advances only once. The linked set
		// keeps wings in the order they first appear.
		Set<FighterWing> wings = new LinkedHashSet<FighterWing>();
		for (Ship ship : objects.getList(Ship.class)) {
			if (ship.getWing() != null) wings.add(ship.getWing());
		}
		for (FighterWing wing : wings) wing.advance(amount);
	}
}
