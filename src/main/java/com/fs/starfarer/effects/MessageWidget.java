package com.fs.starfarer.effects;

/**
 * The list of messages shown on a screen.
 */
public class MessageWidget {
}
