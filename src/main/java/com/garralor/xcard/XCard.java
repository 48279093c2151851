package com.garralor.xcard;

import com.badlogic.gdx.Game;

/**
 * The game: shows the splash first, which switches to the GameScreen after 1.5 seconds.
 */
public class XCard extends Game {
	private GameScreen mGameScreen = null;

	@Override
	public void create() {
		// The SplashScreen is made first: its constructor loads the atlas that the GameScreen's
		// skin is built on.
		setScreen(new SplashScreen(this));
		mGameScreen = new GameScreen();
	}

	public GameScreen getGameScreen() {
		return mGameScreen;
	}
}
