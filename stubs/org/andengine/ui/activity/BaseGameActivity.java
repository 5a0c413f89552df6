/* Stand-in for AndEngine GLES2: the activity that builds the engine in onCreate, creates the game once after the first resume and runs the engine while resumed. */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

public abstract class BaseGameActivity extends Activity implements IGameInterface {
	protected Engine mEngine;
	private boolean mGameCreationStarted;
	private boolean mGameCreated;
	private boolean mResumed;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onCreateEngine(this.onCreateEngineOptions());
		this.onSetContentView();
	}

	@Override
	public Engine onCreateEngine(final org.andengine.engine.options.EngineOptions pEngineOptions) {
		return new Engine(pEngineOptions);
	}

	protected abstract void onSetContentView();

	/** The first resume posts the game's creation to the main looper (where the engine would create it once the surface exists). */
	@Override
	protected void onResume() {
		super.onResume();
		this.mResumed = true;
		if (!this.mGameCreationStarted) {
			this.mGameCreationStarted = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					BaseGameActivity.this.onCreateGame();
				}
			});
		} else if (this.mGameCreated) {
			this.mEngine.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mResumed = false;
		this.mEngine.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only stops the engine, while AndEngine's activity also destroys the engine and its
		// resources and calls its game-destroyed hooks here.
		this.mEngine.stop();
	}

	/** onCreateResources -> onCreateScene (its scene becomes the engine's) -> onPopulateScene, each after the previous callback; then the engine starts. */
	private void onCreateGame() {
		if (this.isDestroyed()) {
			return;
		}
		try {
			this.onCreateResources(new OnCreateResourcesCallback() {
				@Override
				public void onCreateResourcesFinished() {
					try {
						BaseGameActivity.this.onCreateScene(new OnCreateSceneCallback() {
							@Override
							public void onCreateSceneFinished(final Scene pScene) {
								BaseGameActivity.this.mEngine.setScene(pScene);
								try {
									BaseGameActivity.this.onPopulateScene(pScene, new OnPopulateSceneCallback() {
										@Override
										public void onPopulateSceneFinished() {
											BaseGameActivity.this.mGameCreated = true;
											if (BaseGameActivity.this.mResumed) {
												BaseGameActivity.this.mEngine.start();
											}
										}
									});
								} catch (final Exception e) {
									throw new RuntimeException(e);
								}
							}
						});
					} catch (final Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Engine getEngine() { return this.mEngine; }
	public TextureManager getTextureManager() { return this.mEngine.getTextureManager(); }
	public FontManager getFontManager() { return this.mEngine.getFontManager(); }
	public ShaderProgramManager getShaderProgramManager() { return this.mEngine.getShaderProgramManager(); }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return this.mEngine.getVertexBufferObjectManager(); }

	public void toastOnUIThread(final CharSequence pText) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseGameActivity.this, pText, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
