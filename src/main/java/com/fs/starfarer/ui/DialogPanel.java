package com.fs.starfarer.ui;

/**
 * A dialog of the interface; when it is dismissed, the campaign interface is told which option
 * did it.
 */
public class DialogPanel {
}
