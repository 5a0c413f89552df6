/*
 * Builds and runs the game's main menu: a play button, a carnage button, back, achievements,
 * rate-us, settings and how-to-play buttons, a Facebook login button and two Treasure decorations.
 * init loads the season1 map, creates every widget in standardLabes, then picks one of two layouts
 * with withSync or withoutSync depending on getICS() && getFCS(). The play, Facebook and carnage
 * buttons sit on the layers l1, l2 and lc. onFadeIn fades and slides those layers in with tweens
 * through myAccesor, and onManagedUpdate advances all tweens each frame. showMessages builds a
 * request badge from a JSONArray, and a timer started in onFadeIn keeps its count current.
 */
package bogdan.zombitap.scenes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Elastic;
import aurelienribon.tweenengine.equations.Linear;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.other.Treasure;
import bogdan.zombitap.levels.MapLoader;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.other.ShakeSprite;
import bogdan.zombitap.other.SpriteNumber;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.json.JSONArray;

/**
 * On pop this scene hands back a fresh MainScene instead of itself, so every return rebuilds the
 * menu through init.
 */
public class MainScene extends FadeableScene {
	/**
	 * Holds this scene for the anonymous handlers and callbacks below, where `this` names the
	 * handler instead; it is set in init.
	 */
	protected MainScene mscene;
	/**
	 * Static, so every instance and the scenes it creates share it; init always sets it to
	 * "season1" before LevelSelectScene or CarnageDetailsScene receive it.
	 */
	public static String season;
	/**
	 * l1 and lc start transparent and shifted down by 10% of the camera height in standardLabes;
	 * l2 only starts transparent. onFadeIn tweens each back through myAccesor.
	 */
	private Entity l1 = new Entity(); // the first layer (for play button)
	private Entity l2 = new Entity(); // the second layer (for facebook login
										// button)
	private Entity lc = new Entity(); // the third layer (for carnage button)
	private Sprite carnageButtonFace;
	private TweenCallback shakeSprite;
	private Sprite playButtonFace;
	private Sprite facebookButtonFace;
	/**
	 * Badge anchor; the status timer reads its position and size again to lay out requestNumber.
	 */
	private Sprite requestXSign;
	/**
	 * Kept as a field because withSync and withoutSync reposition the play button after
	 * standardLabes has created it.
	 */
	private ElementData playButtonData;
	private ElementData facebookButtonData;
	/**
	 * Built on twManager, so its shakes and hints advance only when onManagedUpdate updates that
	 * manager; removeShake is called before any button opens another scene.
	 */
	private ShakeSprite shake_mc;
	private TweenManager twManager;
	private Text minText;
	private Text minNumber;
	private Text secText;
	private Text secNumber;
	private Text colonText;
	private AnimatedSprite xText;
	private AnimatedSprite heart;
	private SpriteNumber lifeNumber;
	/**
	 * Created only in showMessages; the timer touches it only after requestNumber is non-null,
	 * which showMessages sets after creating it.
	 */
	private ComboSprite mc_messages;
	/**
	 * Stays null until showMessages runs, and the status timer uses this as its "badge exists"
	 * test.
	 */
	private SpriteNumber requestNumber = null;
	private DefaultSoundManager soundManager;
	ResourcesLoader resourcesLoader;

	@Override
	public FadeableScene onPop() {
		return new MainScene();
	}

	/**
	 * Static, so the request screen opens automatically once per process: the first completed
	 * badge fade-in clears it, and later badges skip the push.
	 */
	static Boolean firstEntry = true;

	public MainScene() {
		// A solid color placeholder; init replaces it with the loaded background image.
		setBackground(new Background(0, 0.5f, 0.5f));
	}

	@Override
	public void init(final SceneManager sm) {
		super.init(sm);
		soundManager = GameApplication.getInstance().getSoundManager();
		setBackground(getSceneManager().getContext().getResourceLoader()
				.getBackground1());
		resourcesLoader = getSceneManager().getContext().getResourceLoader();
		mscene = this;
		season = "season1";
		getSceneManager().getContext().getGameStatus().setSeason(season);
		// The accessor registry is global and keyed by class; mc_messages is a ComboSprite (an
		// Entity subclass) and is tweened through the Entity accessor.
		Tween.registerAccessor(MainScene.class, new myAccesor());
		Tween.registerAccessor(Entity.class, new myMesAccesor());
		twManager = new TweenManager(); // drives all tweens of this scene
		shake_mc = new ShakeSprite(twManager);
		// If the map fails to load, the stack trace is printed, setlevels is not called, and the
		// menu is still built.
		try {
			getSceneManager().getContext().setlevels(
					MapLoader.loadMap("season1"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		standardLabes();
		// Both flags true selects the layout without the Facebook button and asks for request
		// notifications for this scene; otherwise the login button is shown.
		if (getSceneManager().getContext().getICS()
				&& getSceneManager().getContext().getFCS()) {
			withSync();
			getSceneManager().getContext().getRequestNotifications(mscene);
		} else {
			withoutSync();
		}
		// Applies at once the z-indexes (50, and 55 for how-to-play) set in standardLabes.
		sortChildren(true);
	}

	/**
	 * Opens the active Facebook session with login UI allowed. On the first callback where the
	 * session is open, it detaches itself and asks for the current user. When that finishes it
	 * switches to the sync layout, shows a toast, asks for request notifications, syncs the
	 * season1 highscore cache and clears LevelSelectScene.showTicketScreen. The user and response
	 * are not inspected.
	 */
	public void facebookLogin() {
		Session.openActiveSession(getSceneManager().getContext(), true,
				new Session.StatusCallback() {
					@Override
					public void call(Session session,
							SessionState state, Exception ex) {
						if (session.isOpened()) {
							// `this` is the StatusCallback, so later session state changes no
							// longer re-enter this block.
							session.removeCallback(this);
							Request.executeMeRequestAsync(session,
									new Request.GraphUserCallback() {
										@Override
										public void onCompleted(
												GraphUser user, Response response) {
											withSync();
											getSceneManager().getContext()
													.setToast(
															"connected with Facebook");
											getSceneManager().getContext()
													.getRequestNotifications(
															mscene);

											ZombiTapApplication
													.getInstance_2()
													.getHighscoreCache()
													.syncData(
															"season1",
															getSceneManager()
																	.getContext());
											LevelSelectScene.showTicketScreen = false;
										}
									});
						}
					}
				});
	}

	@Override
	public void showMessages(JSONArray jsonArray) {
		MainScene.jsonArray = jsonArray;
		mc_messages = new ComboSprite();
		// Badge offset: 2% of camera width and 10% of height, e.g. an 800x480 camera gives (16,
		// 48).
		final float width = getSceneManager().getContext().getCameraWidth()
				* 0.02f;
		final float height = getSceneManager().getContext().getCameraHeight()
				* 0.10f;
		requestXSign = new Sprite(0, 0, resourcesLoader.getXText(), getVBO());
		requestXSign.setScaleCenter(0, 0);
		requestXSign.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0032f));
		// Shifts the sign up by half its scaled height, so it is vertically centered on the badge
		// origin.
		requestXSign.setPosition(0,
				-requestXSign.getHeightScaled() * 0.5f);
		mc_messages.attachChild(requestXSign);

		// nr must remain child index 1 (after requestXSign at 0), because the status timer
		// reattaches the number through getChildByIndex(1).
		Entity nr = new Entity();
		mc_messages.attachChild(nr);

		requestNumber = new SpriteNumber(resourcesLoader
				.getLifeNumbers(), getSceneManager().getVBO());
		requestNumber.setNumber(jsonArray.length());
		requestNumber.setScale(1.2f);
		requestNumber.setDistanceBetweenNumbers(getSceneManager().getContext()
				.getDisplayWidthPortion(-0.055f));
		// x starts at 90% of the sign's scaled width; y uses the sign's unscaled half height minus
		// 30% of the number's scaled height. For example, sign y -10, unscaled height 40 and
		// number height 30 give y = -10 + 20 - 9 = 1.
		requestNumber.setPosition(requestXSign.getX()
				+ requestXSign.getWidthScaled() * 0.9f, requestXSign.getY()
				+ requestXSign.getHeight()
				/ 2f
				- requestNumber.getHeightScaled() * 0.3f);
		requestNumber.attachToScene(nr);

		Sprite newReq = new Sprite(0, 0, resourcesLoader
				.getRequestBack(), getVBO());
		newReq.setScaleCenter(0, 0);
		newReq.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0032f));
		// The backing sprite is offset from the number by a quarter of its width and half its
		// height.
		newReq.setPosition(requestNumber.getX()
				+ requestNumber.getWidthScaled() * 0.25f, requestNumber.getY()
				+ requestNumber.getHeightScaled() * 0.5f);
		mc_messages.attachChild(newReq);

		mc_messages.setPosition(width, height);
		attachChild(mc_messages);

		final ElementData xButtonData = new ElementData(mscene);
		Rectangle xButton;
		// An invisible hit area 3.5 times the sign's scaled width and 1.6 times its height, placed
		// at the same top offset as the sign, so taps anywhere on the badge open the request list.
		xButton = new Rectangle(0, 0,
				requestXSign.getWidthScaled() * 3.5f,
				requestXSign.getHeightScaled() * 1.6f, getVBO()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					// The guard lets only the first release open NewRequestsScene; the handler
					// returns true for every action, consuming the touch.
					if (xButtonData.hasBeenClicked() == false) {
						xButtonData.clicked();
						soundManager.playClick();
						shake_mc.removeShake();

						getSceneManager().pushScene(
								new NewRequestsScene(getSceneManager()
										.getContext().getGameStatus(),
										jsonArray), true);
					}
				}
				return true;
			}
		};
		xButton.setPosition(0,
				-requestXSign.getHeightScaled() * 0.5f);
		xButton.setVisible(false);
		registerTouchArea(xButton);
		mc_messages.attachChild(xButton);

		// setEntityAlpha reaches only direct children, so the digits attached under nr are not set
		// by this call.
		setEntityAlpha(mc_messages, 0f);
		mc_messages.setScale(0.2f);
		TweenCallback requestn = new TweenCallback() {
			@Override
			public void onEvent(int t, BaseTween<?> src) {
				// Fires when the alpha tween completes; together with firstEntry this opens the
				// request screen automatically at most once.
				if (t == TweenCallback.COMPLETE) {
					if (firstEntry) {
						getSceneManager().pushScene(
								new NewRequestsScene(getSceneManager()
										.getContext().getGameStatus(),
										jsonArray), true);
						firstEntry = false;
					}
				}
			}
		};
		// Appends the already-started tween to the ComboSprite's list. Starting it on twManager is
		// what makes it run; myMesAccesor l1_A tweens alpha over the badge and its direct
		// children.
		mc_messages
				.setTweensToBeAdded(Tween
						.to(mc_messages, myMesAccesor.l1_A, 2f)
						.target(1).delay(1.2f).ease(Linear.INOUT)
						.setCallback(requestn).start(twManager));
		mc_messages
				.setTweensToBeAdded(Tween
						.to(mc_messages, myMesAccesor.l1_Scale, 2f)
						.target(0.8f).delay(1.2f).ease(Elastic.INOUT)
						.start(twManager));
	}

	/**
	 * Creates all menu widgets with one pattern. Each has an ElementData that animates the press
	 * and blocks repeated clicks. On touch down it grows to a slightly larger display-width
	 * portion than its resting scale (carnage: 0.0021 against 0.0019), and on release it returns
	 * to the resting value. setScale runs before setPosition in each block because the positions
	 * use the scaled size.
	 */
	private void standardLabes() {
		// ___________________________________________ _CARNAGE
		final ElementData carnageButtonData = new ElementData(this);
		carnageButtonFace = new Sprite(0, 0, resourcesLoader
				.getCarnageButton(), getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					carnageButtonData.increaseSize(this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0021f), 0.5f);
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					carnageButtonData.decreaseSize(this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0019f), 0.3f);
					if (!carnageButtonData.hasBeenClicked()) {
						carnageButtonData.clicked();

						soundManager.playClick();
						shake_mc.removeShake();

						// Passes the current season and the values of getICS, getFCS and getFBM at
						// the moment of the tap.
						getSceneManager().pushScene(
								new CarnageDetailsScene(getSceneManager()
										.getContext().getGameStatus(), season,
										getSceneManager(), getSceneManager()
												.getContext().getICS(),
										getSceneManager().getContext()
												.getFCS(), getSceneManager()
												.getContext().getFBM()));
					}
				}
				return true;
			}
		};
		// Scale center (0, 0) makes scaling grow from the top-left corner, so positions are
		// computed for top-left anchors.
		carnageButtonFace.setScaleCenter(0, 0);
		carnageButtonFace.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0019f));
		carnageButtonFace.setZIndex(50);
		carnageButtonData.isClickable = true;
		// Right-aligned with a margin of 13% of the button width, at 51% of the height; e.g. an
		// 800-wide camera and a 100-wide button give x = 687.
		carnageButtonData.setPosition(carnageButtonFace, new Vector2(
				getSceneManager().getContext().getCameraWidth()
						- carnageButtonFace.getWidthScaled() * 1.13f,
				getSceneManager().getContext().getCameraHeight() * 0.51f));
		carnageButtonFace.setUserData(carnageButtonData);
		registerTouchArea(carnageButtonFace);
		lc.attachChild(carnageButtonFace);

		// ___________________________________________ _BACK
		final ElementData backButtonData = new ElementData(this);
		final AnimatedSprite backButtonFace = new AnimatedSprite(0, 0,
				resourcesLoader.getQuitButton(), getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// Tile 1 is shown while pressed and tile 0 again on release.
					this.setCurrentTileIndex(1);
					backButtonData.increaseSize(this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0017f), 0.5f);
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					backButtonData.decreaseSize(this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0015f), 0.3f);
					this.setCurrentTileIndex(0);
					if (!backButtonData.hasBeenClicked()) {
						backButtonData.clicked();

						soundManager.playClick();
						// Delegates to the context's back handling instead of popping a scene
						// here.
						getSceneManager().getContext().onBackPressed();
					}
				}
				return true;
			}
		};
		backButtonFace.setScaleCenter(0, 0);
		backButtonFace.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0015f));
		backButtonFace.setZIndex(50);
		backButtonData.isClickable = true;
		backButtonData.setPosition(backButtonFace, new Vector2(
				getSceneManager().getContext().getCameraWidth()
						- backButtonFace.getWidthScaled() * 1.1f,
				getSceneManager().getContext().getCameraHeight()
						- backButtonFace.getHeightScaled() * 1.06f));
		backButtonFace.setUserData(backButtonData);
		registerTouchArea(backButtonFace);
		this.attachChild(backButtonFace);

		// ___________________________________________ _ACHIEVEMENT
		final ElementData achievementButtonData = new ElementData(this);
		final AnimatedSprite achievementButtonFace = new AnimatedSprite(0, 0,
				resourcesLoader.getAchievementButton(), getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					achievementButtonData.increaseSize(this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0017f), 0.5f);
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
					achievementButtonData.decreaseSize(this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0015f), 0.3f);
					// Unlike most buttons, the click sound plays before the guard, so every
					// release is heard even after the first click.
					soundManager.playClick();
					if (!achievementButtonData.hasBeenClicked()) {
						achievementButtonData.clicked();
						shake_mc.removeShake();

						getSceneManager().pushScene(new MedalsScene());
					}
				}
				return true;
			}
		};
		achievementButtonFace.setScaleCenter(0, 0);
		achievementButtonFace.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0015f));
		achievementButtonFace.setZIndex(50);
		achievementButtonData.isClickable = true;
		// Positioned relative to backButtonFace.getX(), so the back button must be placed first;
		// rate-us in turn is placed relative to this button, forming a row from right to left.
		achievementButtonData
				.setPosition(achievementButtonFace, new Vector2(backButtonFace
						.getX()
						- achievementButtonFace.getWidthScaled() * 1.1f,
						getSceneManager().getContext().getCameraHeight()
								- achievementButtonFace.getHeightScaled()
								* 1.06f));
		achievementButtonFace.setUserData(achievementButtonData);
		registerTouchArea(achievementButtonFace);
		this.attachChild(achievementButtonFace);

		// ___________________________________________ _RATE-US
		final ElementData rateUsButtonData = new ElementData(this);
		final AnimatedSprite rateUsButtonFace = new AnimatedSprite(0, 0,
				resourcesLoader.getRateUsButton(), getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					rateUsButtonData.increaseSize(this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0017f), 0.5f);
					this.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					rateUsButtonData.decreaseSize(this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0015f), 0.3f);
					this.setCurrentTileIndex(0);
					if (!rateUsButtonData.hasBeenClicked()) {
						rateUsButtonData.clicked();

						soundManager.playClick();
						// Points the market URI at this app's package; if no activity can handle
						// it, the exception is caught and nothing happens.
						Uri uri = Uri.parse("market://details?id="
								+ getSceneManager().getContext()
										.getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						try {
							getSceneManager().getContext().startActivity(
									goToMarket);
						} catch (ActivityNotFoundException e) {
						}
					}
				}
				return true;
			}
		};
		rateUsButtonFace.setScaleCenter(0, 0);
		rateUsButtonFace.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0015f));
		rateUsButtonFace.setZIndex(50);
		rateUsButtonData.isClickable = true;
		rateUsButtonData
				.setPosition(rateUsButtonFace, new Vector2(
						achievementButtonFace.getX()
								- rateUsButtonFace.getWidthScaled() * 1.16f,
						getSceneManager().getContext().getCameraHeight()
								- rateUsButtonFace.getHeightScaled() * 1.05f));
		rateUsButtonFace.setUserData(rateUsButtonData);
		registerTouchArea(rateUsButtonFace);
		this.attachChild(rateUsButtonFace);

		// ___________________________________________ _SETTINGS
		final ElementData settingsButtonData = new ElementData(this);
		final AnimatedSprite settingsButtonFace = new AnimatedSprite(0, 0,
				resourcesLoader.getSettingsButton1(), getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					settingsButtonData
							.increaseSize(
									this,
									getSceneManager().getContext()
											.getDisplayWidthPortion(0.0017f),
									0.5f);
					this.setCurrentTileIndex(1);
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					settingsButtonData
							.decreaseSize(
									this,
									getSceneManager().getContext()
											.getDisplayWidthPortion(0.0015f),
									0.3f);
					this.setCurrentTileIndex(0);
					if (!settingsButtonData.hasBeenClicked()) {
						settingsButtonData.clicked();

						soundManager.playClick();
						shake_mc.removeShake();

						getSceneManager().pushScene(new SettingsScene());
					}
				}
				return true;
			}
		};
		settingsButtonFace.setScaleCenter(0, 0);
		settingsButtonFace.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0015f));
		settingsButtonFace.setZIndex(50);
		settingsButtonData.isClickable = true;
		// Centered at 10% width and 95% height; e.g. 800x480 with a 60x60 scaled button gives (50,
		// 426).
		settingsButtonData.setPosition(
				settingsButtonFace,
				new Vector2(getSceneManager().getContext().getCameraWidth()
						* 0.1f - settingsButtonFace.getWidthScaled() / 2,
						getSceneManager().getContext().getCameraHeight()
								* 0.95f
								- settingsButtonFace.getHeightScaled() / 2));
		settingsButtonFace.setUserData(settingsButtonData);
		registerTouchArea(settingsButtonFace);
		this.attachChild(settingsButtonFace);

		final ElementData howToPlayButtonData = new ElementData(this);
		final AnimatedSprite howToPlayButtonFace = new AnimatedSprite(0, 0,
				resourcesLoader.getHowToPlayButton(), getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					howToPlayButtonData
							.increaseSize(
									this,
									getSceneManager().getContext()
											.getDisplayWidthPortion(0.0017f),
									0.5f);
					this.setCurrentTileIndex(1);
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					howToPlayButtonData
							.decreaseSize(
									this,
									getSceneManager().getContext()
											.getDisplayWidthPortion(0.0015f),
									0.3f);
					this.setCurrentTileIndex(0);
					soundManager.playClick();
					if (!howToPlayButtonData.hasBeenClicked()) {
						howToPlayButtonData.clicked();
						shake_mc.removeShake();

						getSceneManager().pushScene(new HowToPlayScene());
					}
				}
				return true;
			}
		};
		howToPlayButtonFace.setScaleCenter(0, 0);
		howToPlayButtonFace.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0015f));
		// Z-index 55 draws it above the buttons at 50 once children are sorted.
		howToPlayButtonFace.setZIndex(55);
		howToPlayButtonData.isClickable = true;
		// Placed just right of settings (gap 20% of settings width) and almost level with it.
		howToPlayButtonData
				.setPosition(
						howToPlayButtonFace,
						new Vector2(settingsButtonFace.getX()
								+ settingsButtonFace.getWidthScaled() * 1.2f,
								settingsButtonFace.getY()
										+ howToPlayButtonFace
												.getHeightScaled() * 0.02f));
		howToPlayButtonFace.setUserData(howToPlayButtonData);
		registerTouchArea(howToPlayButtonFace);
		this.attachChild(howToPlayButtonFace);

		// ___________________________________________ _START-PLAY
		playButtonData = new ElementData(MainScene.this);
		playButtonFace = new Sprite(0, 0, resourcesLoader.getStartButton(),
				getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					playButtonData.increaseSize(this, getSceneManager()
							.getContext().getDisplayWidthPortion(0.0020f), 0.5f);
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					playButtonData.decreaseSize(this, getSceneManager()
							.getContext().getDisplayWidthPortion(0.0017f), 0.3f);
					if (!playButtonData.hasBeenClicked()) {
						playButtonData.clicked();

						soundManager.playClick();
						shake_mc.removeShake();

						getSceneManager().pushScene(
								new LevelSelectScene(season));
					}
				}
				return true;
			}
		};
		playButtonFace.setScaleCenter(0, 0);
		playButtonFace.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0017f));
		playButtonFace.setZIndex(50);
		playButtonData.isClickable = true;
		// No position yet: withSync or withoutSync places the play button according to the layout.
		playButtonFace.setUserData(playButtonData);
		registerTouchArea(playButtonFace);
		l1.attachChild(playButtonFace);

		// ___________________________________________
		// _FACEBBOK-LOGIN/SYNC
		facebookButtonData = new ElementData(MainScene.this);
		facebookButtonFace = new Sprite(0, 0, resourcesLoader.getfacebookLoginButton(),
				getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					facebookButtonData.increaseSize(this, getSceneManager()
							.getContext().getDisplayWidthPortion(0.0020f), 0.5f);
				}

				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					facebookButtonData.decreaseSize(this, getSceneManager()
							.getContext().getDisplayWidthPortion(0.0017f), 0.3f);
					if (!facebookButtonData.hasBeenClicked()) {
						facebookButtonData.clicked();

						soundManager.playClick();
						// Login is tried only when getICS() is true; otherwise a toast is shown.
						if(getSceneManager().getContext().getICS())
						facebookLogin();
						else
						getSceneManager().getContext().setToast("No Internet Connection!");
					}
				}
				return true;
			}
		};
		facebookButtonFace.setScaleCenter(0, 0);
		facebookButtonFace.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0017f));
		facebookButtonFace.setZIndex(50);
		facebookButtonData.isClickable = true;
		facebookButtonData
				.setPosition(
						facebookButtonFace,
						new Vector2(getSceneManager().getContext()
								.getCameraWidth()
								* 0.51f
								- facebookButtonFace.getWidthScaled() / 2,
								getSceneManager().getContext()
										.getCameraHeight()
										* 0.89f
										- facebookButtonFace
												.getHeightScaled() * 1.3f));
		facebookButtonFace.setUserData(facebookButtonData);
		// The touch area is not registered here; withoutSync registers it and withSync unregisters
		// it.
		l2.attachChild(facebookButtonFace);
		
		// Decorative Treasure sprites; negative X scales mirror them horizontally while keeping a
		// 1.35 magnitude.
		Treasure c = new Treasure(1);
		c.setPosition(
				getSceneManager().getContext().getCameraWidth()
						* 0.155f,
				getSceneManager().getContext().getCameraHeight()
						* 0.75f);
		c.setScale(1.35f);
		c.setScaleX(-1.35f);
		this.attachChild(c.getMC());
		
		Treasure t = new Treasure(0);
		t.setPosition(
				getSceneManager().getContext().getCameraWidth()
						* 0.92f,
				getSceneManager().getContext().getCameraHeight()
						* 0.77f);
		t.setScaleX(-1.35f);
		t.setScaleY(1.35f);
		this.attachChild(t.getMC());
		

		// Layers start invisible; l1 and lc start 10% of camera height lower (48 px on a 480
		// camera), and onFadeIn tweens their Y back to 0.
		setEntityAlpha(l1, 0f);
		setEntityAlpha(lc, 0f);
		setEntityAlpha(l2, 0f);
		l1.setY(getSceneManager().getContext().getCameraHeight() * 0.1f);
		lc.setY(getSceneManager().getContext().getCameraHeight() * 0.1f);
		// Attach order l2, l1, lc fixes their draw order among themselves.
		this.attachChild(l2);
		this.attachChild(l1);
		this.attachChild(lc);
	}

	/**
	 * Centers the play button horizontally (0.51 width minus half its width) with its bottom at
	 * 81% of the height. For example, 800x480 with a 200x100 button gives (308, 288.8). It also
	 * enables and shows the Facebook button.
	 */
	private void withoutSync() {
		playButtonData
				.setPosition(
						playButtonFace,
						new Vector2(getSceneManager().getContext()
								.getCameraWidth()
								* 0.51f
								- playButtonFace.getWidthScaled()
								/ 2,
								getSceneManager().getContext()
										.getCameraHeight()
										* 0.81f
										- playButtonFace.getHeightScaled()));
		registerTouchArea(facebookButtonFace);
		facebookButtonData.isClickable = true;
		facebookButtonFace.setVisible(true);
	}

	/**
	 * Puts the play button slightly lower (bottom at 83%, y = 298.4 in the same example) and
	 * disables and hides the Facebook button.
	 */
	private void withSync() {
		getSceneManager().getContext().getFBM();
		playButtonData
				.setPosition(
						playButtonFace,
						new Vector2(getSceneManager().getContext()
								.getCameraWidth()
								* 0.51f
								- playButtonFace.getWidthScaled()
								/ 2,
								getSceneManager().getContext()
										.getCameraHeight()
										* 0.83f
										- playButtonFace.getHeightScaled()));
		unregisterTouchArea(facebookButtonFace);
		facebookButtonData.isClickable = false;
		facebookButtonFace.setVisible(false);
	}

	/**
	 * Starts a repeating 0.8 s timer; onFadeIn calls this on every fade-in. Once showMessages has
	 * created the badge and jsonArray is set, it shows the badge with the current length and
	 * re-lays out the number under child 1. An empty array hides the badge.
	 */
	private void udateSStatus() {
		registerUpdateHandler(new TimerHandler(.8f, true,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if (requestNumber != null && jsonArray != null) {
							if (jsonArray.length() > 0) {
								mc_messages.setVisible(true);
								requestNumber.setNumber(jsonArray.length());
								requestNumber.setScale(1.2f);
								requestNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.055f));
								requestNumber.setPosition(requestXSign.getX()
										+ requestXSign.getWidthScaled() * 0.9f,
										requestXSign.getY()
												+ requestXSign.getHeight() / 2f
												- requestNumber
														.getHeightScaled()
														* 0.3f);
								requestNumber
										.attachToScene((Entity) mc_messages
												.getChildByIndex(1));
							} else
								mc_messages.setVisible(false);
						}
					}
				}));
	}

	/**
	 * Sets alpha on the entity and its direct children only, one level deep; the accessors use it
	 * so fading a layer also fades the buttons attached to it.
	 */
	public static void setEntityAlpha(final Entity entity, final float f) {
		entity.setAlpha(f);
		for (int i = 0; i < entity.getChildCount(); i++) {
			entity.getChildByIndex(i).setAlpha(f);
		}
	}

	@Override
	protected void onFadeIn() {
		super.onFadeIn();
		soundManager.playNewMusic();
		if (getSceneManager().getContext().getICS()
				&& getSceneManager().getContext().getFCS()) {
			withSync();
		} else {
			withoutSync();
			Tween.to(MainScene.this, 3, 1f).target(1).delay(3.5f)
					.ease(Linear.INOUT).start(twManager);
		}

		Tween.to(MainScene.this, 2, 2f).target(1).delay(1f).ease(Linear.INOUT)
				.start(twManager);
		Tween.to(MainScene.this, 1, 3f).target(0).delay(1f).ease(Elastic.OUT)
				.start(twManager);
		Tween.to(MainScene.this, 5, 2f).target(1).delay(2.2f)
				.ease(Linear.INOUT).start(twManager);
		Tween.to(MainScene.this, 4, 3f).target(0).delay(2.2f)
				.ease(Elastic.OUT).start(twManager);

		// Hint hands and the shake run on twManager through shake_mc.
		shake_mc.showHand(getSceneManager(), playButtonFace, 1, 5, true);
		shake_mc.start(carnageButtonFace, 20, 10f, 5, true);
		shake_mc.showHand(getSceneManager(), carnageButtonFace, 8, 5, true);
		udateSStatus();
		// The ad is hidden while this menu shows; onFadeOut shows it again.
		getSceneManager().getContext().showAd(false);
	}

	@Override
	protected void onFadeOut() {
		super.onFadeOut();
		// Clears the hint hands started in onFadeIn, and showAd(true) undoes the ad hiding done
		// there.
		shake_mc.removeHands();
		getSceneManager().getContext().showAd(true);
	}

	@Override
	protected synchronized void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		twManager.update(pSecondsElapsed);
	}

	/**
	 * An Entity that also keeps references to the tweens started for it, appended one at a time
	 * through setTweensToBeAdded.
	 */
	private class ComboSprite extends Entity {
		private ArrayList<Tween> tweensToBeAdded = new ArrayList<Tween>();

		public ArrayList<Tween> getTweensToBeAdded() {
			return this.tweensToBeAdded;
		}

		public void setTweensToBeAdded(Tween tBA) {
			this.tweensToBeAdded.add(tBA);
		}
	}

	/**
	 * Maps tween type ids to layer properties of the scene. l1_Scale reads scale X and scales the
	 * whole scene, not l1. Alpha types go through setEntityAlpha so a layer's buttons fade with
	 * it. getValues returns 1 because each type drives a single float, and an unmatched type
	 * leaves arg untouched.
	 */
	private static class myAccesor implements TweenAccessor<MainScene> {
		public static final int l1_Scale = 0;
		public static final int l1_Up = 1;
		public static final int l1_A = 2;
		public static final int l2_A = 3;
		public static final int lc_Up = 4;
		public static final int lc_A = 5;

		@Override
		public int getValues(MainScene z, int tweenType, float[] arg) {
			if (tweenType == l1_A)
				arg[0] = z.l1.getAlpha();
			if (tweenType == l1_Up)
				arg[0] = z.l1.getY();
			if (tweenType == lc_A)
				arg[0] = z.lc.getAlpha();
			if (tweenType == lc_Up)
				arg[0] = z.lc.getY();
			if (tweenType == l1_Scale)
				arg[0] = z.getScaleX();
			if (tweenType == l2_A)
				arg[0] = z.l2.getAlpha();
			return 1;
		}

		@Override
		public void setValues(MainScene z, int tweenType, float[] arg) {
			if (tweenType == l1_A)
				setEntityAlpha(z.l1, arg[0]);
			if (tweenType == l1_Up)
				z.l1.setY(arg[0]);
			if (tweenType == lc_A)
				setEntityAlpha(z.lc, arg[0]);
			if (tweenType == lc_Up)
				z.lc.setY(arg[0]);
			if (tweenType == l1_Scale)
				z.setScale(arg[0]);
			if (tweenType == l2_A)
				setEntityAlpha(z.l2, arg[0]);
		}
	}

	/**
	 * Tweens any Entity directly: l1_A and l2_A both mean alpha (applied with setEntityAlpha),
	 * l1_Up is Y, l1_Left is X and l1_Scale sets both scales from one value; each reports one
	 * float.
	 */
	private static class myMesAccesor implements TweenAccessor<Entity> {
		public static final int l1_Scale = 0;
		public static final int l1_Up = 1;
		public static final int l1_A = 2;
		public static final int l2_A = 3;
		public static final int l1_Left = 4;

		@Override
		public int getValues(Entity z, int tweenType, float[] arg) {
			if (tweenType == l1_A)
				arg[0] = z.getAlpha();
			if (tweenType == l1_Up)
				arg[0] = z.getY();
			if (tweenType == l1_Left)
				arg[0] = z.getX();
			if (tweenType == l1_Scale)
				arg[0] = z.getScaleX();
			if (tweenType == l2_A)
				arg[0] = z.getAlpha();
			return 1;
		}

		@Override
		public void setValues(Entity z, int tweenType, float[] arg) {
			if (tweenType == l1_A)
				setEntityAlpha(z, arg[0]);
			if (tweenType == l1_Up)
				z.setY(arg[0]);
			if (tweenType == l1_Left)
				z.setX(arg[0]);
			if (tweenType == l1_Scale)
				z.setScale(arg[0]);
			if (tweenType == l2_A)
				setEntityAlpha(z, arg[0]);
		}
	}
}
