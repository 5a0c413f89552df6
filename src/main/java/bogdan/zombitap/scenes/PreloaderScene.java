/*
 * Shows a loading screen with animated dots and decorative sprites while a background thread loads
 * the game and menu resources. The thread holds the screen for at least MIN_WAIT_MS, then turns on
 * sound and switches to MainScene. The animating flag links the two: the thread clears it after
 * switching, and the dot timer stops itself on its next tick after seeing it cleared.
 */
package bogdan.zombitap.scenes;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.resources.ResourcesLoader;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

public class PreloaderScene extends FadeableScene {

	/**
	 * Minimum time the loading screen stays up, in milliseconds.
	 */
	private static final long MIN_WAIT_MS = 3000;

	private AnimatedSprite leftLoadingDots;
	private AnimatedSprite rightLoadingDots;

	/**
	 * Written by the loader thread and read by the dot timer callback; false ends the dot
	 * animation.
	 */
	private boolean animating = true;

	@Override
	public void init(SceneManager sm) {
		super.init(sm);
		setBackground(getSceneManager().getContext().getResourceLoader()
				.getBackground2());
		addLabels();
		animation();

		// Loading runs off the calling thread, so the dot animation keeps updating while resources
		// load.
		new Thread() {

			@Override
			public void run() {

				long time1 = System.currentTimeMillis();

				try {

					// Game resources load before menu resources; if either throws, the trace is
					// printed and the scene still switches to MainScene.
					getSceneManager().getContext().getResourceLoader()
							.loadGameResources();
					getSceneManager().getContext().getResourceLoader()
							.loadMenusResources();
				} catch (Exception e) {
					e.printStackTrace();
				}
				long time2 = System.currentTimeMillis();

				long timeLoad = time2 - time1;// keeps the loading screen up
												// for at least MIN_WAIT_MS
				if (timeLoad < MIN_WAIT_MS) {
					// For example, a 1200 ms load sleeps a further 1800 ms, so the screen stays up
					// for 3000 ms in total.
					try {
						Thread.sleep(MIN_WAIT_MS - timeLoad);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// The sound index is reset and sound is enabled before MainScene is created.
				ZombiTapApplication.getInstance().getSoundManager().resetIndex();
				ZombiTapApplication.getInstance().getSoundManager().setEnabled(true);
				getSceneManager().switchScene(new MainScene());
				animating = false;
			}
		}.start();

	}

	private void addLabels() {
		ResourcesLoader resourcesLoader = getSceneManager().getContext()
				.getResourceLoader();

		Sprite loadingSprite = new Sprite(0, 0, resourcesLoader.getLoading(),
				this.getVBO());
		loadingSprite.setScaleCenter(0, 0);
		loadingSprite.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0019f));
		// Centred horizontally, with its middle at 70% of camera height; the dots below are placed
		// relative to this sprite.
		loadingSprite.setPosition((float) (getSceneManager().getContext()
				.getCameraWidth()
				* 0.5 - loadingSprite.getWidthScaled() * 0.5),
				getSceneManager().getContext().getCameraHeight()
						* 0.7f
						- loadingSprite.getHeightScaled() *0.5f );
		this.attachChild(loadingSprite);

		rightLoadingDots = new AnimatedSprite(0, 0,
				resourcesLoader.getLoadingDots(), this.getVBO());
		rightLoadingDots.setScaleCenter(0, 0);
		rightLoadingDots.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0019f));
		rightLoadingDots
				.setPosition(loadingSprite.getX()
						+ loadingSprite.getWidthScaled() * 1.02f,
						loadingSprite.getY() + loadingSprite.getHeightScaled()
								* 0.35f);
		this.attachChild(rightLoadingDots);

		leftLoadingDots = new AnimatedSprite(0, 0,
				resourcesLoader.getLoadingDots(), this.getVBO());
		leftLoadingDots.setScaleCenter(0, 0);
		leftLoadingDots.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0019f));
		// A negative width mirrors the left dots horizontally, so they animate as a reflection of
		// the right ones.
		leftLoadingDots.setWidth(-leftLoadingDots.getWidth());
		leftLoadingDots
				.setPosition(loadingSprite.getX()
						- loadingSprite.getWidthScaled() * 0.02f,
						loadingSprite.getY() + loadingSprite.getHeightScaled()
								* 0.35f);
		this.attachChild(leftLoadingDots);

		Sprite crazyMistText = new Sprite(0, 0,
				resourcesLoader.getCrazyMistText(), this.getVBO());
		crazyMistText.setScaleCenter(0, 0);
		crazyMistText.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0019f));
		crazyMistText.setPosition((float) (getSceneManager().getContext()
				.getCameraWidth()
				* 0.5 - crazyMistText.getWidthScaled() * 0.5),
				getSceneManager().getContext().getCameraHeight()
						* 0.49f - crazyMistText.getHeightScaled() * 0.5f);
		this.attachChild(crazyMistText);

		Sprite groundHand2 = new Sprite(0, 0, resourcesLoader.getGroundHand2(),
				this.getVBO());
		groundHand2.setScaleCenter(0, 0);
		groundHand2.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0019f));
		groundHand2.setPosition((float) (getSceneManager().getContext().getCameraWidth()
				* 0.15 - groundHand2.getWidthScaled() * 0.5), getSceneManager().getContext().getCameraHeight()
				* 0.27f - groundHand2.getHeightScaled() * 0.5f);
		this.attachChild(groundHand2);

		Sprite groundHand1 = new Sprite(0, 0, resourcesLoader.getGroundHand1(),
				this.getVBO());
		groundHand1.setScaleCenter(0, 0);
		groundHand1.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0019f));
		groundHand1.setPosition((float) (getSceneManager().getContext().getCameraWidth()
				* 0.78 - groundHand1.getWidthScaled() * 0.5), getSceneManager().getContext().getCameraHeight() * 0.78f
				- groundHand1.getHeightScaled() * 0.5f);
		this.attachChild(groundHand1);

		Sprite topFade = new Sprite(0, 0, resourcesLoader.getTopFade(),
				this.getVBO());
		// The texture's aspect ratio is kept so that, after stretching to camera width, the height
		// scales to match; for example, a 4:1 texture at width 800 becomes 200 tall.
		float topFadeRatio = topFade.getWidth() / topFade.getHeight();
		topFade.setWidth(getSceneManager().getContext().getCameraWidth());
		topFade.setHeight(topFade.getWidth() / topFadeRatio);
		this.attachChild(topFade);

		Sprite bottomFade = new Sprite(0, getSceneManager().getContext()
				.getCameraHeight(), resourcesLoader.getTopFade(), this.getVBO());
		float bottomFadeRatio = bottomFade.getWidth() / bottomFade.getHeight();
		bottomFade.setWidth(getSceneManager().getContext().getCameraWidth());
		// A negative height drawn from the bottom edge flips the same fade texture so it rises
		// from the bottom of the screen.
		bottomFade.setHeight(-(bottomFade.getWidth() / bottomFadeRatio));
		this.attachChild(bottomFade);

	}

	private void animation() {

		// Every 0.35 s, both dot sprites advance to the same tile. When index reaches the tile
		// count, it resets to 0 without incrementing, so tile 0 shows on two ticks in a row; with
		// 3 tiles the sequence runs 0,1,2,0,0,1,2.
		this.registerUpdateHandler(new TimerHandler(0.35f, true,new ITimerCallback() {

					int index = 0;
					// The tile count is read once from the right dots and applied to both sprites,
					// which share the same texture.
					int max = rightLoadingDots.getTileCount();

					@Override
					public void onTimePassed(
							final TimerHandler pTimerHandler) {

						if (index < max) {
							rightLoadingDots.setCurrentTileIndex(index);
							leftLoadingDots.setCurrentTileIndex(index);
							index++;
						} else {
							index = 0;
							rightLoadingDots.setCurrentTileIndex(index);
							leftLoadingDots.setCurrentTileIndex(index);
						}
						// The handler unregisters itself on the first tick after the loader thread
						// clears animating.
						if (animating == false) {
							unregisterUpdateHandler(pTimerHandler);
						}
					}

				}));

	}
}
