package com.fs.starfarer.campaign;

public class CircularOrbit {
}
