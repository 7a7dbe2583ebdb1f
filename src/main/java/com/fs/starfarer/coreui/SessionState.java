package com.fs.starfarer.coreui;

/**
 * What a core UI session holds.
 */
public class SessionState {
}
