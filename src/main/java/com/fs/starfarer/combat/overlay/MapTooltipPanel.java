/*
 * Fills one screen panel with hover content for the combat map: a fleet member's icon with a ship
 * tooltip, or a text panel for a battle objective or a waypoint. Each syncWith overload clears the
 * previous children before adding new ones, so the panel shows only the last thing it was synced
 * with. Text panels stack labels in one font from the top. Each panel's size is computed from the
 * rendered text heights.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.impl.SharedUnlockData;
import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.ui.UiLabel;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

import java.awt.Color;

public class MapTooltipPanel extends ScreenPanel {

	public MapTooltipPanel() {
		setSize(1000, 1000);
	}


	public void syncWith(final DeployedFleetMember member) {
		clearChildren();

		// The icon sits at the panel's bottom-left corner, and the tooltip is attached to the icon
		// rather than to the panel.
		FleetMemberIcon icon = new FleetMemberIcon(member);
		add(icon).setSize(200, 200).inBL(0, 0);

		// Stats stay null when the member has no fleet commander, and that null is passed to the
		// tooltip builder.
		CharacterStats stats = null;
		Person o = member.getMember().getFleetCommander();
		if (o != null) {
			stats = o.getStats();
		}

		// The short tooltip applies when the variant has the limited tag. It also applies when the
		// player is not aware of the restored hull and either the variant or the hull spec carries
		// the locked tag.
		boolean limitedTooltip = member.getMember().getVariant().hasTag("ship_limited_tooltip");
		if (!SharedUnlockData.get().isPlayerAwareOfShip(member.getMember().getVariant().getHullSpec().getRestoredToHullId())) {
			limitedTooltip |= (member.getMember().getVariant().hasTag("limited_tooltip_if_locked"));
			limitedTooltip |= (member.getMember().getHullSpec().hasTag("limited_tooltip_if_locked"));
		}
		StandardTooltipV2 tt = null;
		if (limitedTooltip) {
			// The short tooltip shows only the hull description's second text as its title, with
			// the third text as a paragraph 10 pixels below.
			tt = new StandardTooltipV2Expandable(450f, false) {
				@Override
				public void createImpl(boolean expanded) {
					Description d = SpecStore.getDescription(member.getMember().getHullSpec().getDescriptionId(), Description.Type.SHIP);
					addTitle(d.getText2());
					addPara(d.getText3(), 10f);
				}
			};
		} else {
			StandardTooltipV2.TooltipParams p = new StandardTooltipV2.TooltipParams();
			// The full tooltip is built with the ship's current CR.
			p.setCurrentCR(member.getShip().getCurrentCR());
			tt = StandardTooltipV2.createFleetMemberExpandedTooltip(member.getMember(), p, stats);
		}
		if (tt != null) {
			icon.setTooltip(0f, tt);
			// Places the tooltip at x -7 and y equal to the icon height plus 5, relative to the
			// icon.
			icon.setTooltipPositionRelativeToAnchor(-7, icon.getHeight() + 5, icon);
		}
	}

	public void syncWith(BattleObjective objective) {
		clearChildren();
		Color color = UIColors.BUTTON_TEXT;

		Color highlight = null;

		// The objective panel is 300 wide, with the effect's long description as its only body
		// line.
		ScreenPanel pl = createMultiLinePanel(objective.getDisplayNameForTask(),
							300f, color, objective.getEffect().getLongDescription());
		add(pl).inBL(0, 0);
	}
	public void syncWith(BattlefieldWaypoint wp) {
		clearChildren();
		Color color = UIColors.BUTTON_TEXT;

		// The waypoint panel is 200 wide, with fixed explanatory text.
		ScreenPanel pl = createTwoLinePanel(wp.getDisplayNameForTask(),
							"Waypoints are used to assign tasks to your fleet.", 200f, color);
		add(pl).inBL(0, 0);
	}


	private ScreenPanel createTwoLinePanel(String title, String line1, float requiredWidth, Color color) {
		ScreenPanel panel = new ScreenPanel();

		UiLabel titleLabel = createLabel(title, color, Alignment.LMID);
		UiLabel firstLineLabel = createLabel(line1, color, Alignment.LMID);

		// Only the body line wraps to the width; the title keeps its auto-sized width, so a long
		// title can be wider than the panel.
		firstLineLabel.autoSizeToWidth(requiredWidth);

		panel.add(titleLabel).inTL(0, 0);
		panel.add(firstLineLabel).belowLeft(titleLabel, 15f);

		// E.g. a title 14 high and a body 42 high give 14 + 15 + 42 = 71.
		float height = titleLabel.getRenderer().getTextHeight() + 15f + firstLineLabel.getRenderer().getTextHeight();
		panel.setSize(requiredWidth, height);

		return panel;
	}

	private ScreenPanel createMultiLinePanel(String title, float requiredWidth, Color color, String ... lines) {
		ScreenPanel panel = new ScreenPanel();

		UiLabel titleLabel = createLabel(title, color, Alignment.LMID);

		panel.add(titleLabel).inTL(0, 0);

		UiLabel previous = null;
		float height = 0f;
		// The first line goes 15 below the title and later lines sit flush under the previous one.
		// The height adds these up; e.g. a title of 14 with lines of 30 and 20 gives 14 + 15 + 30
		// + 20 = 79. With no lines, the height is just the title height.
		for (String line : lines) {
			UiLabel label = createLabel(line, color, Alignment.LMID);
			label.autoSizeToWidth(requiredWidth);
			if (previous == null) {
				panel.add(label).belowLeft(titleLabel, 15f);
				height += 15f + label.getRenderer().getTextHeight();
			} else {
				panel.add(label).belowLeft(previous, 0f);
				height += 0f + label.getRenderer().getTextHeight();
			}
			previous = label;
		}

		height += titleLabel.getRenderer().getTextHeight();

		panel.setSize(requiredWidth, height);

		return panel;
	}

	private UiLabel createLabel(String text, Color color, Alignment align) {
		return createFontLabel(text, color, align, "graphics/fonts/victor14.fnt");
	}

	private UiLabel createFontLabel(String text, Color color, Alignment align, String font) {
		UiLabel label = new UiLabel(text, font);
		label.setAlignment(align);
		label.setColor(color);
		label.getRenderer().setAntiAlias(true);
		// Labels are auto-sized to their text here; body labels are then resized to a width by
		// their callers.
		label.autoSize();
		return label;
	}

	
}
