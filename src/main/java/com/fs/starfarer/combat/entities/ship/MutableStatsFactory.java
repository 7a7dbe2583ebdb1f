package com.fs.starfarer.combat.entities.ship;

public class MutableStatsFactory {
}
