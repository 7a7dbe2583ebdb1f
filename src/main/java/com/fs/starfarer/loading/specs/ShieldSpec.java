/*
 * Carries a hull's shield and phase parameters: shield type, upkeep, flux per absorbed damage,
 * arc, radius, centre offset, ring and inner colours, and phase cost and upkeep. Values arrive
 * through the full constructor or the setters. clone gives a separate spec object whose fields
 * start equal to the source's, so one hull's copy can be changed without touching the other.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

import java.awt.Color;

public class ShieldSpec implements Cloneable, ShipHullSpecAPI.ShieldSpecAPI {
	
	@Override
	public ShieldSpec clone() {
		try {
			ShieldSpec copy = (ShieldSpec) super.clone();
			return copy;
		} catch (CloneNotSupportedException e) {}
		return null;
	}
	
	private ShieldAPI.ShieldType type;
	private float upkeepCost;
	private float fluxPerDamageAbsorbed;
	private float arc;
	private float radius;
	private float centerX;
	private float centerY;
	/**
	 * Both colours start as opaque white for specs built with the no-argument constructor; the
	 * full constructor replaces them with its arguments, even null ones.
	 */
	private Color ringColor = new Color(255, 255, 255, 255);
	private Color innerColor = new Color(255, 255, 255, 255);
	private float phaseCost = 0f;
	private float phaseUpkeep = 0f;
	
	
	public ShieldSpec() {}
	
	
	public float getPhaseCost() {
		return phaseCost;
	}
	public void setPhaseCost(float phaseCost) {
		this.phaseCost = phaseCost;
	}


	public float getPhaseUpkeep() {
		return phaseUpkeep;
	}
	public void setPhaseUpkeep(float phaseUpkeep) {
		this.phaseUpkeep = phaseUpkeep;
	}
	/**
	 * Leaves fluxPerDamageAbsorbed, phaseCost and phaseUpkeep at zero; these must be set through
	 * their setters.
	 */
	public ShieldSpec(ShieldAPI.ShieldType type, 
					  float upkeepCost, 
					  float arc, 
					  float radius,
					  float centerX,
					  float centerY,
					  Color ringColor,
					  Color innerColor) {
		super();
		this.type = type;
		this.upkeepCost = upkeepCost;
		this.arc = arc;
		this.radius = radius;
		this.centerX = centerX;
		this.centerY = centerY;
		this.ringColor = ringColor;
		this.innerColor = innerColor;
	}

	public float getFluxPerDamageAbsorbed() {
		return fluxPerDamageAbsorbed;
	}

	public void setFluxPerDamageAbsorbed(float fluxPerDamageAbsorbed) {
		this.fluxPerDamageAbsorbed = fluxPerDamageAbsorbed;
	}


	public ShieldAPI.ShieldType getType() {
		return type;
	}
	
	public Color getRingColor() {
		return ringColor;
	}

	public void setRingColor(Color ringColor) {
		this.ringColor = ringColor;
	}

	public Color getInnerColor() {
		return innerColor;
	}

	public void setInnerColor(Color innerColor) {
		this.innerColor = innerColor;
	}

	public void setType(ShieldAPI.ShieldType type) {
		this.type = type;
	}

	public float getUpkeepCost() {
		return upkeepCost;
	}
	public void setUpkeepCost(float upkeepCost) {
		this.upkeepCost = upkeepCost;
	}
	public float getArc() {
		return arc;
	}
	public void setArc(float arc) {
		this.arc = arc;
	}
	public float getRadius() {
		return radius;
	}
	public void setRadius(float radius) {
		this.radius = radius;
	}
	public float getCenterX() {
		return centerX;
	}
	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}
	public float getCenterY() {
		return centerY;
	}
	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}
}
