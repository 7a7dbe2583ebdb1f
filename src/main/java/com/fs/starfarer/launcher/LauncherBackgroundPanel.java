/*
 * A Swing panel that paints the launcher background image at its origin and, when setShowButton is
 * on, a button image on top of it. Both images are loaded from game resource streams in the
 * constructor; if reading fails, the stack trace is printed and the images stay unset.
 */
package com.fs.starfarer.launcher;

import com.fs.starfarer.loading.LoadingUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class LauncherBackgroundPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private JFrame frame;
	private Image backgroundImage;
	private Image buttonImage;
	
	private boolean showButton = false;

	public void setShowButton(boolean showButton) {
		this.showButton = showButton;
	}

	public LauncherBackgroundPanel(JFrame frame) {
		this.frame = frame;
		try {
			backgroundImage = ImageIO.read(LoadingUtils.openStream("graphics/ui/launcher_bg.jpg"));
			buttonImage = ImageIO.read(LoadingUtils.openStream("graphics/ui/launch_button_bg.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void refresh() {
	}
	
	public void paintComponent(Graphics g) {
		Point mainFrameTopLeftPoint = getLocationOnScreen();
		Point deltaPoint = new Point(-mainFrameTopLeftPoint.x, -mainFrameTopLeftPoint.y);
		g.drawImage(backgroundImage, 0, 0, null);
		
		if (showButton) {
			// The offsets work out to x = 190 and y = 216 in panel coordinates.
			g.drawImage(buttonImage, (777 - 587), 236 - 20, null);
		}
	}
	
	public static void main(String[] args) {
		// Prints the string form of ModManager.VersionInfo for four sample version strings.
		System.out.println(new ModManager.VersionInfo("0.9.1a-RC8"));
		System.out.println(new ModManager.VersionInfo("0.9.1a"));
		System.out.println(new ModManager.VersionInfo("2.6"));
		System.out.println(new ModManager.VersionInfo("0.26"));
	}
}
