package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.api.campaign.comm.CommMessageAPI;

/**
 * A campaign message, made by the engine's factory.
 */
public class CommMessage implements CommMessageAPI {
}
