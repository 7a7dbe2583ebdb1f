/*
 * Draws the firing arcs of the player ship's weapons in one weapon group and fades them out and
 * back in when the group or visibility changes. Each update() call first moves a fade state (IN,
 * FULL, OUT, FADED) forward using a BaseAnimation registered with the combat engine, swaps in the
 * pending group once the old arcs reach FADED, and then calls renderArc for the weapons to show.
 * renderArc turns the state into an alpha and draws range rings, edges and spread markers through
 * ShapeDrawer, highlighting the markers when isAimedAtTarget holds. The highlight pulses only if
 * advanceFader is also called.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.TextureFactory;
import com.fs.graphics.Texture;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class WeaponArcRenderer
{

	/**
	 * Supplies the brightness that pulses the spread markers while aimed at the target; it changes
	 * only through advanceFader.
	 */
	private Fader fader;

	private WeaponGroup weaponGroup;

	/**
	 * Group to switch to after the current arcs fade out; null means no switch is pending. The
	 * one-argument constructor sets it to the same group, so the first update starts a fade-in.
	 */
	private WeaponGroup pendingGroup;

	/**
	 * Timer for the current fade, whose 0 to 1 progress becomes the arc alpha; it stays null until
	 * startTransition first runs, so isAnimationDone needs a transition to have started.
	 */
	private BaseAnimation animation;

	private Texture lineTexture;

	private ArcFadeState state = ArcFadeState.FADED;

	private float alpha = 0;

	private GLListManager.GLListToken glListToken = null;

	/**
	 * While false, fade-ins are refused, so a group swap leaves the state at FADED and nothing is
	 * drawn.
	 */
	private boolean visible;

	public WeaponArcRenderer(WeaponGroup weaponGroup)
	{
		this.weaponGroup = weaponGroup;
		pendingGroup = weaponGroup;
		fader = new Fader(0f, 0.125f, 0.125f, true, true);
		visible = true;
		lineTexture = TextureFactory.getTexture("graphics/hud/line4x4.png");
		fader.fadeIn();
	}

	public WeaponArcRenderer()
	{
		fader = new Fader(0f, 0.125f, 0.125f, true, true);
		visible = true;
		lineTexture = TextureFactory.getTexture("graphics/hud/line4x4.png");
		fader.fadeIn();
	}

	public void advanceFader(float amount)
	{
		fader.advance(amount);
	}

	/**
	 * Replaces the animation with a new 0.3 second one for either direction and adds it to the
	 * engine's non-pausable animations.
	 */
	private void startTransition(ArcFadeState incomingState)
	{
		if (!visible && incomingState == ArcFadeState.IN)
		{
			return;
		}

		state = incomingState;
		animation = new BaseAnimation();
		if (incomingState == ArcFadeState.IN)
		{
			animation.setDuration(.3f);
		}
		else
		{
			animation.setDuration(.3f);
		}
		CombatEngine.getInstance().addNonPausableAnimation(animation);
	}

	public void setPendingGroup(WeaponGroup group)
	{
		pendingGroup = group;
	}

	public WeaponGroup getPendingGroup()
	{
		return pendingGroup;
	}

	public WeaponGroup getWeaponGroup()
	{
		return weaponGroup;
	}

	public void setWeaponGroup(WeaponGroup weaponGroup)
	{
		this.weaponGroup = weaponGroup;
	}

	public void update()
	{
		// A pending switch runs in stages: FULL starts OUT, a finished OUT becomes FADED, and
		// FADED takes the pending group and starts IN. A finished OUT does both of its last two
		// steps in one call.
		if (pendingGroup != null)
		{
			if (state == ArcFadeState.IN && animation.getProgress() == 1f)
			{
				state = ArcFadeState.FULL;
			}
			if (state == ArcFadeState.OUT && animation.getProgress() == 1f)
			{
				state = ArcFadeState.FADED;
			}
			if (state == ArcFadeState.FULL)
			{
				startTransition(ArcFadeState.OUT);
			}
			if (state == ArcFadeState.FADED)
			{
				weaponGroup = pendingGroup;
				pendingGroup = null;
				startTransition(ArcFadeState.IN);
			}
		}

		if (weaponGroup == null)
		{
			return;
		}
		// An alternating group shows only its active weapon's arc.
		if (!weaponGroup.isAlternating())
		{
			for (CombatWeapon w : weaponGroup.getWeapons())
			{
				renderArc(w);
			}
		}
		else
		{
			renderArc(weaponGroup.getActiveWeapon());
		}
	}

	public boolean isAnimationDone()
	{
		return animation.isDone();
	}

	public void toggleVisible()
	{
		visible = !visible;
		if (visible)
		{
			startTransition(ArcFadeState.IN);
		}
		else
		{
			startTransition(ArcFadeState.OUT);
		}
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void renderArc(CombatWeapon weapon)
	{
		// Only weapons mounted on the player's ship are drawn.
		if (Global.getCombatEngine().getPlayerShip() != weapon.getShip())
		{
			return;
		}
		float arcSegments = 50f;
		boolean aimedAtTarget = false;

		float alphaMult = 1f;

		if (state == ArcFadeState.IN)
		{
			alpha = animation.getProgress();
		}
		else if (state == ArcFadeState.OUT)
		{
			alpha = 1f - animation.getProgress();
		}
		else if (state == ArcFadeState.FULL)
		{
			alpha = 1f;
		}
		else if (state == ArcFadeState.FADED)
		{
			alpha = 0f;
		}

		if (alpha == 0f)
		{
			return;
		}
		float origAlpha = alpha;

		// Weapons out of ammo that do not regain ammo over time show no arc.
		if (weapon.getAmmo() == 0 && weapon.getSpec().getAmmoPerSecond() <= 0f)
		{
			return;
		}
		Vector2f pos = weapon.getSlot().computePosition(weapon.getShip());
		float x = pos.x;
		float y = pos.y;

		float arc = weapon.getSlot().getArc();
		// A zero arc is widened to 3 degrees so the arc still shows as a narrow wedge.
		if (arc == 0)
		{
			arc = 3f;
		}
		float facing = weapon.getShip().getFacing() + weapon.getSlot().getAngle();

		float range = weapon.getDisplayArcRadius();
		// The visible span grows with the fade, so a 90 degree arc at alpha 0.5 is drawn 45
		// degrees wide.
		float arcSpan = arc * alpha;
		Color color = UIColors.WEAPON_ARC_COLOR;

		aimedAtTarget = isAimedAtTarget(weapon);

		alpha *= Math.min(1f, color.getAlpha() / 255f);

		// One segment per full 125 units of range, at least one. With range 700 there are 5
		// segments of 140, giving inner rings at 140, 280, 420 and 560. With range 1500 there are
		// 12 segments, but arcRings stops the rings at i = 9.
		float segments = (float) Math.floor(range / 125f);
		if (segments < 1)
		{
			segments = 1;
		}
		// Only the inner arc rings are capped; the spread markers use every segment
		float arcRings = segments;
		if (arcRings > 10)
		{
			arcRings = 10;
		}
		float segRange = range / segments;

		float angle = weapon.getCurrAngle();
		float width = weapon.getCurrSpread();

		float thickness = 2f;
		int texTileFactor = 125;

		float texStart = 40f;
		float texEnd = 75f;
		float texEnd2 = 125f;

		for (float i = 1; i < arcRings; i += 1f)
		{
			// Inner rings reach 2 degrees past each edge, and their step length is the ring
			// circumference divided by 50, but never under 10.
			ShapeDrawer.drawArc(null, x, y,
					facing - arcSpan / 2f - 2f, facing + arcSpan / 2f + 2f,
					(float) Math.max(10, range / segments * i * Math.PI * 2f / arcSegments),
					range / segments * i, thickness, color,
					20, texTileFactor,
					alpha, false);
		}
		ShapeDrawer.drawArc(null, x, y,
				facing - arcSpan / 2f, facing + arcSpan / 2f,
				(float) Math.max(10, range * Math.PI * 2f / arcSegments),
				range, thickness, color,
				20, texTileFactor,
				alpha, false);

		// Each edge at facing plus or minus half the span is drawn twice: once with the 40 to 75
		// texture span, and once from segRange over the rest of the range with the 75 to 125 span.
		ShapeDrawer.drawTexturedEdge(lineTexture, x, y, facing - arcSpan / 2f, true,
				8f, 0, segRange, thickness, color,
				(int) texStart, (int) texEnd, alpha);

		ShapeDrawer.drawTexturedEdge(lineTexture, x, y, facing + arcSpan / 2f, true,
				8f, 0, segRange, thickness, color,
				(int) texStart, (int) texEnd, alpha);

		ShapeDrawer.drawTexturedEdge(lineTexture, x, y, facing - arcSpan / 2f, false,
				0, segRange, range - segRange, thickness, color,
				(int) texEnd, (int) texEnd2, alpha);

		ShapeDrawer.drawTexturedEdge(lineTexture, x, y, facing + arcSpan / 2f, false,
				0, segRange, range - segRange, thickness, color,
				(int) texEnd, (int) texEnd2, alpha);

		if (aimedAtTarget)
		{
			color = UIColors.WEAPON_ARC_FF_COLOR;
		}

		Color black = Color.black;
		thickness = 3f;

		alpha = origAlpha;

		// When aimed, alpha is multiplied by 0.5 plus half the fader brightness, so a brightness
		// of 0 halves it, and the markers become opaque and 2 units thicker.
		int alphaInt = 200;
		if (aimedAtTarget)
		{
			alpha *= 0.5f + 0.5f * fader.getBrightness();
			alphaInt = 255;
			thickness += 2f;
		}

		// Dark outline under the current spread markers
		for (float i = 1; i < segments; i += 1f)
		{
			ShapeDrawer.drawTexturedSector(lineTexture, x, y, angle, width,
					(range / segments) * i + thickness - 2, thickness + 2,
					black, alphaInt, alpha);
		}

		ShapeDrawer.drawTexturedSector(lineTexture, x, y, angle, width,
				(range) + thickness - 2, thickness + 2,
				black, alphaInt, alpha);

		// Colored markers are drawn over the black ones, one unit further in and 2 units thinner,
		// so the black shows as a border around them.
		for (float i = 1; i < segments; i += 1f)
		{
			ShapeDrawer.drawTexturedSector(lineTexture, x, y, angle, width,
					(range / segments) * i + thickness - 3, thickness,
					color, alphaInt, alpha);
		}

		ShapeDrawer.drawTexturedSector(lineTexture, x, y, angle, width,
				(range) + thickness - 3, thickness,
				color, alphaInt, alpha);
	}

	/**
	 * Projects a point along the weapon's current angle at weapon range from the ship location and
	 * asks AITargetUtils how well that line covers the ship's target. Returns true only when that
	 * fraction is above 0.3 and the projectile's collision class is outside the listed set.
	 */
	private boolean isAimedAtTarget(CombatWeapon weapon)
	{
		boolean aimedAtTarget = false;

		Ship ship = weaponGroup.getShip();
		Ship target = ship.getShipTarget();

		Vector2f origin = weapon.getLocation();
		Vector2f dest = Utils.getUnitVector(weapon.getCurrAngle());
		dest.scale(weapon.getRange());
		Vector2f.add(dest, ship.getLocation(), dest);

		CollisionClass cc = weapon.getProjectileCollisionClass();
		boolean canHitOthers = true;
		if (cc == CollisionClass.RAY_FIGHTER ||
				cc == CollisionClass.PROJECTILE_FIGHTER ||
				cc == CollisionClass.HITS_SHIPS_ONLY_NO_FF ||
				cc == CollisionClass.NONE ||
				cc == CollisionClass.MISSILE_NO_FF ||
				cc == CollisionClass.PROJECTILE_NO_FF)
		{
			canHitOthers = false;
		}

		float aimFraction = AITargetUtils.getAimFraction(
				ship, target, origin, dest,
				weapon.getProjectileSpeed(), weapon.getSpec().getDerivedStats().getBurstFireDuration(),
				weapon.getRange());
		if (aimFraction > 0.3f)
		{
			aimedAtTarget = true;
		}
		if (aimedAtTarget && canHitOthers)
		{
			return true;
		}
		return false;
	}

	private static enum ArcFadeState
	{
		IN, OUT, FULL, FADED
	}
}
