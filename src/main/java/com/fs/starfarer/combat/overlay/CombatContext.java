/*
 * Drives the war room each frame. advance keeps a map of icons, keyed by ship, wing or objective,
 * in step with what is still on the field. It then advances the icons and the helper managers.
 * render draws the icons first, then order lines, arrows, group rings, selection, tooltip and
 * pings. All helpers are built with this context. orderSelected also pings the task's target.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.FleetAssignment2;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The war room: the tactical map over the battle. It keeps an icon for every ship (a fighter wing
 * has one for the whole wing) and every objective on the field, the player's selection among
 * them, the rings around the selected ship's battle group, the lines and arrows of the player's
 * side's orders, and a tooltip for the icon under the mouse; the player orders the selected ships
 * to carry out a task from here.
 */
public class CombatContext {
	/** Something the camera can follow. */
	public interface FollowTarget {
	}

	private CombatEngine engine;
	/**
	 * Keeps insertion order, so icons update and draw in the order their entities first appeared,
	 * and later ones draw after earlier ones.
	 */
	private Map<Object, CombatIcon> icons = new LinkedHashMap<Object, CombatIcon>();
	private FleetSelectionManager selection;
	private IconOverlayManager groupRings;
	private OrderLineRenderer orderLines;
	private FleetOrderRenderer orderArrows;
	private MapTooltipPanel tooltip = new MapTooltipPanel();

	/** Made for the battle in progress, once its fleet managers are set up. */
	public CombatContext() {
		// The engine is looked up once here, so this context works with the engine that was
		// running when it was built.
		engine = CombatEngine.getInstance();
		selection = new FleetSelectionManager(this);
		groupRings = new IconOverlayManager(this);
		orderLines = new OrderLineRenderer(this);
		orderArrows = new FleetOrderRenderer(this);
	}

	/** Icons come and go with the ships and objectives; then everything shown moves on. */
	public void advance(float amount) {
		Set<Object> live = new HashSet<Object>();
		// Both sides, 0 and 1, are walked, and only ships still alive get a key.
		for (int owner = 0; owner < 2; owner++) {
			for (DeployedFleetMember member : engine.getFleetManager(owner).getDeployed()) {
				Ship ship = member.getShip();
				if (ship == null || !engine.isShipAlive(ship)) continue;
				// A fighter uses its wing as its key, so a whole wing maps to one icon however
				// many of its ships are alive. The containsKey check keeps an existing icon from
				// being replaced.
				Object key = ship.getWing() != null ? ship.getWing() : ship;
				live.add(key);
				if (!icons.containsKey(key)) icons.put(key, new FleetTaskScorer(key));
			}
		}
		for (BattleObjective objective : engine.getObjects().getList(BattleObjective.class)) {
			live.add(objective);
			if (!icons.containsKey(objective)) icons.put(objective, new BattleObjectiveIcon(objective));
		}
		// Anything not seen this frame loses its icon, such as a destroyed ship or a wing with no
		// fighters left. Pruning through the key set removes the entries from the map itself.
		icons.keySet().retainAll(live);

		// Pruning comes first, so no icon of a removed entity advances this frame.
		for (CombatIcon icon : icons.values()) icon.advance(amount);
		selection.advance(amount);
		groupRings.advance(amount);
		orderLines.advance(amount);
		tooltip.advance(amount);
		pings.advance(amount);
	}

	public void render(float zoom, float alphaMult) {
		for (CombatIcon icon : icons.values()) {
			// Each icon draws its marker, then its sprite, then its labels, and each step is told
			// whether the icon is selected.
			boolean selected = selection.containsIcon(icon);
			icon.renderMarker(selected, zoom, alphaMult);
			icon.renderSprite(selected, zoom, alphaMult);
			icon.renderLabels(selected, zoom, alphaMult);
		}
		// The overlays are drawn after every icon.
		orderLines.render(zoom, alphaMult);
		orderArrows.renderOrders(zoom, alphaMult);
		groupRings.render(zoom, alphaMult);
		selection.render(zoom, alphaMult);
		tooltip.render(alphaMult);
		pings.render(zoom, 1f, alphaMult);
	}

	/** The icons by what they show: a ship, a fighter wing or an objective. */
	public Map<Object, CombatIcon> getIcons() {
		return icons;
	}

	public CombatIcon getIconFor(Object entity) {
		return icons.get(entity);
	}

	/** The icon of the member's ship, or of its wing. */
	public CombatIcon getIconForFleetMember(DeployedFleetMember member) {
		Ship ship = member.getShip();
		// Null when no icon exists yet, such as before the first advance after the member deploys.
		return getIconFor(ship.getWing() != null ? ship.getWing() : ship);
	}

	/** The deployed member a ship or wing icon shows, looked up in its side's fleet; null for others. */
	public static DeployedFleetMember getFleetMemberForIcon(CombatIcon icon) {
		Object entity = icon.getEntity();
		// A wing icon is resolved through its leader, because members are matched by ship.
		if (entity instanceof FighterWing) entity = ((FighterWing) entity).getLeader();
		if (!(entity instanceof Ship)) return null;
		Ship ship = (Ship) entity;
		// The fleet manager is picked by the ship's original owner, not its current one.
		CombatFleetManager manager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		for (DeployedFleetMember member : manager.getDeployed()) {
			// A fighter matches the member whose wing it flies in, so every fighter of a wing
			// finds the same member.
			if (member.getShip() == ship || (ship.getWing() != null && member.getWingIfFighter() == ship.getWing())) return member;
		}
		return null;
	}

	public FleetSelectionManager getSelectionManager() {
		return selection;
	}

	public IconOverlayManager getIconOverlayManager() {
		return groupRings;
	}

	/**
	 * Selects the icon, alone or added to the selection; the members of a selected ship's battle
	 * group are ringed.
	 */
	public void select(CombatIcon icon, boolean clearSelection) {
		selection.select(icon, clearSelection);
		// The rings are anchored on the single selected icon from the selection manager, which
		// need not be the icon passed in.
		groupRings.setSelectedIcon(selection.getSingleSelected());
		if (icon != null && icon.getEntity() instanceof Ship) {
			BattleGroup group = engine.getBattleGroup((Ship) icon.getEntity());
			// A ship with no battle group leaves whatever rings were already shown.
			if (group != null) groupRings.updateGroup(group);
		} else {
			// A null or non-ship icon clears every ring except the selected one's.
			groupRings.clearExceptSelected();
		}
	}

	/** The selected ships of the player's side are ordered to carry out the task. */
	public void orderSelected(CombatTask task) {
		// Each member gets its own assignment wrapping the same task, given through the player's
		// task manager.
		for (DeployedFleetMember member : selection.getSelectedFleetMembers()) {
			engine.getPlayerTaskManager().giveDirectOrders(member,
					new FleetAssignment2(FleetAssignment2.OrderType.CARRY_OUT_COMBAT_TASK, task, member));
		}
		// One ping per order, not one per ship.
		pingTarget(task);
	}

	/** The icon under the mouse lights up, and the tooltip tells of its ship or objective. */
	public void hover(CombatIcon icon) {
		// This only sets the hover flag; nothing here clears it.
		icon.setHovered(true);
		// Ship and wing icons are tried first, then objectives, then waypoints; anything else
		// leaves the tooltip as it was.
		DeployedFleetMember member = getFleetMemberForIcon(icon);
		if (member != null) {
			tooltip.syncWith(member);
		} else if (icon.getEntity() instanceof BattleObjective) {
			tooltip.syncWith((BattleObjective) icon.getEntity());
		} else if (icon.getEntity() instanceof BattlefieldWaypoint) {
			tooltip.syncWith((BattlefieldWaypoint) icon.getEntity());
		}
	}

	public MapTooltipPanel getTooltip() {
		return tooltip;
	}

	/** Pings on the map where orders are given. */
	private PingManager pings = new PingManager();

	public PingManager getPings() {
		return pings;
	}

	/** A ship ordered against is pinged red, one of the player's side green, a place blue. */
	private void pingTarget(CombatTask task) {
		// A task whose target is a deployed member with a ship pings that ship; anything else
		// pings the target's location.
		DeployedFleetMember target = task.getTarget().getAsDFM();
		if (target != null && target.getShip() != null) {
			// The side is judged by the ship's current owner against the player's id.
			boolean ours = target.getShip().getOwner() == engine.getPlayerId();
			pings.addPing(new TaskAssignment(ours ? TaskAssignment.TaskType.ESCORT_TARGET : TaskAssignment.TaskType.ATTACK_TARGET, target.getShip()));
		} else {
			pings.addPing(new TaskAssignment(TaskAssignment.TaskType.MOVE_TO_LOCATION, task.getTarget().getLocation()));
		}
	}
}
