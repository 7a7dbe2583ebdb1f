/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an entity of a type defined in data, driven by its plugin.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface CustomCampaignEntityAPI extends SectorEntityToken {
}
