package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.Misc;

import java.util.Comparator;

import org.lwjgl.util.vector.Vector2f;

/**
 * Orders entities by distance from a fixed point, nearest first.
 */
class JumpPointTooltipFactory$1$1 implements Comparator<SectorEntityToken> {
   final JumpPointTooltipFactory$1 outer;
   private final Vector2f from;

   JumpPointTooltipFactory$1$1(JumpPointTooltipFactory$1 outer, Vector2f from) {
      this.outer = outer;
      this.from = from;
   }

   // Entities at nearly the same distance are ordered by name
   @Override
   public int compare(SectorEntityToken first, SectorEntityToken second) {
      float firstDist = Misc.getDistance(this.from, first.getLocation());
      float secondDist = Misc.getDistance(this.from, second.getLocation());
      // The tie bands are 100 units wide: 950 and 990 go by name, 950 and 1020 go by distance.
      int firstBand = (int)(firstDist / 100.0F);
      int secondBand = (int)(secondDist / 100.0F);
      return firstBand == secondBand ? first.getName().compareTo(second.getName()) : Integer.compare(firstBand, secondBand);
   }
}
