/*
 * Hands out names from three fixed lists in rotation. Each list keeps its own counter per key
 * object, and the counters live in static maps shared across the program until reset clears them.
 * Each call returns the entry at the key's counter and advances it. The counter wraps to the first
 * entry after the last.
 */
package com.fs.starfarer.util;

import java.util.HashMap;
import java.util.Map;

public class NameGenerator {

	private static String[] natoNames = new String[] {"Able", "Bravo", "Charlie", "Disco", "Echo",
								"Foxtrot", "Geo", "Halo", "Indigo", "Juliet", 
								"Kilo", "Lima", "Mike", "Nova", "Oscar",
								"Pixel", "Quark", "Romeo", "Spiral", "Tango",
								"Ultra", "Victor", "Winter", "Xenon", "Yaw", "Zulu"};

	private static String[] greekNames = new String[] {"Alpha", "Beta", "Gamma", "Delta", "Epsilon", "Zeta",
									   "Eta", "Theta", "Iota", "Kappa", "Lambda",
									   "Mu", "Nu", "Xi", "Omicron", "Pi", "Rho", "Sigma",
									   "Tau", "Upsilon", "Phi", "Chi", "Psi", "Omega"};
	
	private static String[] shortGreekNames = new String[] {"Alpha", "Beta", "Gamma", "Delta", "Epsilon", 
												"Theta", "Kappa", "Lambda", "Omicron", "Sigma",
												"Tau", "Omega"};
	/**
	 * Keys are looked up by equals and hashCode, so equal level objects share one counter.
	 */
	private static Map<Object, Integer> natoCounts = new HashMap<Object, Integer>();
	private static Map<Object, Integer> shortGreekCounts = new HashMap<Object, Integer>();
	private static Map<Object, Integer> greekCounts = new HashMap<Object, Integer>();
	
	public static void reset() {
		natoCounts.clear();
		shortGreekCounts.clear();
		greekCounts.clear();
	}
	
	public static String nextName(Object level) {
		Integer count = natoCounts.get(level);
		if (count == null) count = 0;
		// A key seen for the first time starts at index 0.
		String name = natoNames[count];
		count += 1;
		count %= natoNames.length;
		natoCounts.put(level, count);
		// The suffix uses the already-advanced count: "Able", then "Bravo2", "Charlie3", and so
		// on; "Zulu" wraps the count to 0 and gets no suffix, so the cycle repeats identically.
		if (count > 1) {
			name = name + count + "";
		}
		
		return name;
	}
	
	public static String nextShortGreekName(Object level) {
		Integer count = shortGreekCounts.get(level);
		if (count == null) count = 0;
		String name = shortGreekNames[count];
		count += 1;
		count %= shortGreekNames.length;
		shortGreekCounts.put(level, count);
		return name;
	}
	
	public static String nextGreekName(Object level) {
		Integer count = greekCounts.get(level);
		if (count == null) count = 0;
		String name = greekNames[count];
		count += 1;
		count %= greekNames.length;
		greekCounts.put(level, count);
		return name;
	}
}
