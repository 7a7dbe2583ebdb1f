/*
 * Stand-in for the game's modding API (outside code, not served by any registry): how urgently a
 * campaign message is delivered.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.comm;

public enum MessagePriority {
}
