package com.garralor.xcard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;

/**
 * The Class Assets.
 */
public class Assets implements Disposable, AssetErrorListener {
		
	/** The Constant BACK. */
	public static final String BACK = "back";
		
	/** The m instance. */
	private volatile static Assets mInstance = null;

	/**
	 * Gets the single instance of Assets.
	 *
	 * @return single instance of Assets
	 */
	public static Assets getInstance() {
		// Double-checked locking: the outer test skips the lock once the instance exists, and the
		// inner test stops two threads that both passed the outer test from each creating one.
		// mInstance is volatile so other threads see the finished object.
		if (mInstance == null) {
			synchronized (Assets.class) {
				if (mInstance == null) {
					mInstance = new Assets();
				}
			}
		}
		return mInstance;
	}
	
	/** The m texture atlas. */
	private TextureAtlas mTextureAtlas = null;

	/** The Constant ATLAS_FILE. */
	private final String ATLAS_FILE = "pack.atlas";

	/** The m white. */
	private Texture mWhite = null;

	/** The m skin. */
	private Skin mSkin = null;

	/** The m asset manager. */
	private AssetManager mAssetManager;

	/**
	 * Instantiates a new assets.
	 */
	private Assets() {
		// get our default asset manager
		mAssetManager	= new AssetManager();
		// attach our application AssetErrorListener to receive events here
		mAssetManager.setErrorListener(this);
	}

	/**
	 * Asset loading errors are logged with their cause.
	 */
	@Override
	public void error(AssetDescriptor asset, Throwable throwable) {
		Gdx.app.error("Assets", "Couldn't load " + asset.fileName, throwable);
	}

	/**
	 * Gets the atlas region.
	 *
	 * @param fileName the file name
	 * @return the atlas region
	 */
	public TextureAtlas.AtlasRegion getAtlasRegion(String fileName) {
		// The atlas is loaded on the first region request, and finishLoading blocks until it is
		// ready. The three impact textures get linear filtering once here, so these regions must
		// exist in the atlas.
		if (!mAssetManager.isLoaded(ATLAS_FILE)) {
			mAssetManager.load(ATLAS_FILE, TextureAtlas.class);
			mAssetManager.finishLoading();
			mTextureAtlas = mAssetManager.get(ATLAS_FILE);
			// Achtung Hack!
			mTextureAtlas.findRegion("impact22").getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			mTextureAtlas.findRegion("impact32").getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			mTextureAtlas.findRegion("impact50").getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		return mTextureAtlas.findRegion(fileName);
	}
	
	/**
	 * Gets the white texture.
	 *
	 * @return the white texture
	 */
	public Texture getWhiteTexture() {
		if (mWhite == null) {
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			mWhite = new Texture(pixmap);
			// Dispose of pixmap and release memory
			pixmap.dispose();
		}
		return mWhite;
	}
	
	/**
	 * Gets the font.
	 *
	 * @return the font
	 */
	public BitmapFont getFont() {
		return getSkin().getFont("hugeFont");
	}
	
	/**
	 * Gets the skin.
	 *
	 * @return the skin
	 */
	public Skin getSkin() {
		if (mSkin == null) {
			// The skin is built on mTextureAtlas, which stays null until getAtlasRegion has run
			// once, so call that first.
			mSkin = new Skin(Gdx.files.internal("uiskin.json"), mTextureAtlas);
		}
		return mSkin;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.utils.Disposable#dispose()
	 */
	@Override
	public void dispose() {
		mAssetManager.dispose();
		mAssetManager = null;
		// Clearing the singleton lets the next getInstance build a fresh Assets with a new
		// AssetManager.
		mInstance = null;
		
		// The atlas and the skin are made on first request, so either may still be null here.
		if (mTextureAtlas != null) {
			mTextureAtlas.dispose();
			mTextureAtlas = null;
		}

		if (mSkin != null) {
			mSkin.dispose();
			mSkin = null;
		}

		if (mWhite != null) {
			mWhite.dispose();
			mWhite = null;
		}
	}
}
