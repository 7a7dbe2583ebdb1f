/*
 * Checks the accessibility panel of a test market. Each resize rebuilds its single stat button at
 * the panel width and a fixed height. The value shows as a rounded percentage, coloured by its
 * sign. Hovering over the button opens a tooltip placed to its left with the top edges level.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import static org.junit.Assert.*;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UiLabel;
import com.fs.starfarer.ui.impl.TestMarket;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AccessibilityPanelTest {

	@Test
	public void eachResizeMakesOneAccessibilityButton() {
		TestMarket market = new TestMarket("m", 0f, 0f);
		market.accessibility.modifyFlat("base", 0.456f);
		AccessibilityPanel panel = new AccessibilityPanel(market, null);
		panel.setSize(200f, 100f);
		// The second resize replaces the first button rather than adding one beside it.
		panel.setSize(300f, 100f);
		List<UIComponent> children = panel.getChildrenCopy();
		assertEquals(1, children.size());
		ButtonWidget button = (ButtonWidget) children.get(0);
		assertEquals(300f, button.getWidth(), 0f);
		assertEquals(42f, button.getHeight(), 0f);
		StatButton stat = (StatButton) button.getCustomData();
		assertEquals("Accessibility", stat.getLabel().getText());
		// 0.456 is shown as a whole percent: 45.6 rounds to 46%.
		assertEquals("46%", stat.getValueLabel().getText());
		// A value of zero or more takes the faction's bright UI colour.
		assertEquals(market.faction.getBrightUIColor(), stat.getValueLabel().getRenderer().getColor());
	}

	@Test
	public void negativeAccessibilityTakesTheEnemyColourAndTheButtonShowsItsTooltip() {
		TestMarket market = new TestMarket("m", 0f, 0f);
		market.accessibility.modifyFlat("hostile", -0.2f);
		AccessibilityPanel panel = new AccessibilityPanel(market, null);
		panel.setSize(300f, 100f);
		ButtonWidget button = (ButtonWidget) panel.getChildrenCopy().get(0);
		UiLabel value = ((StatButton) button.getCustomData()).getValueLabel();
		assertEquals("-20%", value.getText());
		assertEquals(UIColors.TEXT_ENEMY, value.getRenderer().getColor());

		AdvanceContext context = new AdvanceContext();
		// The move at 10, 80 is expected to fall on the button, which then shows its tooltip.
		context.add(new InputEvent(InputEvent.Type.MOUSE_MOVE, 0, 10, 80, false));
		panel.processInput(context);
		// The tooltip holds four texts: a title, the title joined with the value, the value alone,
		// and an empty last line.
		assertEquals(Arrays.asList("流通性", "流通性：-20%", "-20%", ""), TestMarket.texts(button.getTooltip()));
		// to the left of the button, top edges level
		assertEquals(-450f, button.getTooltip().getX(), 0f);
		assertEquals(button.getY() + button.getHeight(), button.getTooltip().getY() + button.getTooltip().getHeight(), 0.01f);
	}
}
