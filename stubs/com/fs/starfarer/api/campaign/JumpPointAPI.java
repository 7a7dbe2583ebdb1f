/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a jump point and the places it leads to.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface JumpPointAPI extends SectorEntityToken {
	void addDestination(JumpDestination destination);

	/** The places a jump through this point can lead to, in the order they were added. */
	List<JumpDestination> getDestinations();

	void setRadius(float radius);

	/** Draws the point as an opening onto a star field. */
	void setStandardWormholeToStarfieldVisual();

	/** Draws the point as an opening onto the star or planet, which it is then tied to. */
	void setStandardWormholeToStarOrPlanetVisual(SectorEntityToken planet);

	/** Whether the point is tied to a star. */
	boolean isStarAnchor();

	/** Whether the point is tied to a gas giant. */
	boolean isGasGiantAnchor();

	/** The star system the first destination inside a star system lies in; null if none does. */
	StarSystemAPI getDestinationStarSystem();

	/**
	 * Where a jump leads: the entity a fleet comes out near, how far from it, and the label of
	 * the choice in the interaction dialog.
	 */
	public static class JumpDestination {
		private SectorEntityToken destination;
		private String labelInInteractionDialog;
		private float minDistFromToken = 200f;
		private float maxDistFromToken = 400f;

		/** A fleet comes out 200 to 400 units from the destination unless set otherwise. */
		public JumpDestination(SectorEntityToken destination, String labelInInteractionDialog) {
			this.destination = destination;
			this.labelInInteractionDialog = labelInInteractionDialog;
		}

		public SectorEntityToken getDestination() {
			return destination;
		}

		public String getLabelInInteractionDialog() {
			return labelInInteractionDialog;
		}

		public void setLabelInInteractionDialog(String labelInInteractionDialog) {
			this.labelInInteractionDialog = labelInInteractionDialog;
		}

		public float getMinDistFromToken() {
			return minDistFromToken;
		}

		public void setMinDistFromToken(float minDistFromToken) {
			this.minDistFromToken = minDistFromToken;
		}

		public float getMaxDistFromToken() {
			return maxDistFromToken;
		}

		public void setMaxDistFromToken(float maxDistFromToken) {
			this.maxDistFromToken = maxDistFromToken;
		}
	}
}
