/*
 * Builds Roman numerals greedily from a table of values in falling order, with the subtractive
 * pairs included as entries of their own.
 */
package com.fs.starfarer.util;

/**
 * Roman numerals, as used to tell apart ships of the same name.
 */
public class NumeralUtils {
	private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
	private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

	/** The number in Roman numerals, such as "III" for 3 or "XIV" for 14; "" for 0 or less. */
	public static String toNumeral(int number) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < VALUES.length; i++) {
			// Takes the largest value that still fits, as many times as it fits: 14 takes X, and
			// the remaining 4 then takes IV.
			while (number >= VALUES[i]) {
				result.append(NUMERALS[i]);
				number -= VALUES[i];
			}
		}
		return result.toString();
	}
}
