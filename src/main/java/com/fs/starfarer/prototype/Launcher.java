/*
 * Entry point that sets up a 1024 by 768 windowed, vsync'd, non-resizable display, publishes it
 * through StarfarerSettings and hands control to the app driver with the combat state as its first
 * state.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.DisplayConfig;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.state.AppDriver;

public class Launcher {

    public static void main(String[] args) throws Exception {
        ScreenSettings.setWidth(1024);
        ScreenSettings.setHeight(768);
        ScreenSettings.setFullscreen(false);
        ScreenSettings.setVsync(true);
        
        DisplayConfig settings = new DisplayConfig();
        settings.setFullscreen(ScreenSettings.isFullscreen());
        // ScreenSettings is written first and then read back into the DisplayConfig, so both hold
        // the same values.
        settings.setWidth((int) ScreenSettings.getWidth());
        settings.setHeight((int) ScreenSettings.getHeight());
        settings.setVsync(ScreenSettings.isVsync());
        settings.setResizable(false);
        settings.setPosition(false, 0, 0);
        StarfarerSettings.display = settings.build();
        
        //create a ship once before the combat state starts
        new Ship(null);
        
        // begin is called only after the combat state is registered and chosen as the start state.
        AppDriver drv = AppDriver.getInstance();
        drv.addState(new CombatState());
        drv.setStartState(CombatState.COMBAT_STATE_ID);
        drv.begin();
    }

}
