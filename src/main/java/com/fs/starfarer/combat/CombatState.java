/*
 * Runs a campaign battle between two fleets and hands the outcome back to the campaign.
 * startBattle must run first: it builds the engine and its interface, fills both sides' reserves,
 * deploys the player's fleet and picks the player's ship. Each frame, advance passes the window's
 * input to the engine, gives an AI to any ship still lacking one and checks whether a side is
 * gone. When one is, applyLosses removes destroyed members from their fleets and control returns
 * to the campaign state. render draws the battle as plain shapes under a fixed projection, and the
 * interface then draws its HUD or war room on top.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.FindAndFollowTargetAI;
import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.music.MusicController;
import com.fs.starfarer.settings.SettingsAPIImpl;
import com.fs.starfarer.util.input.InputEvents;
import com.fs.state.AppDriver;
import com.fs.state.AppState;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * The game's combat state: the battle screen.
 */
public class CombatState implements AppState {
	/** The dialogs the combat state may be showing. */
	public static enum DialogType {
	}

	/** The combat state's id. */
	public static final String STATE_ID = "CombatState";

	/** Half the width and height of the battle's map. */
	private static final float MAP_HALF = 4000f;
	/** Half the height of the part of the map the screen shows, around the centre. */
	private static final float VIEW_HALF = 3500f;
	/** Seconds the player fleet cannot be engaged again once back in the campaign. */
	private static final float NO_ENGAGING_AFTER_BATTLE = 3f;

	/**
	 * Null until startBattle; advance and render do nothing while it is.
	 */
	private CombatEngine engine;
	/**
	 * Indexed by side: 0 is the player's fleet, 1 the enemy's.
	 */
	private CampaignFleet[] fleets;
	private List<CombatFleetManager.DeployedFleetMember> losses = new ArrayList<CombatFleetManager.DeployedFleetMember>();
	/**
	 * Set once a side is gone; advance then stops running the battle.
	 */
	private boolean over = false;
	/** The battle's screen interface, made with the battle. */
	private CombatUIImpl ui;
	/** Set once a frame has been drawn: there is a window whose input to read. */
	private boolean windowed = false;

	public String getID() {
		return STATE_ID;
	}

	public void init() {
		MusicController.playCombat();
	}

	/**
	 * A new combat engine with both fleets in its reserves, each member on its fleet's side: the player deploys the whole fleet
	 * (side 0, from the south), the other side's admiral sends its ships in (side 1, from the
	 * north). Each deployed ship the mod manager picks no AI for flies one that closes on the
	 * nearest enemy, while its weapon groups fire on their own. The player's ship is the fleet's
	 * flagship, or its first ship deployed when none is marked; the battle's interface follows it.
	 */
	public void startBattle(CampaignFleet player, CampaignFleet enemy) {
		// MAP_HALF gives an arena from -4000 to 4000 on both axes.
		engine = new CombatEngine(new ArenaBounds(-MAP_HALF, -MAP_HALF, MAP_HALF, MAP_HALF));
		engine.setInCampaign(true);
		fleets = new CampaignFleet[] { player, enemy };
		// Cleared so that a second battle on this state does not carry over the last battle's
		// losses or end flag.
		losses.clear();
		over = false;
		for (int owner = 0; owner < 2; owner++) {
			CombatFleetManager manager = engine.getFleetManager(owner);
			int strength = 0;
			for (FleetMember member : fleets[owner].getFleetData().getMembers()) {
				member.setOwner(owner);
				manager.getReserves().add(member);
				strength += member.getDeploymentPointsCost();
			}
			// The maximum strength is the fleet's whole deployment cost, so deploying every
			// member, as the player's side does below, stays within it.
			manager.setMaxStrength(strength);
			// Also gives the side its commander's command points, through setDefaultCommander.
			manager.setDefaultCommander(fleets[owner].getCommander());
		}
		CombatFleetManager.DeploymentSpec all = new CombatFleetManager.DeploymentSpec();
		for (FleetMember member : player.getFleetData().getMembers()) all.addMember(member);
		engine.getFleetManager(0).deploy(all);
		// Runs after deploy so that every ship just placed is considered.
		giveShipAIs();
		ui = new CombatUIImpl();
		engine.setCombatUI(ui);
		engine.addPlugin(ui);
		List<CombatFleetManager.DeployedFleetMember> deployed = engine.getFleetManager(0).getDeployed();
		// Falls back to the first deployed ship; the loop below replaces it with the flagship when
		// that ship is on the field. It stays null when nothing was deployed.
		Ship playerShip = deployed.isEmpty() ? null : deployed.get(0).getShip();
		for (CombatFleetManager.DeployedFleetMember member : deployed) {
			// Compares the member by identity with the fleet's flagship.
			if (member.getMember() == player.getFlagship()) playerShip = member.getShip();
		}
		engine.setPlayerShip(playerShip);
		ui.setPlayerShip(playerShip);
	}

	private void giveShipAIs() {
		for (int owner = 0; owner < 2; owner++) {
			for (CombatFleetManager.DeployedFleetMember deployed : engine.getFleetManager(owner).getDeployed()) {
				Ship ship = deployed.getShip();
				// Ships that already have an AI keep it, so calling this every frame only touches
				// newly added ships.
				if (ship.getAI() != null) continue;
				FindAndFollowTargetAI ai = new FindAndFollowTargetAI(ship);
				// Keeps the ship's x and a third of its y: a ship at y -3000 heads for y -1000 and
				// one at 3000 for 1000, so both sides aim towards the map's middle.
				ai.setTargetPoint(new Vector2f(ship.getLocation().x, ship.getLocation().y / 3f));
				ship.setAI(ai);
				for (WeaponGroup group : ship.getWeaponGroups()) group.toggleOn();
			}
		}
	}

	public CombatEngine getEngine() {
		return engine;
	}

	/**
	 * Runs the battle, with the window's input for the engine's next frame; once it is over,
	 * applies the losses and returns to the campaign.
	 */
	public void advance(float amount) {
		if (engine == null || over) return;
		// Input is read only once render has run, as windowed records.
		if (windowed) engine.addInput(InputEvents.getEvents());
		engine.advance(amount);
		// Comes after the engine step, so ships the engine added this frame get an AI before the
		// end check.
		giveShipAIs();
		if (sideIsGone(0) || sideIsGone(1)) {
			over = true;
			engine.setCombatOver(true);
			applyLosses();
			// Switches state only when a campaign state is registered; otherwise this state stays
			// current with the battle over.
			if (AppDriver.getInstance().getState(SettingsAPIImpl.CAMPAIGN_STATE_ID) != null) {
				AppDriver.getInstance().setState(SettingsAPIImpl.CAMPAIGN_STATE_ID);
			}
		}
	}

	/**
	 * A side is gone when it has no ships in reserve and none still alive on the field and not
	 * retreating.
	 */
	private boolean sideIsGone(int owner) {
		// A ship in reserve keeps the side in the battle even with nothing on the field.
		if (!engine.getFleetManager(owner).getReserves().isEmpty()) return false;
		for (CombatFleetManager.DeployedFleetMember deployed : engine.getFleetManager(owner).getDeployed()) {
			Ship ship = deployed.getShip();
			// Retreating ships count as gone, so a side whose ships all retreat ends the battle.
			if (engine.isShipAlive(ship) && !ship.isRetreating()) return false;
		}
		return true;
	}

	public boolean isOver() {
		return over;
	}

	/** The members whose ships were destroyed, once the battle is over. */
	public List<CombatFleetManager.DeployedFleetMember> getLosses() {
		return losses;
	}

	/**
	 * Members whose ships were destroyed leave their fleets; a fleet left with no ships leaves the
	 * campaign; the player fleet cannot be engaged for a moment, so that it can break away.
	 */
	private void applyLosses() {
		for (int owner = 0; owner < 2; owner++) {
			for (CombatFleetManager.DeployedFleetMember deployed : engine.getFleetManager(owner).getDeployed()) {
				// Losses go by the ship's own alive flag, so ships that retreated alive keep their
				// place in the fleet.
				if (deployed.getShip().isAlive()) continue;
				losses.add(deployed);
				fleets[owner].getFleetData().removeFleetMember(deployed.getMember());
			}
			// The player's fleet is never despawned here, even with no members left.
			if (fleets[owner].getFleetData().getNumMembers() == 0 && !fleets[owner].isPlayerFleet()) {
				fleets[owner].despawn(CampaignEventListener.FleetDespawnReason.NO_REASON_PROVIDED, null);
			}
		}
		// Side 0 is the player's fleet, which gets the NO_ENGAGING_AFTER_BATTLE delay of three
		// seconds.
		fleets[0].setNoEngaging(NO_ENGAGING_AFTER_BATTLE);
		// Done last, after the fleet managers have been read for losses.
		CombatEngine.destroyInstance();
	}

	/**
	 * The middle of the battle's map, where the sides meet: the engine draws its entities, and
	 * each ship is marked by a triangle of its side's colour and each shot by a point; the interface
	 * draws the weapon arcs among them, and its HUD or war room over them.
	 */
	public void render() {
		if (engine == null) return;
		windowed = true;
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		// A 4:3 projection centred on the map's origin: 3500 up and down and about 4666.7 to each
		// side.
		GL11.glOrtho(-VIEW_HALF * 4f / 3f, VIEW_HALF * 4f / 3f, -VIEW_HALF, VIEW_HALF, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		// Matches the projection: corner at (-4666.7, -3500), size 9333.3 by 7000, so the engine's
		// renderer works on the same area the projection shows.
		engine.getViewport().set(-VIEW_HALF * 4f / 3f, -VIEW_HALF, VIEW_HALF * 8f / 3f, VIEW_HALF * 2f);
		engine.getRenderer().render(engine.getViewport());
		// Texturing is off so the triangles and points below come out as flat colour.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		for (Object object : engine.getObjects().getList(Object.class)) {
			// Ships are tested before the general entity case so that they get a triangle and not
			// a point.
			if (object instanceof Ship) {
				Ship ship = (Ship) object;
				// Living ships of side 0 are green and those of any other side red; destroyed
				// ships are grey.
				if (ship.isAlive()) GL11.glColor4f(ship.getOwner() == 0 ? 0.4f : 1f, ship.getOwner() == 0 ? 1f : 0.35f, 0.4f, 1f);
				else GL11.glColor4f(0.5f, 0.5f, 0.5f, 1f);
				drawShip(ship);
			} else if (object instanceof com.fs.starfarer.combat.entities.CombatEntity) {
				com.fs.starfarer.combat.entities.CombatEntity entity = (com.fs.starfarer.combat.entities.CombatEntity) object;
				GL11.glColor4f(1f, 1f, 0.6f, 1f);
				GL11.glPointSize(4f);
				GL11.glBegin(GL11.GL_POINTS);
				GL11.glVertex2f(entity.getLocation().x, entity.getLocation().y);
				GL11.glEnd();
			}
		}
		ui.renderWeaponArcs();
		GL11.glColor4f(1f, 1f, 1f, 1f);
		// Restores the caller's projection so the interface then draws in its own coordinates.
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		ui.render();
	}

	/** A triangle pointing where the ship faces, as long as its collision radius. */
	private static void drawShip(Ship ship) {
		// Twice the collision radius, never below 40: a radius of 50 puts the tip 100 from the
		// centre, and a radius of 10 is raised to 20, giving 40.
		float r = Math.max(ship.getCollisionRadius(), 20f) * 2f;
		double a = Math.toRadians(ship.getFacing());
		float x = ship.getLocation().x, y = ship.getLocation().y;
		GL11.glBegin(GL11.GL_TRIANGLES);
		GL11.glVertex2f(x + (float) Math.cos(a) * r, y + (float) Math.sin(a) * r);
		// The back corners sit 2.5 radians on either side of the facing, at 60% of the length,
		// which makes a narrow arrowhead.
		GL11.glVertex2f(x + (float) Math.cos(a + 2.5) * r * 0.6f, y + (float) Math.sin(a + 2.5) * r * 0.6f);
		GL11.glVertex2f(x + (float) Math.cos(a - 2.5) * r * 0.6f, y + (float) Math.sin(a - 2.5) * r * 0.6f);
		GL11.glEnd();
	}
}
