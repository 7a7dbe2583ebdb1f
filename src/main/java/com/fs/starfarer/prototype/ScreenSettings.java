/*
 * Holds the screen width, height, fullscreen and vsync choices in static fields shared by the
 * whole program; until the setters run they are 0 and false.
 */
package com.fs.starfarer.prototype;

/**
 * Screen size and mode chosen at start, before the display is built from them.
 */
public class ScreenSettings {
    /**
     * Width and height start at 0, so CombatState.init would place every ship at 0,0 if it ran
     * before they were set.
     */
    private static float width;
    private static float height;
    private static boolean fullscreen;
    private static boolean vsync;

    public static float getWidth() {
        return width;
    }

    public static void setWidth(float width) {
        ScreenSettings.width = width;
    }

    public static float getHeight() {
        return height;
    }

    public static void setHeight(float height) {
        ScreenSettings.height = height;
    }

    public static boolean isFullscreen() {
        return fullscreen;
    }

    public static void setFullscreen(boolean fullscreen) {
        ScreenSettings.fullscreen = fullscreen;
    }

    public static boolean isVsync() {
        return vsync;
    }

    public static void setVsync(boolean vsync) {
        ScreenSettings.vsync = vsync;
    }
}
