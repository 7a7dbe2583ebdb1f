/*
 * Builds the fixed-size launcher window on the Swing event thread and keeps it until play is
 * pressed, which disposes it and hands control to startGame on a thread of its own. The launcher's
 * dialogs match this window by using the colours here through styleButtons, styleContentAreas,
 * styleFooterPanels and wrapButtonBar. startGame writes the screen size into the settings before
 * it builds the display from them, then registers the three states and starts the driver on the
 * loading state.
 */
package com.fs.starfarer.launcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.fs.graphics.DisplayConfig;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.loading.ResourceLoaderState;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.state.AppDriver;

/**
 * The launcher window: the background with the launch button, a button that opens the mod
 * selection, and the play button, which closes the window and starts the game. Also the look
 * its dialogs share.
 */
public class StarfarerLauncherUI {
	/**
	 * Public and mutable, and styleButtons reads it each time it runs, so a change affects only
	 * buttons styled afterwards. It starts equal to TEXT.
	 */
	public static Color bevelColor = new Color(151, 232, 253, 255);

	private static final Color BACKGROUND = new Color(17, 26, 43, 255);
	private static final Color TEXT = new Color(151, 232, 253, 255);
	private static final Color BUTTON = new Color(0, 74, 135, 255);

	public static void main(String[] args) {
		// The Swing components are built and shown on the event thread, not on the thread that
		// runs main.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createWindow().setVisible(true);
			}
		});
	}

	static JFrame createWindow() {
		final JFrame frame = new JFrame("启动器");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setResizable(false);

		LauncherBackgroundPanel background = new LauncherBackgroundPanel(frame);
		background.setShowButton(true);
		// With a null layout the buttons keep the bounds set below, and pack sizes the window from
		// this panel's preferred size.
		background.setLayout(null);
		background.setPreferredSize(new Dimension(640, 360));

		JButton play = new JButton("开始游戏");
		// Centred across the 640-pixel panel: (640 - 260) / 2 = 190 from the left. The mods button
		// below uses the same x.
		play.setBounds(190, 216, 260, 48);
		play.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The window goes first, and then the game runs on a new thread named "game".
				// startGame runs until the game window closes, so calling it directly would hold
				// the Swing event thread that long.
				frame.dispose();
				new Thread(new Runnable() {
					public void run() {
						startGame();
					}
				}, "game").start();
			}
		});
		JButton mods = new JButton("Mods");
		mods.setBounds(190, 276, 260, 30);
		mods.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is owned by the launcher window, which stays open behind it.
				new ModSelectionDialog(frame).setVisible(true);
			}
		});
		styleButtons(play, mods);
		background.add(play);
		background.add(mods);

		frame.getContentPane().add(background, BorderLayout.CENTER);
		frame.pack();
		// Called after pack, so the window is centred on the screen at its final size.
		frame.setLocationRelativeTo(null);
		return frame;
	}

	/** Centres a dialog's button bar on a strip of the background colour. */
	public static Component wrapButtonBar(JPanel buttonBar) {
		JPanel wrapper = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 5));
		wrapper.setBackground(BACKGROUND);
		wrapper.add(buttonBar);
		return wrapper;
	}

	public static void styleButtons(JButton... buttons) {
		for (JButton button : buttons) {
			button.setBackground(BUTTON);
			button.setForeground(TEXT);
			button.setFocusPainted(false);
			button.setBorder(BorderFactory.createLineBorder(bevelColor));
		}
	}

	public static void styleContentAreas(JComponent... components) {
		for (JComponent component : components) {
			component.setBackground(BACKGROUND);
			component.setForeground(TEXT);
		}
	}

	public static void styleFooterPanels(JComponent... components) {
		for (JComponent component : components) {
			component.setBackground(BACKGROUND);
		}
	}

	/**
	 * Opens the game's 1024x768 window and runs it until the window is closed: the loading state
	 * first, then the campaign, and a battle whenever the player fleet engages.
	 */
	public static void startGame() {
		// The size is stored in the settings first and then read back for the display, so both
		// hold 1024x768.
		StarfarerSettings.setScreenWidth(1024);
		StarfarerSettings.setScreenHeight(768);
		DisplayConfig display = new DisplayConfig();
		display.setWidth(StarfarerSettings.getScreenWidth());
		display.setHeight(StarfarerSettings.getScreenHeight());
		display.setVsync(true);
		StarfarerSettings.display = display.build();
		AppDriver driver = AppDriver.getInstance();
		driver.addState(new ResourceLoaderState());
		driver.addState(new CampaignState());
		driver.addState(new CombatState());
		// The loading state is registered above before it is named here by its id. Its advance
		// later switches the driver to the campaign state id.
		driver.setStartState(ResourceLoaderState.STATE_ID);
		driver.begin();
	}
}
