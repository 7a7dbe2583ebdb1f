package com.fs.starfarer.loading.specs;

public class AbilitySpec {
}
