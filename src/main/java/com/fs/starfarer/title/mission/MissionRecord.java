/*
 * Holds only a mission id, set once by the constructor and read through getId.
 */
package com.fs.starfarer.title.mission;

/**
 * A mission the player can pick, known by its id.
 */
public class MissionRecord {
	private String id;

	public MissionRecord(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
