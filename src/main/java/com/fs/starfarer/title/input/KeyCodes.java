/*
 * Keeps two-way maps between key names and integer input codes. loadKeyNames must run before any
 * lookup, or every name returns -1 and every code except 0 and -1 returns an unknown label. It
 * first registers each public KEY_ constant of the LWJGL Keyboard class, then adds display names,
 * mouse buttons at 2000 plus the button index, and wheel directions at 3000 and 3001. Because
 * register overwrites entries in both maps, later calls win. runKeyTest is a separate endless loop
 * that prints the constants matching each pressed key.
 */
package com.fs.starfarer.title.input;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class KeyCodes {

	/**
	 * Both maps are filled only through register, which keeps them in step.
	 */
	private static Map<String, Integer> nameToCode = new HashMap<String, Integer>();
	private static Map<Integer, String> codeToName = new HashMap<Integer, String>();
	
	public static final String NONE_LABEL = "<none>";
	
	public static void loadKeyNames() throws IllegalArgumentException, IllegalAccessException {	
		for (Field f : Keyboard.class.getDeclaredFields()) {
			if (Modifier.isPublic(f.getModifiers())) {
				String name = f.getName();
			
				if (name.startsWith("KEY_")) {			
					name = name.substring("KEY_".length());
					// For a static field the object argument to getInt is ignored.
					int code = f.getInt(f);

					// Code 0 is never registered; getKeyName labels it NONE_LABEL instead.
					if (code == 0) continue; // "NONE" -> 0
					register(name, code);
				}
			}
		}
		
		// extra key names for more user-friendly display
		register("波浪键", 41);
		// These calls run after the reflection loop, so each name replaces the reflected name for
		// its code.
		register("/", 181);
		register("*", 55);
		register("+", 78);
		register("-", 74);
		register("Enter", 28);
		register("Shift", 42);
		// Registering Shift twice leaves nameToCode pointing at 54, so getKeyCode("Shift") returns
		// 54 while both 42 and 54 still display as Shift; Ctrl ends at 220 and Alt at 184 the same
		// way.
		register("Shift", 54);
		register("Ctrl", 29);
		register("Ctrl", 157);
		register("Ctrl", 219);
		register("Ctrl", 220);
		register("Alt", 56);
		register("Alt", 184);
		register("截图键", 183);
		register("空格键", 57);
		register("Esc", 1);
		register("Tab", 15);
		
		// mouse buttons are mapped to 2000 + button index
		for (int i = 3; i< 50; ++i) {
			// The loop covers i from 3 to 49, giving codes 2003 to 2049, and the braces in the
			// format string appear literally, so i = 3 gives the prefix followed by {3}.
			register(String.format("鼠标{%d}", i), 2000 + i);
		}
		
		// Buttons 0 to 2 get fixed names instead of the numbered pattern.
		register("左键", 2000);
		register("右键", 2001);
		register("鼠标中键", 2002);

		// mouse wheel directions
		register("鼠标滚轮下", 3001);
		register("鼠标滚轮上", 3000);
	}
	
	private static void register(String name, int code) {
		nameToCode.put(name, code);
		codeToName.put(code, name);
	}
	
	public static int getKeyCode(String name) {
		Integer code = nameToCode.get(name);
		// An unregistered name gives -1, which getKeyName turns back into NONE_LABEL.
		return code == null ? -1 : code;
	}
	
	public static String getKeyName(int code) {
		String name = codeToName.get(code);
		// For example, 0 and -1 give NONE_LABEL, while an unregistered 9999 gives unknown_9999.
		if (name == null) {
			if (code == 0) return NONE_LABEL;
			if (code == -1) return NONE_LABEL;
			else return "unknown_" + code;
		} else return name;
	}
	
	
	/**
	 * The args are not read, and the loop never returns; it opens a 640x480 window at 60 Hz, using
	 * the current bit depth, and checks keyboard events every 100 ms.
	 */
	public static void runKeyTest(String args[]) throws Exception {
		Display.setFullscreen(false);
		
		DisplayMode d[] = org.lwjgl.util.Display.getAvailableDisplayModes(640, 480,
				-1, -1, -1, -1, 60, 60);
		
		org.lwjgl.util.Display.setDisplayMode(d, new String[] {
			"width=640",
			"height=480",
			"freq=60",
			"bpp=" + Display.getDisplayMode().getBitsPerPixel()
		});
		
		Display.create();
		Keyboard.create();
		
		while(true) {
			Keyboard.poll();
			while (Keyboard.next()) {
				// Only key presses are printed; release events are read and dropped.
				if (Keyboard.getEventKeyState()) {
					printKeyName(Keyboard.getEventKey());
				}
			}
			Display.update();
			Thread.sleep(100);
		}
	}
	
	private static void printKeyName(int keyCode) throws IllegalArgumentException, IllegalAccessException {
		// Every public field is compared, not only the KEY_ ones, so each constant whose value
		// matches the code is printed.
		for (Field f : Keyboard.class.getDeclaredFields()) {
			if (Modifier.isPublic(f.getModifiers())) {
				int code = f.getInt(f);
				if (keyCode == code) System.out.println("Key: " + f.getName() + " -> " + code);
			}
		}
	}
}
