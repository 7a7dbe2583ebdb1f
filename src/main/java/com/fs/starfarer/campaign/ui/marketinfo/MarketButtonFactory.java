package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.Label;

import java.awt.Color;

/**
 * Makes the market screen's stat buttons: a caption in the top right corner, 3 in from the edge,
 * over a value in the bottom right corner.
 */
public class MarketButtonFactory {
	public static ButtonWidget createButton(String label, String value, Color labelColor, Color valueColor) {
		ButtonWidget button = new ButtonWidget();
		button.add(new Label(label, labelColor)).inTR(3f, 0f);
		button.add(new Label(value, valueColor)).inBR(0f, 0f);
		return button;
	}
}
