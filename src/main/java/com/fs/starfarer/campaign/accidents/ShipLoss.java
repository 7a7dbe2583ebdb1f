/*
 * One fleet member's entry in an accident report. The constructor sets the title and label from
 * the loss type and whether the member is a fighter wing, and getName and getLabel return them.
 * applyCRLoss stores the CR fraction and rewrites both texts with it as a rounded percentage.
 * getType and getShip let the fraction losses find destroyed ships and read their capacities.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.util.DoNotObfuscate;

public class ShipLoss implements AccidentEffect {

	private String desc;
	private String title;
	private FleetMember ship;
	/**
	 * Stays 0 unless applyCRLoss is called, which the shown code does only for CR_LOST entries.
	 */
	private float crLossFraction = 0f;
	private final ShipLossType type;
	
	
	public float getCRLossFraction() {
		return crLossFraction;
	}

	public void applyCRLoss(float crLossFraction) {
		this.crLossFraction = crLossFraction;
		
		// The fraction is shown as a whole percent: 0.237 becomes "24%".
		String str = Math.round(crLossFraction * 100f) + "%";
		if (ship.isFighterWing()) {
			this.title = "损毁了 " + str + " CR";
			this.desc = "一艘 " + ship.getShortName() + " 损毁 " + str + " CR";
		} else {
			this.title = "损毁了 " + str + " CR";
			this.desc = "这 " + ship.getShortName() + " 损毁 " + str + " CR";
		}
	}

	public static enum ShipLossType implements DoNotObfuscate {
		CR_LOST,
		DAMAGED,
		DESTROYED,
	}

	public ShipLoss(ShipLossType type, FleetMember ship) {
		this.type = type;
		
		if (type == ShipLossType.DAMAGED) {
			if (ship.isFighterWing()) {
				title = "战机联队受损";
				desc = "损坏了 " + ship.getShortName();
			} else {
				title = "舰船受损";
				desc = "损坏了 " + ship.getShortName();
			}
		} else if (type == ShipLossType.DESTROYED) {
			if (ship.isFighterWing()) {
				title = "战机联队损毁";
				desc = "一艘损毁 " + ship.getShortName();
			} else {
				title = "舰船损毁";
				desc = "损毁了 " + ship.getShortName();
			}
		} else {
			if (ship.isFighterWing()) {
				title = "降低战备值 (CR) ";
				desc = "降低战备值 (CR) " + ship.getShortName();
			} else {
				title = "降低战备值 (CR) ";
				desc = "降低战备值 (CR) " + ship.getShortName();
			}
		}
		// The member is stored last; the text above reads it from the parameter.
		this.ship = ship;
	}
	
	public ShipLoss.ShipLossType getType() {
		return type;
	}

	@Override
	public String getLabel() {
		return desc;
	}
	
	@Override
	public String getName() {
		return title;
	}

	public FleetMember getShip() {
		return ship;
	}
	
}
