/*
 * Highlights one UI component while the mouse is over it and reports left-button presses on it to
 * a listener. The owner must call advance every frame so the fader moves, and processInput with
 * that frame's events. Mouse events inside the component's position fade the highlight in, and
 * events outside it fade it out. A left press inside the component notifies the listener and
 * consumes the event.
 */
package com.fs.starfarer.ui.hotspot;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

public class Hotspot {
   private Fader fader;
   private UIComponent component;
   private Listener listener;
   
   public Hotspot(UIComponent component, Listener listener) {
      super();
      this.component = component;
      this.listener = listener;
      
      fader = new Fader(0f, 0.25f, 0.25f);
   }
   
   public Fader getFader() {
      return fader;
   }
   
   public float getBrightness() {
      return fader.getBrightness();
   }

   public UIComponent getComponent() {
      return component;
   }

   public void advance(float amount) {
      fader.advance(amount);
   }
   
   public void processInput(AdvanceContext context) {
      for (InputEvent event : context) {
         // Events already consumed by an earlier hotspot sharing this context are skipped, so one
         // press reaches at most one hotspot.
         if (event.isConsumed()) continue;
         
         if (event.isMouseEvent()) {
            if (component.getPosition().containsEvent(event)) {
               fader.fadeIn();

               if (event.isLMBDownEvent()) {
                  listener.notifyHotspotClicked(this, component);
                  event.consume();
               }

            } else {
               fader.fadeOut();
            }
         }
      }
      
      // Runs after the loop, so events consumed here are cleared only once every event has been
      // examined.
      context.clearConsumedEvents();
   }
   
   
   public interface Listener {
      
      public void notifyHotspotClicked(Hotspot hotspot, UIComponent component);
      
   }

}
