/*
 * Keeps static, process-wide records of buttons. Every added button goes into one list, and weapon
 * and slot buttons are also indexed in a single shared map keyed by their spec or slot object.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.ui.ButtonWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The buttons the factories made, and the refit buttons by the weapon or slot they stand for.
 */
public class ButtonRegistry {
	private static List<ButtonWidget> buttons = new ArrayList<ButtonWidget>();
	private static Map<Object, ButtonWidget> byKey = new HashMap<Object, ButtonWidget>();

	public static void add(ButtonWidget button) {
		buttons.add(button);
	}

	public static void addForWeapon(BaseWeaponSpec weapon, ButtonWidget button) {
		add(button);
		// Registering the same weapon or slot again replaces its earlier map entry, while the list
		// keeps both buttons.
		byKey.put(weapon, button);
	}

	public static void addForSlot(WeaponSlot slot, ButtonWidget button) {
		add(button);
		byKey.put(slot, button);
	}
}
