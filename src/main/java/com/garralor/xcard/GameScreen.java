package com.garralor.xcard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

/**
 * Screen that renders the CardStage
 */
public class GameScreen implements Screen {
	private CardStage mCardStage;
	
	/**
	 *Creates a new GameScreen and loads the last game
	 */
	public GameScreen() {
		mCardStage=new CardStage(CardStage.WIDTH, CardStage.HEIGHT);
		// The constructor builds a Klondike view, which load() replaces with the last saved game.
		mCardStage.load();
	}

	@Override
	public void show() {
		
	}

	@Override
	public void render(float dt) {
		// Clears the frame, then act() runs before draw() so the labels show this frame's values.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		mCardStage.act();
		mCardStage.draw();
	}

	/**
	 * Properly resize the viewport
	 * @param width
	 * @param height
	 */
	@Override
	public void resize(int width, int height) {
		// In landscape the world is swapped to 800 x 480 so its aspect follows the screen. Passing
		// true recentres the camera.
		if(width>height){
			mCardStage.getViewport().setWorldSize(CardStage.HEIGHT,CardStage.WIDTH);
			mCardStage.getViewport().update(width,height,true);
		}else{
			mCardStage.getViewport().setWorldSize(CardStage.WIDTH,CardStage.HEIGHT);
			mCardStage.getViewport().update(width, height,true);
		}
	}

	@Override
	public void pause() {
		// Pause is the only save point. On Android it runs when the app goes to the background.
		mCardStage.save();
	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {
		
	}
}
