/*
 * Only a holder for the Relation enum. The class has no state or behaviour of its own.
 */
package com.fs.starfarer.campaign.ui;

/**
 * How the interface shows the player's relation to a faction.
 */
public class RelationDisplay {
	/** The relation as shown: friendly, neutral or hostile. */
	public static enum Relation {
		FRIEND,
		NEUTRAL,
		ENEMY,
	}
}
