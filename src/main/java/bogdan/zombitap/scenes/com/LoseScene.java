/*
 * Shows the overlay that appears when a level is lost. It has a normal layout with power-up and
 * shop buttons, and a carnage layout with the score and wave reached. The constructor builds every
 * sprite but attaches nothing to itself. showLoseScene or showZombiKill attaches three layers
 * (background, night banner, UI) and starts a chain of tweens. A private TweenManager drives those
 * tweens from onManagedUpdate. The last callback fades the UI in and registers all tap areas with
 * the game scene through sceneTouch. The leaderboard strip is either a placeholder with a login
 * button or a ranked row of friends built from facebookMapStatus. When that data is not ready, a
 * polling thread builds the row later, and finish stops that thread and releases the friend items.
 */
package bogdan.zombitap.scenes.com;

import android.os.Bundle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Elastic;
import aurelienribon.tweenengine.equations.Expo;
import aurelienribon.tweenengine.equations.Linear;

import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.HighscoreCache;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.levels.FacebookLevelItem;
import bogdan.zombitap.levels.FacebookMapStatus;
import bogdan.zombitap.levels.GameStatus;
import bogdan.zombitap.levels.LevelMapItem;
import bogdan.zombitap.levels.LevelStatusItem;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.other.SpriteNumber;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;
import bogdan.zombitap.scenes.GameScene;
import bogdan.zombitap.scenes.MainScene;
import bogdan.zombitap.scenes.MedalsScene;
import bogdan.zombitap.scenes.ShopScene;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers are expected to call finish when the overlay is discarded, because until then a polling
 * thread may still be waiting to build the friends row and any created FacebookLevelItem stays in
 * faceItems.
 */
public class LoseScene extends Entity {

	/**
	 * Set true only by the night-fade completion callback, when the UI starts fading in. The
	 * repeating timer from udateSStatus redraws power counters only once this is set.
	 */
	public boolean isAnimationFinished = false;
	private Entity backgroundLayer = new Entity();
	private Entity nightLayer = new Entity();
	private Entity uiLayer = new Entity();
	private Entity reserveLayer = new Entity();
	/**
	 * Written by finish and read by the polling thread in withSyncLabels. volatile makes the write
	 * visible to that thread so its loop ends.
	 */
	private volatile boolean exited = false;
	/**
	 * Holds the friend rows and their hidden tap rectangles. onReady positions it and attaches it
	 * to uiLayer.
	 */
	private Entity zone = new Entity();
	/**
	 * Every tap area here is registered or unregistered as a group by sceneTouch. Friend tap
	 * rectangles are appended later from onReady.
	 */
	private List<ITouchArea> touchableSprites = new ArrayList<ITouchArea>();
	/**
	 * Mirrors the last sceneTouch argument, so friend rows built after touch was enabled can
	 * register their tap areas at once.
	 */
	private boolean touchOn = false;
	private GameScene gameScene;
	private LevelMapItem mi;
	private LevelStatusItem li;
	/**
	 * Serves both as the list of created friend items and as the lock shared with finish, which
	 * clears it and sets it to null.
	 */
	private ArrayList<FacebookLevelItem> faceItems;
	/**
	 * Caps the friend row at 4 entries and divides the 0.9 leadersback width used to step
	 * bottomXPos.
	 */
	private static int numberOfFriends = 4;
	private boolean facebookSync;
	private boolean internetSync;
	private FacebookMapStatus facebookMapStatus;
	private SpriteNumber lifeNumber;
	private Sprite leadersback;
	private AnimatedSprite heart;
	private GameStatus seasonStatus;
	private List<AnimatedSprite> powerButtons;
	/**
	 * Static, so it counts showZombiKill calls across every LoseScene instance. The upgrade hint
	 * appears on the third call while the fence upgrade is below 4, and the count then returns to
	 * 0.
	 */
	private static int zombieKillConsiderUpgrading = 0;

	private SceneManager sceneManager;
	/**
	 * True from showLoseScene or showZombiKill until hideLoseScene; isLevelLost reports it.
	 */
	public boolean isLoseSceneVisible;
	private TweenManager twManager;
	private DefaultSoundManager soundManager;
	private ResourcesLoader resourcesLoader;
	private Sprite nightSprite;
	private SpriteNumber scoreNumber;
	private Text waveNumber;
	private Sprite waveText;
	private Sprite playback;
	private Sprite shopback;
	/**
	 * Carnage-only container for the results panel, so the panel, score digits, wave text and
	 * buttons move together.
	 */
	private Entity mc_playback;

	private boolean carnageMode;

	private static Text secText;
	private static Text colonText;
	private static Text minText;
	private static Text minNumber;
	private static Text secNumber;
	private AnimatedSprite xText;

	/**
	 * The two layout builders run before the leaderboard builders because withSyncLabels and
	 * withoutSyncLabes position everything against leadersback, which the layout builders create
	 * and place.
	 */
	public LoseScene(GameScene pGameScene, SceneManager pSceneManager, GameStatus pSeasonStatus, boolean facebookSync, boolean internetSync,
			FacebookMapStatus facebookMapStatus, LevelMapItem mi, LevelStatusItem li, boolean pCarnageMode) {
		this.gameScene = pGameScene;
		this.mi = mi;
		this.li = li;
		carnageMode = pCarnageMode;
		seasonStatus = pSeasonStatus;
		faceItems = new ArrayList<FacebookLevelItem>();
		powerButtons = new ArrayList<AnimatedSprite>();
		this.facebookSync = facebookSync;
		this.internetSync = internetSync;
		this.facebookMapStatus = facebookMapStatus;
		this.sceneManager = pSceneManager;
		this.isLoseSceneVisible = false;
		// Tween's accessor registry is static, so these registrations decide how every later
		// Tween.to on a LoseScene or an Entity reads and writes its values.
		Tween.registerAccessor(LoseScene.class, new myAccesor());
		Tween.registerAccessor(Entity.class, new myEntityAccesor());
		this.twManager = new TweenManager();
		soundManager = GameApplication.getInstance().getSoundManager();
		resourcesLoader = pSceneManager.getContext().getResourceLoader();

		// Carnage mode swaps the power-up and shop panel for a score and wave panel. Fields such
		// as powerButtons stay empty or unset in the mode that does not build them.
		if (carnageMode) {
			addLabelsCarnage();
		} else {
			addLabels();
		}

		// The friends leaderboard needs both sync flags. If either is false, the placeholder entry
		// with a login button is shown instead.
		if (internetSync && facebookSync) {
			withSyncLabels();
		} else {
			withoutSyncLabes();
		}
	}

	private LoseScene getLoseScene() {
		return this;
	}

	private void addLabels() {

		// Both full-screen backgrounds go on backgroundLayer, so the BACKGROUND_ALPHA tween fades
		// them together up to 0.7.
		final Sprite noiseSprite = new Sprite(0, 0, resourcesLoader.getNoise1(), sceneManager.getVBO());
		noiseSprite.setWidth(sceneManager.getContext().getCameraWidth());
		noiseSprite.setHeight(sceneManager.getContext().getCameraHeight());
		backgroundLayer.attachChild(noiseSprite);
		final Sprite backgroundFadeSprite = new Sprite(0, 0, resourcesLoader.getBackgroundFade(), sceneManager.getVBO());
		backgroundFadeSprite.setWidth(sceneManager.getContext().getCameraWidth());
		backgroundFadeSprite.setHeight(sceneManager.getContext().getCameraHeight());
		backgroundLayer.attachChild(backgroundFadeSprite);
		// The position is computed from the sprite's size before setScale is applied on the next
		// statements.
		nightSprite = new Sprite(0, 0, resourcesLoader.getNightFailed(), sceneManager.getVBO());
		nightSprite.setPosition(
				sceneManager.getContext().getCameraWidth() * 0.5f - nightSprite.getWidthScaled() * 0.5f,
				sceneManager.getContext().getCameraHeight() * 0.45f - nightSprite.getHeightScaled() * 0.5f);
		nightSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0028f));
		nightLayer.attachChild(nightSprite);
		uiLayer.attachChild(reserveLayer);

		// The whole shop panel is a tap target. Any release on it plays a click and opens the shop
		// in mode 1, with no once-only guard.
		shopback = new Sprite(0, 0, resourcesLoader.getShopBack(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				final int action = pSceneTouchEvent.getAction();

				switch (action) {
					case TouchEvent.ACTION_UP:
						LoseScene.this.soundManager.playClick();
						showShopScene(1);
				}
				return true;
			}
		};
		shopback.setScaleCenter(0, 0);
		shopback.setScale(sceneManager.getContext().getDisplayWidthPortion(0.002f));
		shopback.setZIndex(5);
		addToTouchableSprites(shopback);
		// With scale center at 0,0, the scaled width and height are the final box size. The panel
		// is centered horizontally with its vertical center at 23.5% of the camera height.
		shopback.setPosition(sceneManager.getContext().getCameraWidth() * 0.5f - shopback.getWidthScaled() / 2,
				sceneManager.getContext().getCameraHeight() * 0.235f - shopback.getHeightScaled() / 2);
		uiLayer.attachChild(shopback);

		final ElementData moreButtonData = new ElementData(gameScene);

		// On press the button grows toward 0.0022 of display width, and on release it shrinks back
		// to its resting 0.0020. The shop is pushed only while moreButtonData.hasBeenClicked() is
		// false, and clicked() is called just before the push.
		final Sprite shopButtonFace = new Sprite(0, 0, resourcesLoader.getMoreButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				final int action = pSceneTouchEvent.getAction();
				if (action == TouchEvent.ACTION_DOWN) {
					moreButtonData.increaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0022f),
							0.5f);
				}
				if (action == TouchEvent.ACTION_UP) {
					LoseScene.this.soundManager.playClick();
					moreButtonData.decreaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0020f),
							0.3f);
					if (!moreButtonData.hasBeenClicked()) {
						moreButtonData.clicked();
						showShopScene(1);
					}
				}
				return true;
			}
		};
		shopButtonFace.setScaleCenter(0, 0);
		shopButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0020f));
		shopButtonFace.setZIndex(50);
		moreButtonData.isClickable = true;
		// Centers the button horizontally in shopback and puts its top at 72% of the panel's
		// height.
		moreButtonData.setPosition(shopButtonFace, new Vector2(shopback.getX() + shopback.getWidthScaled() * 0.5f - shopButtonFace.getWidthScaled() / 2,
				shopback.getY() + shopback.getHeightScaled() * 0.72f));

		shopButtonFace.setUserData(moreButtonData);
		addToTouchableSprites(shopButtonFace);
		uiLayer.attachChild(shopButtonFace);

		// A release opens the shop only when the bomb stock is 0. Otherwise it just plays the
		// click. The fire and wind buttons below follow the same rule with their own counts.
		final AnimatedSprite bombButtonFace = new AnimatedSprite(0, 0, resourcesLoader.getBombButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				final int action = pSceneTouchEvent.getAction();

				switch (action) {
					case TouchEvent.ACTION_UP:
						LoseScene.this.soundManager.playClick();
						if (seasonStatus.getBomb() == 0) {
							showShopScene(1);

						}
				}
				return true;
			}
		};
		bombButtonFace.setScaleCenter(0, 0);
		bombButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0016f));
		bombButtonFace.setZIndex(50);
		// The row starts 1.5 scaled button widths left of 48% of the camera width, and each next
		// button starts 1.1 of the previous width further right. Example: camera 720 and bomb
		// width 100 give bomb x = 345.6 - 150 = 195.6 and fire x = 195.6 + 110 = 305.6.
		bombButtonFace.setPosition(sceneManager.getContext().getCameraWidth() * 0.48f - bombButtonFace.getWidthScaled() * 3 / 2,
				shopback.getY() + shopback.getHeightScaled() * 0.12f);

		// updatePowers matches this exact string to choose which stock count to draw on the
		// button.
		bombButtonFace.setUserData("bomb");

		powerButtons.add(bombButtonFace);

		addToTouchableSprites(bombButtonFace);
		uiLayer.attachChild(bombButtonFace);

		final AnimatedSprite fireButtonFace = new AnimatedSprite(0, 0, resourcesLoader.getFireButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				final int action = pSceneTouchEvent.getAction();

				switch (action) {
					case TouchEvent.ACTION_UP:
						LoseScene.this.soundManager.playClick();
						if (seasonStatus.getFire() == 0) {
							showShopScene(1);
						}
				}
				return true;
			}
		};
		fireButtonFace.setScaleCenter(0, 0);
		fireButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0017f));
		fireButtonFace.setZIndex(50);
		fireButtonFace.setPosition(bombButtonFace.getX() + bombButtonFace.getWidthScaled() * 1.1f, bombButtonFace.getY());
		fireButtonFace.setUserData("fire");
		powerButtons.add(fireButtonFace);

		addToTouchableSprites(fireButtonFace);
		uiLayer.attachChild(fireButtonFace);

		final AnimatedSprite windButtonFace = new AnimatedSprite(0, 0, resourcesLoader.getWindButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				final int action = pSceneTouchEvent.getAction();

				switch (action) {
					case TouchEvent.ACTION_UP:
						LoseScene.this.soundManager.playClick();
						if (seasonStatus.getWind() == 0) {
							showShopScene(1);
						}
				}
				return true;
			}
		};
		windButtonFace.setScaleCenter(0, 0);
		windButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0017f));
		windButtonFace.setZIndex(50);

		windButtonFace.setUserData("wind");
		windButtonFace.setPosition(fireButtonFace.getX() + fireButtonFace.getWidthScaled() * 1.1f, fireButtonFace.getY());
		powerButtons.add(windButtonFace);
		addToTouchableSprites(windButtonFace);
		uiLayer.attachChild(windButtonFace);

		// Only scaled and attached here. Its position waits until playback is placed, because it
		// is centered between shopback and playback.
		leadersback = new Sprite(0, 0, resourcesLoader.getLeadersBack(), sceneManager.getVBO());
		leadersback.setScaleCenter(0, 0);
		leadersback.setScale(sceneManager.getContext().getDisplayWidthPortion(0.002f));
		leadersback.setZIndex(5);
		uiLayer.attachChild(leadersback);
		playback = new Sprite(0, 0, resourcesLoader.getPlayBack(), sceneManager.getVBO());
		playback.setScaleCenter(0, 0);
		playback.setScale(sceneManager.getContext().getDisplayWidthPortion(0.002f));
		playback.setZIndex(5);

		// When getICS() is true, the panel bottom sits 75 px above 97% of the camera height.
		// Otherwise it sits 1.2 panel heights above that line instead of one.
		if (sceneManager.getContext().getICS()) {
			playback.setPosition(sceneManager.getContext().getCameraWidth() * 0.5f - playback.getWidthScaled() / 2,
					sceneManager.getContext().getCameraHeight() * 0.97f - 75f - playback.getHeightScaled());
		} else {
			playback.setPosition(sceneManager.getContext().getCameraWidth() * 0.5f - playback.getWidthScaled() / 2,
					sceneManager.getContext().getCameraHeight() * 0.97f - playback.getHeightScaled() * 1.2f);
		}

		// Vertically centered on the midpoint between shopback's top and playback's bottom.
		// Example: shopback y 200, playback y 900 and height 300 give a midpoint of (200 + 1200) /
		// 2 = 700, minus half of leadersback's height.
		leadersback.setPosition(sceneManager.getContext().getCameraWidth() * 0.5f - leadersback.getWidthScaled() / 2, (shopback.getY() + playback.getY()
				+ playback.getHeightScaled()) / 2 - leadersback.getHeightScaled() * 0.5f);
		uiLayer.attachChild(playback);

		// Children of playback use playback-local coordinates and also take on playback's scale.
		Sprite nightText = new Sprite(0, 0, resourcesLoader.getNightText(), sceneManager.getVBO());
		nightText.setScaleCenter(0, 0);
		nightText.setScale(sceneManager.getContext().getDisplayWidthPortion(0.001f));
		nightText.setZIndex(5);
		nightText.setPosition(nightText.getWidthScaled() * 0.2f, nightText.getHeightScaled() * 0.25f);
		playback.attachChild(nightText);

		// SpriteNumber holds one sprite per digit. Each digit sprite is attached to playback on
		// its own, so getNumberOfSprites() must be read after setNumber to cover every digit of
		// the level index.
		final SpriteNumber levelNumber = new SpriteNumber(resourcesLoader.getlevelNumbers2(), sceneManager.getVBO());
		levelNumber.setNumber(mi.getIndex());
		levelNumber.setZIndex(100);
		levelNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0013f));
		levelNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.016f));
		levelNumber.setPosition(nightText.getX() + nightText.getWidthScaled(), nightText.getY() + nightText.getHeightScaled() / 2 - levelNumber.getHeightScaled()
				* 0.6f);
		for (int i = 0; i < levelNumber.getNumberOfSprites(); i++) {
			playback.attachChild(levelNumber.getAnimatedSprited()[i]);
		}
		Sprite title = new Sprite(0, 0, resourcesLoader.getGameOverText(), sceneManager.getVBO());
		title.setScaleCenter(0, 0);
		title.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0019f));
		title.setZIndex(10);
		title.setPosition(playback.getWidthScaled() * 0.53f - title.getWidthScaled() / 2, playback.getHeightScaled() * 0.18f);
		playback.attachChild(title);

		final ElementData backButtonData = new ElementData(gameScene);

		// The exit button shows tile 1 while pressed and tile 0 on release. The release shows a
		// full-screen ad and then pops the current scene.
		final AnimatedSprite backButtonFace = new AnimatedSprite(200, 200, resourcesLoader.getExitButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					backButtonData.increaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0027f),
							0.5f);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);

					LoseScene.this.soundManager.playClick();
					backButtonData.decreaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0025f),
							0.3f);
					sceneManager.getContext().showAdFULL();
					sceneManager.popScene();
				}
				return true;
			}
		};
		backButtonFace.setScaleCenter(0, 0);
		backButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0025f));
		backButtonFace.setZIndex(100);

		backButtonData.isClickable = true;
		// The button's right edge sits at 52% of playback's width, and its top sits at the title's
		// bottom edge.
		backButtonData.setPosition(backButtonFace, new Vector2(playback.getWidthScaled() * 0.52f - backButtonFace.getWidthScaled(),
				title.getY() + title.getHeightScaled() * 1.0f));
		backButtonFace.setUserData(backButtonData);
		playback.attachChild(backButtonFace);
		addToTouchableSprites(backButtonFace);

		final ElementData resetButtonData = new ElementData(gameScene);

		final AnimatedSprite resetButtonFace = new AnimatedSprite(200, 200, resourcesLoader.getResetButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					resetButtonData.increaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0027f),
							0.5f);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					LoseScene.this.soundManager.playClick();
					resetButtonData.decreaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0025f),
							0.3f);
					// The medal fires only on the reset that brings the counter to exactly 15.
					// Example: with 14 stored resets, 14 < 15 and 14 + 1 == 15, so showMedals(11)
					// runs and the counter becomes 15. At 15 or more it never fires again.
					if (MedalsScene.getResets() < 15 && (MedalsScene.getResets() + 1) == 15) {
						gameScene.getGameEngine().showMedals(11);
					}
					MedalsScene.setResets(MedalsScene.getResets() + 1);
					// The counter is incremented first, then the medal state is saved under
					// "season1", and only then is the game reset.
					ZombiTapApplication.getInstance_2().getHighscoreCache().setMedalsSaved("season1");
					gameScene.Resets();

				}
				return true;
			}
		};
		resetButtonFace.setScaleCenter(0, 0);
		resetButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0025f));
		resetButtonFace.setZIndex(100);
		// Starts on tile 1. Unlike the exit button, this normal-mode reset button does not change
		// tiles on press or release.
		resetButtonFace.setCurrentTileIndex(1);

		resetButtonData.isClickable = true;
		// Placed right of the exit button with a 10% gap and raised by 7% of its height, so the
		// two buttons line up despite their different art.
		resetButtonData.setPosition(resetButtonFace, new Vector2(backButtonFace.getX() + backButtonFace.getWidthScaled() * 1.1f, backButtonFace.getY()
				- backButtonFace.getHeightScaled() * 0.07f));
		resetButtonFace.setUserData(resetButtonData);
		playback.attachChild(resetButtonFace);
		addToTouchableSprites(resetButtonFace);
	}

	/**
	 * Builds the carnage layout. It has the same backgrounds and night banner, a title with the
	 * leaderboard under it, and a results panel in mc_playback with the score, the wave and exit
	 * and reset buttons. There are no power buttons, so updatePowers is never used in this mode.
	 */
	private void addLabelsCarnage() {
		final Sprite noiseSprite = new Sprite(0, 0, resourcesLoader.getNoise1(), sceneManager.getVBO());
		noiseSprite.setWidth(sceneManager.getContext().getCameraWidth());
		noiseSprite.setHeight(sceneManager.getContext().getCameraHeight());
		backgroundLayer.attachChild(noiseSprite);
		final Sprite backgroundFadeSprite = new Sprite(0, 0, resourcesLoader.getBackgroundFade(), sceneManager.getVBO());
		backgroundFadeSprite.setWidth(sceneManager.getContext().getCameraWidth());
		backgroundFadeSprite.setHeight(sceneManager.getContext().getCameraHeight());
		backgroundLayer.attachChild(backgroundFadeSprite);

		nightSprite = new Sprite(0, 0, resourcesLoader.getNightFailed(), sceneManager.getVBO());
		nightSprite.setPosition(
				sceneManager.getContext().getCameraWidth() * 0.5f - nightSprite.getWidthScaled() * 0.5f,
				sceneManager.getContext().getCameraHeight() * 0.45f - nightSprite.getHeightScaled() * 0.5f);
		nightSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0028f));
		nightLayer.attachChild(nightSprite);

		// Centered horizontally with its vertical center at 28% of the camera height. The size is
		// read before setScale.
		final Sprite carnageTitle = new Sprite(0, 0, resourcesLoader.getCarnageTitle(), sceneManager.getVBO());
		carnageTitle.setPosition(
				sceneManager.getContext().getCameraWidth() * 0.5f - carnageTitle.getWidthScaled() * 0.5f,
				sceneManager.getContext().getCameraHeight() * 0.28f - carnageTitle.getHeightScaled() * 0.5f);
		carnageTitle.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0023f));
		uiLayer.attachChild(carnageTitle);

		leadersback = new Sprite(0, 0, resourcesLoader.getLeadersBack(), sceneManager.getVBO());
		leadersback.setScaleCenter(0, 0);
		leadersback.setScale(sceneManager.getContext().getDisplayWidthPortion(0.002f));
		leadersback.setZIndex(5);
		// The leaderboard panel starts at 85% of the title's height below the title's top, so it
		// overlaps the title's lower edge.
		leadersback.setPosition(sceneManager.getContext().getCameraWidth() * 0.5f - leadersback.getWidthScaled() / 2,
				carnageTitle.getY() + carnageTitle.getHeightScaled() * 0.85f);
		uiLayer.attachChild(leadersback);

		mc_playback = new Entity();
		uiLayer.attachChild(mc_playback);

		// playback sits at 0,0 inside mc_playback, and the container takes the screen position,
		// using the same getICS() rule as the normal layout.
		playback = new Sprite(0, 0, resourcesLoader.getPerformanceBack(), sceneManager.getVBO());
		playback.setScaleCenter(0, 0);
		playback.setScale(sceneManager.getContext().getDisplayWidthPortion(0.002f));
		playback.setZIndex(5);

		if (sceneManager.getContext().getICS()) {
			mc_playback.setPosition(sceneManager.getContext().getCameraWidth() * 0.5f - playback.getWidthScaled() / 2,
					sceneManager.getContext().getCameraHeight() * 0.97f - 75f - playback.getHeightScaled());
		} else {
			mc_playback.setPosition(sceneManager.getContext().getCameraWidth() * 0.5f - playback.getWidthScaled() / 2,
					sceneManager.getContext().getCameraHeight() * 0.97f - playback.getHeightScaled() * 1.2f);
		}

		mc_playback.attachChild(playback);

		// Starts at 0. showLoseScene and showZombiKill replace the number, rescale it and
		// re-attach it once the final score is known.
		scoreNumber = new SpriteNumber(resourcesLoader.getlevelNumbers(), sceneManager.getVBO());
		scoreNumber.setNumber(0);
		scoreNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0011999999f));
		scoreNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		scoreNumber.setPosition(playback.getWidthScaled() / 2 - scoreNumber.getWidthScaled() * 0.4f, playback.getHeightScaled() * 0.18f);
		scoreNumber.attachToScene(mc_playback);

		Text waveText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), "wave", sceneManager.getVBO());
		waveText.setPosition(playback.getWidthScaled() * 0.43f, playback.getHeightScaled() * 0.43f);
		waveText.setScale(1.2f);
		waveText.setAlpha(0.4f);
		mc_playback.attachChild(waveText);

		// A placeholder text that the show methods replace with the engine's current wave number.
		waveNumber = new Text(0, 0, resourcesLoader.getZombiFontMedium(), "00", sceneManager.getVBO());
		waveNumber.setPosition(waveText.getX() + waveText.getWidthScaled() * 1.1f, waveText.getY());
		waveNumber.setScale(1.2f);
		waveNumber.setAlpha(0.4f);
		mc_playback.attachChild(waveNumber);

		final ElementData backButtonData = new ElementData(gameScene);

		final AnimatedSprite backButtonFace = new AnimatedSprite(200, 200, resourcesLoader.getExitButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					backButtonData.increaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0025f),
							0.5f);

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);

					LoseScene.this.soundManager.playClick();
					backButtonData.decreaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0023f),
							0.3f);
					sceneManager.getContext().showAdFULL();
					sceneManager.popScene();
				}
				return true;
			}
		};
		backButtonFace.setScaleCenter(0, 0);
		backButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0023f));
		backButtonFace.setZIndex(100);

		backButtonData.isClickable = true;
		// Same right-edge rule as the normal exit button. The top is at 55% of the panel's height
		// because there is no title to sit under.
		backButtonData.setPosition(backButtonFace, new Vector2(playback.getWidthScaled() * 0.52f - backButtonFace.getWidthScaled(), playback.getHeightScaled()
				* 0.55f));
		backButtonFace.setUserData(backButtonData);
		mc_playback.attachChild(backButtonFace);
		addToTouchableSprites(backButtonFace);

		final ElementData resetButtonData = new ElementData(gameScene);

		// Unlike the normal-mode reset button, this one switches to tile 1 on press and is never
		// set back to tile 0 on release. The medal and reset logic is the same.
		final AnimatedSprite resetButtonFace = new AnimatedSprite(200, 200, resourcesLoader.getResetButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					resetButtonData.increaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0025f),
							0.5f);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					LoseScene.this.soundManager.playClick();
					resetButtonData.decreaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0023f),
							0.3f);
					if (MedalsScene.getResets() < 15 && (MedalsScene.getResets() + 1) == 15) {
						gameScene.getGameEngine().showMedals(11);
					}
					MedalsScene.setResets(MedalsScene.getResets() + 1);
					ZombiTapApplication.getInstance_2().getHighscoreCache().setMedalsSaved("season1");
					gameScene.Resets();

				}
				return true;
			}
		};
		resetButtonFace.setScaleCenter(0, 0);
		resetButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0023f));
		resetButtonFace.setZIndex(100);
		resetButtonFace.setCurrentTileIndex(1);

		resetButtonData.isClickable = true;
		resetButtonData.setPosition(resetButtonFace, new Vector2(backButtonFace.getX() + backButtonFace.getWidthScaled() * 1.1f, backButtonFace.getY()
				- backButtonFace.getHeightScaled() * 0.07f));
		resetButtonFace.setUserData(resetButtonData);
		mc_playback.attachChild(resetButtonFace);
		addToTouchableSprites(resetButtonFace);
	}

	/**
	 * The placeholder leaderboard has a "ME" label, a blank picture in a friend frame, the level's
	 * stored score and a login button, all placed as fractions of leadersback's size and position.
	 */
	private void withoutSyncLabes() {
		Text meText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), "ME", sceneManager.getVBO());
		meText.setPosition(leadersback.getX() + leadersback.getWidthScaled() * 0.17f, leadersback.getY() + leadersback.getHeightScaled() * 0.27f);
		meText.setScale(1.3f);
		uiLayer.attachChild(meText);

		Sprite noImageFacebook = new Sprite(0, 0, resourcesLoader.getNoImageFacebook(), sceneManager.getVBO());
		noImageFacebook.setScaleCenter(0, 0);
		noImageFacebook.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0018000001f));
		noImageFacebook.setZIndex(5);
		noImageFacebook.setPosition(leadersback.getX() + leadersback.getWidthScaled() * 0.14f, leadersback.getY() + leadersback.getHeightScaled() * 0.43f);
		uiLayer.attachChild(noImageFacebook);
		Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		// The frame is a child of the blank picture, so its offset is in the picture's local space
		// and its scale is applied on top of the picture's scale. The negative offset lets the
		// frame extend left of and above the picture.
		friendFrame.setPosition(-friendFrame.getWidthScaled() * 0.36f, -friendFrame.getHeightScaled() * 0.05f);
		noImageFacebook.attachChild(friendFrame);

		final SpriteNumber highScoreNumber2 = new SpriteNumber(resourcesLoader.getlevelNumbers(), sceneManager.getVBO());
		// Shows the score stored in the level status item li, not the score of the run just lost.
		highScoreNumber2.setNumber(li.getScore());
		highScoreNumber2.setZIndex(100);
		highScoreNumber2.setScale(sceneManager.getContext().getDisplayWidthPortion(0.00059999997f));
		highScoreNumber2.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.006f));
		highScoreNumber2.setPosition(leadersback.getX() + leadersback.getWidthScaled() * 0.194f - highScoreNumber2.getWidthScaled() / 2, leadersback.getY()
				+ leadersback.getHeightScaled() * 0.83f - highScoreNumber2.getHeightScaled() / 2);
		for (int i = 0; i < highScoreNumber2.getNumberOfSprites(); i++) {
			uiLayer.attachChild(highScoreNumber2.getAnimatedSprited()[i]);
		}

		final ElementData facebookButtonData = new ElementData(gameScene);
		final Sprite facebookButtonFace = new Sprite(0, 0, resourcesLoader.getfacebookLoginButtonLevel(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					facebookButtonData.increaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0019f),
							0.5f);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					facebookButtonData.decreaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0018000001f),
							0.3f);
					// Only the first release that finds hasBeenClicked() false acts. It then
					// starts the login when getICS() is true, or shows a toast otherwise.
					if (!facebookButtonData.hasBeenClicked()) {
						facebookButtonData.clicked();
						LoseScene.this.soundManager.playClick();
						if (LoseScene.this.sceneManager.getContext().getICS()) {
							facebookLogin();
						} else {
							LoseScene.this.sceneManager.getContext().setToast("No Internet Connection!");
						}
					}

				}
				return true;
			}
		};
		facebookButtonFace.setScaleCenter(0, 0);
		facebookButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0018000001f));

		facebookButtonFace.setZIndex(50);
		facebookButtonData.isClickable = true;
		// Left edge at 32% of the leaderboard width, vertically centered on 55% of its height.
		facebookButtonData.setPosition(facebookButtonFace, new Vector2(leadersback.getX() + leadersback.getWidthScaled() * 0.32f, leadersback.getY()
				+ leadersback.getHeightScaled() * 0.55f - facebookButtonFace.getHeightScaled() / 2));

		facebookButtonFace.setUserData(facebookButtonData);
		uiLayer.attachChild(facebookButtonFace);
		addToTouchableSprites(facebookButtonFace);

	}

	/**
	 * Opens a session allowing the login UI. Once the session is open and the current user request
	 * completes, it shows a toast and replaces the scene with a new MainScene, whatever the
	 * request returned.
	 */
	public void facebookLogin() {

		Session.openActiveSession(sceneManager.getContext(), true, new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// The status callback can fire for several state changes. Only an opened session
				// continues, and removing the callback first keeps the request from being sent
				// again on later changes.
				if (session.isOpened()) {
					session.removeCallback(this);
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							LoseScene.this.sceneManager.getContext().setToast("connected with Facebook");
							sceneManager.switchScene(new MainScene());

						}
					});
				}
			}
		});

	}

	/**
	 * Builds the ranked friends row for this level from facebookMapStatus, or defers that work to
	 * a polling thread until the map is marked done.
	 */
	private void withSyncLabels() {
		final List<JSONObject> Jfriends = new ArrayList<JSONObject>();

		// Holds the same lock the polling loop uses while it reads isDone, so the check is not
		// torn by a concurrent writer that also holds it.
		synchronized (facebookMapStatus) {
			if (!facebookMapStatus.isDone()) {
				// wait in the background until the friends map is loaded, then build the labels
				new Thread() {
					@Override
					public void run() {
						// Checks every 500 ms. finish setting exited ends the wait without
						// building anything.
						while (!exited) {
							try {
								Thread.sleep(500);
							} catch (Exception e) {
								e.printStackTrace();
							}
							synchronized (facebookMapStatus) {
								if (!facebookMapStatus.isDone()) {
									continue;
								}
							}
							// Runs the full build on this polling thread once isDone is true, then
							// the loop ends.
							withSyncLabels();
							break;
						}
					}
				}.start();
				return;
			}
		}
		try {

			// uid identifies the player's own entry in the friends array. A missing key throws
			// JSONException, which skips straight to the catch.
			String uid = facebookMapStatus.getJobj().getString("uid");
			JSONArray jar = facebookMapStatus.getJobj().getJSONArray("friends");
			for (int i = 0; i < jar.length(); i++) {
				if (jar.getJSONObject(i) == null)
					continue;
				// Keeps only entries whose "lid" equals this level's index.
				if (jar.getJSONObject(i).getInt("lid") == mi.getIndex()) {
					JSONObject o = jar.getJSONObject(i);

					// The player's own entry is overwritten in the JSON with the locally cached
					// score for this level, so its rank uses the device's value.
					if (o.getString("uid").equals(uid)) {
						HighscoreCache cache = ZombiTapApplication.getInstance_2().getHighscoreCache();
						o.put("score", cache.getLevelStatus(mi).getScore());
					}
					Jfriends.add(o);
				}
			}
			// Bubble sort in descending score order, swapping neighbours where the left score is
			// lower. Example: scores 3, 9, 5 become 9, 5, 3, so the rank shown for index i is i +
			// 1.
			for (int i = 0; i < Jfriends.size(); i++) {
				for (int j = 0; j < Jfriends.size() - 1; j++) {
					if (Jfriends.get(j).getInt("score") < Jfriends.get(j + 1).getInt("score")) {
						JSONObject com = Jfriends.get(j + 1);
						Jfriends.set(j + 1, Jfriends.get(j));
						Jfriends.set(j, com);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Overrides the item's onReady hook to lay out the row. bottomXPos starts 9% of the
		// leadersback width in and is advanced by each added entry.
		FacebookLevelItem fbi = new FacebookLevelItem(mi, sceneManager.getContext(), facebookMapStatus) {
			float bottomXPos = leadersback.getWidthScaled() * 0.09f;

			@Override
			protected void onReady() {

				// Only the first numberOfFriends pictures are laid out. Example: 6 pictures give
				// entries for indexes 0 to 3.
				for (int i = 0; i < this.getNoPics(); i++) {
					if (i < numberOfFriends) {

						if (i < this.getNoPics()) {
							addBottomFriend(i);
						}
						if (i >= this.getNoPics()) {
							addBottomEmptyFriend(i);
						}
					}

				}
				// Centers the row on 43% of the leadersback width by shifting left half of 0.2
				// widths per picture. Example: 3 pictures give x = leadersback.x + 0.43w - 0.3w =
				// leadersback.x + 0.13w. y is 93% of leadersback's y.
				zone.setPosition(leadersback.getX() + leadersback.getWidthScaled() * 0.43f - getNoPics() * leadersback.getWidthScaled() * 0.2f / 2, leadersback.getY()
						* 0.93f);
				// The zone takes uiLayer's current alpha. The UI_ALPHA tween cascades into it and
				// its rows.
				setEntityAlpha(zone, uiLayer.getAlpha());
				uiLayer.attachChild(zone);

			}

			// Empty slots use the blank-picture frame labelled "EMPTY" and are attached to
			// leadersback at bottomXPos, not to zone.
			private void addBottomEmptyFriend(int i) {
				Entity friend = addFriendType23("EMPTY");
				friend.setPosition(bottomXPos, leadersback.getHeightScaled() * 0.3f);
				leadersback.attachChild(friend);
				bottomXPos += leadersback.getWidthScaled() * 0.9f / numberOfFriends;
			}

			// Entry i uses the i-th sorted JSON friend and the i-th picture from the item. Its x
			// is i * 0.21 of the leadersback width inside zone.
			private void addBottomFriend(int i) {
				try {
					// The player's entry uses the larger type22 frame with the label "ME" and gets
					// no tap area. Other friends get a type21 frame and a hidden rectangle that
					// sends a life.
					if (Jfriends.get(i).getString("uid").equals(facebookMapStatus.getJobj().getString("uid"))) {// daca esti tu
						Entity friend = addFriendType22(new Sprite(0, 0, getPicture(i), sceneManager.getVBO()), "ME", Jfriends.get(i).getInt("score"), i + 1);
						friend.setPosition(i * leadersback.getWidthScaled() * 0.21f, leadersback.getHeightScaled() * 0.51f);
						zone.attachChild(friend);
					} else {
						Entity friend = addFriendType21(new Sprite(0, 0, getPicture(i), sceneManager.getVBO()), Jfriends.get(i).getString("name"), Jfriends
								.get(i).getInt("score"), i + 1);
						friend.setPosition(i * leadersback.getWidthScaled() * 0.21f, leadersback.getHeightScaled() * 0.53f);
						zone.attachChild(friend);
						Rectangle friendTouch = new Rectangle(0, 0, sceneManager.getContext().getDisplayWidthPortion(0.17f),
								sceneManager.getContext().getDisplayHeightPortion(0.12f), sceneManager.getVBO()) {
							// The uid is read once, when the rectangle is built, so later taps do
							// not depend on Jfriends.
							final String uId = Jfriends.get(i).getString("uid");

							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
								if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
									LoseScene.this.soundManager.playClick();
									Bundle params = new Bundle();
									// The Bundle keys and the JSON "data" string are passed
									// unchanged to the context's sendRequest.
									params.putString("title", "Give a life to your friend it's free!");
									params.putString("message", " Here is a life \n Good Luck! ");
									params.putString("to", uId);
									params.putString("data", "{\"requestType\":\"accept\",\"type\":\"life\",\"title\":\"Gift\"}");
									LoseScene.this.sceneManager.getContext().sendRequest(params);
								}
								return true;
							}
						};
						// The tap rectangle is 0.17 of display width by 0.12 of display height. It
						// is shifted right by 20% of its width and up by 10% of its height from
						// the entry's origin.
						friendTouch.setPosition(friend.getX() + friendTouch.getWidth() * 0.2f, friend.getY() - friendTouch.getHeight() * 0.1f);
						// Hidden tap area over the friend's entry, registered with the scene's
						// other touch areas (at once if they are already on).
						friendTouch.setVisible(false);
						touchableSprites.add(friendTouch);
						if (touchOn)
							gameScene.registerTouchArea(friendTouch);
						zone.attachChild(friendTouch);

					}
					bottomXPos += leadersback.getWidthScaled() * 0.9f / numberOfFriends;

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
		// Reads the field once into a local, because finish may set it to null from another
		// thread. Re-checking the field inside the lock means an item is not loaded or kept after
		// finish has run.
		ArrayList<FacebookLevelItem> faceItems = this.faceItems;
		if (faceItems != null) {
			synchronized (faceItems) {
				if (this.faceItems != null) {

					// Hands the sorted list and 5 to the friend item. onReady above is the
					// override it may call back.
					fbi.chooseAllFriendPic(Jfriends, 5);
					this.faceItems.add(fbi);
				}
			}
		}

	}

	/**
	 * Builds one friend entry: a frame, the picture at 37.5% by 8% of the frame, the rank digits
	 * near the top left, a shortened half-transparent name above and the score below.
	 */
	private Entity addFriendType21(Sprite pic, String pName, int pScore, int pRank) {
		Entity frame = new Entity();
		frame.setScaleCenter(0, 0);

		Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		frame.attachChild(friendFrame);

		pic.setPosition(friendFrame.getWidthScaled() * 0.375f, friendFrame.getHeightScaled() * 0.08f);
		pic.setZIndex(4);
		frame.attachChild(pic);
		SpriteNumber rankNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(), sceneManager.getVBO());
		rankNumber.setNumber(pRank);
		rankNumber.setZIndex(100);
		rankNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.001f));

		rankNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		rankNumber.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.3f - rankNumber.getWidthScaled() / 2, friendFrame.getY()
				+ friendFrame.getHeightScaled() * 0.13f - rankNumber.getHeightScaled() / 2);
		rankNumber.attachToScene(frame);
		// Keeps only the first word, then cuts anything longer than 6 characters to 6 plus "...".
		// Example: "Zombieslayer Two" becomes "Zombieslayer", then "Zombie...".
		int maxChar = 6;
		if (pName.contains(" ")) {
			pName = pName.substring(0, pName.indexOf(" "));
		}
		pName = pName.length() > maxChar ? pName.substring(0, maxChar) + "..." : pName;
		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName, sceneManager.getVBO());
		nameText.setScaleCenter(0, 0);
		nameText.setScale(0.9f);
		nameText.setAlpha(0.5f);
		nameText.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.64f - nameText.getWidthScaled() / 2, friendFrame.getY()
				- friendFrame.getHeightScaled() * 0.2f - nameText.getHeightScaled() / 2);

		frame.attachChild(nameText);

		SpriteNumber scoreNumber = new SpriteNumber(resourcesLoader.getlevelNumbers(), sceneManager.getVBO());
		scoreNumber.setNumber(pScore);
		scoreNumber.setZIndex(100);
		scoreNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.00059999997f));
		scoreNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		scoreNumber.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.64f - scoreNumber.getWidthScaled() / 2, friendFrame.getY()
				+ friendFrame.getHeightScaled() * 1.13f - scoreNumber.getHeightScaled() / 2);
		scoreNumber.attachToScene(frame);
		// Sorts by z-index: the name text (default 0) first, then the picture (4), the frame (5)
		// and the digits (100), so the frame is drawn over the picture.
		frame.sortChildren(true);

		return frame;
	}

	/**
	 * The player's own entry. It differs from type21 by the full unshortened name at 1.2 scale and
	 * full alpha, a picture scaled 1.1, a slightly lower score line, and the whole entry scaled
	 * 1.15 from its top-left corner.
	 */
	private Entity addFriendType22(Sprite pic, final String pName, int pScore, int pRank) {
		Entity frame = new Entity();
		frame.setScaleCenter(0, 0);

		Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);

		frame.attachChild(friendFrame);

		pic.setPosition(friendFrame.getWidthScaled() * 0.375f, friendFrame.getHeightScaled() * 0.08f);
		pic.setZIndex(4);
		pic.setScale(1.1f);
		frame.attachChild(pic);

		SpriteNumber rankNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(), sceneManager.getVBO());
		rankNumber.setNumber(pRank);
		rankNumber.setZIndex(100);
		rankNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.001f));

		rankNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		rankNumber.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.3f - rankNumber.getWidthScaled() / 2, friendFrame.getY()
				+ friendFrame.getHeightScaled() * 0.13f - rankNumber.getHeightScaled() / 2);
		rankNumber.attachToScene(frame);

		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName, sceneManager.getVBO());
		nameText.setScaleCenter(0, 0);
		nameText.setScale(1.2f);

		nameText.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.64f - nameText.getWidthScaled() / 2, friendFrame.getY()
				- friendFrame.getHeightScaled() * 0.12f - nameText.getHeightScaled() / 2);
		frame.attachChild(nameText);

		SpriteNumber scoreNumber = new SpriteNumber(resourcesLoader.getlevelNumbers(), sceneManager.getVBO());
		scoreNumber.setNumber(pScore);
		scoreNumber.setZIndex(100);
		scoreNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.00059999997f));
		scoreNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		scoreNumber.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.64f - scoreNumber.getWidthScaled() / 2, friendFrame.getY()
				+ friendFrame.getHeightScaled() * 1.15f - scoreNumber.getHeightScaled() / 2);
		scoreNumber.attachToScene(frame);
		frame.sortChildren(true);
		frame.setScale(1.15f);

		return frame;
	}

	/**
	 * An empty slot: a frame around the blank picture with a half-transparent label and no rank or
	 * score.
	 */
	private Entity addFriendType23(String pName) {
		Entity frame = new Entity();
		frame.setScaleCenter(0, 0);

		Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		frame.attachChild(friendFrame);

		Sprite noImageFacebook = new Sprite(0, 0, resourcesLoader.getNoImageFacebook(), sceneManager.getVBO());
		noImageFacebook.setScaleCenter(0, 0);
		noImageFacebook.setScale(sceneManager.getContext().getDisplayWidthPortion(0.00196f));
		noImageFacebook.setZIndex(4);
		noImageFacebook.setPosition(friendFrame.getWidthScaled() * 0.37f, friendFrame.getHeightScaled() * 0.08f);
		frame.attachChild(noImageFacebook);

		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName, sceneManager.getVBO());
		nameText.setScaleCenter(0, 0);
		nameText.setScale(0.9f);
		nameText.setAlpha(0.5f);

		nameText.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.64f - nameText.getWidthScaled() / 2, friendFrame.getY()
				- friendFrame.getHeightScaled() * 0.2f - nameText.getHeightScaled() / 2);
		frame.attachChild(nameText);
		frame.sortChildren(true);

		return frame;
	}

	/**
	 * Must run while faceItems is non-null. Setting exited under the same lock used in
	 * withSyncLabels ends the polling loop and stops a finished scene from gaining new items. Each
	 * existing item is cleaned up before the list is dropped.
	 */
	public void finish() {
		synchronized (faceItems) {
			exited = true;
			for (FacebookLevelItem fi : faceItems) {
				fi.cleanUp();
			}
			faceItems.clear();
			faceItems = null;
		}
	}

	/**
	 * Fades only the background and night layers to 0. uiLayer keeps its alpha, and every
	 * registered tap area is removed so the hidden buttons stop responding.
	 */
	public void hideLoseScene() {
		animate(false);
		isLoseSceneVisible = false;
		sceneTouch(false);
	}

	/**
	 * The normal mode refreshes the power counters at once and starts the repeating refresh timer.
	 * The carnage mode writes the wave and final score into the panel, with the score at alpha 0
	 * until the UI fade.
	 */
	public void showLoseScene(int score) {
		isLoseSceneVisible = true;
		if (!carnageMode) {
			updatePowers();
			udateSStatus();
		} else {
			waveNumber.setText(Integer.toString(gameScene.getGameEngine().currentWave));
			scoreNumber.setNumber(score);
			scoreNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.00090000004f));
			scoreNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
			scoreNumber.setPosition(playback.getWidthScaled() / 2 - scoreNumber.getWidthScaled() * 0.4f, playback.getHeightScaled() * 0.18f);
			scoreNumber.attachToScene(mc_playback);
			scoreNumber.setAlpha(0);
		}
		animateScene();
	}

	/**
	 * The same reveal as showLoseScene with longer delays. Every third call may insert an upgrade
	 * hint before the UI appears. It also bumps the static counter before anything else.
	 */
	public void showZombiKill(int score) {
		isLoseSceneVisible = true;
		zombieKillConsiderUpgrading++;
		if (!carnageMode) {

			updatePowers();
		} else {

			waveNumber.setText(Integer.toString(gameScene.getGameEngine().currentWave));
			scoreNumber.setNumber(score);
			scoreNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.00090000004f));
			scoreNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
			scoreNumber.setPosition(playback.getWidthScaled() / 2 - scoreNumber.getWidthScaled() * 0.4f, playback.getHeightScaled() * 0.18f);
			scoreNumber.attachToScene(mc_playback);
			scoreNumber.setAlpha(0);
		}

		// Start state: the night banner is half its scaled width above its place, the UI is 100 px
		// higher, and all three layers are fully transparent.
		nightLayer.setY(-nightSprite.getWidthScaled() * 0.5f);
		uiLayer.setY(-100);

		setEntityAlpha(backgroundLayer, 0);
		setEntityAlpha(nightLayer, 0);
		setEntityAlpha(uiLayer, 0);

		// Attachment order sets drawing order: background, then night banner, then UI on top.
		attachChild(backgroundLayer);
		attachChild(nightLayer);
		attachChild(uiLayer);

		// Plays the lose sound when the background fade ends, 2 s delay plus 2.5 s, so about 4.5 s
		// in.
		TweenCallback soundCallback = new TweenCallback() {

			@Override
			public void onEvent(int t, BaseTween<?> src) {
				if (t == TweenCallback.COMPLETE) {
					soundManager.playLose();
				}
			}
		};

		// Runs when the night banner has faded out. It slides the UI down to y 0, fades it to full
		// alpha, shows a banner ad, marks the animation finished and enables touch.
		TweenCallback nightAlphaCallback = new TweenCallback() {

			@Override
			public void onEvent(int t, BaseTween<?> src) {
				if (t == TweenCallback.COMPLETE) {
					Tween.to(getLoseScene(), myAccesor.UI_Y, 2f).target(0).ease(Expo.OUT).start(twManager);
					Tween.to(getLoseScene(), myAccesor.UI_ALPHA, 1.5f).target(1).ease(Expo.OUT).start(twManager);
					sceneManager.getContext().showAd(true);
					isAnimationFinished = true;

					sceneTouch(true);
				}
			}
		};
		// Runs when the banner's drop-in ends, at 6 s delay plus 4 s, so 10 s in. It chooses
		// between the hint path and the plain fade-out.
		TweenCallback nightDownCallback = new TweenCallback() {

			@Override
			public void onEvent(int t, BaseTween<?> src) {
				if (t == TweenCallback.COMPLETE) {

					// Needs at least three calls since the last reset of the counter and a fence
					// upgrade level below 4.
					if (zombieKillConsiderUpgrading > 2 && ZombiTapApplication.getInstance_2().getUpgrade_fence() < 4) {
						// The hint group is laid out around its own origin: the hint image below,
						// the arrow above and, for upgrade levels 1 to 3, three fence pieces to
						// the left.
						ComboSprite consider_mc = new ComboSprite();

						Sprite mc_bomb = new Sprite(0, 0, resourcesLoader.getConsiderUpgrading(), sceneManager.getVBO());
						mc_bomb.setScaleCenter(0, 0);
						mc_bomb.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
						mc_bomb.setPosition(-mc_bomb.getWidthScaled() / 2, mc_bomb.getHeightScaled() * 1.24f);
						consider_mc.attachChild(mc_bomb);

						Sprite mc_arrow = new Sprite(0, 0, resourcesLoader.getArrow(), sceneManager.getVBO());
						mc_arrow.setScaleCenter(0, 0);
						mc_arrow.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0025f));
						mc_arrow.setPosition(-mc_arrow.getWidthScaled() / 2, -mc_arrow.getHeightScaled() * 0.65f);
						consider_mc.attachChild(mc_arrow);

						// Only levels 1, 2 and 3 add fence pieces. Any other value leaves the hint
						// with just the image and the arrow.
						switch (ZombiTapApplication.getInstance_2().getUpgrade_fence()) {
							case 1: {

								Sprite fencePart1 = new Sprite(0, 0, resourcesLoader.getFence2(0), sceneManager.getVBO());
								fencePart1.setScaleCenter(0, 0);
								fencePart1.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0027f));
								fencePart1.setPosition(-fencePart1.getWidthScaled() * 1.7f, -fencePart1.getHeightScaled() * 0.4f);
								Sprite fencePart2 = new Sprite(0, 0, resourcesLoader.getFence2(1), sceneManager.getVBO());
								fencePart2.setScaleCenter(0, 0);
								fencePart2.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0027f));
								fencePart2.setPosition(fencePart1.getX() + fencePart1.getWidthScaled() * 0.9f, fencePart1.getY());
								// Piece 2 is attached before piece 1, so at equal z-index piece 1
								// is drawn over their overlap.
								consider_mc.attachChild(fencePart2);
								consider_mc.attachChild(fencePart1);
								Sprite fencePart3 = new Sprite(0, 0, resourcesLoader.getFence2(2), sceneManager.getVBO());
								fencePart3.setScaleCenter(0, 0);
								fencePart3.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0027f));
								fencePart3.setPosition(fencePart2.getX() + fencePart2.getWidthScaled() * 0.9f, fencePart1.getY());
								consider_mc.attachChild(fencePart3);

							}
								break;
							case 2: {

								Sprite fencePart1 = new Sprite(0, 0, resourcesLoader.getFence3(0), sceneManager.getVBO());
								fencePart1.setScaleCenter(0, 0);
								fencePart1.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0027f));
								fencePart1.setPosition(-fencePart1.getWidthScaled() * 1.7f, -fencePart1.getHeightScaled() * 0.4f);
								Sprite fencePart2 = new Sprite(0, 0, resourcesLoader.getFence3(1), sceneManager.getVBO());
								fencePart2.setScaleCenter(0, 0);
								fencePart2.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0027f));
								fencePart2.setPosition(fencePart1.getX() + fencePart1.getWidthScaled() * 0.9f, fencePart1.getY());
								consider_mc.attachChild(fencePart2);
								consider_mc.attachChild(fencePart1);
								Sprite fencePart3 = new Sprite(0, 0, resourcesLoader.getFence3(1), sceneManager.getVBO());
								fencePart3.setScaleCenter(0, 0);
								fencePart3.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0027f));
								fencePart3.setPosition(fencePart2.getX() + fencePart2.getWidthScaled() * 0.9f, fencePart1.getY());
								consider_mc.attachChild(fencePart3);

							}
								break;

							case 3: {

								Sprite fencePart1 = new Sprite(0, 0, resourcesLoader.getFence4(0), sceneManager.getVBO());
								fencePart1.setScaleCenter(0, 0);
								fencePart1.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0027f));
								fencePart1.setPosition(-fencePart1.getWidthScaled() * 1.7f, -fencePart1.getHeightScaled() * 0.4f);
								Sprite fencePart2 = new Sprite(0, 0, resourcesLoader.getFence4(1), sceneManager.getVBO());
								fencePart2.setScaleCenter(0, 0);
								fencePart2.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0027f));
								fencePart2.setPosition(fencePart1.getX() + fencePart1.getWidthScaled() * 0.9f, fencePart1.getY());
								consider_mc.attachChild(fencePart2);
								consider_mc.attachChild(fencePart1);
								Sprite fencePart3 = new Sprite(0, 0, resourcesLoader.getFence4(1), sceneManager.getVBO());
								fencePart3.setScaleCenter(0, 0);
								fencePart3.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0027f));
								fencePart3.setPosition(fencePart2.getX() + fencePart2.getWidthScaled() * 0.9f, fencePart1.getY());
								consider_mc.attachChild(fencePart3);
							}
								break;

						}

						// The hit area is as wide as the hint image and spans from the arrow's top
						// to the image's bottom. It is centered horizontally on the group's
						// origin.
						Rectangle hitPower = new Rectangle(0, 0, 1 * mc_bomb.getWidthScaled(), mc_bomb.getY() + mc_bomb.getHeightScaled() - mc_arrow.getY(),
								sceneManager.getVBO()) {
							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
								// Opens the shop in mode 2 on press, not release. The area is
								// registered straight on gameScene rather than added to
								// touchableSprites, so sceneTouch(false) does not remove it.
								if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
									soundManager.playClick();
									showShopScene(2);
								}
								return true;
							}
						};

						hitPower.setPosition(-hitPower.getWidthScaled() / 2, -hitPower.getHeightScaled() * 0.4f);
						hitPower.setVisible(false);
						consider_mc.attachChild(hitPower);
						gameScene.registerTouchArea(hitPower);

						consider_mc.setPosition(nightSprite.getX() + nightSprite.getWidthScaled() * 0.35f,
								nightSprite.getY() + nightSprite.getHeightScaled() * 1.47f);
						nightLayer.attachChild(consider_mc);
						// Starts invisible at 20% size. It fades in over 2 s, grows elastically to
						// full size, then shrinks to 0.4 after 7.5 s.
						LoseScene.setEntityAlpha(consider_mc, 0);
						consider_mc.setScale(0.2f);
						consider_mc.setTweensToBeAdded(Tween.to(consider_mc, myEntityAccesor.ALPHA, 2).target(1).ease(Linear.INOUT).start(twManager));
						consider_mc.setTweensToBeAdded(Tween.to(consider_mc, myEntityAccesor.SCALE, 2).target(1).ease(Elastic.INOUT).start(twManager));
						consider_mc.setTweensToBeAdded(Tween.to(consider_mc, myEntityAccesor.SCALE, 3.2f).target(0.4f).delay(7.5f).ease(Elastic.INOUT).start(twManager));
						// Tween type 5 is NIGHT_ALPHA. With the 8.4 s delay, the night fade ends
						// 9.6 s after this callback, about 19.6 s in, so the UI appears only after
						// the hint has played.
						Tween.to(getLoseScene(), 5, 1.2f).target(0).delay(8.4f).ease(Linear.INOUT).setCallback(nightAlphaCallback).start(twManager);

						// Drops the night banner down by 0.4 of its scaled width, starting 7.4 s
						// after the callback, just before its fade.
						Tween.to(getLoseScene(), myAccesor.NIGHT_Y_DOWN, 2).target(nightSprite.getWidthScaled() * 0.4f).delay(7.4f).ease(Elastic.IN).start(twManager);

						zombieKillConsiderUpgrading = 0;

					} else {
						// Without the hint, the night banner fades out 1.2 to 2.4 s after landing,
						// about 12.4 s in. That completion brings in the UI.
						Tween.to(getLoseScene(), 5, 1.2f).target(0).delay(1.2f).ease(Linear.INOUT).setCallback(nightAlphaCallback).start(twManager);

						Tween.to(getLoseScene(), myAccesor.NIGHT_Y_DOWN, 2).target(nightSprite.getWidthScaled() * 0.4f).delay(0.2f).ease(Elastic.IN).start(twManager);
					}
				}
			}
		};

		// All three tweens start together. The background fade waits 2 s, and the banner waits 6 s
		// to fade in and drop from its raised start to y 0.
		Tween.to(this, myAccesor.NIGHT_ALPHA, 2).target(1).delay(6).ease(Linear.INOUT).start(twManager);
		Tween.to(this, myAccesor.NIGHT_Y_DOWN, 4).target(0).delay(6).ease(Elastic.OUT).setCallback(nightDownCallback).start(twManager);
		Tween.to(this, myAccesor.BACKGROUND_ALPHA, 2.5f).target(0.7f).delay(2).ease(Linear.INOUT).setCallback(soundCallback).start(twManager);

		// Starts the repeating counter refresh. It redraws only once the UI tween chain has set
		// isAnimationFinished.
		if (!carnageMode) {
			udateSStatus();
		}
	}

	/**
	 * The showLoseScene reveal with shorter delays. The background reaches 0.7 at 3.5 s with the
	 * lose sound, the banner drops in from 4 s to 8 s, fades out from 9.2 s to 10.4 s, and then
	 * the UI slides and fades in.
	 */
	private void animateScene() {
		nightLayer.setY(-nightSprite.getWidthScaled() * 0.5f);
		uiLayer.setY(-100);

		setEntityAlpha(backgroundLayer, 0);
		setEntityAlpha(nightLayer, 0);
		setEntityAlpha(uiLayer, 0);

		attachChild(backgroundLayer);
		attachChild(nightLayer);
		attachChild(uiLayer);

		TweenCallback soundCallback = new TweenCallback() {

			@Override
			public void onEvent(int t, BaseTween<?> src) {
				if (t == TweenCallback.COMPLETE) {
					soundManager.playLose();
				}
			}
		};

		TweenCallback nightAlphaCallback = new TweenCallback() {

			@Override
			public void onEvent(int t, BaseTween<?> src) {
				if (t == TweenCallback.COMPLETE) {
					Tween.to(getLoseScene(), myAccesor.UI_Y, 2f).target(0).ease(Expo.OUT).start(twManager);
					Tween.to(getLoseScene(), myAccesor.UI_ALPHA, 1.5f).target(1).ease(Expo.OUT).start(twManager);
					sceneManager.getContext().showAd(true);
					sceneTouch(true);
					isAnimationFinished = true;
				}
			}
		};
		TweenCallback nightDownCallback = new TweenCallback() {

			@Override
			public void onEvent(int t, BaseTween<?> src) {
				if (t == TweenCallback.COMPLETE) {
					Tween.to(getLoseScene(), 5, 1.2f).target(0).delay(1.2f).ease(Linear.INOUT).setCallback(nightAlphaCallback).start(twManager);

					Tween.to(getLoseScene(), myAccesor.NIGHT_Y_DOWN, 2).target(nightSprite.getWidthScaled() * 0.4f).delay(0.2f).ease(Elastic.IN).start(twManager);

				}
			}
		};

		// NIGHT_Y_DOWN only sets the layer's y, so the direction comes from the target. Here it
		// goes from the raised start to 0.
		Tween.to(this, myAccesor.NIGHT_ALPHA, 2).target(1).delay(4).ease(Linear.INOUT).start(twManager);
		Tween.to(this, myAccesor.NIGHT_Y_DOWN, 4).target(0).delay(4).ease(Elastic.OUT).setCallback(nightDownCallback).start(twManager);
		Tween.to(this, myAccesor.BACKGROUND_ALPHA, 1.5f).target(0.7f).delay(2).ease(Linear.INOUT).setCallback(soundCallback).start(twManager);
	}

	/**
	 * Fades the background and night layers together, to 0.7 and 1 when visible or to 0 otherwise.
	 * uiLayer is not touched.
	 */
	private void animate(boolean visible) {
		if (visible) {
			Tween.to(this, myAccesor.BACKGROUND_ALPHA, 1.2f).target(0.7f).ease(Linear.INOUT).start(twManager);
			Tween.to(this, myAccesor.NIGHT_ALPHA, 0.8f).target(1).ease(Linear.INOUT).start(twManager);

		} else {
			Tween.to(this, myAccesor.BACKGROUND_ALPHA, 1.2f).target(0).ease(Linear.INOUT).start(twManager);
			Tween.to(this, myAccesor.NIGHT_ALPHA, 0.8f).target(0).ease(Linear.INOUT).start(twManager);
		}
	}

	/**
	 * Adds a new repeating 0.8 s timer on this entity each time it is called. Each tick redraws
	 * the counters only while the overlay is visible and the reveal has finished.
	 */
	private void udateSStatus() {
		registerUpdateHandler(new TimerHandler(0.8f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (isLoseSceneVisible && isAnimationFinished) {
					updatePowers();
				}
			}
		}));
	}

	/**
	 * For each power button, removes its old sign and digits, then draws either "x" plus the
	 * remaining count on tile 0, or a plus sign on tile 1 when the count is 0.
	 */
	private void updatePowers() {
		for (AnimatedSprite sprite : powerButtons) {
			// Clearing first keeps repeated timer ticks from stacking signs and digits on the
			// button.
			sprite.detachChildren();
			int left = 0;
			if (sprite.getUserData().equals("bomb")) {
				left = seasonStatus.getBomb();
			} else if (sprite.getUserData().equals("fire")) {
				left = seasonStatus.getFire();
			} else if (sprite.getUserData().equals("wind")) {
				left = seasonStatus.getWind();
			}
			if (left != 0) {
				sprite.setCurrentTileIndex(0);
				Sprite sign = new Sprite(0, 0, resourcesLoader.getXText(), sceneManager.getVBO());
				sign.setScaleCenter(0, 0);
				sign.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0019f));
				sign.setPosition(sprite.getWidthScaled() * 0.55f, sprite.getHeightScaled() * 0.94f);
				sprite.attachChild(sign);

				SpriteNumber leftNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(), sceneManager.getVBO());
				leftNumber.setNumber(left);
				leftNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0016f));
				leftNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.018f));
				leftNumber.setPosition(sign.getX() + sign.getWidthScaled() * 0.86f, sign.getY() + sign.getHeightScaled() * 0.49f - leftNumber.getHeightScaled()
						/ 2);
				leftNumber.attachToScene(sprite);
				// Two-digit counts move the sign left, from 0.55 to 0.35 of the button width, and
				// widen the digit spacing. Example: 12 bombs shifts the "x" left and then
				// re-places the digits after it.
				if (left > 9) {
					sign.setPosition(sprite.getWidthScaled() * 0.35f, sprite.getHeightScaled() * 0.94f);
					leftNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.025f));
					leftNumber
							.setPosition(sign.getX() + sign.getWidthScaled() * 0.76f, sign.getY() + sign.getHeightScaled() * 0.49f - leftNumber.getHeightScaled()
									/ 2);
				}
			} else {
				sprite.setCurrentTileIndex(1);
				Sprite sign = new Sprite(0, 0, resourcesLoader.getPlusSign(), sceneManager.getVBO());
				sign.setScaleCenter(0, 0);
				sign.setPosition(sprite.getWidthScaled() * 0.80f, sprite.getHeightScaled() * 0.88f);
				sign.setScale(sceneManager.getContext().getDisplayWidthPortion(0.00145f));
				sprite.attachChild(sign);
			}
		}
	}

	/**
	 * Hides this overlay and pushes a ShopScene that receives this overlay, the season status and
	 * the mode. Modes 1 and 2 are the values used in this file.
	 */
	private void showShopScene(int shopMode) {
		boolean callScreenPop = true;
		this.setVisible(false);

		sceneManager.pushScene((new ShopScene(seasonStatus, null, null, this, shopMode)), callScreenPop);
	}

	/**
	 * Sets alpha on the entity and on its descendants up to four levels deep. Deeper descendants
	 * keep their own alpha. The layer tweens call this on every update.
	 */
	private static void setEntityAlpha(Entity entity, float alpha) {

		entity.setAlpha(alpha);
		for (int i = 0; i < entity.getChildCount(); i++) {
			entity.getChildByIndex(i).setAlpha(alpha);
			// Descends only into children that have at least one child, treating them as Entity.
			if (entity.getChildByIndex(i).getFirstChild() != null) {
				Entity child = (Entity) entity.getChildByIndex(i);
				if (child.getFirstChild() != null) {
					for (int j = 0; j < child.getChildCount(); j++) {
						child.getChildByIndex(j).setAlpha(alpha);
						if (child.getChildByIndex(j) != null) {
							for (int k = 0; k < child.getChildByIndex(j).getChildCount(); k++) {
								child.getChildByIndex(j).getChildByIndex(k).setAlpha(alpha);
								if (child.getChildByIndex(j).getChildByIndex(k) != null) {
									for (int m = 0; m < child.getChildByIndex(j).getChildByIndex(k).getChildCount(); m++) {
										child.getChildByIndex(j).getChildByIndex(k).getChildByIndex(m).setAlpha(alpha);
									}
								}
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Tween accessor for any Entity. ALPHA fades the entity through setEntityAlpha, SCALE reads
	 * scale X and sets both axes to the same value, and X and Y move it. Each type handles exactly
	 * one float.
	 */
	private static class myEntityAccesor implements TweenAccessor<Entity> {
		public static final int SCALE = 0;
		public static final int UP = 1;
		public static final int ALPHA = 2;

		public static final int X = 3;
		public static final int Y = 4;

		@Override
		public int getValues(Entity z, int tweenType, float[] arg) {

			if (tweenType == ALPHA) {
				arg[0] = z.getAlpha();
			}
			if (tweenType == SCALE) {
				arg[0] = z.getScaleX();
			}
			if (tweenType == X) {
				arg[0] = z.getX();
			}
			if (tweenType == Y) {
				arg[0] = z.getY();
			}

			// Tells the tween engine that one value is tweened, whatever the type.
			return 1;
		}

		@Override
		public void setValues(Entity z, int tweenType, float[] arg) {

			if (tweenType == ALPHA) {
				LoseScene.setEntityAlpha(z, arg[0]);
			}
			if (tweenType == SCALE) {
				z.setScale(arg[0]);
			}
			if (tweenType == X) {
				z.setX(arg[0]);

			}
			if (tweenType == Y) {
				z.setY(arg[0]);
			}

		}
	}

	/**
	 * Tween accessor that reaches into the overlay's three layers. Alpha types fade a whole layer
	 * and its descendants through setEntityAlpha, and Y types move the night or UI layer.
	 */
	private static class myAccesor implements TweenAccessor<LoseScene> {

		public static final int BACKGROUND_ALPHA = 4;
		public static final int NIGHT_ALPHA = 5;
		public static final int UI_ALPHA = 3;

		public static final int NIGHT_Y_DOWN = 0;
		public static final int NIGHT_Y_UP = 1;
		public static final int UI_Y = 2;

		@Override
		public int getValues(LoseScene z, int tweenType, float[] arg) {
			if (tweenType == BACKGROUND_ALPHA) {
				arg[0] = z.backgroundLayer.getAlpha();
			}
			if (tweenType == NIGHT_ALPHA) {
				arg[0] = z.nightLayer.getAlpha();
			}
			// Both night Y codes read and write the same y, so only the tween's target decides
			// whether the banner moves up or down.
			if (tweenType == NIGHT_Y_DOWN || tweenType == NIGHT_Y_UP) {
				arg[0] = z.nightLayer.getY();
			}
			if (tweenType == UI_Y) {
				arg[0] = z.uiLayer.getY();
			}
			if (tweenType == UI_ALPHA) {
				arg[0] = z.uiLayer.getAlpha();
			}
			return 1;
		}

		@Override
		public void setValues(LoseScene z, int tweenType, float[] arg) {
			if (tweenType == BACKGROUND_ALPHA) {
				LoseScene.setEntityAlpha(z.backgroundLayer, arg[0]);
			}
			if (tweenType == NIGHT_ALPHA) {
				LoseScene.setEntityAlpha(z.nightLayer, arg[0]);
			}
			if (tweenType == NIGHT_Y_DOWN || tweenType == NIGHT_Y_UP) {
				z.nightLayer.setY(arg[0]);
			}
			if (tweenType == UI_Y) {
				z.uiLayer.setY(arg[0]);
			}
			if (tweenType == UI_ALPHA) {
				LoseScene.setEntityAlpha(z.uiLayer, arg[0]);
			}
		}

	}

	/**
	 * A plain entity grouping the upgrade hint. It also keeps the Tween objects started for it,
	 * and its getter returns that same live list.
	 */
	private class ComboSprite extends Entity {
		private ArrayList<Tween> tweensToBeAdded = new ArrayList<Tween>();

		public ArrayList<Tween> getTweensToBeAdded() {
			return tweensToBeAdded;
		}

		public void setTweensToBeAdded(Tween tween) {
			this.tweensToBeAdded.add(tween);
		}

	}

	protected Entity getEntity() {
		return this;
	}

	private void addToTouchableSprites(Sprite sprite) {
		touchableSprites.add(sprite);
	}

	/**
	 * Registers or unregisters every stored tap area on the game scene and records the state in
	 * touchOn for areas created later.
	 */
	private void sceneTouch(boolean isTouch) {
		touchOn = isTouch;
		if (isTouch) {
			for (ITouchArea s : touchableSprites) {
				gameScene.registerTouchArea(s);
			}
		} else {
			for (ITouchArea s : touchableSprites) {
				gameScene.unregisterTouchArea(s);
			}
		}
	}

	/**
	 * Advances this overlay's own TweenManager by the frame time after the children update.
	 * Without this call none of the reveal or fade tweens would progress.
	 */
	@Override
	protected synchronized void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		twManager.update(pSecondsElapsed);
	}

	/**
	 * Reports the visibility flag, which stays true from a show call until hideLoseScene.
	 */
	public boolean isLevelLost() {
		return isLoseSceneVisible;
	}

}
