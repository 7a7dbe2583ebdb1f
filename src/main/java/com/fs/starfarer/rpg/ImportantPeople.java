/*
 * A record saved with the sector. Its advance method receives the elapsed amount and changes no
 * state.
 */
package com.fs.starfarer.rpg;

import com.fs.util.DoNotObfuscate;

/**
 * The sector's record of the people who matter in it, saved with the sector and advanced by its
 * engine. Nothing adds people to it in this core, so advancing has nothing to update.
 */
public class ImportantPeople implements DoNotObfuscate {
	public void advance(float amount) {
	}
}
