/*
 * Draws a translucent arrow from each deployed player-fleet member toward the place its current
 * order sends it, colored by order type. advance keeps one live OrderLine per member, rebuilding
 * it when the assignment stops matching. Replaced or dropped lines move to a retiring list and are
 * drawn until their fader reports faded out. Each line runs its own fader for visibility and an
 * optional bounce fader that pulses its color while the ship's AI is engaged. render draws
 * retiring lines first and then live lines, each in world space scaled by zoom.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.ai.Orderable;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.FleetAssignment2;
import com.fs.starfarer.combat.tasks.FleetAssignment2.OrderType;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.ShapeDrawer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class OrderLineRenderer {
	
	private Texture lineSprite;
	private final CombatContext context;
	private CombatEngine engine;
	private CombatFleetManager fleetManager;
	private CombatTaskManager taskManager;
	/**
	 * Live lines, one per member; the LinkedHashMap keeps draw order equal to the order the lines
	 * were added.
	 */
	private Map<DeployedFleetMember, OrderLine> orderLines = new LinkedHashMap<DeployedFleetMember, OrderLine>();
	/**
	 * Lines that were replaced or whose member left; they keep advancing and rendering until faded
	 * out.
	 */
	private List<OrderLine> retiringLines = new LinkedList<OrderLine>();
	
	public OrderLineRenderer(CombatContext context) {
		this.context = context;
		lineSprite = TextureFactory.getTexture("graphics/hud/line32x32.png");
		engine = CombatEngine.getInstance();
		fleetManager = engine.getPlayerFleetManager();
		taskManager = engine.getPlayerTaskManager();
	}
	
	public void advance(float amount ) {
		// With no player fleet manager, nothing is built or advanced, and both collections stay as
		// they are.
		if (fleetManager == null) return;

		
		// Starts as every member that has a line; members still deployed are struck off, so
		// whatever is left has left the field and loses its line.
		Set<DeployedFleetMember> toRemove = new HashSet<DeployedFleetMember>(orderLines.keySet());
		
		for (DeployedFleetMember m : fleetManager.getDeployed()) {
			// The player's own ship gets no line unless autopilot is on, and any line it had is
			// retired.
			if (m.isPlayerShip() && !engine.getCombatUI().isAutopilotOn()) {
				removeLine(m);
				continue;
			}
			
			OrderLine line = orderLines.get(m);
			FleetAssignment2 assignment = taskManager.getOrdersForFleetMember(m);
			
			// A line is rebuilt only when it is missing or its assignment no longer matches; the
			// old one fades out instead of vanishing.
			if (line == null || !line.getAssignment().matches(assignment)) {
				removeLine(m);
				addLine(m, assignment);
			}
			
			toRemove.remove(m);
		}
		
		for (DeployedFleetMember m : toRemove) {
			removeLine(m);
		}
		
		
		for (OrderLine line : orderLines.values()) {
			line.advance(amount);
		}
		
		// Iterates over a copy because finished lines are removed from the list inside the loop.
		for (OrderLine line : new ArrayList<OrderLine>(retiringLines)) {
			line.advance(amount);
			if (line.fader != null && line.fader.isFadedOut()) {
				retiringLines.remove(line);
			}
		}
	}
	
	private void addLine(DeployedFleetMember m, FleetAssignment2 assignment) {
		OrderLine line = new OrderLine(m, assignment);
		line.fadeIn();
		orderLines.put(m, line);
	}
	
	private void removeLine(DeployedFleetMember m) {
		OrderLine line = orderLines.get(m);
		if (line != null) {
			line.fadeOut();
			// Retired lines must not fade back in when render finds the target far enough away.
			line.setSuppressFadeIn(true);
			orderLines.remove(m);
			retiringLines.add(line);
		}
	}
	
	public void render(float zoom, float alpha) {
		// Retiring lines go first so live lines are drawn over them.
		for (OrderLine line : retiringLines) {
			line.render(zoom, alpha);
		}
		for (OrderLine line : orderLines.values()) {
			line.render(zoom, alpha);
		}
	}
	

	
	/**
	 * Splits the arrow into a shaft that tapers from width to 0.4 width and a head that tapers
	 * from 1.2 width to zero; the head is min(1.2 width, half the length) long. For example, width
	 * 100 and length 1000 give a 120-unit head, while length 200 gives a 100-unit head.
	 */
	private void drawArrow(Vector2f from, Vector2f to, float width, Color color, float alpha) {
		
		float length = Utils.getDistance(from, to);
		
		Vector2f dir = Vector2f.sub(from, to, new Vector2f());
		
		// Coincident points have no direction, and normalising a zero vector would divide by zero.
		if (dir.x == 0 && dir.y == 0) return;
		
		dir.normalise();
		dir.scale(Math.min(width * 0.4f * 3f, length * 0.5f));
		Vector2f endOfArrow = Vector2f.add(to, dir, new Vector2f());
		
		drawGlowLine(from.x, from.y, endOfArrow.x, endOfArrow.y, width, width * 0.4f, color, 0f, alpha * 0.5f, alpha);			
		drawGlowLine(endOfArrow.x, endOfArrow.y, to.x, to.y, 
					 	width * 0.4f * 3f, 0f, color, alpha, alpha, alpha);
		
	}
	
	private void drawLine(float startX, float startY, float endX, float endY, Color color, float color1alpha, float color2alpha, float width) {
		ShapeDrawer.drawGradientLine(lineSprite, startX, startY, endX, endY, 2f, color, color1alpha, color2alpha, width, true);
	}
	
	private void drawGlowLine(float startX, float startY, float endX, float endY, float startWidth, float endWidth, 
							  Color color, float color1alpha, float color2alpha, float endColorAlpha) {

		// Each call draws three passes offset by half a unit diagonally, so every alpha is cut to
		// 40 percent to keep the stacked result from getting too bright.
		color1alpha *= 0.4f;
		color2alpha *= 0.4f;
		endColorAlpha *= 0.4f;

		ShapeDrawer.drawGlowLine(lineSprite, startX, startY, endX, endY, startWidth, endWidth, color, color1alpha, color2alpha, endColorAlpha, false);
		ShapeDrawer.drawGlowLine(lineSprite, startX + 0.5f, startY + 0.5f, endX + 0.5f, endY + 0.5f, startWidth, endWidth, color, color1alpha, color2alpha, endColorAlpha, false);
		ShapeDrawer.drawGlowLine(lineSprite, startX - 0.5f, startY - 0.5f, endX - 0.5f, endY - 0.5f, startWidth, endWidth, color, color1alpha, color2alpha, endColorAlpha, false);
	}

	private class OrderLine {
		private Fader fader = new Fader(0f, 0.5f, 0.5f);
		private Fader bounceFader;
		private Color baseColor;
		private Color bounceColor;
		private Color color;
		private Color dimColor;
		private Color glowColor;
		/**
		 * Once set, this never goes back to false, so a line keeps its direct-order color for its
		 * whole life.
		 */
		private boolean hasDirectOrders = false;
		private final FleetAssignment2 assignment;
		private final CombatTask task;
		private final DeployedFleetMember member;
		private boolean suppressFadeIn = false;
		
		public OrderLine(DeployedFleetMember member, FleetAssignment2 assignment) {
			this.member = member;
			this.assignment = assignment;
			this.task = assignment.getTask();
			
			if (taskManager.hasDirectOrders(member)) {
				hasDirectOrders = true;
			}
			
			updateColor();
		}
		
		public void setSuppressFadeIn(boolean suppressFadeIn) {
			this.suppressFadeIn = suppressFadeIn;
		}
		
		/**
		 * Direct orders win over the order type, except a repair order that is no longer fresh,
		 * which goes blue. Otherwise the order type picks the color, and a combat task is green
		 * when its target's owner is the player's id or 100 and red for any other owner. An order
		 * type not listed throws.
		 */
		private void updateColor() {
			if (taskManager.hasDirectOrders(member)) {
				hasDirectOrders = true;
			}
			if (hasDirectOrders) {
				setBaseColor(UIColors.BUTTON_SHORTCUT);
				if (assignment.getOrderType() == OrderType.REPAIR_AND_REFIT && !assignment.isFresh()) {
					setBaseColor(UIColors.TASKLINE_BLUE);
				}
				return;
			}
			
			switch (assignment.getOrderType()) {
			case REPAIR_AND_REFIT:
				setBaseColor(UIColors.TASKLINE_BLUE);
				break;
			case RETREAT:
				setBaseColor(UIColors.TASKLINE_YELLOW);
				break;
			case NO_ORDERS:
				setBaseColor(UIColors.TASKLINE_RED);
				break;
			case SEARCH_AND_DESTROY:
				setBaseColor(UIColors.TASKLINE_RED);
				break;
			case CARRY_OUT_COMBAT_TASK:
				int targetOwner = task.getTarget().getOwner();
				if (targetOwner == engine.getPlayerId() ||
					targetOwner == 100) {
					setBaseColor(UIColors.TASKLINE_GREEN);
				} else {
					setBaseColor(UIColors.TASKLINE_RED);
				}
				break;
			default:
				throw new RuntimeException("Unhandled orders of type " + assignment.getOrderType());
			}
		}
		
		/**
		 * Allies, stations, station modules and fighters get no line. For repair orders, only a
		 * fighter wing whose target is a Ship gets an end point; any other case leaves end null
		 * and draws nothing.
		 */
		public void render(float zoom, float alpha) {
			if (member.isAlly()) return;
			if (member.isStation()) return;
			if (member.getShip().isStationModule()) return;
			if (member.getShip().isFighter()) return;
			

			
			Vector2f start = new Vector2f(member.getLocation());
			Vector2f end = null;
			
			switch (assignment.getOrderType()) {
			case CARRY_OUT_COMBAT_TASK:
				end = new Vector2f(task.getTarget().getLocation());
				break;
				
			case RETREAT:
				Vector2f retreatDir = RetreatManeuver.getRetreatVector(member.getLocation(), 
																		  member.getOwner(), 
																		  fleetManager.getGoal());
				// The end lies 2500 times the retreat vector away from the member's location.
				retreatDir.scale(2500f);
				Vector2f retreatLoc = Vector2f.add(member.getLocation(), retreatDir, new Vector2f());
				end = retreatLoc;
				break;
				
			case REPAIR_AND_REFIT:
				if (member.isFighterWing() && assignment.getTarget() instanceof Ship) {
					Ship carrier = (Ship) assignment.getTarget();
					if (carrier != null) {
						end = new Vector2f(carrier.getLocation());
					}
				}
				break;
				
			case NO_ORDERS:
			case SEARCH_AND_DESTROY:
				// draw a line ahead of the member in the direction it's moving
				Vector2f searchDir = Utils.normalize(new Vector2f(member.getVelocity()));
				// The line reaches 1500 units ahead of the member.
				searchDir.scale(1500f);
				Vector2f searchLoc = Vector2f.add(member.getLocation(), searchDir, new Vector2f());
				end = searchLoc;
				break;

			default:
				throw new RuntimeException("Unhandled orders of type " + assignment.getOrderType());
			}
			
			if (end == null) return;

			
			
			// Runs every frame so direct orders given after the line was built still recolor it.
			updateColor();
			

			float distance = Utils.getDistance(start, end);
			
			// Targets closer than 1000 units fade the line out. Farther ones fade it in, unless it
			// is retiring.
			if (distance < 1000f) {
				fader.fadeOut();
			} else {
				if (!suppressFadeIn) {
					fader.fadeIn();
				}
			}
			Vector2f dir = Vector2f.sub(end, start, new Vector2f());
			Utils.normalize(dir);
			// The arrow stops 500 units short of the end point; for example, a target 1800 units
			// away gives a 1300-unit arrow.
			float cutoff = 500f;
			dir.scale(distance - cutoff);
			Vector2f newEnd = Vector2f.add(start, dir, new Vector2f());
			end = newEnd;
			
			// All geometry is worked out in world units first and only then scaled to the map by
			// zoom.
			start.scale(zoom);
			end.scale(zoom);
			
			// Final alpha is the fader brightness times the caller's alpha times 0.75; each of the
			// three arrows then uses a third of that.
			alpha = fader.getBrightness() * alpha;
			alpha *= 0.75f;
			
			// Width grows by 25 per hull-size ordinal from a base of 75; for example, ordinal 2
			// gives 125, times zoom. The three arrows, one unit thinner and one wider, thicken the
			// edges.
			float width = (75f + member.getMember().getHullSpec().getHullSize().ordinal() * 25f) * zoom;
			drawArrow(start, end, width, color, alpha * 0.33f);
			drawArrow(start, end, width - 1f, color, alpha * 0.33f);
			drawArrow(start, end, width + 1f, color, alpha * 0.33f);

		}
		
		/**
		 * Only ships whose AI is Orderable can pulse. While that AI is engaged, the color swings
		 * between the base color and dimColor. Once the bounce fader has faded out, it is dropped
		 * and color keeps its last blend.
		 */
		public void advance(float amount) {
			Ship ship = member.getShip();
			if (ship.getAI() instanceof Orderable) {
				if (((Orderable)ship.getAI()).isEngaged()) {
					startBounce(dimColor);
				} else {
					stopBounce();
				}
			}
			fader.advance(amount);
			if (bounceFader != null) {
				bounceFader.advance(amount);
				color = ColorAlphaUtil.blend(baseColor, bounceColor, bounceFader.getBrightness());
				if (bounceFader.isFadedOut()) {
					bounceFader = null;
				}
			}
		}
		
		public boolean isBouncing() {
			return (bounceFader != null);
		}
		
		public void startBounce(Color bounceColor) {
			this.bounceColor = bounceColor;
			// Called every frame while engaged, so the fader is created only once; later calls
			// only refresh the bounce color and flags.
			if (bounceFader == null) {
				bounceFader = new Fader(0f, 0.5f, 0.5f);
				bounceFader.fadeIn();
			}
			bounceFader.setBounce(true, true);
		}
		
		public void stopBounce() {
			if (bounceFader != null) {
				bounceFader.setBounceUp(false);
				bounceFader.fadeOut();
			}
		}
		
		public void setBaseColor(Color color) {
			// updateColor calls this on every render, so the early return keeps an unchanged base
			// color from resetting the current bounce blend and the derived colors.
			if (color.equals(baseColor)) return;
			
			this.color = color;
			this.baseColor = color;
			// dimColor is the base color blended halfway toward transparent black.
			dimColor = ColorAlphaUtil.blend(baseColor, new Color(0, 0, 0, 0), 0.5f);
			glowColor = ColorAlphaUtil.blend(baseColor, new Color(255, 255, 255, 155), 0.75f);
		}
		
		public void fadeOut() {
			fader.fadeOut();
		}
		
		public void fadeIn() {
			fader.fadeIn();
		}

		public FleetAssignment2 getAssignment() {
			return assignment;
		}

		public CombatTask getTask() {
			return task;
		}

		public DeployedFleetMember getMember() {
			return member;
		}
	}
}
