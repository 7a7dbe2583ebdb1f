/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an option a
 * rule adds to a dialog. The code only keeps them in lists.
 */
package com.fs.starfarer.api.campaign.rules;

public class Option {
}
