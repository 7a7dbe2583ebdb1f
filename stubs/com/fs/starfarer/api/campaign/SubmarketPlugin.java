/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a submarket's behaviour.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface SubmarketPlugin {

	public static enum TransferAction {
		PLAYER_BUY,
	}
}
