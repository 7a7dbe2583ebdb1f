/*
 * Shows one fleet member as a clickable grid cell. A button draws the ship, an overlay carries a
 * status line, a top-right label gives the deployment cost, and a flagship badge may be drawn over
 * them. The status check runs once in the constructor, after the overlay exists, because it writes
 * through the overlay. advanceImpl repeats the check each frame, and renderImpl draws the badge
 * from the state that check leaves. As a collection item the view reports its member as the item
 * and marks itself expired once orphaned.
 */
package com.fs.starfarer.campaign.ui.fleet;

import com.fs.graphics.Sprite;
import com.fs.graphics.TextureFactory;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.util.CollectionItemView;
import com.fs.starfarer.coreui.FleetMemberPanel;
import com.fs.starfarer.coreui.refit.auto.FighterDisplay;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.ButtonListener;
import com.fs.starfarer.ui.UiLabel;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.GridCell;
import com.fs.starfarer.ui.Position;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.UiElementFactory;

import java.awt.Color;

public class FleetMemberView extends ScreenPanel implements ButtonListener, CollectionItemView, GridCell {
	private final FleetMember member;
	private ButtonWidget button;
	/**
	 * Built lazily the first time the member is flagship and dropped again when it no longer is;
	 * renderImpl draws it only while non-null.
	 */
	private Sprite flagshipIcon = null;

	private UiLabel fpCost;
	private FleetMemberOverlay overlay;
	private FighterDisplay fighters;
	private boolean showRank = true;
	private boolean expired = false;
	
	public FleetMemberView(FleetMember member, FleetData data) {
		this.member = member;
		button = UiElementFactory.createFleetMemberButton(member, this);
		add(button).inBL(0, 0);
		
		overlay = new FleetMemberOverlay(this, data);
		add(overlay).setSize(1000, 1000).inMid();
		overlay.advance(0f);
		
		fpCost = new UiLabel("" + (int)member.getDeploymentPointsCost(), "graphics/fonts/insignia21LTaa.fnt", UIColors.BAR_FLEETPOINTS, true);
		fpCost.autoSize();
		add(fpCost).inTR(4, 0);
		// A 0.01 second fade in and out makes the hover highlight, which also drives the badge
		// glow in renderImpl, follow the mouse almost at once.
		button.getHighlightFader().setDuration(0.01f, 0.01f);
		
		updateRankIcon();
	}
	
	public boolean isShowFighters() {
		if (fighters != null) return true;
		return false;
	}

	public void setShowFighters(boolean show) {
		if (show) {
			// Only stores a new display; sizeChanged replaces it with one sized to the current
			// height and adds that one to the panel.
			fighters = new FighterDisplay(getHeight()/6f, true);
		} else {
			remove(fighters);
			fighters = null;
		}
	}

	public void hideFpCost() {
		remove(fpCost);
	}
	
	public void turnOffButtonSounds() {
		button.setMouseOverSound(null);
		button.setButtonPressedSound(null);
		button.setButtonDisabledPressedSound(null);
	}
	
	/**
	 * Assumes the button's renderer is a FleetMemberPanel; tints it grey, clears its highlight and
	 * makes its fighter display include destroyed fighters.
	 */
	public void makeLookDisabled() {
		((FleetMemberPanel)button.getRenderer()).setBaseColor(new Color(120, 120, 120, 255));
		((FleetMemberPanel)button.getRenderer()).resetHighlight();
		((FleetMemberPanel)button.getRenderer()).getFighterDisplay().setShowDestroyedFighters(true);
	}
	
	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		button.setSize(width, height);
		
		if (fighters != null) {
			remove(fighters);
			// Rebuilt on every resize and synced with the member's variant: in a 96 by 96 cell the
			// icon size is 96/9 ≈ 10.7 and the display is 76 wide and 56 tall, centred.
			fighters = new FighterDisplay(getHeight()/9f, true);
			fighters.syncWithVariant(null, member.getVariant());
			
			float padding = 10;
			add(fighters).setSize(getWidth() - padding * 2f, getHeight() - padding * 4f).inMid();
		}
	}

	public ButtonWidget getButton() {
		return button;
	}

	@Override
	public void actionPerformed(Object data1, Object data2) {
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		
		updateRankIcon();
	}
	
	/**
	 * Picks one status by priority: mothballed; then unable to deploy with crew below the
	 * threshold; then any crew fraction under 1; then, in a player-commanded fleet, unspent
	 * ordnance points; otherwise cleared. Calls pass animate false.
	 */
	private void updateRankIcon() {
		if (!member.isMothballed()) {
			// The setting is a percentage, so 40 becomes 0.4 to compare with getCrewFraction.
			float crewThreshold = StarfarerSettings.getFloat("noDeployCrewPercent") * 0.01f;
			
			final boolean isPlayer = member.getFleetCommander() != null && member.getFleetCommander().isPlayer();
			CharacterStats stats = null;
			// Stats stay null for other commanders; the ordnance branch checks isPlayer first, so
			// they are only read when set.
			if (isPlayer) stats = member.getFleetCommander().getStats();
			
			if (!member.canBeDeployedForCombat() && member.getCrewFraction() < crewThreshold) {
				setStatusText("没有足够的船员", UIColors.TEXT_ENEMY, false);
			} else if (member.getCrewFraction() < 1f) {
				setStatusText("船员数量不足", UIColors.TEXT_ENEMY, false);
			} else if (isPlayer && member.getVariant().computeOPCost(stats) < member.getVariant().getHullSpec().getOrdnancePoints(stats)) {
				// E.g. capacity 120 and fitted cost 113.5 leave 6.5, shown as 6 after the int
				// cast.
				float surplusOp = member.getVariant().getHullSpec().getOrdnancePoints(stats) - 
						member.getVariant().computeOPCost(stats); 
				if (surplusOp > 1) {
					setStatusText("" + (int)surplusOp + " 装配点 剩余", UIColors.BUTTON_SHORTCUT, false);
				} else {
					setStatusText("" + (int)surplusOp + " 装配点 剩余", UIColors.BUTTON_SHORTCUT, false);
				}
			} else {
				setStatusText(null, null, false);
			}
		} else {
			setStatusText("封存", UIColors.TEXT_ENEMY, false);
		}
		
		if (member.isFlagship() && flagshipIcon == null) {
			flagshipIcon = new Sprite(TextureFactory.getTexture("graphics/icons/insignia/16x_star_circle.png"));
			flagshipIcon.setSize(16, 16);
		} else if (!member.isFlagship()) {
			flagshipIcon = null;
		}
	}
	
	public void setStatusText(String text, Color color) {
		setStatusText(text, color, true);
	}
	
	public void setStatusText(String text, Color color, boolean animate) {
		overlay.setStatusText(text, color, animate);
	}

	public void setShowRank(boolean showRank) {
		this.showRank = showRank;
	}

	public void setShowStatus(boolean show) {
		if (show) {
			remove(overlay);
			add(overlay).inMid();
		} else {
			remove(overlay);
		}
	}
	
	@Override
	protected void renderImpl(float alpha) {
		super.renderImpl(alpha);
		Position it = getPosition();
		float x = it.getX();
		float y = it.getY();
		float width = it.getWidth();
		float height = it.getHeight();
		
		if (showRank) {
			if (flagshipIcon != null) {
				flagshipIcon.setNormalBlend();
				flagshipIcon.setAlphaMult(alpha);
				flagshipIcon.render(x + 4f, y + height - 50f);
			}
			
			// Additive second pass adds a glow while highlighted: at alpha 1 and brightness 0.6
			// the badge is drawn at 0.3.
			if (button.getHighlightFader().getBrightness() > 0 && flagshipIcon != null) {
				flagshipIcon.setAdditiveBlend();
				flagshipIcon.setAlphaMult(alpha * (button.getHighlightFader().getBrightness()) * 0.5f);
				flagshipIcon.render(x + 4f, y + height - 50f);
			}
		}
	}

	@Override
	public int getRenderOrder() {
		return 0;
	}

	@Override
	public boolean isExpired() {
		return expired;
	}

	@Override
	public void notifyOrphaned() {
		((ScreenPanel) getParent()).remove(this);
		expired = true;
	}

	@Override
	public Object getItem() {
		return member;
	}

	public FleetMember getFleetMember() {
		return member;
	}
}
