package com.fs.starfarer.campaign;

/**
 * The past values of a market figure, such as its stability, for the interface to chart.
 */
public class ValueHistory {
}
