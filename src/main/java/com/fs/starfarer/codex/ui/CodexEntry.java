/*
 * A codex page offers only its title, which CodexEntryButtonSpec uses as its caption.
 */
package com.fs.starfarer.codex.ui;

/**
 * A page of the codex.
 */
public interface CodexEntry {
	String getTitle();
}
