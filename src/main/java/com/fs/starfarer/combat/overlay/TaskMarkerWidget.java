/*
 * Draws the icon and labels that mark one combat target on the map, kept in step each frame with
 * whatever task the player's task manager holds for that target. advance syncs the task, steps the
 * faders and recolours the labels, and render and renderLabels then draw from that state. The icon
 * exists only once a task has been set. A pulse fader is created while the task asks to pulse.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.Sprite;
import com.fs.graphics.text.Font;
import com.fs.graphics.text.TextRenderer;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.ui.ShortcutRenderer;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

public class TaskMarkerWidget {

	public static final float DEFAULT_SCALE = 1f;
	private static final float ICON_SIZE = 64;

	private static final float MAX_WIDTH = 150;
	private static final float MAX_HEIGHT = 150;


	private Sprite icon;

	private TextRenderer nameLabel;
	private TextRenderer descriptionLabel;
	private TextRenderer commandLabel;
	private ShortcutRenderer shortcutRenderer = new ShortcutRenderer(Color.white);

	private Fader mainFader = new Fader(0f, 0.25f, 0.25f);
	private Fader pulseFader = null;

	private String fontPath = "graphics/fonts/orbitron20aabold.fnt";
	private float descriptionOffset;

	private CombatTask task;
	private CombatTask.TaskTarget target;

	public TaskMarkerWidget(CombatTask.TaskTarget target) {
		this.target = target;
		// The gap between the name and the description is one line height of the label font.
		descriptionOffset = Font.getFont(fontPath).getLineHeight();
		mainFader.fadeIn();

		commandLabel = new TextRenderer("", "graphics/fonts/victor14.fnt");
		commandLabel.setColor(UIColors.LIGHT_CYAN_UI);
		commandLabel.setText("指挥点");
		commandLabel.setAntiAlias(true);

		// Starting with no task makes the name label show the target's own name and leaves the
		// description blank.
		setTask(null);
	}

	public void setTask(CombatTask task) {
		this.task = task;
		if (task != null) {
			nameLabel = createLabel(task.getTarget().getDisplayNameForTask());

			descriptionLabel = createLabel(task.getDescription());

			icon = new Sprite(StarfarerSettings.getSpriteName("warroom", task.getType().getIconId()));

			mainFader.fadeIn();
		} else {
			nameLabel = createLabel(target.getDisplayNameForTask());
			descriptionLabel = createLabel("");

			mainFader.forceOut();
			mainFader.fadeIn();
		}
	}

	private TextRenderer createLabel(String str) {
		TextRenderer label = new TextRenderer(str, fontPath);
		label.setAntiAlias(true);
		return label;
	}

	public void advance(float amount) {
		// While there is no task, the main fader is told to fade out on every frame.
		if (task == null) mainFader.fadeOut();

		if (pulseFader == null && task != null && task.shouldPulse()) {
			pulseFader = new Fader(0f, .5f, .5f);
			pulseFader.setBounce(true, true);
			pulseFader.fadeIn();
		}
		if (pulseFader != null) {
			pulseFader.advance(amount);
			// The pulse fader is dropped only when its brightness is exactly zero after the task
			// stops asking for a pulse.
			if (task != null && !task.shouldPulse() && pulseFader.getBrightness() == 0) {
				pulseFader = null;
			}
		}

		mainFader.advance(amount);

		CombatTaskManager ctm = CombatEngine.getInstance().getPlayerTaskManager();

		// Tasks are compared by reference, so labels and the icon are rebuilt only when the
		// manager returns a different task object. With no manager, the current task is kept.
		if (ctm != null) {
			CombatTask currentTask = ctm.getTaskForTarget(target);
			if (currentTask != null) {
				if (task != currentTask) {
					setTask(currentTask);
				}
			} else {
				if (task != null) {
					setTask(null);
				}
			}
		}

		updateColors();
	}

	private void updateColors() {
		Color c = Utils.getOwnerColor(target.getOwner(), false);
		nameLabel.setColor(c);
		// An owner value of 100 keeps the owner colour for the name but switches the description
		// to the friendly message colour.
		if (target.getOwner() == 100) c = UIColors.MESSAGE_TEXT_FRIEND;
		descriptionLabel.setColor(c);
		commandLabel.setColor(UIColors.BUTTON_SHORTCUT);
		shortcutRenderer.setColor(UIColors.BUTTON_SHORTCUT);
	}

	public void render(float x, float y, float scale, float alphaMult) {
		// A null icon means no task has ever been set, so nothing is drawn.
		if (mainFader.isFadedOut()) return;
		if (icon == null) return;

		float alpha = alphaMult * mainFader.getBrightness();

		icon.setSize(ICON_SIZE * scale, ICON_SIZE * scale);


		if (pulseFader == null) {
			icon.setNormalBlend();
			icon.setAlphaMult(alpha);
			icon.renderAtCenter(x, y);
		} else {
			icon.setNormalBlend();
			// With a pulse, half the faded alpha is added to half the pulse brightness; e.g. an
			// alpha of 1 and a pulse of 0.4 give 0.5 + 0.2 = 0.7. The pulse term does not scale
			// with alphaMult.
			icon.setAlphaMult(alpha * .5f + .5f * pulseFader.getBrightness());
			icon.renderAtCenter(x, y);
		}
	}

	public void renderLabels(float x, float y, float scale, float alphaMult) {
		// Labels start scale + 10 below the given point. The name is drawn at half alphaMult even
		// after the marker has faded out, and the description only while it has not.
		float offset = (scale + 10f);
		y = y - offset;

		nameLabel.setAlphaMult(alphaMult * 0.5f);
		nameLabel.render(x, y);

		if (mainFader.isFadedOut()) return;

		float alpha = alphaMult * mainFader.getBrightness();

		descriptionLabel.setAlphaMult(alpha * 0.5f);
		descriptionLabel.render(x, y - descriptionOffset - 1);
	}

	public CombatTask getTask() {
		return task;
	}
}
