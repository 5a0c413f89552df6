/*
 * Builds the pause overlay for a level and fades it in and out on top of the game scene. The
 * constructor creates a background layer and a UI layer. It then fills the leaderboard panel in
 * one of two ways: from the shared Facebook map data when both the internet and Facebook flags are
 * set, or with the local score and a login button otherwise. The overlay starts fully transparent.
 * pauseGame and resumeGame start tweens through the nested accessor, which the tween manager
 * advances in onManagedUpdate, and they register or unregister every collected touch area with the
 * game scene. finish sets the flag that ends the background wait thread and releases the friend
 * items.
 */
package bogdan.zombitap.scenes.com;

import android.os.Bundle;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;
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
 * Pause menu shown during a level, with the season status and the level
 * leaderboard.
 */

public class PauseMenuScene extends Entity {

	/**
	 * Holds the alpha tweens that animate starts. It is advanced only in onManagedUpdate, so the
	 * tweens move only while this entity gets updates.
	 */
	final private TweenManager manager;
	/**
	 * Holds the noise sprite and the fade sprite. Tween type 0 drives its alpha.
	 */
	private Entity backgroundLayer = new Entity();
	/**
	 * Holds every panel, button and friend entry. Tween type 1 drives its alpha.
	 */
	private Entity uiLayer = new Entity();
	/**
	 * Attached as the last child of uiLayer in addLabels, so anything added to it draws above the
	 * rest of the UI.
	 */
	private Entity overlayLayer = new Entity();

	/**
	 * Volatile because finish writes it on one thread while the polling thread started in
	 * withSyncLabels reads it.
	 */
	private volatile boolean exited = false;
	/**
	 * Caps how many leaderboard slots onReady fills. It is also the divisor for the horizontal
	 * step between slots.
	 */
	private static int numberOfFriends = 4;
	private static Text secText, colonText, minText, minNumber, secNumber;

	/**
	 * leadersback is the anchor for every leaderboard element in both label methods, so addLabels
	 * must create it before those methods run.
	 */
	private Sprite shopback, playback, leadersback;
	private boolean carnageMode = false;

	/**
	 * Supplies the level index shown on the play panel and used to filter friend entries.
	 */
	private LevelMapItem mi;
	/**
	 * Supplies the local score shown when the leaderboard is not synced.
	 */
	private LevelStatusItem li;

	private AnimatedSprite xText, heart;
	/**
	 * Container for the synced friend entries. onReady centres it over the leaders panel once the
	 * pictures are ready.
	 */
	private Entity zone;

	/**
	 * Holds the bomb, fire and wind counts that updatePowers reads, and the lives that the back
	 * and reset buttons spend.
	 */
	private GameStatus seasonStatus;
	/**
	 * Collects every tap target of this menu. sceneTouch registers them with gameScene only while
	 * the menu is paused.
	 */
	private List<ITouchArea> touchableSprites;
	/**
	 * The three power buttons. Each one is tagged by a user-data string that updatePowers matches
	 * on.
	 */
	private List<AnimatedSprite> powerButtons;
	/**
	 * Shared between the builder thread and finish, and used as their lock. finish sets it to
	 * null, and withSyncLabels checks for that before adding items.
	 */
	private List<FacebookLevelItem> faceItems;

	private GameScene gameScene;

	/**
	 * Both must be true for the constructor to build the synced leaderboard.
	 */
	private boolean facebookSync, internetSync;
	private FacebookMapStatus facebookMapStatus;

	private SceneManager sceneManager;
	private DefaultSoundManager soundManager;
	private ResourcesLoader resourcesLoader;
	private SpriteNumber lifeNumber;

	/**
	 * Also read by addBottomFriend, so tap areas created after the menu is already shown are
	 * registered with the scene straight away.
	 */
	private boolean isPaused; // state of the game

	/**
	 * The order of calls is required. Both label methods position against leadersback, which only
	 * addLabels creates. The alpha is cleared last so that every sprite built so far starts
	 * hidden.
	 */
	public PauseMenuScene(GameScene pGameScene, SceneManager pSceneManager,
			GameStatus pSeasonStatus, boolean pInternetConnectionStatus,
			boolean pFacebookConnectionStatus,
			FacebookMapStatus pFacebookMapStatus, LevelMapItem pMi,
			LevelStatusItem pLi, boolean cMode) {
	
		// Constructer

		this.mi = pMi;
		this.li = pLi;

		zone = new Entity();

		this.carnageMode = cMode;

		this.seasonStatus = pSeasonStatus;

		touchableSprites = new ArrayList<ITouchArea>();
		powerButtons = new ArrayList<AnimatedSprite>();

		faceItems = new ArrayList<FacebookLevelItem>();

		this.gameScene = pGameScene;

		this.facebookSync = pFacebookConnectionStatus;
		this.internetSync = pInternetConnectionStatus;
		this.facebookMapStatus = pFacebookMapStatus;
		this.sceneManager = pSceneManager;

		// The sound manager comes from the application singleton, not from the scene manager.
		this.soundManager = GameApplication.getInstance()
				.getSoundManager();

		this.resourcesLoader = sceneManager.getContext()
				.getResourceLoader();

		// The tween engine needs an accessor for this class before animate can call Tween.to on
		// it. Each new menu registers a fresh accessor under the same class.
		Tween.registerAccessor(PauseMenuScene.class, new myAccesor());

		manager = new TweenManager();

		addLabels();

		// Carnage mode builds no power buttons, so the repeating refresh timer is only installed
		// in normal mode.
		if (!carnageMode)
			udateSStatus();

		// The synced leaderboard needs both the network and the Facebook session. Without either
		// one, the offline version with the login button is shown.
		if (facebookSync && internetSync)
			withSyncLabels();
		else
			withoutSyncLabes();

		// Sets alpha 0 on this entity and its descendants, so nothing shows until pauseGame's
		// tweens raise it.
		setEntityAlpha(this, 0);

	}

	/**
	 * Builds every sprite of the menu. Normal mode adds the shop panel with its more button, the
	 * three power buttons, the leaders panel and the play panel. Carnage mode puts a title where
	 * the shop panel would be. Both modes then place the paused title and the back, reset and
	 * resume buttons on the play panel, and attach the layers to this entity.
	 */
	private void addLabels() {
		// add base layers
		// background
		// add noise background
		Sprite back = new Sprite(0, 0, resourcesLoader.getNoise1(),
				sceneManager.getVBO());
		// The noise is stretched to the full camera size so the menu covers the whole game view.
		back.setWidth(sceneManager.getContext().getCameraWidth());
		back.setHeight(sceneManager.getContext().getCameraHeight());
		backgroundLayer.attachChild(back);

		// add the fade background over noise
		final Sprite backgroundFade = new Sprite(0, 0,
				resourcesLoader.getBackgroundFade(), sceneManager.getVBO());
		backgroundFade.setWidth(sceneManager.getContext().getCameraWidth());
		backgroundFade.setHeight(sceneManager.getContext().getCameraHeight());
		backgroundLayer.attachChild(backgroundFade);

		// Normal mode: the shop panel sits at the top, and the leaders panel is placed later
		// between it and the play panel.
		if (!carnageMode) {

			/** Shop Back **/
			shopback = new Sprite(0, 0, resourcesLoader.getShopBack(),
					sceneManager.getVBO()) {
				// The whole shop panel is a tap target that opens the shop on release. Returning
				// true consumes every touch action, including the ones it ignores.
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					/** pTocuh Action **/
					pSceneTouchEvent.getAction();
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

						/** SOUND **/
						soundManager.playClick();
						/** SHOP **/
						showShopScene();
					}

					return true;
				}
			};
			// Scaling from the top-left corner keeps getX and getY at the sprite's visible corner.
			// The placement maths below relies on that.
			shopback.setScaleCenter(0, 0);
			shopback.setScale(sceneManager.getContext()
					.getDisplayWidthPortion(0.0020f));
			shopback.setZIndex(5);

			addToTouchableSprites(shopback);

			// Centred horizontally, with its centre at 23.5% of the camera height. For example,
			// with a 480 camera width and a 400 scaled width, x = 240 − 200 = 40.
			shopback.setPosition(sceneManager.getContext().getCameraWidth()
					* 0.5f - shopback.getWidthScaled() / 2,
					sceneManager.getContext().getCameraHeight() * 0.235f
							- shopback.getHeightScaled() / 2);

			uiLayer.attachChild(shopback);

			// The ElementData provides the grow-on-press and shrink-on-release animation and a
			// once-only click flag.
			final ElementData moreButtonData = new ElementData(gameScene);
			/** More Button **/
			Sprite moreButton = new Sprite(0, 0, resourcesLoader
					.getMoreButton(), sceneManager.getVBO()) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					/** pTocuh Action **/

					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

						/** ANIMATION **/
						moreButtonData.increaseSize(this, sceneManager
								.getContext().getDisplayWidthPortion(0.0022f),
								0.5f);

					}

					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

						/** SOUND **/
						soundManager.playClick();
						/** ANIMATION **/
						moreButtonData.decreaseSize(this, sceneManager
								.getContext()
								.getDisplayWidthPortion(0.0020f), 0.3f);

						/** SHOP **/

						if (!moreButtonData.hasBeenClicked()) {
							// The flag is set before the shop is pushed, so repeated releases on
							// this button never push a second shop.
							moreButtonData.clicked();
							showShopScene();
						}
					}

					return true;
				}
			};
			/** More Button Animations **/
			moreButton.setScaleCenter(0, 0);
			moreButton.setScale(sceneManager.getContext()
					.getDisplayWidthPortion(0.0020f));
			moreButton.setZIndex(50);

			moreButtonData.isClickable = true;
			// Centred on the shop panel horizontally and placed 72% of the way down it.
			moreButtonData.setPosition(moreButton, new Vector2(shopback.getX()
					+ shopback.getWidthScaled() * 0.5f
					- moreButton.getWidthScaled() / 2,
					shopback.getY() + shopback.getHeightScaled() * 0.72f));

			moreButton.setUserData(moreButtonData);
			addToTouchableSprites(moreButton);

			uiLayer.attachChild(moreButton);

			// A power button only acts when its count is zero; then it sends the player to the
			// shop. With stock left, a tap just plays the click.
			AnimatedSprite bomb = new AnimatedSprite(0, 0, resourcesLoader
					.getBombButton(), sceneManager.getVBO()) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					/** pTocuh Action **/
					pSceneTouchEvent.getAction();
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

						/** SOUND **/
						soundManager.playClick();
						if (seasonStatus.getBomb() == 0) {
							showShopScene();
						}
					}

					return true;
				}
			};

			bomb.setScaleCenter(0, 0);
			bomb.setScale(sceneManager.getContext()
					.getDisplayWidthPortion(0.0016f));
			bomb.setZIndex(50);
			// The row of three buttons is laid out around 48% of the camera width. For example,
			// with camera width 480 and bomb width 60, bomb x = 230.4 − 90 = 140.4, fire x = 206.4
			// and wind x = 272.4, each stepped by 1.1 widths.
			bomb.setPosition(sceneManager.getContext().getCameraWidth()
					* 0.48f - bomb.getWidthScaled() * 3f / 2, shopback.getY()
					+ shopback.getHeightScaled() * 0.12f);
			// updatePowers uses this tag to pick which count to read.
			bomb.setUserData("bomb");
			powerButtons.add(bomb);
			/** ADD TO TOUCH AREA * */
			addToTouchableSprites(bomb);
			uiLayer.attachChild(bomb);

			AnimatedSprite fire = new AnimatedSprite(0, 0, resourcesLoader
					.getFireButton(), sceneManager.getVBO()) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					/** pTocuh Action **/
					pSceneTouchEvent.getAction();
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

						/** SOUND **/
						soundManager.playClick();
						if (seasonStatus.getFire() == 0) {
							showShopScene();
						}

					}

					return true;
				}
			};

			fire.setScaleCenter(0, 0);
			fire.setScale(sceneManager.getContext().getDisplayWidthPortion(
					0.0017f));
			fire.setZIndex(50);
			fire.setPosition(bomb.getX() + bomb.getWidthScaled() * 1.1f,
					bomb.getY());

			fire.setUserData("fire");
			powerButtons.add(fire);
			/** ADD TO TOUCH AREA * */
			addToTouchableSprites(fire);
			uiLayer.attachChild(fire);

			AnimatedSprite wind = new AnimatedSprite(0, 0, resourcesLoader
					.getWindButton(), sceneManager.getVBO()) {
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					/** pTocuh Action **/
					pSceneTouchEvent.getAction();
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

						/** SOUND **/
						soundManager.playClick();
						if (seasonStatus.getWind() == 0) {
							showShopScene();
						}

					}

					return true;
				}
			};

			wind.setScaleCenter(0, 0);
			wind.setScale(sceneManager.getContext().getDisplayWidthPortion(
					0.0017f));
			wind.setZIndex(50);
			wind.setUserData("wind");
			wind.setPosition(fire.getX() + fire.getWidthScaled() * 1.1f,
					fire.getY());
			/** ADD TO TOUCH AREA * */
			powerButtons.add(wind);
			addToTouchableSprites(wind);
			uiLayer.attachChild(wind);

			/** Leaders Back **/
			leadersback = new Sprite(0, 0, resourcesLoader.getLeadersBack(),
					sceneManager.getVBO());
			leadersback.setScaleCenter(0, 0);
			leadersback.setScale(sceneManager.getContext()
					.getDisplayWidthPortion(0.0020f));
			leadersback.setZIndex(5);
			uiLayer.attachChild(leadersback);

			// zone is attached after the leaders panel and before the play panel. uiLayer is never
			// sorted, so attach order decides draw order.
			uiLayer.attachChild(zone);
			/** Play Back **/
			playback = new Sprite(0, 0, resourcesLoader.getPlayBack(),
					sceneManager.getVBO());
			playback.setScaleCenter(0, 0);
			playback.setScale(sceneManager.getContext()
					.getDisplayWidthPortion(0.0020f));
			playback.setZIndex(5);

			// When getICS() is true, the play panel's bottom sits 75 units above 97% of the camera
			// height; otherwise it sits 0.2 of its own height above that line. For example, with
			// camera height 800 and panel height 300, y is 401 in the first case and 416 in the
			// second.
			if (sceneManager.getContext().getICS())
				playback.setPosition(sceneManager.getContext().getCameraWidth()
						* 0.5f - playback.getWidthScaled() / 2,
						sceneManager.getContext().getCameraHeight() * 0.97f
								- 75 - playback.getHeightScaled());
			else
				playback.setPosition(sceneManager.getContext().getCameraWidth()
						* 0.5f - playback.getWidthScaled() / 2,
						sceneManager.getContext().getCameraHeight() * 0.97f
								- 1.2f * playback.getHeightScaled());

			// Vertically centred between the shop panel's top and the play panel's bottom. For
			// example, shop y 100, play y 400 and play height 300 give a centre of 400, minus half
			// the leaders height.
			leadersback
					.setPosition(
							sceneManager.getContext().getCameraWidth()
									* 0.5f - leadersback.getWidthScaled() / 2,
							(shopback.getY() + playback.getY() + playback
									.getHeightScaled())
									/ 2 - leadersback.getHeightScaled() * 0.5f);

			uiLayer.attachChild(playback);

			// Attached to playback, so its position is relative to the play panel, not the camera.
			final Sprite nightText = new Sprite(0, 0, resourcesLoader
					.getNightText(), sceneManager.getVBO());

			/** NIGHT **/

			nightText.setScaleCenter(0, 0);
			nightText.setScale(sceneManager.getContext()
					.getDisplayWidthPortion(0.0010f));
			nightText.setZIndex(5);
			nightText.setPosition(nightText.getWidthScaled() * 0.2f,
					nightText.getHeightScaled() * 0.25f);
			playback.attachChild(nightText);

			// The level index is drawn as one sprite per digit. Each digit must be attached
			// separately in the loop below.
			final SpriteNumber levelNumber = new SpriteNumber(
					resourcesLoader.getlevelNumbers2(), sceneManager.getVBO());

			levelNumber.setNumber(mi.getIndex());
			levelNumber.setZIndex(100);
			levelNumber.setScale(sceneManager.getContext()
					.getDisplayWidthPortion(0.0013f));
			// A negative spacing pulls the digits together so they overlap slightly.
			levelNumber.setDistanceBetweenNumbers(sceneManager.getContext()
					.getDisplayWidthPortion(-0.016f));
			levelNumber.setPosition(nightText.getX()
					+ nightText.getWidthScaled(), nightText.getY()
					+ nightText.getHeightScaled() / 2 - levelNumber
					.getHeightScaled() * 0.6f);

			for (int j = 0; j < levelNumber.getNumberOfSprites(); j++)
				playback.attachChild(levelNumber.getAnimatedSprited()[j]);

		} else { // IF IT IS CARNAGE MODE THE SEASON STATUS
			// Carnage mode has no shop or power buttons. Its title takes the shop panel's slot,
			// and the leaders panel hangs below it.
			Sprite carnageTitle = new Sprite(0, 0, resourcesLoader
					.getCarnageTitle(), sceneManager.getVBO());
			carnageTitle.setPosition(
					sceneManager.getContext().getCameraWidth() * 0.5f
							- carnageTitle.getWidthScaled() * 0.5f,
					sceneManager.getContext().getCameraHeight() * 0.28f
							- carnageTitle.getHeightScaled() * 0.5f);

			carnageTitle.setScale(sceneManager.getContext()
					.getDisplayWidthPortion(0.0023f));

			uiLayer.attachChild(carnageTitle);

			/** Leaders Back **/
			leadersback = new Sprite(0, 0, resourcesLoader.getLeadersBack(),
					sceneManager.getVBO());
			leadersback.setScaleCenter(0, 0);
			leadersback.setScale(sceneManager.getContext()
					.getDisplayWidthPortion(0.0020f));
			leadersback.setZIndex(5);
			// The leaders panel starts at 85% of the title's scaled height below the title's top.
			leadersback.setPosition(sceneManager.getContext().getCameraWidth()
					* 0.5f - leadersback.getWidthScaled() / 2,
					carnageTitle.getY() + carnageTitle.getHeightScaled() * 0.85f);
			uiLayer.attachChild(leadersback);

			// Attached at the same point in the order as in normal mode, so the friend entries
			// draw under the play panel.
			uiLayer.attachChild(zone);
			/** Play Back **/
			playback = new Sprite(0, 0, resourcesLoader.getPlayBack(),
					sceneManager.getVBO());
			playback.setScaleCenter(0, 0);
			playback.setScale(sceneManager.getContext()
					.getDisplayWidthPortion(0.0020f));
			playback.setZIndex(5);

			if (sceneManager.getContext().getICS())
				playback.setPosition(sceneManager.getContext().getCameraWidth()
						* 0.5f - playback.getWidthScaled() / 2,
						sceneManager.getContext().getCameraHeight() * 0.97f
								- 75 - playback.getHeightScaled());
			else
				playback.setPosition(sceneManager.getContext().getCameraWidth()
						* 0.5f - playback.getWidthScaled() / 2,
						sceneManager.getContext().getCameraHeight() * 0.97f
								- 1.2f * playback.getHeightScaled());

			uiLayer.attachChild(playback);

			final Sprite nightText = new Sprite(0, 0, resourcesLoader
					.getNightText(), sceneManager.getVBO());

			/** NIGHT **/

			nightText.setScaleCenter(0, 0);
			nightText.setScale(sceneManager.getContext()
					.getDisplayWidthPortion(0.0010f));
			nightText.setZIndex(5);
			nightText.setPosition(nightText.getWidthScaled() * 0.2f,
					nightText.getHeightScaled() * 0.25f);
			playback.attachChild(nightText);

			final SpriteNumber levelNumber = new SpriteNumber(
					resourcesLoader.getlevelNumbers2(), sceneManager.getVBO());

			// Carnage mode still shows the map item's index on the play panel.
			levelNumber.setNumber(mi.getIndex());
			levelNumber.setZIndex(100);
			levelNumber.setScale(sceneManager.getContext()
					.getDisplayWidthPortion(0.0013f));
			levelNumber.setDistanceBetweenNumbers(sceneManager.getContext()
					.getDisplayWidthPortion(-0.016f));
			levelNumber.setPosition(nightText.getX()
					+ nightText.getWidthScaled(), nightText.getY()
					+ nightText.getHeightScaled() / 2 - levelNumber
					.getHeightScaled() * 0.6f);

			for (int j = 0; j < levelNumber.getNumberOfSprites(); j++)
				playback.attachChild(levelNumber.getAnimatedSprited()[j]);
		}

		/** TITLE TEXT **/
		Sprite title = new Sprite(0, 0, resourcesLoader.getGamePausedText(),
				sceneManager.getVBO());

		title.setScaleCenter(0, 0);
		title.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0019f));
		title.setZIndex(10);

		// Positioned relative to playback: 53% across, minus half its own width, and 18% down.
		title.setPosition(
				playback.getWidthScaled() * 0.53f - title.getWidthScaled() / 2,
				playback.getHeightScaled() * 0.18f);
		playback.attachChild(title);

		// Each of the three play-panel buttons gets its own ElementData for the press and release
		// size animation.
		final ElementData backButtonData = new ElementData(gameScene);
		/** Back Button **/
		AnimatedSprite backButton = new AnimatedSprite(200, 200,
				resourcesLoader.getExitButton(), sceneManager.getVBO()) {
			// Pressing swaps to tile 1 and grows the button. Releasing restores tile 0. In normal
			// mode it also spends a life, then shows the full-screen ad and pops the current
			// scene.
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				/** pTocuh Action **/

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					/** ANIMATION **/
					backButtonData.increaseSize(this, sceneManager.getContext()
							.getDisplayWidthPortion(0.0027f), 0.5f);

				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
					/** SOUND **/
					soundManager.playClick();
					/** ANIMATION **/
					backButtonData.decreaseSize(this, sceneManager.getContext()
							.getDisplayWidthPortion(0.0025f), 0.3f);

					// Leaving a level mid-run costs a life only outside carnage mode.
					if (!carnageMode)
						seasonStatus.killLife();

					sceneManager.getContext().showAdFULL();

					sceneManager.popScene();

				}

				return true;
			}
		};
		/** Back Button Animations **/
		backButton.setScaleCenter(0, 0);
		backButton.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0025f));
		backButton.setZIndex(100);

		backButtonData.isClickable = true;
		// The back button's right edge sits at 43% of the play panel's width, just below the
		// title.
		backButtonData.setPosition(backButton, new Vector2(playback
				.getWidthScaled()
				* 0.43f
				- backButton.getWidthScaled(), title.getY()
				+ title.getHeightScaled() * 1.0f));

		backButton.setUserData(backButtonData);
		playback.attachChild(backButton);

		addToTouchableSprites(backButton);
		final ElementData resetButtonData = new ElementData(gameScene);
		/** Reset Button **/
		AnimatedSprite resetButton = new AnimatedSprite(200, 200,
				resourcesLoader.getResetButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				/** pTocuh Action **/

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					/** ANIMATION **/
					resetButtonData.increaseSize(this, sceneManager
							.getContext().getDisplayWidthPortion(0.0027f),
							0.5f);

				}

				// On release, the reset button marks medals saved under the season key, advances
				// the reset counter, spends a life in normal mode and restarts through
				// gameScene.Resets.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
					/** SOUND **/
					soundManager.playClick();
					/** ANIMATION **/
					resetButtonData.decreaseSize(this, sceneManager
							.getContext()
							.getDisplayWidthPortion(0.0025f), 0.3f);

					ZombiTapApplication
					.getInstance_2()
					.getHighscoreCache()
					.setMedalsSaved("season1");

					
					// True only when the stored count is exactly 14. For example, with resets at
					// 14 the check is 14 < 15 and 15 == 15, so medal 11 shows once, on the 15th
					// reset.
					if(MedalsScene.getResets()<15 && MedalsScene.getResets()+1==15){
						
						gameScene.getGameEngine().showMedals(11);
					}
					
					// The counter is raised after the medal check, so that check sees the value
					// from before this reset.
					MedalsScene
							.setResets(MedalsScene.getResets() + 1);

					if (!carnageMode)
						seasonStatus.killLife();

					gameScene.Resets();
				}

				return true;
			}
		};
		/** Reset Button Animations **/
		resetButton.setScaleCenter(0, 0);
		resetButton.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0025f));
		resetButton.setZIndex(100);

		resetButtonData.isClickable = true;
		// Placed 1.1 back-button widths to the right of the back button and raised by 7% of its
		// height.
		resetButtonData.setPosition(resetButton, new Vector2(backButton.getX()
				+ backButton.getWidthScaled() * 1.1f, backButton.getY()
				- backButton.getHeightScaled() * 0.07f));

		resetButton.setUserData(resetButtonData);
		playback.attachChild(resetButton);
		addToTouchableSprites(resetButton);

		final ElementData resumeButtonData = new ElementData(gameScene);

		/** Resume Button **/
		AnimatedSprite resumeButton = new AnimatedSprite(200, 200,
				resourcesLoader.getResumeButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				/** pTocuh Action **/

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					/** ANIMATION **/
					resumeButtonData.increaseSize(this, sceneManager
							.getContext().getDisplayWidthPortion(0.0027f),
							0.5f);

				}

				// Resuming goes through gameScene.handleBack rather than calling resumeGame here.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					/** SOUND **/
					soundManager.playClick();
					/** ANIMATION **/
					resumeButtonData.decreaseSize(this, sceneManager
							.getContext()
							.getDisplayWidthPortion(0.0025f), 0.3f);

					gameScene.handleBack();
				}

				return true;
			}
		};
		/** Resume Button Animations **/

		resumeButton.setScaleCenter(0, 0);
		resumeButton.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0025f));
		resumeButton.setZIndex(100);

		// Resume starts on tile 1, unlike back and reset, which start on the default tile.
		resumeButton.setCurrentTileIndex(1);
		resumeButtonData.isClickable = true;
		// Placed 1.1 reset-button widths right of the reset button, lined up with the back
		// button's y.
		resumeButtonData.setPosition(resumeButton, new Vector2(resetButton
				.getX()
				+ resetButton.getWidthScaled() * 1.1f, backButton.getY()
				+ backButton.getHeightScaled() * 0.01f));

		resumeButton.setUserData(resumeButtonData);
		playback.attachChild(resumeButton);
		addToTouchableSprites(resumeButton);

		// attach layers
		this.attachChild(backgroundLayer);
		this.attachChild(uiLayer);
		uiLayer.attachChild(overlayLayer);

	}

	/**
	 * Builds the friends leaderboard from facebookMapStatus. If the data is not done, it starts a
	 * thread that checks every 500 ms until the data is done or finish sets exited, then re-enters
	 * this method on that thread. Otherwise it keeps the friend entries for this level, puts the
	 * cached local score into the user's own entry, sorts the entries by score from high to low,
	 * and hands them to a FacebookLevelItem whose onReady lays them out.
	 */
	private void withSyncLabels() {

		List<JSONObject> Jfriends = new ArrayList<JSONObject>();

		// isDone is read under the status object's lock, the same lock the polling thread uses for
		// its re-check.
		synchronized (facebookMapStatus) {
			if (!facebookMapStatus.isDone()) {

				// wait for the facebook data, then build the labels
				new Thread() {
					public void run() {
						// The loop ends only on exited or once the data is done. If the data never
						// finishes and finish is never called, the thread keeps polling.
						while (!exited) {
							try {
								Thread.sleep(500);
							} catch (Exception e) {
								e.printStackTrace();
							}
							synchronized (facebookMapStatus) {
								if (!facebookMapStatus.isDone())
									continue;
							}

							// The rebuild runs on the polling thread, not on the thread that built
							// the menu.
							withSyncLabels();
							break;
						}
					}
				}.start();
				return;
			}
		}

		// getting friends ordered from best to worst.
		try {

			// The user's own id, used below to swap in the local score and later to mark the "ME"
			// entry.
			String uid = facebookMapStatus.getJobj().getString("uid");

			JSONArray jar = facebookMapStatus.getJobj()
					.getJSONArray("friends");
			for (int i = 0; i < jar.length(); i++) {
				if (jar.getJSONObject(i) != null) {
					// Only entries whose lid equals this level's index are kept. Other levels'
					// scores in the same array are skipped.
					if (jar.getJSONObject(i).getInt("lid") == mi.getIndex()) {

						JSONObject o = jar.getJSONObject(i);

						// if this entry is the user
						if (o.getString("uid").equals(uid)) {
							// get the highscore cahce
							HighscoreCache cache = ZombiTapApplication
									.getInstance_2().getHighscoreCache();

							// Overwrites the server score in the shared JSON object with the local
							// cached score, so the user's entry always shows the local best.
							o.put("score", cache.getLevelStatus(mi).getScore());

						}

						Jfriends.add(o);
					}

				}

			}

			// A bubble sort in descending order by score: n passes of n−1 compares. For example,
			// [3,9,5] becomes [9,3,5] and then [9,5,3] in the first pass. A JSONException partway
			// through leaves the list in whatever order it had reached.
			for (int i = 0; i < Jfriends.size(); i++) {
				for (int j = 0; j < Jfriends.size() - 1; j++) {
					if (Jfriends.get(j).getInt("score") < Jfriends.get(j + 1)
							.getInt("score")) {

						JSONObject com = Jfriends.get(j + 1);
						Jfriends.set((j + 1), Jfriends.get(j));
						Jfriends.set(j, com);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The item loads the friends' pictures and then calls onReady. The helper methods inside
		// it read Jfriends by rank index.
		FacebookLevelItem fbi = new FacebookLevelItem(mi, sceneManager
				.getContext(), facebookMapStatus) {

			// The x position for the next placeholder slot. Each slot, filled or empty, advances
			// it by 0.9 × panel width ÷ numberOfFriends.
			float bottomXPos = leadersback.getWidthScaled() * 0.09f;

			// Adds one entry per loaded picture, up to numberOfFriends. It then centres zone on
			// the panel from the picture count. For example, with panel width 400 and 3 pictures,
			// x = leadersX + 172 − 120 = leadersX + 52, and y is 93% of the panel's own y.
			protected void onReady() {
				for (int i = 0; i < this.getNoPics(); i++) {
					if (i < numberOfFriends) {
						if (i < getNoPics())
							addBottomFriend(i);

						if (i >= getNoPics())
							addBottomEmptyFriend(i);
					}
				}
				zone.setPosition(leadersback.getX()
						+ leadersback.getWidthScaled()
						* 0.43f
						- getNoPics() * leadersback.getWidthScaled() * 0.20f
						/ 2, leadersback.getY() * 0.93f);

				// New entries take the UI layer's current alpha, so they match the menu whether
				// shown or hidden. The next UI tween sets their alpha together with the rest of
				// uiLayer.
				setEntityAlpha(zone, uiLayer.getAlpha());

			}

			// Places an "EMPTY" placeholder directly on the leaders panel at bottomXPos, not in
			// zone.
			private void addBottomEmptyFriend(int i) {
				Entity friend = addFriendType23("EMPTY");

				friend.setPosition(bottomXPos, leadersback.getHeightScaled()
						* 0.3f);
				leadersback.attachChild(friend);
				bottomXPos += leadersback.getWidthScaled() * 0.9f
						/ numberOfFriends;
			}

			// The user's own entry uses the larger type-22 frame labelled "ME" and gets no tap
			// area. Every other friend gets a type-21 frame with a first name, plus an invisible
			// rectangle that sends that friend a life request when tapped.
			private void addBottomFriend(int i) {
				try {
					if (Jfriends.get(i).getString("uid").equals(
							facebookMapStatus.getJobj().getString("uid"))) {
						Entity friend = addFriendType22(new Sprite(0, 0,
								getPicture(i), sceneManager.getVBO()), "ME",

						Jfriends.get(i).getInt("score"), (i + 1));

						// Entries are spaced 0.21 panel widths apart by rank index inside zone.
						// The user's own entry sits a little higher, at 0.51 of the panel height
						// instead of 0.53.
						friend.setPosition(leadersback.getWidthScaled() * 0.21f
								* i, leadersback.getHeightScaled() * 0.51f);
						zone.attachChild(friend);

					} else {

						Entity friend = addFriendType21(new Sprite(0, 0,
								getPicture(i), sceneManager.getVBO()), Jfriends
								.get(i).getString("name"),
								Jfriends.get(i).getInt("score"), (i + 1));

						friend.setPosition(leadersback.getWidthScaled() * 0.21f
								* i, leadersback.getHeightScaled() * 0.53f);
						zone.attachChild(friend);

						Rectangle friendTouch = new Rectangle(0,
								0,
								sceneManager.getContext()
										.getDisplayWidthPortion(0.17f),
								sceneManager.getContext()
										.getDisplayHeightPortion(0.12f),
								sceneManager.getVBO()) {
							// The id is read once, when the rectangle is created, so each tap area
							// always targets the friend it was built for.
							final String uId = Jfriends.get(i)
									.getString("uid");

							@Override
							public boolean onAreaTouched(
									TouchEvent pSceneTouchEvent,
									float pTouchAreaLocalX,
									float pTouchAreaLocalY) {
								// The request is sent only on release. The bundle carries a title,
								// a message, the recipient id and a fixed data payload.
								if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

									/** SOUND **/

									soundManager.playClick();

									// if you want to release the touch

									Bundle params = new Bundle();
									params.putString("title",
											"Give a life to your friend it's free!");
									params
											.putString("message",
													" Here is a life \n Good Luck! ");
									params.putString("to", uId);
									params
											.putString(
													"data",
													"{\"requestType\":\"accept\",\"type\":\"life\",\"title\":\"Gift\"}");

									sceneManager.getContext().sendRequest(
											params);
								}
								return true;
							}

						};
						// The tap area is offset right by 20% of its width and up by 10% of its
						// height from the entry's corner.
						friendTouch.setPosition(
								friend.getX() + friendTouch.getWidth() * 0.2f,
								friend.getY() - friendTouch.getHeight() * 0.1f);
						// Hidden tap area over the friend's entry, registered with the menu's
						// other touch areas (at once if the menu is already shown).
						friendTouch.setVisible(false);
						touchableSprites.add(friendTouch);
						if (isPaused)
							gameScene.registerTouchArea(friendTouch);
						zone.attachChild(friendTouch);

					}

					// Advances the slot position for both branches, whether or not the entry was
					// the user.
					bottomXPos += leadersback.getWidthScaled() * 0.9f
							/ numberOfFriends;
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		};

		// faceItems is checked, locked through a local copy and checked again, because finish may
		// set the field to null between the first check and the lock.
		if (faceItems != null) {
			List<FacebookLevelItem> items = faceItems;
			synchronized (items) {
				if (faceItems != null) {
					// Picture loading is started only while the menu is still live, and the item
					// is kept in the list so finish can clean it up.
					fbi.chooseAllFriendPic(Jfriends, 5);

					faceItems.add(fbi);
				}
			}
		}
	}

	/**
	 * Sets exited and clears the items under the same lock withSyncLabels uses. After the list is
	 * set to null, later builds skip registering new items.
	 */
	public void finish() {
		synchronized (faceItems) {
			exited = true;
			for (FacebookLevelItem fi : faceItems)
				fi.cleanUp();

			faceItems.clear();
			faceItems = null;
		}
	}

	/**
	 * The offline leaderboard: a "ME" label with a placeholder picture in a friend frame, the
	 * local score from li, and a Facebook login button. Everything is positioned relative to
	 * leadersback, so addLabels must run first.
	 */
	private void withoutSyncLabes() {

		/** ME **/
		Text meText = new Text(0, 0, resourcesLoader.getZombiFontMedium(),
				"ME", sceneManager.getVBO());

		meText.setPosition(leadersback.getX() + leadersback.getWidthScaled()
				* 0.17f, leadersback.getY() + leadersback.getHeightScaled()
				* 0.27f);
		meText.setScale(1.3f);
		uiLayer.attachChild(meText);

		final Sprite noImageFacebook = new Sprite(0, 0, resourcesLoader
				.getNoImageFacebook(), sceneManager.getVBO());

		noImageFacebook.setScaleCenter(0, 0);
		noImageFacebook.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0018000001f));
		noImageFacebook.setZIndex(5);

		noImageFacebook.setPosition(leadersback.getX()
				+ leadersback.getWidthScaled() * 0.14f, leadersback.getY()
				+ leadersback.getHeightScaled() * 0.43f);
		uiLayer.attachChild(noImageFacebook);
		Sprite friendFrame = new Sprite(0, 0,
				resourcesLoader.getFriendFrame(), sceneManager.getVBO());

		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		// The frame is a child of the placeholder picture, offset left by 36% and up by 5% of its
		// own size so it surrounds the picture.
		friendFrame.setPosition(-friendFrame.getWidthScaled() * 0.36f,
				-friendFrame.getHeightScaled() * 0.05f);


		noImageFacebook.attachChild(friendFrame);

		SpriteNumber highScoreNumber = new SpriteNumber(
				resourcesLoader.getlevelNumbers(), sceneManager.getVBO());

		// Shows the local score for this level as separate digit sprites. Each one is attached to
		// uiLayer in the loop below.
		highScoreNumber.setNumber(li.getScore());
		highScoreNumber.setZIndex(100);
		highScoreNumber.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.00059999997f));
		highScoreNumber.setDistanceBetweenNumbers(sceneManager.getContext()
				.getDisplayWidthPortion(-0.006f));
		// Centred at 19.4% across and 83% down the leaders panel.
		highScoreNumber.setPosition(leadersback.getX()
				+ leadersback.getWidthScaled() * 0.194f
				- highScoreNumber.getWidthScaled() / 2, leadersback.getY()
				+ leadersback.getHeightScaled() * 0.83f
				- highScoreNumber.getHeightScaled() / 2);

		for (int i = 0; i < highScoreNumber.getNumberOfSprites(); i++)
			uiLayer.attachChild(highScoreNumber.getAnimatedSprited()[i]);

		/** FACEBOOK **/

		final ElementData facebookButtonData = new ElementData(gameScene);
		Sprite facebookButton = new Sprite(0, 0, resourcesLoader
				.getfacebookLoginButtonLevel(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				/** pTocuh Action **/

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					/** ANIMATION **/
					facebookButtonData.increaseSize(this, sceneManager
							.getContext().getDisplayWidthPortion(0.0019f),
							0.5f);

				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					/** ANIMATION **/
					facebookButtonData.decreaseSize(this, sceneManager
							.getContext()
							.getDisplayWidthPortion(0.0018000001f), 0.3f);

					// Only the first release starts a login. Later taps on this button play no
					// sound and do nothing else.
					if (!facebookButtonData.hasBeenClicked()) {
						facebookButtonData.clicked();
						/** SOUND **/
						soundManager.playClick();
						// When getICS() is false, a toast is shown instead of opening a Facebook
						// session.
						if (sceneManager.getContext().getICS())
							facebookLogin();
						else
							sceneManager.getContext().setToast(
									"No Internet Connection!");
					}

				}

				return true;
			}
		};
		/** Facebook Button Animations **/
		facebookButton.setScaleCenter(0, 0);
		facebookButton.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0018000001f));
		facebookButton.setZIndex(50);

		facebookButtonData.isClickable = true;
		// Placed 32% across the leaders panel and vertically centred at 55% of its height.
		facebookButtonData.setPosition(facebookButton, new Vector2(leadersback
				.getX()
				+ leadersback.getWidthScaled() * 0.32f, leadersback.getY()
				+ leadersback.getHeightScaled() * 0.55f
				- facebookButton.getHeightScaled() / 2));

		facebookButton.setUserData(facebookButtonData);
		addToTouchableSprites(facebookButton);
		uiLayer.attachChild(facebookButton);

	}

	/**
	 * Opens a Facebook session and allows the login UI. When the session opens, it asks the Graph
	 * API for the current user, then shows a toast and switches to a new MainScene.
	 */
	public void facebookLogin() {
		Session.openActiveSession(sceneManager.getContext(), true,
				new Session.StatusCallback() {

					// callback when session changes state
					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
						if (session.isOpened()) {
							// The callback removes itself on the first opened state, so the user
							// request is sent only once per login.
							session.removeCallback(this);
							Request.executeMeRequestAsync(session,
									new Request.GraphUserCallback() {

										// callback after Graph API response
										// with user object
										@Override
										public void onCompleted(GraphUser user,
												Response response) {
											sceneManager.getContext()
													.setToast(
															"connected with Facebook");

											sceneManager
													.switchScene(new MainScene());
										}
									});
						}
					}
				});

	}

	/**
	 * Builds one friend entry: a frame sprite, the picture, rank digits, a shortened first name
	 * and score digits. sortChildren orders them by z-index: the name text at the default 0, the
	 * picture at 4, the frame at 5 and the digits at 100.
	 */
	private Entity addFriendType21(Sprite pic, String pName, int pScore,
			int pRank) {

		Entity frame = new Entity();
		frame.setScaleCenter(0, 0);

		Sprite friendFrame = new Sprite(0, 0,
				resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);

		frame.attachChild(friendFrame);

		// The picture is offset into the frame's window at 37.5% across and 8% down the scaled
		// frame.
		pic.setPosition(friendFrame.getWidthScaled() * 0.375f, friendFrame
				.getHeightScaled()
				* 0.08f);

		pic.setZIndex(4);

		frame.attachChild(pic);

		SpriteNumber rankNumber = new SpriteNumber(
				resourcesLoader.getLifeNumbers(), sceneManager.getVBO());

		rankNumber.setNumber(pRank);
		rankNumber.setZIndex(100);

		rankNumber.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0010f));
		rankNumber.setDistanceBetweenNumbers(sceneManager.getContext()
				.getDisplayWidthPortion(-0.0115f));
		rankNumber.setPosition(friendFrame.getX()
				+ friendFrame.getWidthScaled() * 0.30f
				- rankNumber.getWidthScaled() / 2, friendFrame.getY()
				+ friendFrame.getHeightScaled() * 0.13f
				- rankNumber.getHeightScaled() / 2);
		rankNumber.attachToScene(frame);

		// Keeps only the first word of the name, and names longer than 6 characters are cut with
		// "...". For example, "Jonathan Q" becomes "Jonathan" and then "Jonath...".
		if (pName.contains(" ")) {
			pName = pName.substring(0, pName.indexOf(" "));
		}

		int maxChar = 6;

		if (pName.length() > maxChar)
			pName = pName.substring(0, maxChar) + "...";

		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName,
				sceneManager.getVBO());

		nameText.setScaleCenter(0, 0);
		nameText.setScale(0.9f);
		// Friends' names are drawn at half alpha. The user's "ME" label in type 22 is drawn at
		// full alpha.
		nameText.setAlpha(0.5f);

		nameText.setPosition(friendFrame.getX()
				+ friendFrame.getWidthScaled() * 0.64f - nameText
				.getWidthScaled()
				/ 2, friendFrame.getY() - friendFrame.getHeightScaled() * 0.2f
				- nameText.getHeightScaled() / 2);
		frame.attachChild(nameText);

		SpriteNumber scoreNumber = new SpriteNumber(
				resourcesLoader.getlevelNumbers(), sceneManager.getVBO());
		scoreNumber.setNumber(pScore);
		scoreNumber.setZIndex(100);
		scoreNumber.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.00059999997f));
		scoreNumber.setDistanceBetweenNumbers(sceneManager.getContext()
				.getDisplayWidthPortion(-0.0115f));

		// The score is centred under the frame at 1.13 of the frame's height.
		scoreNumber.setPosition(friendFrame.getX()
				+ friendFrame.getWidthScaled() * 0.64f - scoreNumber
				.getWidthScaled()
				/ 2, friendFrame.getY() + friendFrame.getHeightScaled()
				* 1.13f - scoreNumber.getHeightScaled() / 2);
		scoreNumber.attachToScene(frame);

		frame.sortChildren(true);

		return frame;
	}

	/**
	 * Same layout as type 21, but the label is used as given, the name and picture are drawn
	 * larger, and the score sits slightly lower, at 1.15 of the frame height.
	 */
	private Entity addFriendType22(Sprite pic, String pName, int pScore,
			int pRank) {

		Entity frame = new Entity();
		frame.setScaleCenter(0, 0);

		Sprite friendFrame = new Sprite(0, 0,
				resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);

		frame.attachChild(friendFrame);

		pic.setPosition(friendFrame.getWidthScaled() * 0.375f, friendFrame
				.getHeightScaled()
				* 0.08f);

		pic.setZIndex(4);
		pic.setScale(1.1f);
		frame.attachChild(pic);

		SpriteNumber rankNumber = new SpriteNumber(
				resourcesLoader.getLifeNumbers(), sceneManager.getVBO());

		rankNumber.setNumber(pRank);
		rankNumber.setZIndex(100);

		rankNumber.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0010f));
		rankNumber.setDistanceBetweenNumbers(sceneManager.getContext()
				.getDisplayWidthPortion(-0.0115f));
		rankNumber.setPosition(friendFrame.getX()
				+ friendFrame.getWidthScaled() * 0.30f
				- rankNumber.getWidthScaled() / 2, friendFrame.getY()
				+ friendFrame.getHeightScaled() * 0.13f
				- rankNumber.getHeightScaled() / 2);

		rankNumber.attachToScene(frame);

		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName,
				sceneManager.getVBO());

		nameText.setScaleCenter(0, 0);
		nameText.setScale(1.2f);

		nameText.setPosition(friendFrame.getX()
				+ friendFrame.getWidthScaled() * 0.64f - nameText
				.getWidthScaled()
				/ 2, friendFrame.getY() - friendFrame.getHeightScaled() * 0.12f
				- nameText.getHeightScaled() / 2);
		frame.attachChild(nameText);

		SpriteNumber scoreNumber = new SpriteNumber(
				resourcesLoader.getlevelNumbers(), sceneManager.getVBO());
		scoreNumber.setNumber(pScore);
		scoreNumber.setZIndex(100);
		scoreNumber.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.00059999997f));
		scoreNumber.setDistanceBetweenNumbers(sceneManager.getContext()
				.getDisplayWidthPortion(-0.0115f));

		scoreNumber.setPosition(friendFrame.getX()
				+ friendFrame.getWidthScaled() * 0.64f - scoreNumber
				.getWidthScaled()
				/ 2, friendFrame.getY() + friendFrame.getHeightScaled()
				* 1.15f - scoreNumber.getHeightScaled() / 2);
		scoreNumber.attachToScene(frame);

		frame.sortChildren(true);
		// the user's own entry is drawn bigger
		frame.setScale(1.15f);

		return frame;
	}

	/**
	 * Placeholder entry: the frame with the no-image picture and a dimmed label, with no rank or
	 * score.
	 */
	private Entity addFriendType23(String pName) {

		Entity frame = new Entity();
		frame.setScaleCenter(0, 0);

		Sprite friendFrame = new Sprite(0, 0,
				resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		frame.attachChild(friendFrame);

		Sprite pic = new Sprite(0, 0, resourcesLoader.getNoImageFacebook(),
				sceneManager.getVBO());
		pic.setScaleCenter(0, 0);
		pic.setScale(sceneManager.getContext().getDisplayWidthPortion(
				0.00196f));
		pic.setZIndex(4);

		pic.setPosition(friendFrame.getWidthScaled() * 0.37f, friendFrame
				.getHeightScaled()
				* 0.08f);

		frame.attachChild(pic);

		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName,
				sceneManager.getVBO());

		nameText.setScaleCenter(0, 0);
		nameText.setScale(0.9f);
		nameText.setAlpha(0.5f);

		nameText.setPosition(friendFrame.getX()
				+ friendFrame.getWidthScaled() * 0.64f - nameText
				.getWidthScaled()
				/ 2, friendFrame.getY() - friendFrame.getHeightScaled() * 0.2f
				- nameText.getHeightScaled() / 2);
		frame.attachChild(nameText);

		frame.sortChildren(true);
		return frame;
	}

	/**
	 * Only records the sprite. It becomes touchable when sceneTouch registers the list in
	 * pauseGame.
	 */
	private void addToTouchableSprites(Sprite sprite) {
		touchableSprites.add(sprite);

	}

	/**
	 * I'd advice NOT to touch this method, unless you know what you're doing!
	 */
	public void resumeGame() {

		// Fades both layers out, clears the pause flag and unregisters every touch area, so the
		// hidden buttons stop taking taps.
		animate(false);
		isPaused = false;

		sceneTouch(isPaused);

		// The ad is hidden only in normal mode.
		if (!carnageMode)
			sceneManager.getContext().showAd(false);
	}

	/**
	 * I'd advice NOT to touch this method, unless you know what you're doing!
	 */
	public void pauseGame() {

		// Fades both layers in, sets the flag, registers every touch area, and refreshes the power
		// counters at once instead of waiting for the next timer tick.
		animate(true);

		isPaused = true; // set the pause flag
		sceneTouch(isPaused); // enable touch areas

		if (!carnageMode) {
			updatePowers();
		}
		sceneManager.getContext().showAd(true);
	}

	/**
	 * Tween type 0 is the background alpha and type 1 is the UI alpha. Showing takes the
	 * background to 0.8 over 1.2 s and the UI to 1 over 0.8 s. Hiding takes both to 0 over the
	 * same times. The tweens are linear and only advance through onManagedUpdate.
	 */
	private void animate(boolean visible) {
		if (visible) {
			Tween.to(this, 0, 1.2f).target(0.8f).ease(Linear.INOUT)
					.start(manager);
			Tween.to(this, 1, 0.8f).target(1).ease(Linear.INOUT).start(manager);
		} else {
			Tween.to(this, 0, 1.2f).target(0).ease(Linear.INOUT).start(manager);
			Tween.to(this, 1, .8f).target(0).ease(Linear.INOUT).start(manager);
		}
	}

	private void udateSStatus() {

		// Every 0.8 s, while paused in normal mode, this rebuilds the counter overlays, so counts
		// changed elsewhere (for example in the shop) show up on the buttons.
		registerUpdateHandler(new TimerHandler(0.8f, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {

						if (isPaused && !carnageMode) {
							updatePowers();
						}
					}
				}));

	}

	/**
	 * Sets one alpha on the entity and on its descendants down to four levels below it; deeper
	 * levels are left as they are. It walks into a child only if that child has a first child. Any
	 * exception, such as a child that is not an Entity, stops the walk without being reported.
	 */
	private static void setEntityAlpha(Entity entity, float alpha) {
		entity.setAlpha(alpha);
		try {
			for (int i = 0; i < entity.getChildCount(); i++) {
				entity.getChildByIndex(i).setAlpha(alpha);
				if (entity.getChildByIndex(i).getFirstChild() != null) {
					Entity menuEntity = (Entity) entity.getChildByIndex(i);

					if (menuEntity.getFirstChild() != null) {
						for (int j = 0; j < menuEntity.getChildCount(); j++) {
							menuEntity.getChildByIndex(j).setAlpha(alpha);
							if (menuEntity.getChildByIndex(j) != null) {
								for (int k = 0; k < menuEntity
										.getChildByIndex(j).getChildCount(); k++) {
									menuEntity.getChildByIndex(j).getChildByIndex(k).setAlpha(alpha);
									
									if(menuEntity.getChildByIndex(j).getChildByIndex(k)!=null){
										for (int m = 0; m < menuEntity
												.getChildByIndex(j).getChildByIndex(k).getChildCount(); m++)
										menuEntity.getChildByIndex(j).getChildByIndex(k).getChildByIndex(m)
												.setAlpha(alpha);
									}

								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds each power button's overlay. A nonzero count shows tile 0 with an "x" sign and the
	 * count digits. A zero count shows tile 1 with a plus sign.
	 */
	private void updatePowers() {

		for (AnimatedSprite as : powerButtons) {
			// Old overlays are removed first, so the repeating timer never stacks duplicate signs
			// or digits.
			as.detachChildren();

			int left = 0;
			if (as.getUserData().equals("bomb")) {
				left = seasonStatus.getBomb();
			} else if (as.getUserData().equals("fire")) {
				left = seasonStatus.getFire();
			} else if (as.getUserData().equals("wind")) {
				left = seasonStatus.getWind();
			}

			if (left != 0) {
				as.setCurrentTileIndex(0);

				Sprite max = new Sprite(0, 0, resourcesLoader.getXText(),
						sceneManager.getVBO());
				max.setScaleCenter(0, 0);
				max.setScale(sceneManager.getContext()
						.getDisplayWidthPortion(0.0019f));
				max.setPosition(as.getWidthScaled() * 0.55f, as
						.getHeightScaled()
						* 0.94f);
				as.attachChild(max);

				SpriteNumber leftNumber = new SpriteNumber(
						resourcesLoader.getLifeNumbers(), sceneManager.getVBO());

				leftNumber.setNumber(left);

				leftNumber.setScale(sceneManager.getContext()
						.getDisplayWidthPortion(0.00160f));
				leftNumber.setDistanceBetweenNumbers(sceneManager.getContext()
						.getDisplayWidthPortion(-0.018f));
				leftNumber.setPosition(max.getX() + max.getWidthScaled()
						* 0.86f, max.getY() + max.getHeightScaled() * 0.49f
						- leftNumber.getHeightScaled() / 2);
				leftNumber.attachToScene(as);

				// Two-digit counts move the sign left and tighten the digits. For example, with 12
				// the sign moves from 0.55 to 0.35 button widths and the digits start at 0.76 of
				// the sign's width instead of 0.86.
				if (left > 9) {
					max.setPosition(as.getWidthScaled() * 0.35f, as
							.getHeightScaled()
							* 0.94f);
					leftNumber.setDistanceBetweenNumbers(sceneManager
							.getContext().getDisplayWidthPortion(-0.025f));
					leftNumber
							.setPosition(max.getX() + max.getWidthScaled()
									* 0.76f, max.getY()
									+ max.getHeightScaled() * 0.49f
									- leftNumber.getHeightScaled() / 2);

				}

			} else {
				as.setCurrentTileIndex(1);

				Sprite plus = new Sprite(0, 0, resourcesLoader.getPlusSign(),
						sceneManager.getVBO());
				plus.setScaleCenter(0, 0);
				plus.setPosition(as.getWidthScaled() * 0.8f, as
						.getHeightScaled()
						* 0.88f);
				plus.setScale(sceneManager.getContext()
						.getDisplayWidthPortion(0.00145f));
				as.attachChild(plus);

			}

		}
	}

	/**
	 * Hides this menu before pushing the shop. The shop receives the season status and this
	 * entity.
	 */
	private void showShopScene() {
		this.setVisible(false);
		sceneManager.pushScene(new ShopScene(seasonStatus, this, null, null,
				1), true);
	}

	/**
	 * Adds or removes every collected touch area on gameScene. Friend tap areas created while
	 * paused are registered as they are added.
	 */
	private void sceneTouch(boolean isTouch) {
		if (isTouch) {
			for (ITouchArea s : touchableSprites)
				gameScene.registerTouchArea(s);
		} else {
			for (ITouchArea s : touchableSprites)
				gameScene.unregisterTouchArea(s);
		}

	}

	/**
	 * Advances the tweens once per frame after the children update. It is synchronized on this
	 * entity, which nothing else in this class locks.
	 */
	@Override
	protected synchronized void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		manager.update(pSecondsElapsed);

	}

	public boolean isPaused() {
		return this.isPaused;
	}

	/**
	 * Maps tween type 0 to the background layer's alpha and tween type 1 to the UI layer's alpha,
	 * one value each.
	 */
	private static class myAccesor implements TweenAccessor<PauseMenuScene> {
		public static final int BACKGROUND_TWEEN_TYPE = 0;
		public static final int UI_TWEEN_TYPE = 1;

		@Override
		public int getValues(PauseMenuScene target, int tweenType,
				float[] returnValues) {
			if (tweenType == UI_TWEEN_TYPE) {
				returnValues[0] = target.uiLayer.getAlpha();
			}
			if (tweenType == BACKGROUND_TWEEN_TYPE) {
				returnValues[0] = target.backgroundLayer.getAlpha();
			}
			// Reports one tweened value for both types.
			return 1;
		}

		@Override
		public void setValues(PauseMenuScene target, int tweenType,
				float[] newValues) {
			if (tweenType == UI_TWEEN_TYPE) {

				// Goes through setEntityAlpha so the layer's descendants fade together with the
				// layer itself.
				setEntityAlpha(target.uiLayer, newValues[0]);

			}
			if (tweenType == BACKGROUND_TWEEN_TYPE) {
				setEntityAlpha(target.backgroundLayer, newValues[0]);
			}

		}
	};
}
