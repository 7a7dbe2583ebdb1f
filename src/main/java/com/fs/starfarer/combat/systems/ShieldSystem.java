package com.fs.starfarer.combat.systems;

public class ShieldSystem {
}
