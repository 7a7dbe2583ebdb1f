package com.fs.starfarer.loading;

public class WeaponSpecLookup {
}
