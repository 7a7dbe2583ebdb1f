/*
 * A CutButton captioned with the member's ship name, in the default font and standard button
 * colours. The member and the chosen Style are kept on the instance.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.CutButton;

/**
 * A button for a fleet member, showing its ship's name.
 */
public class FleetMemberSpec extends CutButton {
	public enum Style {
		NORMAL,
		SMALL,
	}

	private final FleetMember member;
	private final Style style;

	public FleetMemberSpec(FleetMember member, Style style) {
		super(member.getShipName(), StarfarerSettings.DEFAULT_FONT, UIColors.BUTTON_BG, UIColors.BUTTON_TEXT);
		this.member = member;
		this.style = style;
	}
}
