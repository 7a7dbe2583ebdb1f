package com.fs.starfarer.combat.entities.ship.modules;

public class ProjectileModule {
}
