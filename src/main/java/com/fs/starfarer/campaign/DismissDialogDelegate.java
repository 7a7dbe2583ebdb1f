package com.fs.starfarer.campaign;

/**
 * What the opener of a dialog from the cargo screen hands it along with the dialog's plugin.
 */
public interface DismissDialogDelegate {
}
