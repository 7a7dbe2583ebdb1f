package com.fs.starfarer.util;

public class NumeralUtils {
}
