package com.fs.starfarer.ui.newui;

/**
 * The campaign's core screens (fleet, refit, character, intel, outposts) as one panel; the
 * campaign interface hands it out when it is open.
 */
public class CoreUI {
}
