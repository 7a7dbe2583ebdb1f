/*
 * Mirrors the player's ship onto the screen and turns mouse clicks into orders. Each frame the
 * engine calls advance. In it, processInput first takes the war room key and, while the war room
 * is open, the mouse events that hover, select and order. The rest of advance then copies the
 * player's ship's target, flux, hull loss and weapon group into the widgets. CombatState draws the
 * battle, calls renderWeaponArcs inside its world projection, and calls render afterwards in
 * screen pixels. Orders go through the player side's task manager, which supplies any task already
 * set on the target.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.combat.debug.CombatPlugin;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.overlay.CombatContext;
import com.fs.starfarer.combat.overlay.CombatIcon;
import com.fs.starfarer.combat.overlay.FadingMessage;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTask.TaskTarget;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.CombatTaskRules;
import com.fs.starfarer.effects.HullSchematic;
import com.fs.starfarer.effects.ProgressBar;
import com.fs.starfarer.effects.StatusBar;
import com.fs.starfarer.renderers.WeaponArcRenderer;
import com.fs.starfarer.renderers.damage.CornerDamageIndicator;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.tutorial.TutorialOverlay;
import com.fs.starfarer.ui.BaseDialog;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * The combat screen's interface over one battle, made by the combat state. It follows the player's
 * ship, which its AI flies, and that ship's target; it draws the HUD over the battle (the flux bar,
 * the target's hull schematic, the weapon arcs of the selected group, the damage glow in the
 * corners and the latest message) and, while it is open, the war room, where a left click selects
 * the player's ships and a right click orders them against the icon clicked. The engine advances
 * it as a plugin, with the frame's input.
 */
public class CombatUIImpl implements CombatUI, CombatPlugin {
	/** The key that opens and closes the war room; no key binding or setting names one. */
	public static final int WARROOM_KEY = Keyboard.KEY_TAB;
	/** The priority of a task the player's orders make. */
	private static final int ORDER_PRIORITY = 1;

	/**
	 * Read once at construction, so an instance is tied to whichever engine was current when it
	 * was made.
	 */
	private CombatEngine engine = CombatEngine.getInstance();
	private Ship playerShip;
	private Ship targetShip;
	/**
	 * Starts on; nothing here reads it except isAutopilotOn.
	 */
	private boolean autopilot = true;
	private boolean warroomShown = false;
	private float fluxLevel = 0f;
	/**
	 * The hull level seen last frame; each frame's drop below it sets the size of the corner
	 * pulse.
	 */
	private float hullLevel = 1f;
	private StatusBar fluxBar = new StatusBar("graphics/hud/line4x4.png", "graphics/fonts/victor14.fnt", UIColors.LIGHT_CYAN_UI,
			12f, 150f, ProgressBar.Orientation.VERTICAL);
	private HullSchematic targetSchematic = new HullSchematic(200f, 200f);
	private WeaponArcRenderer weaponArcs = new WeaponArcRenderer();
	private CornerDamageIndicator whiteout = new CornerDamageIndicator();
	private FadingMessage messageWidget = new FadingMessage();
	private ScreenPanel screenPanel = new ScreenPanel();
	/** The war room icon under the mouse, and where the mouse is on the screen. */
	private CombatIcon hovered;
	private float mouseX, mouseY;

	public void init(ArenaBounds bounds) {
	}

	/**
	 * Takes the frame's input, then follows the player's ship: its target, its flux, the share of
	 * its hull it lost since the last frame (which lights the corners by as much) and its selected
	 * weapon group, or its first while none is selected.
	 */
	public void advance(float amount, AdvanceContext context) {
		processInput(context);
		if (playerShip != null) {
			// Follows the target the ship chose for itself; setTargetShip also refreshes the
			// schematic.
			if (playerShip.getShipTarget() != targetShip) setTargetShip(playerShip.getShipTarget());
			fluxLevel = playerShip.getFluxLevel();
			// Only a drop pulses: going from 0.8 to 0.65 pulses 0.15, while a repair just raises
			// the stored level.
			if (playerShip.getHullLevel() < hullLevel) whiteout.pulseAt(playerShip.getLocation(), hullLevel - playerShip.getHullLevel());
			hullLevel = playerShip.getHullLevel();
			WeaponGroup group = playerShip.getSelectedGroup() != null ? playerShip.getSelectedGroup() : playerShip.getWeaponGroup(0);
			// The group is handed over only when it differs from both the shown and the pending
			// group, so the same group is not queued again every frame; a null group leaves the
			// arcs as they are.
			if (group != null && group != weaponArcs.getWeaponGroup() && group != weaponArcs.getPendingGroup()) weaponArcs.setPendingGroup(group);
		}
		targetSchematic.advance(amount);
		weaponArcs.advanceFader(amount);
		whiteout.update(amount);
		messageWidget.advance(amount);
	}

	/**
	 * The war room key opens and closes the war room. While it is open, the mouse hovers over the
	 * icons, a left click selects the player's icon under it (shift adds to the selection), and a
	 * right click orders the selected ships against the icon under it.
	 */
	private void processInput(AdvanceContext context) {
		for (InputEvent event : context) {
			// Events that another handler consumed are ignored.
			if (event.isConsumed()) continue;
			if (event.isKeyDownEvent() && event.getEventValue() == WARROOM_KEY) {
				if (warroomShown) hideWarroom();
				else showWarroom();
				// Consumed so that no later handler also acts on the toggle.
				event.consume();
				continue;
			}
			CombatContext warroom = engine.getWarroom();
			// Mouse events reach the war room only while it is open and the engine has one;
			// otherwise they are left for other handlers.
			if (!warroomShown || warroom == null || !event.isMouseEvent()) continue;
			mouseX = event.getX();
			mouseY = event.getY();
			CombatIcon icon = getIconAt(mouseX, mouseY);
			// Hover state changes only when the icon changes: the old icon is unhovered, and with
			// no icon under the mouse the tooltip is emptied.
			if (icon != hovered) {
				if (hovered != null) hovered.setHovered(false);
				if (icon != null) warroom.hover(icon);
				else warroom.getTooltip().clearChildren();
				hovered = icon;
			}
			if (event.isLMBDownEvent()) {
				// An icon of another side, or no icon, is passed as null; the second argument is
				// true unless shift is held.
				warroom.select(icon != null && icon.getOwner() == engine.getPlayerId() ? icon : null, !event.isShiftDown());
				event.consume();
			} else if (event.isMouseDownEvent() && event.getEventValue() == 1 && icon != null) {
				order(warroom, icon);
				event.consume();
			}
		}
	}

	/** The icon nearest the screen point among those it lies on, or null. */
	private CombatIcon getIconAt(float x, float y) {
		CombatViewport viewport = engine.getViewport();
		// zoom is the inverse of the viewport's view multiplier, and each icon reports its size
		// for that zoom.
		float zoom = 1f / viewport.getViewMult();
		CombatIcon closest = null;
		float closestDist = Float.MAX_VALUE;
		for (CombatIcon icon : engine.getWarroom().getIcons().values()) {
			float dx = viewport.convertWorldXtoScreenX(icon.getLocation().x) - x;
			float dy = viewport.convertWorldYtoScreenY(icon.getLocation().y) - y;
			float dist = (float) Math.sqrt(dx * dx + dy * dy);
			// Distances are in screen pixels; of the icons whose size covers the point, the
			// nearest wins, and on a tie the earlier one.
			if (dist <= icon.getSize(zoom) && dist < closestDist) {
				closest = icon;
				closestDist = dist;
			}
		}
		return closest;
	}

	/**
	 * The selected ships carry out the player's side's task on the icon's objective or ship,
	 * made if the side has none: an enemy ship is engaged, one of the side's escorted, an
	 * objective captured, or defended once the side holds it.
	 */
	private void order(CombatContext warroom, CombatIcon icon) {
		// Nothing is ordered while no ship is selected.
		if (warroom.getSelectionManager().getSelectedFleetMembers().isEmpty()) return;
		DeployedFleetMember member = CombatContext.getFleetMemberForIcon(icon);
		// A ship icon gives its deployed member; any other icon counts only if its entity is
		// itself a task target.
		TaskTarget target = member != null ? member : icon.getEntity() instanceof TaskTarget ? (TaskTarget) icon.getEntity() : null;
		if (target == null) return;
		CombatTaskManager tasks = engine.getPlayerTaskManager();
		// An existing task on the target is reused, so repeated orders on one target share a
		// single task.
		CombatTask task = tasks.getTaskForTarget(target);
		if (task == null) {
			CombatTaskType type;
			switch (CombatTaskRules.classifyObjective(engine.getPlayerId(), target)) {
			case ENEMY_SHIP: type = CombatTaskType.ENGAGE; break;
			case FRIENDLY_SHIP: type = CombatTaskType.LIGHT_ESCORT; break;
			case ENEMY_OBJECTIVE: case NEUTRAL_OBJECTIVE: type = CombatTaskType.CAPTURE; break;
			case FRIENDLY_OBJECTIVE: case FRIENDLY_WAYPOINT: type = CombatTaskType.DEFEND; break;
			// Any other classification gives no order and makes no task.
			default: return;
			}
			task = new CombatTask(type, target, ORDER_PRIORITY);
			tasks.getTasks().addTask(task);
		}
		warroom.orderSelected(task);
	}

	/** Draws the player's ship's weapon arcs, in the battle's own coordinates. */
	public void renderWeaponArcs() {
		// Called inside CombatState.render's world projection; skipped while the war room is open.
		if (!isHideHud() && !warroomShown) weaponArcs.update();
	}

	/**
	 * Draws over the battle, in screen pixels: the HUD, or the war room while it is open, the
	 * battle dimmed under it.
	 */
	public void render() {
		float sw = StarfarerSettings.getScreenWidth();
		float sh = StarfarerSettings.getScreenHeight();
		if (warroomShown && engine.getWarroom() != null) {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			// A dark blue-green wash at 60% opacity dims the battle.
			GL11.glColor4f(0f, 0.05f, 0.1f, 0.6f);
			GL11.glRectf(0, 0, sw, sh);
			CombatViewport viewport = engine.getViewport();
			float x = viewport.convertWorldXtoScreenX(0), y = viewport.convertWorldYtoScreenY(0);
			// The war room is drawn translated to the screen point of the world origin, so the
			// tooltip is placed relative to that point, 15 pixels off the mouse on each axis.
			engine.getWarroom().getTooltip().getPosition().setLocation(mouseX - x + 15f, mouseY - y + 15f);
			GL11.glPushMatrix();
			GL11.glTranslatef(x, y, 0);
			// Uses the same zoom as getIconAt, so the drawn icons match their click areas.
			engine.getWarroom().render(1f / viewport.getViewMult(), 1f);
			GL11.glPopMatrix();
		} else if (!isHideHud()) {
			if (playerShip != null) {
				// The bar sits 40 pixels and its percentage 60 pixels in from the right edge of
				// the screen.
				fluxBar.drawBar(fluxLevel, sw - 40f, 30f, 1f);
				fluxBar.drawPercent(fluxLevel, sw - 60f, 190f, 1f);
			}
			GL11.glPushMatrix();
			GL11.glTranslatef(130f, 130f, 0);
			targetSchematic.render(1f);
			GL11.glPopMatrix();
		}
		// The corner glow and the message are drawn over both views.
		whiteout.render();
		messageWidget.render(sw / 2f, sh - 60f, 1f);
		// Resets the colour so later drawing is not tinted.
		GL11.glColor4f(1f, 1f, 1f, 1f);
	}

	/** The player's ship's flux, as the bar shows it. */
	public float getFluxLevel() {
		return fluxLevel;
	}

	public void setPlayerShip(Ship s) {
		playerShip = s;
		// Takes the new ship's current hull level so damage from before the switch does not pulse
		// the corners; null resets it to full.
		hullLevel = s == null ? 1f : s.getHullLevel();
		fluxBar.setShip(s);
	}

	/** The player's ship targets the ship, which the schematic shows; null for none. */
	public void setTargetShip(Ship object) {
		targetShip = object;
		// Also writes the target back to the ship, so a target set from outside advance is the one
		// the ship holds.
		if (playerShip != null) playerShip.setShipTarget(object);
		targetSchematic.setShip(object);
	}

	public FadingMessage getMessageWidget() {
		return messageWidget;
	}

	public void showInfoDialog(String string) {
		messageWidget.show(string);
	}

	public CornerDamageIndicator getWhiteout() {
		return whiteout;
	}

	public CombatContext getWarroom() {
		return engine.getWarroom();
	}

	public void showWarroom() {
		warroomShown = true;
	}

	public void hideWarroom() {
		warroomShown = false;
	}

	public boolean isAutopilotOn() {
		return autopilot;
	}

	public void setAutopilot(boolean on) {
		autopilot = on;
	}

	public boolean isHideHud() {
		return false;
	}

	public ScreenPanel getScreenPanel() {
		return screenPanel;
	}

	public CombatContext.FollowTarget getEntityToFollow() {
		return null;
	}

	public void addExplosion(Vector2f loc, float duration) {
	}

	public void showDeployDialog() {
	}

	public CombatState.DialogType getDialogType() {
		return null;
	}

	public boolean isShowingDialog() {
		return false;
	}

	public void setShowDefeatDialogOnExit(boolean defeat) {
	}

	public void showCodexDialog(Object pluginPickData) {
	}

	public void setShowDeploymentDialogOnStart(boolean b) {
	}

	public boolean isViewOnTarget() {
		return false;
	}

	public void enableTutorialOvelay() {
	}

	public TutorialOverlay getTutorialOverlay() {
		return null;
	}

	public boolean isClaimedVictory() {
		return false;
	}

	public void dialogDismissed(BaseDialog dialog, int option) {
	}
}
