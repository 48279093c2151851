/*
 * Shows the launcher icon and a title on a cleared screen, then hands control to the game screen
 * once more than 1.5 seconds of frame time have built up in render. The camera is sized to the
 * card stage and centred on its middle, so drawing coordinates are stage coordinates. On dispose
 * only the batch made here is released.
 */
package com.garralor.xcard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SplashScreen implements Screen {
	private XCard mXCard = null;
	private TextureAtlas.AtlasRegion mSplash = null;
	private SpriteBatch mSpriteBatch = new SpriteBatch();
	private float passed = 0.0f;

	private BitmapFont mFont;

	private OrthographicCamera mCamera;

	public SplashScreen(XCard xcard) {
		this.mXCard = xcard;
		mSplash = Assets.getInstance().getAtlasRegion("ic_launcher");
		mFont = Assets.getInstance().getFont();
		mCamera = new OrthographicCamera(CardStage.WIDTH, CardStage.HEIGHT);
		mCamera.position.set(mCamera.viewportWidth / 2f,
				mCamera.viewportHeight / 2f, 0);
		mCamera.update();
	}

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		passed += delta;

		if (passed > 1.5f) {
			// The switch happens mid-frame, and this frame still finishes drawing below.
			mXCard.setScreen(mXCard.getGameScreen());
		}

		mCamera.update();
		mSpriteBatch.setProjectionMatrix(mCamera.combined);

		mSpriteBatch.begin();

		// Subtracting half the region width centres the icon on x = 240.
		mSpriteBatch.draw(mSplash, 240 - mSplash.getRegionWidth() / 2, 400);
		mFont.draw(mSpriteBatch, "Red&Black Solitaire", 40, 266);

		mSpriteBatch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		mSpriteBatch.dispose();
	}

}
