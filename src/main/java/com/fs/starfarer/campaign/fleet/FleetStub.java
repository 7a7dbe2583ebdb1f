/*
 * Records which location holds a fleet that is not simulated there.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.FleetStubAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.util.DoNotObfuscate;

/**
 * A fleet that a location keeps track of without simulating it. The location it is added to sets
 * itself as the stub's location.
 */
public class FleetStub implements FleetStubAPI, DoNotObfuscate {
	/**
	 * Null until a location sets itself on the stub.
	 */
	private LocationAPI containingLocation;

	public LocationAPI getContainingLocation() {
		return containingLocation;
	}

	public void setContainingLocation(LocationAPI containingLocation) {
		this.containingLocation = containingLocation;
	}
}
