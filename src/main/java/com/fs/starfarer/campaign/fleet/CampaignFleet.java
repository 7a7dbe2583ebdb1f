/*
 * Each frame, advance first runs the entity's base work and turns seconds into days for the stats,
 * the battle and logistics. It then advances the AI, the views and the sensor indicator, and calls
 * move last to set the velocity that the location applies. Numbers taken from the ships, namely
 * fleet points, size count and sensor values, are cached by updateCounts and updateFleetSizeCount,
 * and the getters call fleetData.syncIfNeeded first so a pending sync is applied. Per-frame flags
 * such as the destination override and go-slow are set by callers before advance and cleared
 * inside it, so each lasts one move. Transient views and faders are built in readResolve, which
 * the constructor also calls.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.BaseCampaignEntity;
import com.fs.starfarer.campaign.BaseLocation;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.FleetSensorIndicator;
import com.fs.starfarer.campaign.CircularFleetOrbit;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A fleet in the campaign: a sector entity that carries ships and cargo, moves toward a
 * destination at the speed its slowest ship allows, is steered by its AI, and can be engaged and
 * fight battles.
 */
public class CampaignFleet extends BaseCampaignEntity implements CampaignFleetAPI, DoNotObfuscate {

	/** The burn level a fleet told to go slow keeps to. */
	public static final float GO_SLOW_BURN_LEVEL = 5f;

	/** The radius of a fleet with nothing in it. */
	public static final float BASE_RADIUS = 20f;

	/**
	 * Holds the members, the cargo and the commander, and is made in the constructor with a
	 * reference back to this fleet.
	 */
	private FleetData fleetData;
	private CampaignFleetAIAPI ai;
	/**
	 * Set by Battle when the fleet joins; while it is not null, move holds the fleet still and
	 * advance passes each frame's days to the battle.
	 */
	private BattleAPI battle;
	private SectorEntityToken interactionTarget;

	/**
	 * The vector is changed in place and its getter returns it live, so a caller that changes the
	 * returned vector moves the fleet's target.
	 */
	private Vector2f moveDestination = new Vector2f();
	/**
	 * Read only on a frame where overrideThisFrame is set.
	 */
	private Vector2f moveDestinationOverride = new Vector2f();
	/**
	 * Set by setMoveDestinationOverride and cleared on every path through move, so an override
	 * lasts for one move.
	 */
	private transient boolean overrideThisFrame = false;
	/**
	 * Null means the fleet was never given a destination; move then pins the destination to the
	 * fleet's current position.
	 */
	private BaseLocation moveDestinationSetWhileInLocation;

	private boolean aiMode = false;
	private boolean despawning = false;
	private boolean reportedSpawned = false;
	private boolean wasMousedOverByPlayer = false;

	private boolean inJumpTransition = false;
	private boolean inJumpTransitionWarpOutStage = false;
	private JumpPointAPI.JumpDestination jumpDestination;

	/**
	 * Counted down in seconds by advance, not in days; while it is above 0 the fleet cannot be
	 * engaged and its pulse bounces.
	 */
	private float noEngaging = 0f;
	private transient Fader noCombatPulse;

	/**
	 * Cleared at the end of advance after move has read it, so a caller must set it again before
	 * every frame it should last.
	 */
	private transient boolean goSlowOneFrame = false;

	private MutableFleetStats stats = new MutableFleetStats();
	private LogisticsModule logistics;
	private List<FleetEventListener> eventListeners = new ArrayList<FleetEventListener>();

	private transient CampaignFleetView fleetView;
	private transient AbilityRenderer abilityRenderer;

	/** Fleet points of the ships that are not mothballed, counted at the last sync. */
	private int fleetPoints = 0;
	/** Sum of the ships' sizes, frigate 1 to capital 4, counted at the last sync. */
	private float fleetSizeCount = 0f;
	/** Speed worked out at the last advance or speed update. */
	private float travelSpeed = 0f;

	/** An empty fleet of the faction; ships added to it are named from the faction's name lists. */
	public CampaignFleet(Faction faction) {
		super(null);
		setFaction(faction);
		fleetData = new FleetData(faction.getShipNamePrefix(), faction.getId());
		fleetData.setFleet(this);
		logistics = new LogisticsModule(this);
		// Calling readResolve here builds the transient views, faders and indicator the same way
		// for a new fleet as for a loaded one.
		readResolve();
	}

	/**
	 * Rebuilds what is not saved: the ship views, the ability renderer, the no-combat pulse and the
	 * sensor range indicator.
	 */
	@Override
	protected Object readResolve() {
		super.readResolve();
		fleetView = new CampaignFleetView(this);
		abilityRenderer = new AbilityRenderer();
		noCombatPulse = new Fader(0f, 0.5f, 0.5f);
		sensorIndicator = new FleetSensorIndicator(this);
		// A null list after loading is replaced, so getEventListeners never returns null.
		if (eventListeners == null) eventListeners = new ArrayList<FleetEventListener>();
		return this;
	}

	@Override
	public FleetData getFleetData() {
		return fleetData;
	}

	/** The ships in fleet order, placeholders left out. */
	public List<FleetMember> getMembers() {
		return fleetData.getMembers();
	}

	public List<FleetMember> getSortedMembers() {
		return fleetData.getSortedMembers();
	}

	/** The cargo is kept with the fleet data. */
	@Override
	public CargoData getCargo() {
		return fleetData.getCargo();
	}

	/** The first ship marked as flagship, or null. */
	@Override
	public FleetMember getFlagship() {
		// The scan follows member order, so if several ships are marked as flagship, the first one
		// wins.
		for (FleetMember member : fleetData.getMembers()) {
			if (member.isFlagship()) return member;
		}
		return null;
	}

	public Person getCommander() {
		return fleetData.getCommander();
	}

	@Override
	public void setCommander(PersonAPI commander) {
		fleetData.setCommander((Person) commander);
	}

	@Override
	public MutableCharacterStatsAPI getCommanderStats() {
		return getCommander().getStats();
	}

	@Override
	public MutableFleetStats getStats() {
		return stats;
	}

	@Override
	public LogisticsModule getLogistics() {
		return logistics;
	}

	/** Supplies a day for upkeep and recovery of every ship. */
	public float getTotalSupplyCostPerDay() {
		return logistics.getTotalSuppliesPerDay();
	}

	@Override
	public CampaignFleetAIAPI getAI() {
		return ai;
	}

	@Override
	public void setAI(CampaignFleetAIAPI ai) {
		this.ai = ai;
	}

	/** The head of the AI's assignment queue; null without AI or assignments. */
	public FleetAssignmentDataAPI getCurrentAssignment() {
		if (ai == null) return null;
		return ai.getCurrentAssignment();
	}

	@Override
	public boolean isAIMode() {
		return aiMode;
	}

	/** Sets AI mode without marking the fleet data for a sync. */
	public void setAIModeNoSync(boolean aiMode) {
		this.aiMode = aiMode;
	}

	@Override
	public BattleAPI getBattle() {
		return battle;
	}

	/** Set by the battle the fleet joins, and back to null when it leaves. */
	public void setBattle(BattleAPI battle) {
		this.battle = battle;
	}

	/** A fleet led by a station does not move. */
	@Override
	public boolean isStationMode() {
		FleetMember flagship = getFlagship();
		return flagship != null && flagship.isStation();
	}

	@Override
	public boolean isPlayerFleet() {
		// The check is by identity against the engine's player fleet, not by faction or name.
		return CampaignEngine.getInstance().getPlayerFleet() == this;
	}

	public boolean isStar() {
		return false;
	}

	/**
	 * The faction's display name before the fleet's own name, or the fleet's name alone for the
	 * neutral faction.
	 */
	public String getNameWithFaction() {
		if (getFaction().isNeutralFaction()) return getName();
		return getFaction().getDisplayName() + " " + getName();
	}

	@Override
	public List<FleetEventListener> getEventListeners() {
		return eventListeners;
	}

	/** The entity the fleet goes to interact with; meeting it starts an encounter. */
	public SectorEntityToken getInteractionTarget() {
		return interactionTarget;
	}

	public void setInteractionTarget(SectorEntityToken interactionTarget) {
		this.interactionTarget = interactionTarget;
	}

	/** Where the fleet is heading; remembers the location it was set in. */
	public void setMoveDestination(float x, float y) {
		moveDestination.set(x, y);
		// Remembering the location tells move that the fleet was sent somewhere, so the
		// destination is no longer pinned to its position.
		moveDestinationSetWhileInLocation = getContainingLocation();
	}

	public Vector2f getMoveDestination() {
		return moveDestination;
	}

	/**
	 * The point wins over the move destination the next time the fleet moves, and becomes the
	 * move destination itself, without changing the location it counts as set in.
	 */
	@Override
	public void setMoveDestinationOverride(float x, float y) {
		moveDestinationOverride.set(x, y);
		// Writing moveDestination as well means that after this frame the fleet keeps heading to
		// the same point, with no override needed.
		moveDestination.set(x, y);
		overrideThisFrame = true;
	}

	/** The location the move destination was last set in, or null. */
	public BaseLocation getMoveDestinationSetWhileInLocation() {
		return moveDestinationSetWhileInLocation;
	}

	/** Keeps the fleet to a slow burn the next time it moves. */
	public void goSlowOneFrame(boolean stop) {
		goSlowOneFrame = true;
		if (stop) {
			// Stopping is an override to the current position, so move slows the fleet to a halt
			// there instead of steering on.
			setMoveDestinationOverride(getLocation().x, getLocation().y);
		}
	}

	@Override
	public boolean isInHyperspaceTransition() {
		return inJumpTransition;
	}

	public void setInJumpTransition(boolean inJumpTransition) {
		this.inJumpTransition = inJumpTransition;
	}

	public boolean isInJumpTransitionWarpOutStage() {
		return inJumpTransitionWarpOutStage;
	}

	public void setInJumpTransitionWarpOutStage(boolean inJumpTransitionWarpOutStage) {
		this.inJumpTransitionWarpOutStage = inJumpTransitionWarpOutStage;
	}

	public JumpPointAPI.JumpDestination getJumpDestination() {
		return jumpDestination;
	}

	public void setJumpDestination(JumpPointAPI.JumpDestination jumpDestination) {
		this.jumpDestination = jumpDestination;
	}

	/** No encounter can start with the fleet for the number of seconds. */
	public void setNoEngaging(float seconds) {
		noEngaging = seconds;
	}

	/** Pulses while the fleet cannot be engaged. */
	public Fader getNoCombatPulse() {
		return noCombatPulse;
	}

	/**
	 * False while the no-engaging time lasts, while the fleet jumps, and once it has expired or
	 * has no ships.
	 */
	public boolean canBeEngaged() {
		// Example: a fleet with ships whose no-engaging time has run out, that is not jumping and
		// has not expired, can be engaged; the same fleet with no ships cannot.
		if (noEngaging > 0) return false;
		if (inJumpTransition) return false;
		if (isExpired()) return false;
		return fleetData.getNumMembers() > 0;
	}

	/**
	 * Takes the fleet out of the campaign: it is marked expired, so its location drops it at the
	 * next advance, and the engine tells its listeners why. A second call does nothing.
	 */
	public void despawn(CampaignEventListener.FleetDespawnReason reason, Object param) {
		// The despawning flag keeps the despawn from being reported twice.
		if (despawning) return;
		despawning = true;
		setExpired(true);
		CampaignEngine.getInstance().reportFleetDespawned(this, reason, param);
	}

	/** True once the fleet has been despawned. */
	public boolean isDespawning() {
		return despawning;
	}

	public boolean isReportedSpawned() {
		return reportedSpawned;
	}

	public void setReportedSpawned(boolean reportedSpawned) {
		this.reportedSpawned = reportedSpawned;
	}

	public boolean wasMousedOverByPlayer() {
		return wasMousedOverByPlayer;
	}

	public void setWasMousedOverByPlayer(boolean wasMousedOverByPlayer) {
		this.wasMousedOverByPlayer = wasMousedOverByPlayer;
	}

	public CampaignFleetView getFleetView() {
		return fleetView;
	}

	/** Draws what the fleet's abilities show around it, in their own layers. */
	public LayeredRenderable<CampaignEngineLayers, CombatViewport> getAbilityRenderer() {
		return abilityRenderer;
	}

	/** Counted at the last sync of the fleet data, which this brings up to date first. */
	@Override
	public int getFleetPoints() {
		// Syncing first lets a pending sync, and any recount it triggers, land before the cached
		// value is read.
		fleetData.syncIfNeeded();
		return fleetPoints;
	}

	/**
	 * Recounts the fleet points of the ships that are not mothballed, and takes the sensor profile
	 * as the sum of the ships' hull profiles and the sensor strength as their strongest; run after
	 * each sync. A fleet whose hulls give no sensor values has none, so is seen by all.
	 */
	public void updateCounts() {
		int points = 0;
		float profile = 0f;
		float strength = 0f;
		for (FleetMember member : fleetData.getMembers()) {
			// The profile and strength include mothballed ships and only the points leave them
			// out; for example, hulls with profiles 10 and 15 give 25, and strengths 30 and 50
			// give 50.
			profile += member.getHullSpec().getSensorProfile();
			strength = Math.max(strength, member.getHullSpec().getSensorStrength());
			if (member.isMothballed()) continue;
			points += member.getFleetPointCost();
		}
		fleetPoints = points;
		// Null rather than 0 is stored when the sum is nothing, so the fleet has no sensor value
		// at all.
		setSensorProfile(profile > 0 ? profile : null);
		setSensorStrength(strength > 0 ? strength : null);
	}

	/**
	 * Recounts the ships' sizes for the fleet's radius: a fighter wing or frigate 1, a destroyer
	 * 2, a cruiser 3, a capital 4.
	 */
	public void updateFleetSizeCount() {
		float count = 0f;
		for (FleetMember member : fleetData.getMembers()) {
			// Fighter wings, frigates and any other size fall to the default and count 1.
			switch (member.getHullSpec().getHullSize()) {
			case DESTROYER: count += 2f; break;
			case CRUISER: count += 3f; break;
			case CAPITAL_SHIP: count += 4f; break;
			default: count += 1f; break;
			}
		}
		fleetSizeCount = count;
	}

	/**
	 * Grows with the square root of the size count: 20 when empty, 30 for one frigate, 60 for
	 * sixteen, and no more than 150.
	 */
	@Override
	public float getRadius() {
		fleetData.syncIfNeeded();
		// Example: sixteen frigates count 16, whose square root is 4, giving 20 plus 40, which is
		// 60; the cap of 150 is reached at a count of 169.
		return Math.min(150f, BASE_RADIUS + 10f * (float) Math.sqrt(fleetSizeCount));
	}

	/** Two fleets meet when they are closer than the sum of their selection sizes. */
	public float getSelectionSize() {
		return getRadius();
	}

	/**
	 * The fleet data's speed for its burn level, held to a slow burn while told to go slow;
	 * reaching 0 only for a fleet whose ships cannot burn at all and a minimum speed of 0.
	 */
	@Override
	public float getTravelSpeed() {
		float speed = fleetData.getTravelSpeed();
		if (goSlowOneFrame) {
			// The slow speed is the base travel speed plus five burn levels' worth, and it only
			// ever lowers the speed, never raises it.
			float slow = StarfarerSettings.getBaseTravelSpeed() + StarfarerSettings.getSpeedPerBurnLevel() * GO_SLOW_BURN_LEVEL;
			speed = Math.min(speed, slow);
		}
		return speed;
	}

	/** Works the speed out again, for a paused game where the fleet does not advance. */
	public void updateSpeedBonus() {
		// getAcceleration reads the cached travelSpeed, so without this call a paused fleet would
		// keep the speed from its last advance.
		travelSpeed = getTravelSpeed();
	}

	/**
	 * Units per second squared the fleet changes speed by: its top speed reached from a stop in
	 * one second, times the acceleration multiplier.
	 */
	public float getAcceleration() {
		// The max with 1 keeps acceleration above 0 for a fleet whose speed is 0; for example, a
		// speed of 100 with a multiplier of 1 gives 100 units per second squared.
		return Math.max(1f, travelSpeed) * stats.getAccelerationMult().getModifiedValue();
	}

	/**
	 * Hostile when the fleet's AI says so; a fleet without AI is hostile to a fleet whose AI is
	 * hostile to it; failing both, the factions decide.
	 */
	@Override
	public boolean isHostileTo(SectorEntityToken other) {
		if (other == null || other == this) return false;
		if (other instanceof CampaignFleetAPI) {
			CampaignFleetAPI fleet = (CampaignFleetAPI) other;
			// With an AI, its answer is final, even when the factions are at war or at peace.
			if (ai != null) return ai.isHostileTo(fleet);
			// Without an AI of its own, the fleet takes the other fleet's AI's view of it.
			if (fleet.getAI() != null) return fleet.getAI().isHostileTo(this);
		}
		// An entity without a faction is never hostile; the call relies on this fleet always
		// having a faction.
		if (other.getFaction() == null) return false;
		return getFaction().isHostileTo(other.getFaction());
	}

	/** Same faction, or factions at least favorable to each other, and not hostile. */
	public boolean isFriendlyTo(SectorEntityToken other) {
		if (other == null) return false;
		if (isHostileTo(other)) return false;
		if (other.getFaction() == getFaction()) return true;
		// A hostile result from isHostileTo wins even when the factions are at favorable standing
		// or better.
		return getFaction().isAtWorst(other.getFaction(), RepLevel.FAVORABLE);
	}

	/**
	 * Whether the fleet knows who the player is: it saw the transponder on lately, or always
	 * knows.
	 */
	public boolean knowsWhoPlayerIs() {
		// The memory is read without updating it, so the flag counts as long as it is present.
		if (getMemoryWithoutUpdate().contains("$sawPlayerTransponderOn")) return true;
		return Misc.isPermaKnowsWhoPlayerIs(this);
	}

	/** Brings the fleet data up to date and makes sure a flagship is picked, before the ships are weighed. */
	public void inflateIfNeeded() {
		fleetData.syncIfNeeded();
		fleetData.ensureHasFlagship();
	}

	/**
	 * The entity part first (scripts, memory, indicators), then the fleet's own timers, its AI,
	 * the daily supply step, its ship views, and last the move for the frame.
	 */
	@Override
	public void advance(float amount) {
		super.advance(amount);

		// The frame's seconds become game days for the systems that work in days; the fader, the
		// AI, the views and move still take seconds.
		float days = Global.getSector().getClock().convertToDays(amount);

		// The pulse bounces between dark and bright while the fleet cannot be engaged, then fades.
		if (noEngaging > 0) {
			noEngaging -= amount;
			noCombatPulse.setBounce(true, true);
			// Fading in only from idle keeps the bounce from restarting on every frame.
			if (noCombatPulse.isIdle()) noCombatPulse.fadeIn();
		} else {
			noCombatPulse.setBounce(false, false);
			noCombatPulse.fadeOut();
		}
		noCombatPulse.advance(amount);

		stats.advance(days);
		// Every fleet in the battle makes this call, and Battle counts the days only for its
		// primary.
		if (battle != null) ((Battle) battle).advance(this, days);

		if (ai != null) {
			ai.advance(amount);
		}

		logistics.advance(days);

		fleetView.advance(amount);
		sensorIndicator.advance(amount);

		// move runs after the AI, so a destination or override the AI sets this frame is used at
		// once.
		move(amount);

		// Cleared only after move, so a go-slow set before advance applies to this frame's speed.
		goSlowOneFrame = false;
	}

	/**
	 * Sets the velocity for the frame; the location moves it on. A station fleet, a fleet in a
	 * battle, and a fleet placed by an orbit stand still; a fleet orbit only moves the destination. Otherwise the velocity turns toward the destination at the fleet's
	 * acceleration, capped at its speed and slowing so it stops at the point. Hyperspace travel
	 * burns fuel for the distance.
	 */
	private void move(float amount) {
		// The speed is worked out again on each move, so go-slow and changes to the fleet take
		// effect on the same frame.
		travelSpeed = getTravelSpeed();

		Vector2f vel = getVelocity();
		// A CircularFleetOrbit does not hold the fleet still; any other orbit places the fleet
		// itself.
		boolean orbitPlaces = getOrbit() != null && !(getOrbit() instanceof CircularFleetOrbit);
		if (orbitPlaces || isStationMode() || battle != null) {
			vel.set(0, 0);
			// The override is dropped here as well, so it does not carry over to the frame after
			// the fleet is released.
			overrideThisFrame = false;
			return;
		}

		// A fleet never sent anywhere holds where it is.
		if (!overrideThisFrame && moveDestinationSetWhileInLocation == null) moveDestination.set(getLocation());
		// Example: after setMoveDestinationOverride this frame steers to the override point; on
		// later frames moveDestination holds the same point.
		Vector2f dest = overrideThisFrame ? moveDestinationOverride : moveDestination;
		overrideThisFrame = false;

		Vector2f toDest = Vector2f.sub(dest, getLocation(), new Vector2f());
		float dist = toDest.length();
		float accel = getAcceleration();

		Vector2f desired = new Vector2f();
		// Within 1 unit the desired velocity stays at zero, so the fleet brakes instead of
		// circling the point.
		if (dist > 1f) {
			// The square root of 2 times the acceleration times the distance is the speed from
			// which braking at that acceleration stops exactly at the point; for example, an
			// acceleration of 100 and a distance of 50 cap the speed at 100.
			float speed = Math.min(travelSpeed, (float) Math.sqrt(2f * accel * dist));
			desired.set(toDest);
			desired.scale(speed / dist);
		}

		Vector2f change = Vector2f.sub(desired, vel, new Vector2f());
		float maxChange = accel * amount;
		// The change in velocity is held to the acceleration times the frame's seconds; for
		// example, 100 times 0.1 allows a change of 10 this frame.
		if (change.length() > maxChange && change.length() > 0) {
			change.scale(maxChange / change.length());
		}
		// The sum is written into the vector returned by getVelocity.
		Vector2f.add(vel, change, vel);

		// Below a speed of 1 the fleet keeps its last facing, so the angle of a near-zero vector
		// does not turn it.
		if (vel.length() > 1f) {
			setFacing(Misc.getAngleInDegrees(vel));
		}

		if (isInHyperspace()) {
			// The distance is the speed times the frame's seconds, so fuel is used only while the
			// fleet actually moves in hyperspace.
			logistics.consumeFuelForDistance(vel.length() * amount);
		}
	}

	/** The player fleet's sensor range as a faint circle. */
	public void renderSensorRange(float alphaMult) {
		if (!isPlayerFleet()) return;
		float range = getSensorRangeMod().computeEffective(getSensorStrength());
		if (range <= 0) return;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4f(1f, 1f, 1f, 0.1f * alphaMult);
		GL11.glBegin(GL11.GL_LINE_LOOP);
		int segments = 100;
		for (int i = 0; i < segments; i++) {
			// 100 evenly spaced points joined by a line loop draw the circle.
			double angle = Math.PI * 2 * i / segments;
			GL11.glVertex2f(getLocation().x + (float) Math.cos(angle) * range,
							getLocation().y + (float) Math.sin(angle) * range);
		}
		GL11.glEnd();
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		// Only the ABOVE layer is asked for, and render draws the same things whatever layer it is
		// given.
		return EnumSet.of(CampaignEngineLayers.ABOVE);
	}

	/**
	 * The fleet's ships, as bright as the view and the fleet's sensor fader allow, and the arcs of
	 * its sensor range toward the player.
	 */
	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		// The view's alpha is multiplied by the sensor fader, so a fleet that is barely sensed is
		// drawn faint.
		fleetView.render(viewport.getAlphaMult() * getSensorFaderBrightness());
		sensorIndicator.render(viewport.getAlphaMult());
	}

	/** Draws each ability in the layers it asks for. */
	private class AbilityRenderer implements LayeredRenderable<CampaignEngineLayers, CombatViewport> {
		@Override
		public EnumSet<CampaignEngineLayers> getActiveLayers() {
			// The union of every ability's layers, with abilities that give null skipped.
			EnumSet<CampaignEngineLayers> layers = EnumSet.noneOf(CampaignEngineLayers.class);
			for (AbilityPlugin ability : getAbilities().values()) {
				EnumSet<CampaignEngineLayers> curr = ability.getActiveLayers();
				if (curr != null) layers.addAll(curr);
			}
			return layers;
		}

		@Override
		public void render(CampaignEngineLayers layer, CombatViewport viewport) {
			for (AbilityPlugin ability : getAbilities().values()) {
				EnumSet<CampaignEngineLayers> curr = ability.getActiveLayers();
				// Each ability is drawn only in the layers it named, and one that gives null is
				// never drawn.
				if (curr != null && curr.contains(layer)) {
					ability.render(layer, viewport);
				}
			}
		}
	}

	/** Shows the player where this fleet's sensors reach; rebuilt on load. */
	private transient FleetSensorIndicator sensorIndicator;
}
