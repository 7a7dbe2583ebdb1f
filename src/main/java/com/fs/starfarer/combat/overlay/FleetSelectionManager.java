/*
 * Tracks which combat icons are selected and draws animated corner brackets around them, with a
 * control-group number for player ships. Selecting creates a SelectionEntry that fades in and
 * joins selectedEntries. Deselecting, clearing, or the target dropping out of the context's icon
 * map moves the entry to fadingEntries with a fade-out. A fading entry keeps rendering until
 * advance sees its brightness reach zero. Wing members are resolved to their wing before the
 * icon-map lookup, so advance must run each frame to both retire vanished targets and drop
 * finished fades.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.text.TextLabel;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.renderers.ShapeDrawer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FleetSelectionManager {

	/**
	 * Live selection; select refuses a second entry for the same icon instance, so each icon
	 * appears here at most once.
	 */
	private List<SelectionEntry> selectedEntries = new LinkedList<SelectionEntry>();
	/**
	 * Entries no longer selected but still fading out; they are drawn by render but never returned
	 * by the selection getters.
	 */
	private List<SelectionEntry> fadingEntries = new LinkedList<SelectionEntry>();
	private Texture lineTexture;
	private CombatContext context;

	public FleetSelectionManager(CombatContext c) {
		this.context = c;
		lineTexture = TextureFactory.getTexture("graphics/hud/line4x4.png");
	}

	public boolean containsIcon(CombatIcon f) {
		for (SelectionEntry entry : selectedEntries) {
			if (entry.getIcon() == f) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares the icon's raw entity, not the wing-resolved target used by advance.
	 */
	public boolean containsTarget(Object o) {
		for (SelectionEntry entry : selectedEntries) {
			if (entry.getIcon().getEntity() == o) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A task backed by a deployed member resolves to that member's ship, or to the ship's wing if
	 * it has one; any other task is itself the lookup key. If getIconFor yields null, select still
	 * clears when asked and then adds nothing.
	 */
	public void selectTask(CombatTask.TaskTarget task, boolean clearSelection) {
		Object o = task;
		if (task.getAsDFM() != null) {
			o = task.getAsDFM().getShip();
			if (((Ship) o).getWing() != null) {
				o = ((Ship) o).getWing();
			}
		}
		select(context.getIconFor(o), clearSelection);
	}
	
	/**
	 * A ship in a wing maps to its wing, which is the key advance checks against the context's
	 * icon map.
	 */
	private Object getSelectionTarget(CombatIcon f) {
		Object target = f.getEntity();
		if (target instanceof Ship) {
			Ship s = (Ship) target;
			if (s.getWing() != null) {
				target = s.getWing();
			}
		}
		return target;
	}
		
	public void select(CombatIcon f) {
		select(f, true);
	}
	
	public void deselect(CombatIcon f) {
		if (f == null) return;
		
		for (Iterator<SelectionEntry> iter = selectedEntries.iterator(); iter.hasNext();) {
			SelectionEntry entry = iter.next();
			if (entry.getIcon() == f) {
				// The loop breaks right after this removal, so the iterator is never advanced over
				// the modified list.
				selectedEntries.remove(entry);
				entry.fader.fadeOut();
				fadingEntries.add(entry);
				f.setSelected(false);
				// Puts the icon's main fader back at full brightness as it leaves the selection.
				f.getMainFader().forceIn();
				break;
			}
		}
	}
	public void select(CombatIcon f, boolean clearSelection) {
		// Clearing runs before the null check, so select(null, true) empties the selection.
		if (clearSelection) clearSelection();

		if (f == null) return;
		
		for (SelectionEntry entry : selectedEntries) {
			if (entry.getIcon() == f) {
				return;
			}
		}
		
		SelectionEntry se = new SelectionEntry(f);
		se.fader.fadeIn();
		selectedEntries.add(se);
	}

	/**
	 * Unselects every icon in the context, not just those with entries, and sends all current
	 * entries to fade out.
	 */
	public void clearSelection() {
		for (CombatIcon i : context.getIcons().values()) {
			i.setSelected(false);
		}
		for (SelectionEntry entry : selectedEntries) {
			entry.fader.fadeOut();
			fadingEntries.add(entry);
		}
		selectedEntries.clear();
	}
	
	public CombatIcon getSingleSelected() {
		// Returns null for both an empty selection and a multiple one.
		if (selectedEntries.size() != 1) return null;
		return selectedEntries.get(0).getIcon();
	}
	
	public List<CombatIcon> getSelectedIcons() {
		List<CombatIcon> results = new ArrayList<CombatIcon>();
		for (SelectionEntry entry : selectedEntries) {
			results.add(entry.getIcon());
		}
		return results;
	}
	
	/**
	 * Keeps only members owned by the player; icons with no fleet member are skipped.
	 */
	public List<CombatFleetManager.DeployedFleetMember> getSelectedFleetMembers() {
		List<CombatIcon> icons = getSelectedIcons();
		List<CombatFleetManager.DeployedFleetMember> result = new ArrayList<CombatFleetManager.DeployedFleetMember>();
		for (CombatIcon icon : icons) {
			CombatFleetManager.DeployedFleetMember member = CombatContext.getFleetMemberForIcon(icon);
			if (member != null && member.getOwner() == CombatEngine.getInstance().getPlayerId()) {
				result.add(member);
			}
		}
		return result;
	}
	
	public CombatFleetManager.DeployedFleetMember getSelectedFleetMember() {
		CombatIcon si = getSingleSelected();
		if (si == null) return null;
		
		Object target = si.getEntity();
		if (target instanceof Ship) {
			Ship s = (Ship) target;
			int owner = s.getOriginalOwner();
			// Looks up the fleet manager of the ship's original owner, not its current side.
			CombatFleetManager cfm = CombatEngine.getInstance().getFleetManager(owner);
			if (cfm != null) return cfm.getDeployedFleetMember((Ship) target);
		}
		return null;
	}
	
	/**
	 * A task entity is returned as is; a ship yields its deployed fleet member, which the return
	 * type requires to be a TaskTarget; anything else, such as a wing entity, gives null.
	 */
	public CombatTask.TaskTarget getSelectedTask() {
		CombatIcon si = getSingleSelected();
		if (si == null) return null;
		Object o = si.getEntity();
		if (o instanceof CombatTask.TaskTarget) {
			return (CombatTask.TaskTarget) o;
		}
		if (o instanceof Ship) {
			return getSelectedFleetMember();
		}
		return null;
	}
	
	
	public void render(float zoom, float alphaMult) {
		for (SelectionEntry entry : selectedEntries) {
			entry.render(zoom, alphaMult, false);
		}
		for (SelectionEntry entry : fadingEntries) {
			entry.render(zoom, alphaMult, false);
		}
	}
	
	/**
	 * Entries to drop are collected and removed after each loop rather than during it. An entry
	 * retired in the first pass is advanced again in the second pass of the same frame.
	 */
	public void advance(float amount) {

		List<SelectionEntry> empty = new LinkedList<SelectionEntry>();
		for (SelectionEntry entry : selectedEntries) {
			entry.advance(amount);
			if (!context.getIcons().containsKey(getSelectionTarget(entry.getIcon()))) {
				entry.fader.fadeOut();
				fadingEntries.add(entry);
				empty.add(entry);
			}
		}
		selectedEntries.removeAll(empty);

		empty.clear();
		for (SelectionEntry entry : fadingEntries) {
			entry.advance(amount);
			// An entry leaves the fading list only when brightness is exactly zero.
			if (entry.fader.getBrightness() == 0f) {
				empty.add(entry);
			}
		}
		fadingEntries.removeAll(empty);
	}
	
	private class SelectionEntry {
		private CombatIcon icon;
		/**
		 * Starts at brightness zero, so fadeIn grows the brackets from nothing.
		 */
		private Fader fader = new Fader(0f, 0.1f, 0.1f);
		private TextLabel label;
		private TextLabel freeAssignLabel;
		/**
		 * Set only for player-owned icons; a null value means no control-group label is drawn.
		 */
		private CombatFleetManager.DeployedFleetMember member = null;
		
		private float timer = 0f;
		
		public SelectionEntry(CombatIcon f) {
			this.icon = f;
			label = new TextLabel("", "graphics/fonts/victor14.fnt");
			label.setColor(UIColors.LIGHT_CYAN_UI);
			freeAssignLabel = new TextLabel("", "graphics/fonts/victor14.fnt");
			freeAssignLabel.setColor(UIColors.LIGHT_CYAN_UI);
			freeAssignLabel.setText("free assign");
			
			if (f.getOwner() == CombatEngine.getInstance().getPlayerId()) {
				member = CombatContext.getFleetMemberForIcon(f);
			}
		}
		
		public void advance(float amount) {
			fader.advance(amount);
			timer += amount * 100f;
		}
		
		public void render(float zoom, float scale, boolean actionPanel) {
			if (icon == null) return;
			// Icons hidden by the player's fog are not drawn unless marked always visible.
			if (!icon.isAlwaysVisible() && !CombatEngine.getInstance().getPlayerPOVFog().isVisible(icon.getLocation())) return;
			
			float x = icon.getLocation().x * zoom;
			float y = icon.getLocation().y * zoom;
			
			x = Math.round(x);
			y = Math.round(y);
			
			// Bracket size grows with the square root of brightness, so it expands quickly early
			// in a fade. Example: size 20.4 rounds to 20; at brightness 0.25 the factor is 0.5,
			// giving 20*0.5*2+15 = 35, and at full brightness 55. The size is never less than 15.
			float w = Math.round(icon.getSize(zoom)) * (float) Math.sqrt(fader.getBrightness()) * 2f + 15f;
			float h = Math.round(icon.getSize(zoom)) * (float) Math.sqrt(fader.getBrightness()) * 2f + 15f;
			
			float alpha = fader.getBrightness();
			
			// Each horizontal arm spans a quarter of the width, e.g. 13.75 for a width of 55.
			float length = w * 0.25f;
			
			Color color = UIColors.UI_BORDER_COLOR_BRIGHT;
			float lineWidth = 2f + 0f * 1f;
			
			// corner brackets: a colored pass, then a thinner white highlight pass
			ShapeDrawer.drawGradientLine(lineTexture, x - w/2f, y + h/2f, x - w/2f + length, y + h/2f,
					lineWidth, color, alpha, alpha * 0.5f, 0f, false);
			ShapeDrawer.drawGradientLine(lineTexture, x - w/2f, y - h/2f, x - w/2f + length, y - h/2f,
					lineWidth, color, alpha, alpha * 0.5f, 0f, false);
			// The horizontal arms pass alpha, half alpha and zero, while the vertical sides pass
			// alpha three times.
			ShapeDrawer.drawGradientLine(lineTexture, x - w/2f, y - h/2f, x - w/2f, y + h/2f,
					lineWidth, color, alpha, alpha, alpha, false);
			
			ShapeDrawer.drawGradientLine(lineTexture, x + w/2f, y + h/2f, x + w/2f - length, y + h/2f,
					lineWidth, color, alpha, alpha * 0.5f, 0f, false);
			ShapeDrawer.drawGradientLine(lineTexture, x + w/2f, y - h/2f, x + w/2f - length, y - h/2f,
					lineWidth, color, alpha, alpha * 0.5f, 0f, false);
			ShapeDrawer.drawGradientLine(lineTexture, x + w/2f, y - h/2f, x + w/2f, y + h/2f,
					lineWidth, color, alpha, alpha, alpha, false);

			
			// A second 1-pixel white pass at a quarter of the alpha traces the same six lines,
			// with the final flag set to true.
			alpha = alpha * 0.25f;
			Color white = Color.white;
			lineWidth = 1f;
			ShapeDrawer.drawGradientLine(lineTexture, x - w/2f, y + h/2f, x - w/2f + length, y + h/2f,
					lineWidth, white, alpha, alpha * 0.5f, 0f, true);
			ShapeDrawer.drawGradientLine(lineTexture, x - w/2f, y - h/2f, x - w/2f + length, y - h/2f,
					lineWidth, white, alpha, alpha * 0.5f, 0f, true);
			ShapeDrawer.drawGradientLine(lineTexture, x - w/2f, y - h/2f, x - w/2f, y + h/2f,
					lineWidth, white, alpha, alpha, alpha, true);
			
			ShapeDrawer.drawGradientLine(lineTexture, x + w/2f, y + h/2f, x + w/2f - length, y + h/2f,
					lineWidth, white, alpha, alpha * 0.5f, 0f, true);
			ShapeDrawer.drawGradientLine(lineTexture, x + w/2f, y - h/2f, x + w/2f - length, y - h/2f,
					lineWidth, white, alpha, alpha * 0.5f, 0f, true);
			ShapeDrawer.drawGradientLine(lineTexture, x + w/2f, y - h/2f, x + w/2f, y + h/2f,
					lineWidth, white, alpha, alpha, alpha, true);
			
			if (member != null) {
				int group = CampaignEngine.getInstance().getUIData().getControlGroups().getGroupIndexForFleetMember(member.getMember());
				// A negative index means the member is in no control group; the label shows index
				// plus one, so group 0 reads "1".
				if (group >= 0) {
					// Size is recomputed without the fader factor, so the label sits at the
					// full-size bracket corner even while the brackets shrink or grow.
					w = Math.round(icon.getSize(zoom)) * 2f + 15f;
					h = Math.round(icon.getSize(zoom)) * 2f + 15f;
					// Scale is the alphaMult passed to render, and it affects only this label, not
					// the brackets.
					label.setAlphaMult(scale * fader.getBrightness());
					label.setText((group + 1) + "");
					label.renderAt(x - w/2f, y + h/2f + 2f);
				}
			}
		}
		public CombatIcon getIcon() {
			return icon;
		}

	}
}
