package com.garralor.xcard.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.garralor.xcard.CardStage;
import com.garralor.xcard.XCard;

/**
 * Starts the game in a desktop window of the stage's portrait size.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Red&Black Solitaire");
		config.setWindowedMode(CardStage.WIDTH, CardStage.HEIGHT);
		new Lwjgl3Application(new XCard(), config);
	}
}
