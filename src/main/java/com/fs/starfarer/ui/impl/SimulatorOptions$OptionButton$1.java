package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.util.Misc;

class SimulatorOptions$OptionButton$1 extends StandardTooltipV2Expandable {
   final com.fs.starfarer.ui.impl.SimulatorOptions.OptionButton outer;
   private final com.fs.starfarer.ui.impl.SimulatorOptions.OptionInfo info;

   SimulatorOptions$OptionButton$1(com.fs.starfarer.ui.impl.SimulatorOptions.OptionButton outer, float tooltipWidth, boolean enableExpand, boolean startExpanded, com.fs.starfarer.ui.impl.SimulatorOptions.OptionInfo info) {
      super(tooltipWidth, enableExpand, startExpanded);
      this.outer = outer;
      this.info = info;
   }

   /**
    * Content is the same whether expanded or not.
    */
   @Override
   public void createImpl(boolean expanded) {
      this.addTitle(this.info.title);
      this.addPara(this.info.text, 10.0F);
      // The warning line is added only when set, in the negative highlight color.
      if (this.info.warning != null) {
         this.addPara(this.info.warning, Misc.getNegativeHighlightColor(), 10.0F);
      }

      // The simulator plugin appends its own content after the built-in text, given the button's
      // data and the option's extra value.
      Misc.getSimulatorPlugin().appendToTooltip(this, 10.0F, 300.0F, this.outer.data, this.info.extra);
   }
}
