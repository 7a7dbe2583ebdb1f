package com.fs.starfarer.rpg;

public class Personality {
}
