/*
 * Adds a list of hotspots to a screen panel and drives each one from the panel's own per-frame
 * advance and input hooks. Hotspots added through createAndAddHotspot stay in the list, because
 * this class never removes them.
 */
package com.fs.starfarer.ui.hotspot;

import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.util.input.AdvanceContext;

import java.util.ArrayList;
import java.util.List;

public class HotspotPanel extends ScreenPanel {

   private List<Hotspot> hotspots = new ArrayList<Hotspot>();
   
   public Hotspot createAndAddHotspot(UIComponent component, Hotspot.Listener listener) {
      Hotspot hotspot = new Hotspot(component, listener);
      hotspots.add(hotspot);
      return hotspot;
   }
   
   @Override
   protected void advanceImpl(float amount) {
      for (Hotspot hotspot: hotspots) {
         hotspot.advance(amount);
      }
      super.advanceImpl(amount);
   }


   @Override
   protected void processInputImpl(AdvanceContext context) {
      // Hotspots handle input in the order they were added, before the panel's own handling, so an
      // earlier hotspot that consumes a press hides it from later ones.
      for (Hotspot hotspot: hotspots) {
         hotspot.processInput(context);
      }
      super.processInputImpl(context);
   }
   
}
