/*
 * Builds the details screen shown before a carnage game: the constructor loads the carnage map and
 * its waves and picks the first map entry, and init() lays out the title, the leaderboard panel
 * and the play and back buttons. When both the Facebook and internet flags are set, a friends
 * leaderboard is built from the shared FacebookMapStatus JSON, and a background polling thread
 * waits for that data if it is not yet done. Otherwise a local "ME" card with a Facebook login
 * button is shown. Pressing play hands the map entry, waves and sync flags to a new GameScene, and
 * finish() stops the polling thread and cleans up the Facebook picture items.
 */
package bogdan.zombitap.scenes;

import android.os.Bundle;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.HighscoreCache;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.levels.FacebookLevelItem;
import bogdan.zombitap.levels.FacebookMapStatus;
import bogdan.zombitap.levels.GameStatus;
import bogdan.zombitap.levels.LevelAddOn;
import bogdan.zombitap.levels.LevelData;
import bogdan.zombitap.levels.LevelMapItem;
import bogdan.zombitap.levels.LevelStatusFactory;
import bogdan.zombitap.levels.LevelStatusItem;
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
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarnageDetailsScene extends FadeableScene {
	/**
	 * Caps how many friend cards the leaderboard strip shows, and also sets the spacing step for
	 * bottomXPos (0.9 of the panel width divided by this count).
	 */
	private static int numberOfFriends = 4;
	private Sprite nightSprite;
	private Sprite backgroundFadeSprite;
	private Entity mLayer1 = new Entity();
	/**
	 * The first entry of the carnage map. The play button, the status lookup and the friend
	 * filtering (by "lid") all use this one entry.
	 */
	private LevelMapItem mi;
	private ShakeSprite shake_mc;
	private final TweenManager manager;
	private ResourcesLoader resourcesLoader;
	private DefaultSoundManager soundManager;
	private Sprite leadersback;
	private Sprite playButtonFace;
	private LevelStatusItem levelStatusItem;
	private Sprite playback;
	private Entity zone;
	/**
	 * One LevelData per map entry whose wave loaded without an exception. A wave that fails to
	 * load is left out, so this list can be shorter than the map.
	 */
	private List<LevelData> waves = new ArrayList<LevelData>();
	private GameStatus seasonStatus;
	private List<FacebookLevelItem> faceItems;
	private FacebookMapStatus facebookMapStatus;
	/**
	 * Volatile because the polling thread in withSyncLabels reads it while finish() sets it on
	 * another thread. Once it is true, the loop stops.
	 */
	private volatile boolean exited = false;
	private SceneManager sceneManager;
	private String season;
	private boolean internetSync;
	private boolean facebookSync;
	private LevelAddOn addOn;

	public CarnageDetailsScene(GameStatus pSeasonStats, String pSeason,
			SceneManager pSceneManager, boolean pInternetConnectionStatus, boolean pFacebookConnectionStatus, FacebookMapStatus pFacebookMapStatus) {
		super();
		season = pSeason;
		zone = new Entity();
		faceItems = new ArrayList<FacebookLevelItem>();
		facebookSync = pFacebookConnectionStatus;
		internetSync = pInternetConnectionStatus;
		facebookMapStatus = pFacebookMapStatus;
		seasonStatus = pSeasonStats;
		sceneManager = pSceneManager;
		Tween.registerAccessor(LevelDetailsScene.class, new MyAccesor());
		manager = new TweenManager();
		shake_mc = new ShakeSprite(manager);
		addOn = new LevelAddOn();
		List<LevelMapItem> map = null;
		try {
			map = MapLoader.loadCarnageMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each wave is loaded on its own, so one failing index only prints its stack trace and the
		// rest still load.
		for (LevelMapItem wi : map) {
			try {
				waves.add(LevelData.loadWave(wi.getIndex()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mi = map.get(0);
		// The score and wave shown on the play panel, and the status passed to GameScene, all come
		// from this item.
		levelStatusItem = LevelStatusFactory.getLevelStatus(mi);
	}

	@Override
	public void init(SceneManager sm) {
		// resourcesLoader must be set before standardLabels() runs, because every sprite built
		// there takes its texture from it.
		super.init(sm);
		soundManager = GameApplication.getInstance()
				.getSoundManager();
		setBackground(getSceneManager().getContext().getResourceLoader()
				.getBackground2());
		resourcesLoader = getSceneManager().getContext().getResourceLoader();
		standardLabels();
		// Real Facebook leaderboard data is used only when both flags are true. Either flag being
		// false falls back to the local card and login button.
		if (facebookSync && internetSync) {
			withSyncLabels();
		}
		 else {
			 withoutSyncLabes();
		 }
		// Runs after standardLabels() because it needs playButtonFace, which is created there.
		shake_mc.showHand(getSceneManager(), playButtonFace, 1, 5, true);
	}
	

	@Override
	protected synchronized void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Advances this scene's own TweenManager each frame, which drives the tweens ShakeSprite
		// was given.
		manager.update(pSecondsElapsed);
	}

	private void standardLabels() {
		attachChild(mLayer1);

		nightSprite = new Sprite(0, 0, resourcesLoader.getCarnageTitle(),
				getVBO());
		if (getSceneManager().getContext().getICS()) {
			// When getICS() is true, the title is raised a further 65 units. Otherwise it is
			// centred at 38% of the camera height.
			nightSprite.setPosition(
					getSceneManager().getContext().getCameraWidth() * 0.5f
							- nightSprite.getWidthScaled() * 0.5f,
					getSceneManager().getContext().getCameraHeight() * 0.38f
							- 65 - nightSprite.getHeightScaled() * 0.5f);
		} else {
			nightSprite.setPosition(
					getSceneManager().getContext().getCameraWidth() * 0.5f
							- nightSprite.getWidthScaled() * 0.5f,
					getSceneManager().getContext().getCameraHeight() * 0.38f
							- nightSprite.getHeightScaled() * 0.5f);
		}
		nightSprite.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0025f));
		mLayer1.attachChild(nightSprite);

		leadersback = new Sprite(0, 0, resourcesLoader.getLeadersBack(),
				getVBO());
		leadersback.setScaleCenter(0, 0);
		leadersback.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.002f));
		leadersback.setZIndex(5);
		// Places the leaderboard panel so its top sits three quarters of the way down the title
		// sprite, so the two overlap.
		leadersback.setPosition(
				getSceneManager().getContext().getCameraWidth() * 0.5f
						- leadersback.getWidthScaled() / 2, nightSprite.getY()
						+ nightSprite.getHeightScaled() * 0.75f);
		mLayer1.attachChild(leadersback);
		// zone holds the synced friend cards and touch rectangles. withSyncLabels moves it later
		// to centre the cards.
		mLayer1.attachChild(zone);
		
		playback = new Sprite(0, 0, resourcesLoader.getPerformanceBack(),
				getVBO());
		playback.setScaleCenter(0, 0);
		playback.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.002f));
		playback.setZIndex(5);
		mLayer1.attachChild(playback);

		// ElementData keeps the click state and the resize animation for the button. Its click
		// flag makes sure the scene switch happens only once.
		final ElementData playButtonData = new ElementData(this);
		playButtonFace = new Sprite(0, 0, resourcesLoader.getPlayButton(),
				getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// A press grows the button from the 0.0025 display-width scale to 0.0027. The
				// release below shrinks it back.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					playButtonData.increaseSize(
							this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0027f), 0.5f);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					playButtonData.decreaseSize(
							this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0025f), 0.3f);
					// Only the first release starts a GameScene, so repeated taps cannot push
					// several game scenes.
					if (!playButtonData.hasBeenClicked()) {
						playButtonData.clicked();
						soundManager.playClick();
						getSceneManager()
								.switchScene(
										new GameScene(seasonStatus, mi,
												levelStatusItem, facebookSync, internetSync, facebookMapStatus, addOn,
												waves));
					}

				}
				return true;
			}
		};
		playButtonFace.setScaleCenter(0, 0);
		playButtonFace.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0025f));
		playButtonFace.setZIndex(50);
		playButtonData.isClickable = true;
		// The position is relative to playback, which the button is attached to: horizontally
		// centred around 53% of the panel width, and 54% down.
		playButtonData.setPosition(playButtonFace, new Vector2(playback
				.getWidthScaled()
				* 0.53f - playButtonFace.getWidthScaled() / 2, playback
				.getHeightScaled() * 0.54f));
		playButtonFace.setUserData(playButtonData);
		registerTouchArea(playButtonFace);

		playback.attachChild(playButtonFace);

		final ElementData backButtonData = new ElementData(this);
		AnimatedSprite backButtonFace = new AnimatedSprite(200, 200,
				resourcesLoader.getMenuBackButton(), getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					// Tile 1 is shown while pressed and tile 0 after release, giving pressed-state
					// feedback.
					this.setCurrentTileIndex(1);
					backButtonData
							.increaseSize(this,
									getSceneManager().getContext()
											.getDisplayWidthPortion(0.0025f),
									0.5f);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
					soundManager.playClick();
					backButtonData.decreaseSize(
							this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0023f), 0.3f);
					// Unlike play, this has no hasBeenClicked guard, so each ACTION_UP pops a
					// scene.
					getSceneManager().popScene();
				}
				return true;
			}
		};
		backButtonFace.setScaleCenter(0, 0);
		backButtonFace.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0023f));
		backButtonFace.setZIndex(100);
		backButtonData.isClickable = true;
		// Same getICS() split as the title: a fixed 75-unit margin from the bottom, or a margin of
		// 1.2 button heights.
		if (getSceneManager().getContext().getICS()) {
			backButtonData.setPosition(backButtonFace, new Vector2(
					backButtonFace.getWidthScaled() * 0.09f,
					getSceneManager().getContext().getCameraHeight() - 75
							- backButtonFace.getHeightScaled()));
		} else {
			backButtonData.setPosition(backButtonFace, new Vector2(
					backButtonFace.getWidthScaled() * 0.09f,
					getSceneManager().getContext().getCameraHeight()
							- backButtonFace.getHeightScaled() * 1.2f));
		}
		backButtonFace.setUserData(backButtonData);
		registerTouchArea(backButtonFace);

		mLayer1.attachChild(backButtonFace);
		
		// playback is positioned last because its Y comes from the back button's final Y minus 0.9
		// of the leaderboard panel's height.
		playback.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f -playback.getWidthScaled() / 2, 
				backButtonFace.getY() - leadersback.getHeightScaled()*0.9f);
		
		SpriteNumber scoreNumber = new SpriteNumber(resourcesLoader.getlevelNumbers(), getVBO());
		scoreNumber.setNumber(levelStatusItem.getScore());
		scoreNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0009f));
		scoreNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.0115f));
		// Centres the score under the play button's horizontal midpoint, at 18% of the panel
		// height. Both coordinates are local to playback.
		scoreNumber.setPosition(playButtonFace.getX() + playButtonFace.getWidthScaled()/2 - scoreNumber.getWidthScaled()/2, playback.getHeightScaled() * 0.18f);
		scoreNumber.attachToScene(playback);
		
		Text targetText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), "wave", getVBO());
		targetText.setPosition(playback.getWidthScaled()*0.43f, playback.getHeightScaled() * 0.4f);
		targetText.setScale(1.2f);
		targetText.setAlpha(0.4f);
		playback.attachChild(targetText);
		
		Text targetumber = new Text(0, 0, resourcesLoader.getZombiFontMedium(), Integer.toString(levelStatusItem.getWave()), getVBO());
		// The wave number follows the "wave" label, spaced 1.1 label widths from its left edge.
		targetumber.setPosition(targetText.getX() + targetText.getWidthScaled()*1.1f , targetText.getY());
		targetumber.setScale(1.2f);
		targetumber.setAlpha(0.4f);
		playback.attachChild(targetumber);

	}
	private void withSyncLabels() {
		// Collects the friend entries for this map entry, ranked by score. The anonymous
		// FacebookLevelItem below reads them by index.
		List<JSONObject> Jfriends = new ArrayList<JSONObject>();
		// Checking isDone() under the status lock keeps this check in step with the poller's
		// checks.
		synchronized (facebookMapStatus) {
			if (!facebookMapStatus.isDone()) {
				// Poll until the Facebook data is loaded, then build the labels
				new Thread() {
					public void run() {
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
							withSyncLabels();
							break;
						}
					}
				}.start();
				// Returns here so nothing is built from incomplete data. The polling thread's call
				// builds the labels later.
				return;
			}

		}

		try {

			// The user's own id, used to find the user's own entry among the friends.
			String uid = facebookMapStatus.getJobj().getString("uid");

			JSONArray jar = facebookMapStatus.getJobj().getJSONArray("friends");
			int i;
			for (i = 0; i < jar.length(); i++) {
				// Keeps only entries whose "lid" equals this map entry's index, so the leaderboard
				// covers this carnage map only.
				if (jar.getJSONObject(i) != null
						&& jar.getJSONObject(i).getInt("lid") == mi.getIndex()) {
					JSONObject o = jar.getJSONObject(i);
					// For the user's own entry, the score is replaced with the local highscore
					// cache value for this map entry, so the user's row shows the locally stored
					// score.
					if (o.getString("uid").equals(uid)) {
					HighscoreCache cache = ZombiTapApplication.getInstance_2()
							.getHighscoreCache();
					o.put("score", 
							cache.getLevelStatus(mi).getScore());	
					}
					Jfriends.add(o);
				}
			}
			// Sort friends by score, highest first
			for (i = 0; i < Jfriends.size(); i++) {
				for (int j = 0; j < Jfriends.size() - 1; j++) {
					if (Jfriends.get(j).getInt("score") < Jfriends.get(j + 1)
							.getInt("score")) {
						JSONObject com = Jfriends.get(j + 1);
						Jfriends.set(j + 1, Jfriends.get(j));
						Jfriends.set(j, com);
					}
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		FacebookLevelItem fbi = new FacebookLevelItem(mi, getSceneManager()
				.getContext(), facebookMapStatus) {
			
			// The x offset for the next card inside leadersback. Only addBottomEmptyFriend places
			// cards at this value, but both add methods advance it.
			float bottomXPos = leadersback.getWidthScaled() * 0.09f;
			@Override
			protected void onReady() {
				// Builds one card per picture, up to numberOfFriends. Card i goes to the friend at
				// sorted position i, so its rank is i+1.
				for (int i = 0; i < getNoPics(); i++) {
					if (i < CarnageDetailsScene.numberOfFriends) {
						if (i < getNoPics()) {
							addBottomFriend(i);
						}
						if (i >= getNoPics()) {
							addBottomEmptyFriend(i);
						}
					}
				}
				// Centres the cards around 43% of the panel width: each card counts as 20% of the
				// width. For example, width 500 and 2 pictures give an offset of 215 - 2*100/2 =
				// 115.
				zone.setPosition(
						leadersback.getX()
								+ leadersback.getWidthScaled() * 0.43f
								- getNoPics() * leadersback.getWidthScaled()
								* 0.20f / 2, leadersback.getY() * 0.93f);
			}
			private void addBottomEmptyFriend(int i) {
				Entity friend = addFriendType23("EMPTY");
				// An empty slot is attached to leadersback itself rather than zone, so zone's
				// centring does not move it.
				friend.setPosition(bottomXPos, leadersback.getHeightScaled() * 0.3f);
				leadersback.attachChild(friend);
				bottomXPos += (leadersback.getWidthScaled() *0.9f/ CarnageDetailsScene.numberOfFriends);
			}
			private void addBottomFriend(int i) {
				try {
					// The user's own entry gets the larger card labelled "ME". It gets no gift
					// touch area.
					if (Jfriends.get(i).getString("uid").equals(facebookMapStatus.getJobj().getString("uid"))) {
						Entity friend = addFriendType22(new Sprite(0, 0,
								getPicture(i), getVBO()), "ME",
								Jfriends.get(i).getInt("score"), i + 1);
						// Cards in zone step 21% of the panel width per index, starting at 0.
						friend.setPosition(i * leadersback.getWidthScaled()
								* 0.21f, leadersback.getHeightScaled() * 0.51f);
						zone.attachChild(friend);
					} else {
					Entity friend = addFriendType21(new Sprite(0, 0,
							getPicture(i), getVBO()), Jfriends.get(i).getString("name"),
							Jfriends.get(i).getInt("score"), i + 1);
					friend.setPosition(i * leadersback.getWidthScaled()
							* 0.21f, leadersback.getHeightScaled() * 0.53f);
					zone.attachChild(friend);
					
					// An invisible rectangle over each friend's card. Releasing it sends a free
					// life request to that friend through the context.
					Rectangle friendTouch = new Rectangle(0, 0,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.17f),
							getSceneManager().getContext()
									.getDisplayHeightPortion(0.12f), getVBO()) {
						// The uid is captured when the rectangle is created, so each touch area
						// targets its own friend even though i keeps changing.
						final String uId  = Jfriends.get(i).getString("uid");
						@Override
						public boolean onAreaTouched(
								TouchEvent pSceneTouchEvent,
								float pTouchAreaLocalX, float pTouchAreaLocalY) {
							if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
								soundManager.playClick();
								Bundle params = new Bundle();
								params.putString("title", "Give a life to your friend it's free!");
								params.putString("message", " Here is a life \n \n Good Luck! ");
								// The request goes only to this friend's uid. The "data" JSON
								// marks it as an accept-type life gift.
								params.putString("to", uId);
								params.putString("data",
										"{\"requestType\":\"accept\","
												+ "\"type\":\"life\"," + "\"title\":\"Gift\"}");
								getSceneManager().getContext().sendRequest(params);
							}
							return true;
						}
					};
					friendTouch.setPosition(friend.getX() + friendTouch.getWidth() * 0.20f,  
							friend.getY() - friendTouch.getHeight()*0.10f);
					// Hidden, but still registered below as a touch area, so it receives touches
					// without being drawn.
					friendTouch.setVisible(false);
					registerTouchArea(friendTouch);
					zone.attachChild(friendTouch);
					
					
					}
					bottomXPos  +=(leadersback.getWidthScaled() *0.9f/ CarnageDetailsScene.numberOfFriends);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		
		};
		// finish() may have set faceItems to null, possibly on another thread. The list is read
		// once into items to lock on, and rechecked inside the lock, so no item is added after
		// cleanup.
		if (faceItems != null) {
			List<FacebookLevelItem> items = faceItems;
			synchronized (items) {
				if (faceItems != null) {
					// Passes the sorted friends and the number 5 to the item, which loads their
					// pictures.
					fbi.chooseAllFriendPic(Jfriends, 5);
					faceItems.add(fbi);
				}
			}
		}
	}

	@Override
	public void finish() {
		// exited is set under the same lock that withSyncLabels takes before registering an item.
		// Any item added before this point is cleaned up here, and none is added after.
		synchronized (faceItems) {
			exited = true;
			for (FacebookLevelItem fi : faceItems) {
				fi.cleanUp();
			}
			faceItems.clear();
			// Setting the list to null is what withSyncLabels checks to skip late registration.
			faceItems = null;
		}
		super.finish();
	}

	private void withoutSyncLabes() {

		// Offline layout: a "ME" label, a placeholder picture in a frame, the local high score and
		// a Facebook login button, all placed relative to leadersback.
		Text meText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), "ME", getVBO());
		meText.setPosition(leadersback.getX() + leadersback.getWidthScaled()*0.17f, leadersback.getY() + leadersback.getHeightScaled()*0.27f);
		meText.setScale(1.3f);
		mLayer1.attachChild(meText);
		final Sprite noImageFacebook = new Sprite(0, 0,
				resourcesLoader.getNoImageFacebook(), getVBO());
		noImageFacebook.setScaleCenter(0, 0);
		noImageFacebook.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0018f));
		noImageFacebook.setZIndex(5);
		noImageFacebook.setPosition(
				leadersback.getX() + leadersback.getWidthScaled()*0.14f , leadersback.getY() + leadersback.getHeightScaled()*0.43f);
		mLayer1.attachChild(noImageFacebook);
		Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(),
				getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		// The frame is offset by negative fractions of its own size so it wraps the smaller
		// placeholder it is attached to.
		friendFrame.setPosition(-friendFrame.getWidthScaled() * 0.36f,
				-friendFrame.getHeightScaled() * 0.05f);
		noImageFacebook.attachChild(friendFrame);

		SpriteNumber highScoreNumber = new SpriteNumber(
				resourcesLoader.getlevelNumbers(), getVBO());
		highScoreNumber.setNumber(levelStatusItem.getScore());
		highScoreNumber.setZIndex(100);
		highScoreNumber.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0006f));
		highScoreNumber.setDistanceBetweenNumbers(getSceneManager().getContext()
				.getDisplayWidthPortion(-0.006f));
		highScoreNumber.setPosition(leadersback.getX() + leadersback.getWidthScaled()*0.194f 
				-( highScoreNumber.getWidthScaled()/2),
				leadersback.getY() + leadersback.getHeightScaled()*0.83f - highScoreNumber.getHeightScaled() / 2);
		// Each digit sprite is attached to mLayer1 one by one, instead of using attachToScene as
		// the other numbers do.
		for (int i = 0; i < highScoreNumber.getNumberOfSprites(); i++) {
			mLayer1.attachChild(highScoreNumber.getAnimatedSprited()[i]);
		}
		
		final ElementData facebookButtonData = new ElementData(this);
		Sprite facebookButtonFace = new Sprite(0, 0,
				resourcesLoader.getfacebookLoginButtonLevel(), getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					facebookButtonData.increaseSize(
							this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0019f), 0.5f);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					facebookButtonData.decreaseSize(
							this,
							getSceneManager().getContext()
									.getDisplayWidthPortion(0.0018f), 0.3f);

					// The click flag means a second tap does not start a second login or toast.
					if (!facebookButtonData.hasBeenClicked()) {
						facebookButtonData.clicked();
						soundManager.playClick();
						// facebookLogin() is called only when getICS() is true. Otherwise the
						// toast text is shown instead.
						if (getSceneManager().getContext().getICS()){
							facebookLogin();
						}else {
							getSceneManager().getContext().setToast("No Internet Connection!");
						}
					}
				}
				return true;
			}
		};
		facebookButtonFace.setScaleCenter(0, 0);
		facebookButtonFace.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0018f));
		facebookButtonFace.setZIndex(50);
		facebookButtonData.isClickable = true;
		facebookButtonData.setPosition(facebookButtonFace, new Vector2(leadersback.getX() + leadersback.getWidthScaled()*0.32f
				, leadersback.getY() + leadersback.getHeightScaled() * 0.55f -facebookButtonFace.getHeightScaled()/2));
		facebookButtonFace.setUserData(facebookButtonData);
		registerTouchArea(facebookButtonFace);
		mLayer1.attachChild(facebookButtonFace);
	}
	
	public void facebookLogin() {
		// Passing true allows the Facebook login UI to open. The callback may run several times as
		// the session state changes.
		Session.openActiveSession(getSceneManager().getContext(), true,
				new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
						// Once the session is open, the callback unregisters itself so later state
						// changes do not send another "me" request.
						if (session.isOpened()) {
							session.removeCallback(this);
							Request.executeMeRequestAsync(session,
									new Request.GraphUserCallback() {
										@Override
										public void onCompleted(
												GraphUser user,
												Response response) {
											getSceneManager().getContext().setToast(
													"connected with Facebook");
											// After the "me" request completes, the app shows a
											// toast and switches to a new MainScene, whatever the
											// user and response values are.
											getSceneManager().switchScene(
													new MainScene());
										}
									});
						}
					}
				});
	}
	
	/**
	 * Builds a friend card: frame, profile picture, rank, shortened name and score, all positioned
	 * from the frame's scaled size.
	 */
	private Entity addFriendType21(Sprite pic, String pName, int pScore, int pRank) {
		Entity frame = new Entity();
		frame.setScaleCenter(0, 0);
		Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(),
				getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		frame.attachChild(friendFrame);
		// The picture sits at 37.5% of the frame width with z 4, under the frame's z 5 once the
		// children are sorted.
		pic.setPosition(friendFrame.getWidthScaled() * 0.375f, friendFrame.getHeightScaled() * 0.08f);
		pic.setZIndex(4);
		frame.attachChild(pic);
		
		
		SpriteNumber rankNumber = new SpriteNumber(
				resourcesLoader.getLifeNumbers(), getVBO());
		rankNumber.setNumber(pRank);
		rankNumber.setZIndex(100);
		rankNumber.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.001f));
		rankNumber.setDistanceBetweenNumbers(getSceneManager().getContext()
				.getDisplayWidthPortion(-0.0115f));
		// The rank is centred at 30% of the frame width and 13% of its height.
		rankNumber.setPosition(friendFrame.getX() + friendFrame.getWidthScaled()*0.3f 
				- rankNumber.getWidthScaled()/2, friendFrame.getY() + friendFrame.getHeightScaled()*0.13f - rankNumber.getHeightScaled()/2);
		rankNumber.attachToScene(frame);
		

		// Keep only the first name, shortened to a few characters
		if (pName.contains(" ")) {
			// For example, "Alexandra Smith" becomes "Alexandra" here and then "Alexan..." below,
			// since it has more than 6 characters.
			pName = pName.substring(0, pName.indexOf(" "));
		}
		int maxChar = 6;
		String s = pName.length() > maxChar ? pName.substring(0, maxChar) + "..." : pName;
		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), s , getVBO());
		nameText.setScaleCenter(0, 0);
		nameText.setScale(0.9f);
		nameText.setAlpha(0.5f);
		nameText.setPosition(friendFrame.getX() + friendFrame.getWidthScaled()*0.64f 
				- nameText.getWidthScaled()/2, friendFrame.getY() - friendFrame.getHeightScaled()*0.20f - nameText.getHeightScaled()/2);
		frame.attachChild(nameText);

		SpriteNumber scoreNumber = new SpriteNumber(
				resourcesLoader.getlevelNumbers(), getVBO());
		scoreNumber.setNumber(pScore);
		scoreNumber.setZIndex(100);
		scoreNumber.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0006f));
		scoreNumber.setDistanceBetweenNumbers(getSceneManager().getContext()
				.getDisplayWidthPortion(-0.0115f));
		scoreNumber.setPosition(friendFrame.getX() + friendFrame.getWidthScaled()*0.64f 
				- scoreNumber.getWidthScaled()/2, friendFrame.getY() + friendFrame.getHeightScaled()*1.13f - scoreNumber.getHeightScaled()/2);
		scoreNumber.attachToScene(frame);

		// Sorts by z-index right away, so the picture (4) is drawn under the frame (5) and the
		// numbers (100) are drawn on top.
		frame.sortChildren(true);
		return frame;
	}
	
	/**
	 * The user's own card: the same layout as addFriendType21, but with the name unshortened, a
	 * larger name and picture, and the whole card scaled by 1.15.
	 */
	private Entity addFriendType22(Sprite pic, String pName, int pScore, int pRank) {
		Entity frame = new Entity();
		frame.setScaleCenter(0, 0);
		Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(),
				getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		frame.attachChild(friendFrame);
		pic.setPosition(friendFrame.getWidthScaled() * 0.375f, friendFrame.getHeightScaled() * 0.08f);
		pic.setScale(1.1f);
		pic.setZIndex(4);
		frame.attachChild(pic);
		
		
		SpriteNumber rankNumber = new SpriteNumber(
				resourcesLoader.getLifeNumbers(), getVBO());
		rankNumber.setNumber(pRank);
		rankNumber.setZIndex(100);
		rankNumber.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.001f));
		rankNumber.setDistanceBetweenNumbers(getSceneManager().getContext()
				.getDisplayWidthPortion(-0.0115f));
		rankNumber.setPosition(friendFrame.getX() + friendFrame.getWidthScaled()*0.3f 
				- rankNumber.getWidthScaled()/2, friendFrame.getY() + friendFrame.getHeightScaled()*0.13f - rankNumber.getHeightScaled()/2);
		rankNumber.attachToScene(frame);
		

		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName , getVBO());
		nameText.setScaleCenter(0, 0);
		nameText.setScale(1.2f);
		nameText.setPosition(friendFrame.getX() + friendFrame.getWidthScaled()*0.64f 
				- nameText.getWidthScaled()/2, friendFrame.getY() - friendFrame.getHeightScaled()*0.12f - nameText.getHeightScaled()/2);
		frame.attachChild(nameText);

		SpriteNumber scoreNumber = new SpriteNumber(
				resourcesLoader.getlevelNumbers(), getVBO());
		scoreNumber.setNumber(pScore);
		scoreNumber.setZIndex(100);
		scoreNumber.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0006f));
		scoreNumber.setDistanceBetweenNumbers(getSceneManager().getContext()
				.getDisplayWidthPortion(-0.0115f));
		scoreNumber.setPosition(friendFrame.getX() + friendFrame.getWidthScaled()*0.64f 
				- scoreNumber.getWidthScaled()/2, friendFrame.getY() + friendFrame.getHeightScaled()*1.15f - scoreNumber.getHeightScaled()/2);
		scoreNumber.attachToScene(frame);

		frame.sortChildren(true);
		frame.setScale(1.15f);
		return frame;
	}
	
	/**
	 * An empty slot card: frame, placeholder image and a faded name, with no rank or score.
	 */
	private Entity addFriendType23(String pName) {
		Entity frame = new Entity();
		frame.setScaleCenter(0, 0);
		Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(),
				getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		frame.attachChild(friendFrame);
		
		final Sprite noImageFacebook = new Sprite(0, 0,
				resourcesLoader.getNoImageFacebook(), getVBO());
		noImageFacebook.setScaleCenter(0, 0);
		noImageFacebook.setScale(getSceneManager().getContext()
				.getDisplayWidthPortion(0.00196f));
		noImageFacebook.setZIndex(4);
		noImageFacebook.setPosition(friendFrame.getWidthScaled() * 0.37f, friendFrame.getHeightScaled() * 0.08f);
		frame.attachChild(noImageFacebook);

		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName , getVBO());
		nameText.setScaleCenter(0, 0);
		nameText.setScale(0.9f);
		nameText.setAlpha(0.5f);
		nameText.setPosition(friendFrame.getX() + friendFrame.getWidthScaled()*0.64f 
				- nameText.getWidthScaled()/2, friendFrame.getY() - friendFrame.getHeightScaled()*0.20f - nameText.getHeightScaled()/2);
		frame.attachChild(nameText);

		frame.sortChildren(true);
		return frame;
	}
	
	/**
	 * Tween accessor with one float per tween type: 2 maps to backgroundFadeSprite's alpha, and 1
	 * maps to mLayer1's Y.
	 */
	private static class MyAccesor implements TweenAccessor<CarnageDetailsScene> {

		public static final int backgroundAlpha = 2;
		public static final int mLayer1Y = 1;

		@Override
		public int getValues(CarnageDetailsScene target, int tweenType,
				float[] values) {
			if (tweenType == backgroundAlpha) {
				values[0] = target.backgroundFadeSprite.getAlpha();
			}
			if (tweenType == mLayer1Y) {
				values[0] = target.mLayer1.getY();
			}
			// Returns 1 because each tween type reads or writes exactly one value, values[0].
			return 1;
		}

		@Override
		public void setValues(CarnageDetailsScene target, int tweenType,
				float[] values) {
			if (tweenType == backgroundAlpha) {
				target.backgroundFadeSprite.setAlpha(values[0]);
			}
			if (tweenType == mLayer1Y) {
				target.mLayer1.setY(values[0]);
			}
		}

	}
	
}
