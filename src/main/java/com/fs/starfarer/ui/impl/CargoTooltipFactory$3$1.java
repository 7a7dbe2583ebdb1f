package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.Comparator;

/**
 * Orders markets by demand price for the captured commodity and quantity, highest first.
 */
class CargoTooltipFactory$3$1 implements Comparator<MarketAPI> {
   final CargoTooltipFactory$3 outer;
   private final String cid;
   private final int quantity;

   CargoTooltipFactory$3$1(CargoTooltipFactory$3 outer, String cid, int quantity) {
      this.outer = outer;
      this.cid = cid;
      this.quantity = quantity;
   }

   @Override
   public int compare(MarketAPI m1, MarketAPI m2) {
      float p1 = m1.getDemandPrice(this.cid, this.quantity, true);
      float p2 = m2.getDemandPrice(this.cid, this.quantity, true);
      // signum keeps sub-unit gaps: casting a 0.4 difference straight to int would give 0, a false
      // tie.
      return (int)Math.signum(p2 - p1);
   }
}
