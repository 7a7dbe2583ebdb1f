package com.fs.starfarer.loading;

/**
 * How a fleet was made, handed to its AI when it is created. The fleet AI keeps nothing of it, so
 * it carries no fields.
 */
public class FleetCreationSpec {
}
