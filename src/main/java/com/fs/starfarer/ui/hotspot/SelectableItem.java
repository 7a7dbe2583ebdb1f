/*
 * A UI component told of selection changes and mouse-over amount.
 */
package com.fs.starfarer.ui.hotspot;

import com.fs.starfarer.ui.UIComponent;

public interface SelectableItem extends UIComponent {

	void notifySelectedStatusChanged(boolean selected);
	
	void setMouseOver(float amount);
}
