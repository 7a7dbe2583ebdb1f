/*
 * Combines screen input handling and the public combat UI API into the internal interface for the
 * combat screen. It exposes the warroom context, message and damage widgets, dialog control,
 * autopilot, tutorial overlay and ship selection. Callers reach the UI only through these methods
 * and do not depend on a concrete class.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.CombatUIAPI;
import com.fs.starfarer.combat.overlay.CombatContext;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.overlay.FadingMessage;
import com.fs.starfarer.renderers.damage.CornerDamageIndicator;
import com.fs.starfarer.tutorial.TutorialOverlay;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.ScreenListener;

import org.lwjgl.util.vector.Vector2f;

public interface CombatUI extends ScreenListener, CombatUIAPI {
	public FadingMessage getMessageWidget();
	
	CombatContext.FollowTarget getEntityToFollow();
	
	void setPlayerShip(Ship s);
	
	public void addExplosion(Vector2f loc, float duration);

	public ScreenPanel getScreenPanel();

	public CombatContext getWarroom();

	public CornerDamageIndicator getWhiteout();

	public void showDeployDialog();

	public void showWarroom();

	void hideWarroom();

	public CombatState.DialogType getDialogType();

	public void showInfoDialog(String string);

	public boolean isShowingDialog();

	public void setShowDefeatDialogOnExit(boolean defeat);

	/**
	 * The autopilot state is read here and changed through setAutopilot.
	 */
	public boolean isAutopilotOn();
	
	public void setAutopilot(boolean on);

	public void showCodexDialog(Object pluginPickData);

	public void setShowDeploymentDialogOnStart(boolean b);

	boolean isViewOnTarget();

	void enableTutorialOvelay();

	public TutorialOverlay getTutorialOverlay();

	public boolean isHideHud();

	public boolean isClaimedVictory();

	void setTargetShip(Ship object);

}
