/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.procgen;

import com.fs.starfarer.api.campaign.StarSystemAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of star systems close together in hyperspace, of one kind and one age.
 */
public class Constellation {
	/** The kind of group: plain, or systems inside one nebula. */
	public static enum ConstellationType {
		NORMAL,
		NEBULA,
	}

	private ConstellationType type;
	private StarAge age;
	private List<StarSystemAPI> systems = new ArrayList<StarSystemAPI>();

	public Constellation(ConstellationType type, StarAge age) {
		this.type = type;
		this.age = age;
	}

	public ConstellationType getType() {
		return type;
	}

	public StarAge getAge() {
		return age;
	}

	/** The member systems; the list itself, so systems are added to it directly. */
	public List<StarSystemAPI> getSystems() {
		return systems;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name with the kind of group after it: "Orion Nebula", "Orion Constellation". */
	public String getNameWithType() {
		return name + (type == ConstellationType.NEBULA ? " Nebula" : " Constellation");
	}
}
