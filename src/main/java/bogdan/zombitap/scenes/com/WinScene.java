/*
 * Shows the end-of-level overlay: a faded backdrop, a night (or season end) banner, the score, up
 * to three stars, power-up counters, a shop panel, exit/retry/next buttons and a friends'
 * leaderboard. The constructor builds every layer at alpha 0 and starts a repeating power-counter
 * refresh. showWinScene stores the score and star count, builds either the synced leaderboard or
 * the single-player placeholder, and starts animateScene. Its chained tweens run on twManager,
 * which advances only in onManagedUpdate; the last tween starts animateStars, which finally
 * registers all collected touch areas on the game scene. When the friend data is not ready, a
 * background thread polls for it until it is ready or finish() sets exited.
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
import com.facebook.android.Facebook;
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
 * Display information after a level has been won.
 * It also communicates if your friend has been beaten, displays a share button
 * and a Facebook login button
 * Contains a title, your game score and the stars earned
 *
 */
public class WinScene  extends Entity {
	/// Number of friends displayed  on  the leaderboard
	private static int numberOfFriends = 4;
	/**
	 * Static, so every instance shares these references; addLabels assigns the back, reset and
	 * resume faces, and setEntityAlpha reads them to keep them at alpha 0 until animateStars shows
	 * them.
	 */
	private static AnimatedSprite resetButtonFace;
	private static AnimatedSprite resumeButtonFace;
	private static AnimatedSprite backButtonFace;
	private static Text minNumber;
	private static Text colonText;
	private static Text secNumber;
	private static Text minText;
	private static Text secText;
	/**
	 * Scene the touch areas are registered on; also receives the feed request, the reset call and
	 * the friend-beaten notice.
	 */
	private GameScene gameScene;
	private boolean isSync;//if the map is synchronized
	/**
	 * Written by the leaderboard item through setFriendBeaten; animateStars reads it to choose
	 * between gameScene.friendBeaten() and showing the three end buttons.
	 */
	private boolean isFriendBeaten;// false by default

	private AnimatedSprite heart;
	private Sprite nightSprite;
	/**
	 * Becomes true only when the uiLayer slide-in tween completes, and from then on lets the
	 * periodic refresh in udateSStatus rebuild the power counters.
	 */
	public boolean isAnimationFinished = false;
	/**
	 * Filled by addBottomFriend with the player's own uid when that entry is drawn; it stays null
	 * until then and is the share feed's "to" value.
	 */
	protected String meId;
	private Text yourScoreText;
	private Sprite shareButtonFace;
	/**
	 * Set by showWinScene; used in the share caption and compared against friends' scores in
	 * checkFriendBeaten.
	 */
	private int score;
	private SpriteNumber highScoreNumber1;
	private SpriteNumber lifeNumber;
	private Sprite endSprite;
	/**
	 * Star count from showWinScene; 1 to 3 lights that many stars, any other value lights none.
	 */
	private int nStars;
	private Facebook facebook;
	/**
	 * Tile 1 is the unlit star shown at first; animateStars switches earned stars to tile 0.
	 */
	private AnimatedSprite[] stars = new AnimatedSprite[3];
	/**
	 * Fullscreen noise and fade backdrop, tweened to alpha 0.7 and never moved.
	 */
	private Entity backgroundLayer = new Entity();
	/**
	 * Night banner that drops in, fades out and is pushed down on ordinary levels.
	 */
	private Entity nightLayer = new Entity();
	/**
	 * Season banner used instead of the night banner when the level index is 30; also hosts the
	 * random star bursts.
	 */
	private Entity l_end = new Entity();
	private Sprite leadersback;
	/**
	 * Carries the score, shop panel, power buttons, leaderboard and play panel; slides down 100
	 * units and fades in last.
	 */
	private Entity uiLayer = new Entity();// buttons
	/**
	 * Nothing is attached to these layers here; animateScene still resets their position or alpha
	 * and the accessor can tween them.
	 */
	private Entity secondaryLayer = new Entity();
	private Entity tertiaryLayer = new Entity();
	private Entity quinaryLayer = new Entity();
	private Entity senaryLayer = new Entity();
	private AnimatedSprite fireButtonFace;
	private AnimatedSprite windButtonFace;
	private Sprite playback;
	private Sprite shopback;
	private Sprite shopButtonFace;
	private AnimatedSprite bombButtonFace;
	private AnimatedSprite xText;
	/**
	 *  groups all friend entities of the leaderboard in one entity
	 */
	private Entity zone = new Entity();
	/**
	 * Volatile so the polling thread in withSyncLabels sees finish() setting it without holding a
	 * lock.
	 */
	private volatile boolean exited = false;

	private Entity extraLayer = new Entity();

	/**
	 * Every area that sceneTouch registers or unregisters as a group; leaderboard tap rectangles
	 * are appended after it is built.
	 */
	private List<ITouchArea> touchableSprites = new ArrayList<ITouchArea>(); 
	/**
	 * Last value passed to sceneTouch, so a tap rectangle created after touches were enabled can
	 * be registered immediately.
	 */
	private boolean touchOn = false;

	/**
	 * Stars shower animation
	 */
	private AnimatedSprite star_shower;
	private AnimatedSprite star_shower1;
	private AnimatedSprite star_shower2;
	/**
	 * Its index drives the level number, the share text, the leaderboard filter and the choice of
	 * the season animation for index 30.
	 */
	private LevelMapItem mi;// level on the map
	private LevelStatusItem li;// status of the active level
	/**
	 * Bomb, fire and wind buttons, told apart by their string user data in updatePowers.
	 */
	private List<AnimatedSprite> powerButtons ;
	private GameStatus seasonStatus;

	/**
	 * Guarded by its own monitor; finish() sets it to null, after which withSyncLabels keeps no
	 * new leaderboard items.
	 */
	private List<FacebookLevelItem> faceItems;
	/// Is Facebook synchronized
	private boolean facebookSync;
	private boolean internetSync;
	private FacebookMapStatus facebookMapStatus;
	private SceneManager sceneManager;
	private DefaultSoundManager soundManager;
	ResourcesLoader resourcesLoader;

	/**
	 * True from showWinScene until hideWinScene; isLevelWon returns it and the power refresh only
	 * runs while it is true.
	 */
	public boolean isWinSceneVisible;
	/**
	 * Updated only from onManagedUpdate, so the win tweens advance only while the engine updates
	 * this entity.
	 */
	private TweenManager twManager;
	/**
	 * 
	 * @param pGameScene GameScene that called the WinScene
	 * @param pSceneManager SceneManager that called the WinScene
	 * @param pSeasonStatus GameStatus objects
	 * @param pFacebookSync Is Facebook synchronized
	 * @param pInternetSync Is internet synchronized
	 * @param pFacebookMapStatus MapStatus of the Facebook synchronized maps
	 * @param pMi map item of the active level
	 * @param pLi levelStatus item of the active level
	 */
	public WinScene(GameScene pGameScene , SceneManager pSceneManager, GameStatus pSeasonStatus,  boolean pFacebookSync, boolean pInternetSync,
			FacebookMapStatus pFacebookMapStatus , LevelMapItem pMi , LevelStatusItem pLi )  {
		// Every field that addLabels reads (gameScene, mi, sceneManager, soundManager,
		// resourcesLoader) is assigned before addLabels runs below.
		gameScene = pGameScene;
		mi = pMi;
		li = pLi;
		powerButtons =  new ArrayList<AnimatedSprite>();
		seasonStatus = pSeasonStatus;
		faceItems = new ArrayList<FacebookLevelItem>();
		facebookSync = pFacebookSync;
		internetSync = pInternetSync;
		facebookMapStatus = pFacebookMapStatus;
		sceneManager = pSceneManager;
		isWinSceneVisible = false;
		soundManager = GameApplication.getInstance().getSoundManager();
		resourcesLoader = sceneManager.getContext().getResourceLoader();
		// Registers the accessor for the WinScene class as a whole; each new instance registers it
		// again before any tween is started.
		Tween.registerAccessor(WinScene.class,new myAccesor());
		twManager = new TweenManager();
		addLabels();
		// Registers a repeating timer on this entity; it does nothing until the scene is visible
		// and the entry animation has finished.
		udateSStatus();
	}
	/**
	 * Build the layers, buttons and stars of the win scene
	 */
	private void addLabels(){
		// Both backdrop sprites are stretched to the camera size so the fade covers the whole
		// screen regardless of texture size.
		Sprite noiseSprite = new Sprite(0, 0, resourcesLoader.getNoise1(),	sceneManager.getVBO());	
		noiseSprite.setWidth(sceneManager.getContext().getCameraWidth());
		noiseSprite.setHeight(sceneManager.getContext().getCameraHeight());
		backgroundLayer.attachChild(noiseSprite);
		Sprite backgroundFadeSprite = new Sprite(0, 0, resourcesLoader.getBackgroundFade(),	sceneManager.getVBO());
		backgroundFadeSprite.setWidth(sceneManager.getContext().getCameraWidth());
		backgroundFadeSprite.setHeight(sceneManager.getContext().getCameraHeight());
		backgroundLayer.attachChild(backgroundFadeSprite);

		nightSprite = new Sprite(0,0, resourcesLoader.getNightComplete(),sceneManager.getVBO()); 
		// Centres the banner horizontally at 45% of screen height using its unscaled size; the
		// default scale centre is the sprite's middle, so the later setScale keeps that centre in
		// place.
		nightSprite.setPosition(sceneManager.getContext().getCameraWidth()* 0.5f -  nightSprite.getWidthScaled() * 0.5f, 
				sceneManager.getContext().getCameraHeight() * 0.45f -   nightSprite.getHeightScaled() *0.5f);
		nightSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0028f));
		nightLayer.attachChild(nightSprite);

		endSprite  = new Sprite(0,0, resourcesLoader.getSeasonComplete(),sceneManager.getVBO()); 
		endSprite.setPosition(sceneManager.getContext().getCameraWidth()* 0.5f -  endSprite.getWidthScaled() * 0.5f, 
				sceneManager.getContext().getCameraHeight() * 0.45f -   endSprite.getHeightScaled() *0.5f);
		endSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0028f));
		l_end.attachChild(endSprite);
		// extraLayer rides inside uiLayer so it moves with the UI slide-in.
		uiLayer.attachChild(extraLayer);

		// ElementData handles the press scaling and the placement of each button it is given.
		final ElementData shareButtonData = new ElementData(gameScene);

		// The share button is positioned here but is attached and registered only by
		// withSyncLabels, so it never appears when the leaderboard is unsynced.
		shareButtonFace = new Sprite(200, 200,	resourcesLoader.getShareButton(), sceneManager.getVBO()) {  
			@Override  
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Press enlarges the button to 0.002 of the display width, and release shrinks it
				// back to its resting 0.0018 scale before posting.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					shareButtonData.increaseSize(this, (sceneManager.getContext().getDisplayWidthPortion(0.002f)), 0.5f);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// release actions
					shareButtonData.decreaseSize(this, (sceneManager.getContext().getDisplayWidthPortion(0.0018f)),0.3f);
					soundManager.playClick();

					// Feed text embeds the level index, this run's score and star count; "to" is
					// meId, which is still null unless the player's own leaderboard entry was
					// drawn.
					Bundle params = new Bundle();
					params.putString("name", "Yay, I completed Night " +mi.getIndex() +" in Smash the Zombies!");
					params.putString("caption", "I just completed Night " +mi.getIndex() +", scored "+score+" points and got "+nStars+" stars.");
					params.putString("description", "Click here to follow my progress!");
					params.putString("link", "https://play.google.com/store/apps/details?id="+sceneManager.getContext().getPackageName());
					params.putString("picture", "http://images.example/zombi-srv-side/136x136.png");
					params.putString("to", meId);

					sceneManager.getContext().feedRequest(gameScene, params);
				}
				return true;
			}
		};
		shareButtonFace.setScaleCenter(0, 0);
		shareButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0018f));
		shareButtonFace.setZIndex(100);
		shareButtonData.isClickable = true;
		// X puts the button's centre at three quarters of the camera width; Y is just over half
		// its height from the top.
		shareButtonData.setPosition(shareButtonFace, new Vector2( sceneManager.getContext().getCameraWidth() * 0.75f- shareButtonFace.getWidthScaled()/2, shareButtonFace.getHeightScaled() *0.55f));
		shareButtonFace.setUserData(shareButtonData);

		yourScoreText= new Text(0, 0, resourcesLoader.getZombiFontLarge(), "YOU SCORED",  sceneManager.getVBO());
		// The score label is centred near 20% of the width and placed by the share button's Y,
		// which is why the share button is positioned first.
		yourScoreText.setPosition(sceneManager.getContext().getCameraWidth() * 0.2f - yourScoreText.getWidthScaled()* 0.5f, shareButtonFace.getY() + shareButtonFace.getHeightScaled()* 0.3f);
		yourScoreText.setScale(0.6f);
		yourScoreText.setAlpha(0);

		uiLayer.attachChild(yourScoreText);
		highScoreNumber1 = new SpriteNumber(resourcesLoader.getlevelNumbers(), sceneManager.getVBO());
		// score is still 0 at this point; showWinScene sets the real value before the scene is
		// shown.
		highScoreNumber1.setNumber(score);
		highScoreNumber1.setZIndex(100);
		highScoreNumber1.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0009f ));
		highScoreNumber1.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.009f));
		highScoreNumber1.setPosition(yourScoreText.getX() + yourScoreText.getWidthScaled()* 1.4f  , yourScoreText.getY()- highScoreNumber1.getHeightScaled() *0.2f     );
		highScoreNumber1.attachToScene(uiLayer);

		// Panel behind the power buttons; releasing a touch anywhere on it opens the shop.
		shopback = new Sprite(0, 0,	resourcesLoader.getShopBack(), sceneManager.getVBO()) {  
			@Override  
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					soundManager.playClick();
					showShopScene();
				}
				return true;
			}
		};
		shopback.setScaleCenter(0, 0);
		shopback.setScale(sceneManager.getContext().getDisplayWidthPortion(0.002f));
		shopback.setZIndex(5);
		addToTouchableSprites(shopback);
		// Centres the panel horizontally with its middle at 23.5% of the camera height.
		shopback.setPosition(sceneManager.getContext().getCameraWidth()* 0.5f  - shopback.getWidthScaled()/ 2,
				(sceneManager.getContext().getCameraHeight()*0.235f - shopback.getHeightScaled()/ 2));
		uiLayer.attachChild(shopback);


		final ElementData moreButtonData = new ElementData(gameScene);

		shopButtonFace = new Sprite(0, 0,	resourcesLoader.getMoreButton(), sceneManager.getVBO()) {  
			@Override  
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					moreButtonData.increaseSize(this, (sceneManager.getContext().getDisplayWidthPortion(0.0022f)), 0.5f);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					soundManager.playClick();
					moreButtonData.decreaseSize(this, (sceneManager.getContext().getDisplayWidthPortion(0.002f)),0.3f);

					// The shop opens only when hasBeenClicked() is false, and clicked() is
					// recorded before the shop scene is pushed.
					if(!moreButtonData.hasBeenClicked()){
						moreButtonData.clicked();
						showShopScene();
					}

				}

				return true;
			}
		};
		shopButtonFace.setScaleCenter(0, 0);
		shopButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.002f));
		shopButtonFace.setZIndex(50);
		moreButtonData.isClickable = true;
		moreButtonData.setPosition(shopButtonFace, new Vector2(shopback.getX() +shopback.getWidthScaled() * 0.5f -shopButtonFace.getWidthScaled()/2 , shopback.getY() + shopback.getHeightScaled()*0.72f));
		shopButtonFace.setUserData(moreButtonData);
		addToTouchableSprites(shopButtonFace);
		uiLayer.attachChild(shopButtonFace);


		bombButtonFace = new AnimatedSprite(0, 0,	resourcesLoader.getBombButton(), sceneManager.getVBO()) {  
			@Override  
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					soundManager.playClick();
					// A power button opens the shop only when its count is zero; with stock left,
					// a release only plays the click.
					if(seasonStatus.getBomb() == 0){
						showShopScene();
					}
				}

				return true;
			}
		};
		bombButtonFace.setScaleCenter(0, 0);
		bombButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0016f));
		bombButtonFace.setZIndex(50);
		// The three power buttons form a row: bomb starts 1.5 of its widths left of 48% of the
		// screen, and fire and wind each start 1.1 widths after the previous one, at 12% down the
		// shop panel.
		bombButtonFace.setPosition(sceneManager.getContext().getCameraWidth() * 0.48f  -bombButtonFace.getWidthScaled()* 3 / 2, shopback.getY() + shopback.getHeightScaled()*0.12f);
		// This string tag is what updatePowers matches to read the bomb count; fire and wind use
		// their own tags the same way.
		bombButtonFace.setUserData("bomb");
		powerButtons.add(bombButtonFace);
		addToTouchableSprites(bombButtonFace);
		uiLayer.attachChild(bombButtonFace);




		fireButtonFace = new AnimatedSprite(0, 0,	resourcesLoader.getFireButton(), sceneManager.getVBO()) {  
			@Override  
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					soundManager.playClick();
					if(seasonStatus.getFire() == 0){
						showShopScene();
					}
				}

				return true;
			}
		};
		fireButtonFace.setScaleCenter(0, 0);
		fireButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0017f));
		fireButtonFace.setZIndex(50);	
		fireButtonFace.setPosition(bombButtonFace.getX() +bombButtonFace.getWidthScaled() * 1.1f , bombButtonFace.getY());
		fireButtonFace.setUserData("fire");
		powerButtons.add(fireButtonFace);
		addToTouchableSprites(fireButtonFace);
		uiLayer.attachChild(fireButtonFace);


		windButtonFace = new AnimatedSprite(0, 0,	resourcesLoader.getWindButton(), sceneManager.getVBO()) {  
			@Override  
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					soundManager.playClick();
					if(seasonStatus.getWind() == 0){
						showShopScene();
					}
				}

				return true;
			}
		};
		windButtonFace.setScaleCenter(0, 0);
		windButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0017f));
		windButtonFace.setZIndex(50);
		windButtonFace.setUserData("wind");
		windButtonFace.setPosition(fireButtonFace.getX() +fireButtonFace.getWidthScaled() * 1.1f , fireButtonFace.getY());

		powerButtons.add(windButtonFace);
		addToTouchableSprites(windButtonFace);
		uiLayer.attachChild(windButtonFace);

		leadersback = new Sprite(0, 0,	resourcesLoader.getLeadersBack(), sceneManager.getVBO());
		leadersback.setScaleCenter(0, 0);
		leadersback.setScale(sceneManager.getContext().getDisplayWidthPortion(0.002f));
		leadersback.setZIndex(5);
		// leadersback is positioned further down, because its Y depends on where playback ends up.
		uiLayer.attachChild(leadersback);

		playback = new Sprite(0, 0,	resourcesLoader.getPlayBack(), sceneManager.getVBO());
		playback.setScaleCenter(0, 0);
		playback.setScale(sceneManager.getContext().getDisplayWidthPortion(0.002f));
		playback.setZIndex(5);
		// With getICS() true the play panel's bottom sits 75 units above 97% of the height;
		// otherwise it is raised by a fifth of its own height.
		if((sceneManager.getContext().getICS())){
			playback.setPosition(sceneManager.getContext().getCameraWidth() * 0.5f- playback.getWidthScaled() / 2  , sceneManager.getContext().getCameraHeight() * 0.97f - 75 - playback.getHeightScaled());
		}else{
			playback.setPosition(sceneManager.getContext().getCameraWidth() * 0.5f- playback.getWidthScaled() / 2  , sceneManager.getContext().getCameraHeight() * 0.97f - playback.getHeightScaled() * 1.20f );
		}
		// Centres the leaderboard vertically between the top of the shop panel and the bottom of
		// the play panel.
		leadersback.setPosition(sceneManager.getContext().getCameraWidth() * 0.5f - leadersback.getWidthScaled()/ 2,  (shopback.getY() + playback.getY() + playback.getHeightScaled())/2 - leadersback.getHeightScaled()*0.5f    );
		uiLayer.attachChild(playback);

		final Sprite nightText = new Sprite(0, 0,	resourcesLoader.getNightText(), sceneManager.getVBO());
		nightText.setScaleCenter(0, 0);
		nightText.setScale(sceneManager.getContext().getDisplayWidthPortion(0.001f));
		nightText.setZIndex(5);
		nightText.setPosition(nightText.getWidthScaled()*0.2f    , nightText.getHeightScaled()*0.25f  );
		// nightText, the level number, stars, showers and end buttons are children of playback, so
		// their coordinates are relative to the panel.
		playback.attachChild(nightText);



		final SpriteNumber levelNumber = new SpriteNumber(resourcesLoader.getlevelNumbers2(), sceneManager.getVBO());
		levelNumber.setNumber(mi.getIndex());
		levelNumber.setZIndex(100);
		levelNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0013f ));
		levelNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.016f));
		levelNumber.setPosition(nightText.getX() + nightText.getWidthScaled() , nightText.getY() + nightText.getHeightScaled() /2 - levelNumber.getHeightScaled() * 0.6f   );
		// Each digit sprite is attached to playback on its own instead of through attachToScene.
		for(int i = 0 ; i< levelNumber.getNumberOfSprites() ; i ++){
			playback.attachChild(levelNumber.getAnimatedSprited()[i]);
		}

		stars[0] = new AnimatedSprite(0, 0, resourcesLoader.getBigStarTexture() ,  sceneManager.getVBO());
		stars[0].setScaleCenter(0, 0);
		stars[0].setScale(sceneManager.getContext().getDisplayWidthPortion(0.0012f ));
		stars[0].setZIndex(60);
		// Every later star starts one star width after the previous one (1.5 widths minus half a
		// width at equal scale); with a star 100 wide, the three start at x0, x0+100 and x0+200.
		stars[0].setPosition(playback.getWidthScaled()/2 - stars[0].getWidthScaled() * 0.87f * 3 / 2, stars[0].getHeightScaled() * 0.32f );
		stars[0].setCurrentTileIndex(1);
		playback.attachChild(stars[0]);

		stars[1] = new AnimatedSprite(0, 0, resourcesLoader.getBigStarTexture() ,  sceneManager.getVBO());
		stars[1].setScaleCenter(0, 0);
		stars[1].setScale(sceneManager.getContext().getDisplayWidthPortion(0.0012f ));
		stars[1].setZIndex(60);
		stars[1].setPosition(stars[0].getX() + stars[0].getWidthScaled() * 1.5f - stars[1].getWidthScaled()/2, stars[0].getY());
		stars[1].setCurrentTileIndex(1);
		playback.attachChild(stars[1]);


		stars[2] = new AnimatedSprite(0, 0, resourcesLoader.getBigStarTexture() ,  sceneManager.getVBO());
		stars[2].setScaleCenter(0, 0);
		stars[2].setScale(sceneManager.getContext().getDisplayWidthPortion(0.0012f ));
		stars[2].setZIndex(60);
		stars[2].setPosition(stars[1].getX() + stars[1].getWidthScaled() * 1.5f - stars[2].getWidthScaled()/2, stars[1].getY()  );
		stars[2].setCurrentTileIndex(1);
		playback.attachChild(stars[2]);
		final ElementData backButtonData = new ElementData(gameScene);
		backButtonFace = new AnimatedSprite(200, 200,	resourcesLoader.getExitButton(), sceneManager.getVBO()) {  
			@Override  
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					// Tile 1 is the pressed face; release restores tile 0, shows the full-screen
					// ad and pops this scene.
					setCurrentTileIndex(1);
					backButtonData.increaseSize(this, (sceneManager.getContext().getDisplayWidthPortion(0.0023f)), 0.5f);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					setCurrentTileIndex(0);
					soundManager.playClick();
					backButtonData.decreaseSize(this, (sceneManager.getContext().getDisplayWidthPortion(0.0021f)),0.3f);
					sceneManager.getContext().showAdFULL();
					sceneManager.popScene();
				}
				return true;
			}
		}; 
		backButtonFace.setScaleCenter(0, 0);
		backButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0021f));

		backButtonFace.setZIndex(100);
		backButtonData.isClickable = true;
		backButtonData.setPosition(backButtonFace, new Vector2(playback.getWidthScaled() * 0.45f  -backButtonFace.getWidthScaled() , playback.getHeightScaled() * 0.62f));
		backButtonFace.setUserData(backButtonData);
		playback.attachChild(backButtonFace);
		addToTouchableSprites(backButtonFace);

		final ElementData resetButtonData = new ElementData(gameScene);
		resetButtonFace = new AnimatedSprite(200, 200,	resourcesLoader.getResetButton(), sceneManager.getVBO()) {  
			@Override  
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					setCurrentTileIndex(1);
					resetButtonData.increaseSize(this, (sceneManager.getContext().getDisplayWidthPortion(0.0023f)), 0.5f);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					setCurrentTileIndex(0);
					soundManager.playClick();
					resetButtonData.decreaseSize(this, (sceneManager.getContext().getDisplayWidthPortion(0.0021f)),0.3f);
					// Medal 11 is shown only on the press that brings the reset count to exactly
					// 15; the count is then increased and saved before the level restarts.
					if(MedalsScene.getResets() < 15 &&
							MedalsScene.getResets() + 1 == 15){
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
		resetButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0021f));

		resetButtonFace.setZIndex(100);
		resetButtonData.isClickable = true;
		resetButtonData.setPosition(resetButtonFace, new Vector2(backButtonFace.getX() + backButtonFace.getWidthScaled() * 1.1f , backButtonFace.getY() - backButtonFace.getHeightScaled()*0.07f));
		resetButtonFace.setUserData(resetButtonData);
		playback.attachChild(resetButtonFace);
		addToTouchableSprites(resetButtonFace);

		final ElementData resumeButtonData = new ElementData(gameScene);
		resumeButtonFace = new AnimatedSprite(200, 200,	resourcesLoader.getNextButton(), sceneManager.getVBO()) {  
			@Override  
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					resumeButtonData.increaseSize(this, (sceneManager.getContext().getDisplayWidthPortion(0.0023f)), 0.5f);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					soundManager.playClick();
					resumeButtonData.decreaseSize(this, (sceneManager.getContext().getDisplayWidthPortion(0.0021f)),0.3f);
					sceneManager.getContext().showAdFULL();
					// Next behaves like the exit button here: full-screen ad, then pop the scene.
					sceneManager.popScene();
				}
				return true;
			}
		}; 
		resumeButtonFace.setScaleCenter(0, 0);
		resumeButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0021f));

		resumeButtonFace.setZIndex(100);
		// Starts on tile 1; this button's touch handler never changes its tile.
		resumeButtonFace.setCurrentTileIndex(1);
		resumeButtonData.isClickable = true;
		resumeButtonData.setPosition(resumeButtonFace, new Vector2(resetButtonFace.getX() + resetButtonFace.getWidthScaled() * 1.1f , backButtonFace.getY() + backButtonFace.getHeightScaled()*0.03f));
		resumeButtonFace.setUserData(resumeButtonData);
		playback.attachChild(resumeButtonFace);
		addToTouchableSprites(resumeButtonFace);

		// One burst per star, centred on it; the vertical offset uses the star's unscaled height.
		star_shower = new AnimatedSprite(0, 0, resourcesLoader.getStarsShower() ,  sceneManager.getVBO());
		star_shower.setScaleCenter(0, 0);
		star_shower.setScale(sceneManager.getContext().getDisplayWidthPortion(0.003f ));	
		star_shower.setPosition(stars[0].getX() + stars[0].getWidthScaled() * 0.5f - star_shower.getWidthScaled()/2, stars[0].getY() + stars[0].getHeight() * 0.3f - star_shower.getHeightScaled()/2);		
		// Parked on frame 7 and hidden until animateStars plays it once for an earned star.
		star_shower.stopAnimation(7);
		star_shower.setVisible(false);

		star_shower1 = new AnimatedSprite(0, 0, resourcesLoader.getStarsShower() ,  sceneManager.getVBO());
		star_shower1.setScaleCenter(0, 0);
		star_shower1.setScale(sceneManager.getContext().getDisplayWidthPortion(0.003f ));
		star_shower1.setPosition(stars[1].getX() + stars[1].getWidthScaled() * 0.5f - star_shower1.getWidthScaled()/2, stars[1].getY() + stars[1].getHeight() * 0.3f - star_shower1.getHeightScaled()/2);
		star_shower1.stopAnimation(7);
		star_shower1.setVisible(false);

		star_shower2 = new AnimatedSprite(0, 0, resourcesLoader.getStarsShower() ,  sceneManager.getVBO());
		star_shower2.setScaleCenter(0, 0);
		star_shower2.setScale(sceneManager.getContext().getDisplayWidthPortion(0.003f ));				
		star_shower2.setPosition(stars[2].getX() + stars[2].getWidthScaled() * 0.5f - star_shower2.getWidthScaled()/2, stars[2].getY() + stars[2].getHeight() * 0.3f - star_shower2.getHeightScaled()/2);
		star_shower2.stopAnimation(7);
		star_shower2.setVisible(false);

		playback.attachChild(star_shower);
		playback.attachChild(star_shower1);
		playback.attachChild(star_shower2);

		// Everything starts transparent; each setEntityAlpha call also zeroes the exit, reset and
		// next buttons.
		setEntityAlpha(backgroundLayer, 0f);
		setEntityAlpha(nightLayer, 0f);
		setEntityAlpha(l_end, 0f);
		setEntityAlpha(uiLayer, 0f);


		// Attachment order sets draw order, with uiLayer drawn over both banners and the backdrop.
		this.attachChild(backgroundLayer);
		this.attachChild(nightLayer);
		this.attachChild(l_end);
		this.attachChild(uiLayer);
	}
	/**
	 * Function called to put label on the scene without synchronization
	 */
	private void withoutSyncLabes(){
		// Unsynced leaderboard shows only the player: a "ME" label, a placeholder picture, the
		// level's stored best score and a login button.
		final Text meText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), "ME",  sceneManager.getVBO());
		meText.setPosition(leadersback.getX() + leadersback.getWidthScaled()*0.17f , leadersback.getY()  + leadersback.getHeightScaled() *0.27f );
		meText.setScale(1.3f);
		uiLayer.attachChild(meText);

		final Sprite noImageFacebook2= new Sprite(0, 0, resourcesLoader.getNoImageFacebook(), sceneManager.getVBO());
		noImageFacebook2.setScaleCenter(0, 0);
		noImageFacebook2.setScale( sceneManager.getContext().getDisplayWidthPortion(0.0018f));
		noImageFacebook2.setZIndex(5);
		noImageFacebook2.setPosition(leadersback.getX() + leadersback.getWidthScaled()*0.14f, leadersback.getY()  + leadersback.getHeightScaled() *0.43f );
		uiLayer.attachChild(noImageFacebook2);

		final Sprite friendFrame2 = new Sprite(0, 0, resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame2.setScaleCenter(0, 0);
		friendFrame2.setScale( sceneManager.getContext().getDisplayWidthPortion(0.0015f));
		friendFrame2.setZIndex(5);
		// Negative offsets relative to the placeholder picture let the frame surround it.
		friendFrame2.setPosition(- friendFrame2.getWidthScaled()*0.36f, - friendFrame2.getHeightScaled()*0.05f);

		noImageFacebook2.attachChild(friendFrame2);

		int i;
		final SpriteNumber highScoreNumber2 = new SpriteNumber(resourcesLoader.getlevelNumbers(), sceneManager.getVBO());
		// Shows the best score stored in the level status, not this run's score.
		highScoreNumber2.setNumber(li.getScore());
		highScoreNumber2.setZIndex(100);
		highScoreNumber2.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0006f ));
		highScoreNumber2.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.006f));
		highScoreNumber2.setPosition(leadersback.getX() + leadersback.getWidthScaled()*0.194f - highScoreNumber2.getWidthScaled()/2,
				leadersback.getY()  + leadersback.getHeightScaled() * 0.83f - highScoreNumber2.getHeightScaled()/2);
		for (i = 0; i<  highScoreNumber2.getNumberOfSprites(); i ++){
			uiLayer.attachChild(highScoreNumber2.getAnimatedSprited()[i]);
		}


		final ElementData facebookButtonData = new ElementData(gameScene);
		final Sprite facebookButtonFace = new Sprite(0, 0,	resourcesLoader.getfacebookLoginButtonLevel(), sceneManager.getVBO()) {  
			@Override  
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					facebookButtonData.increaseSize(this, (sceneManager.getContext().getDisplayWidthPortion(0.0019f)), 0.5f);

				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					facebookButtonData.decreaseSize(this, (sceneManager.getContext().getDisplayWidthPortion(0.0018f)),0.3f);
					// Login is attempted only on the first release; when getICS() is false a toast
					// appears instead and later taps do nothing.
					if(!facebookButtonData.hasBeenClicked()){
						facebookButtonData.clicked();
						soundManager.playClick();
						if(sceneManager.getContext().getICS()){
							facebookLogin();
						}else{
							sceneManager.getContext().setToast("No Internet Connection!");	
						}
					}
				}
				return true;
			}
		}; 
		facebookButtonFace.setScaleCenter(0, 0);
		facebookButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0018f));
		facebookButtonFace.setZIndex(50);
		facebookButtonData.isClickable = true;
		facebookButtonData.setPosition(facebookButtonFace, new Vector2(leadersback.getX() + leadersback.getWidthScaled()*0.32f,  leadersback.getY()  + leadersback.getHeightScaled() * 0.55f - facebookButtonFace.getHeightScaled()/2));
		facebookButtonFace.setUserData(facebookButtonData);
		// Like the other buttons, it responds only after sceneTouch(true) runs at the end of
		// animateStars.
		addToTouchableSprites(facebookButtonFace);
		uiLayer.attachChild(facebookButtonFace);
	}

	/**
	 * 	open a Facebook session and go back to the main scene once connected
	 */

	public  void facebookLogin() {
		// Passing true lets the SDK show its login UI. The first callback with an open session
		// removes itself and issues a me request. Its completion switches to a new MainScene
		// whatever the response holds.
		Session.openActiveSession(sceneManager.getContext(), true, new Session.StatusCallback() {
			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// States that are not open, including errors and a cancelled login, are ignored
				// here, so no scene change follows them.
				if (session.isOpened()) {					
					session.removeCallback(this);
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
						// callback after Graph API response with user object
						@Override
						public void onCompleted(GraphUser user, Response response) {
							sceneManager.getContext().setToast("connected with Facebook");
							sceneManager.switchScene(new MainScene());	

						}
					});
				}

			}
		});


	}

	/**
	 * Function called to put label on the scene when internet synchronization is done
	 * In case the facebookMapStatus is not yet synchronized it will wait for it
	 */
	private void withSyncLabels(){

		// Detaching first lets the sprite be attached again when this runs a second time; the
		// engine refuses to attach an entity that already has a parent.
		if(shareButtonFace.hasParent()) shareButtonFace.detachSelf();
		uiLayer.attachChild(shareButtonFace);
		addToTouchableSprites(shareButtonFace);
		final List<JSONObject> Jfriends  = new ArrayList<JSONObject>();

		// Readiness is checked under the map status's monitor; if not ready, a thread polls it
		// every 500 ms and reruns this method from that thread once it is done, while this call
		// returns without drawing.
		synchronized (facebookMapStatus) {
			if (!facebookMapStatus.isDone()) {
				new Thread(){

					@Override
					public void run() {
						// Stops polling as soon as finish() sets exited; the flag is checked once
						// per 500 ms sleep.
						while(true && !exited){

							try {
								Thread.sleep(500);
							} catch (Exception e) {
								e.printStackTrace();
							}

							synchronized (facebookMapStatus) {

								if(!facebookMapStatus.isDone()){
									continue;
								}
							} 
							withSyncLabels();
							break;
						}

						
					}
				}.start();

				return;

			} 
		} 
		try {
			// The map status JSON carries the player's uid and a "friends" array whose entries
			// hold lid, uid, name and score.
			String uid = facebookMapStatus.getJobj().getString("uid");// my uid

			final JSONArray jar = facebookMapStatus.getJobj().getJSONArray("friends");
			for (int i = 0; i < jar.length(); i++) {
				if(jar.getJSONObject(i) != null){ 
					// Keeps only entries for this level; the player's own entry gets its score
					// replaced by the locally cached best for this level.
					if (jar.getJSONObject(i).getInt("lid") == mi.getIndex()){
						JSONObject o =   jar.getJSONObject(i);
						if (o.getString("uid").equals(uid)){
							ZombiTapApplication  a = ZombiTapApplication.getInstance_2();
							HighscoreCache c = a.getHighscoreCache();
							o.put("score", c.getLevelStatus(mi).getScore());
						}
						Jfriends.add(o);
					}
				}


			}//sort friends scores
			// Bubble sort, highest score first: each pass swaps neighbours out of order, so [10,
			// 30, 20] becomes [30, 20, 10] after the first pass.
			for (int i = 0; i < Jfriends.size(); i ++){
				for (int a = 0; a < Jfriends.size()-1; a ++){

					if(Jfriends.get(a).getInt("score") < Jfriends.get(a+1).getInt("score")  ){
						JSONObject com= Jfriends.get(a+1);
						Jfriends.set(a+1, Jfriends.get(a));
						Jfriends.set(a, com);
					}

				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Anonymous level item whose onReady draws the entries; bottomXPos and the two found flags
		// live in this one instance.
		final FacebookLevelItem fbi = new FacebookLevelItem(mi,sceneManager.getContext(), facebookMapStatus){
			float bottomXPos = leadersback.getWidthScaled()* 0.09f;
			boolean foundMyself = false;
			boolean foundBeatenFriend = false;

			@Override
			protected void onReady() {	
				// Every picture index is checked for a beaten friend, but only the first
				// numberOfFriends entries are drawn.
				for(int i = 0; i < getNoPics(); i ++){ 

					this.checkFriendBeaten(i);
					if(i < numberOfFriends){

						if(i < getNoPics()){
							this.addBottomFriend(i);
						}
						if (i >= getNoPics()){
							this.addBottomEmptyFriend(i);
						}
					}
				}
				// Centres the row: x = 43% of the panel width minus 10% per picture; with a panel
				// 500 wide and 3 pictures, zone starts 65 units in.
				zone.setPosition(leadersback.getX() + leadersback.getWidthScaled()*0.43f - getNoPics()*leadersback.getWidthScaled() * 0.2f/2, leadersback.getY()  * 0.93f);
				// Adopts uiLayer's current alpha so entries added mid-fade match the rest of the
				// UI.
				setEntityAlpha(zone, uiLayer.getAlpha());
				uiLayer.attachChild(zone);

			}
			private void checkFriendBeaten(int i) {
				try {
					// The list is sorted high to low, so only entries after the player's own are
					// candidates; with [A 900, me 700, B 650] and a run score of 800, B is beaten
					// and A is never compared.
					if(Jfriends.get(i).getString("uid").equals(facebookMapStatus.getJobj().getString("uid"))){
						foundMyself = true;				
					} else if (foundMyself && score > Jfriends.get(i).getInt("score")){
						// True only while foundBeatenFriend is false, so only the first beaten
						// friend per leaderboard is recorded.
						if(!foundBeatenFriend != false){

							boolean friendbeatenallready = false;
							if(MedalsScene.getFriendsBeaten() != null){

								for(String t : MedalsScene.getFriendsBeaten()){
									if(t.equals(Jfriends.get(i).getString("uid"))){
										friendbeatenallready = true;
									}
								}

							}
							// A uid is added to the medal list only if it is not there yet; medal
							// 9 is shown on the addition that brings the list to 5.
							if(friendbeatenallready == false){

								if(MedalsScene.getFriendsBeaten().size() < 5 &&
										MedalsScene.getFriendsBeaten().size() + 1 == 5){
									gameScene.getGameEngine().showMedals(9);
								}
								MedalsScene.setFriendsBeaten(Jfriends.get(i).getString("uid"));
							}
						}
						foundBeatenFriend = true;
						setFriendBeaten(true);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			private void addBottomEmptyFriend(int i) {				
				// Placeholder slot placed at bottomXPos on leadersback itself, which then advances
				// by 90% of the panel width divided by numberOfFriends.
				Entity friend = addFriendType23("EMPTY");
				friend.setPosition(bottomXPos, leadersback.getHeightScaled() *0.3f);
				leadersback.attachChild(friend);
				bottomXPos += leadersback.getWidthScaled() * 0.9F / numberOfFriends;
			}
			private void addBottomFriend(int i) {
				try {	
					// The player's own entry uses the larger type 22 frame labelled "ME" and gets
					// no tap area.
					if (Jfriends.get(i).getString("uid").
							equals(facebookMapStatus.getJobj().getString("uid"))){
						Entity friend=null;			
						friend = addFriendType22(new Sprite(0, 0,	getPicture(i), sceneManager.getVBO()), "ME",
								Jfriends.get(i).getInt("score"),i+1);
						// Entries are spaced by 21% of the panel width per rank; the player's own
						// sits slightly higher than friends' at 53%.
						friend.setPosition(i*leadersback.getWidthScaled()*0.21f, leadersback.getHeightScaled() * 0.51f);
						zone.attachChild(friend);
						meId = Jfriends.get(i).getString("uid");// share feed goes to this id

					}else{
						Entity friend=null;
						friend = addFriendType21(new Sprite(0, 0,	getPicture(i), sceneManager.getVBO()), Jfriends.get(i).getString("name"),
								Jfriends.get(i).getInt("score"),i+1);

						friend.setPosition(i*leadersback.getWidthScaled()*0.21f, leadersback.getHeightScaled() * 0.53f);
						zone.attachChild(friend);
						// Invisible tap area sized from display portions; the friend's uid is
						// captured once, when the rectangle is created.
						Rectangle friendTouch = new Rectangle(0,0,sceneManager.getContext().getDisplayWidthPortion(0.17f),sceneManager.getContext().getDisplayHeightPortion(0.12f),
								sceneManager.getVBO()) {
							final String uId = Jfriends.get(i).getString("uid");
							@Override  
							public boolean onAreaTouched(
									final TouchEvent pSceneTouchEvent,
									final float pTouchAreaLocalX,
									final float pTouchAreaLocalY) {
								if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

								}
								if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
									soundManager.playClick();	
									// Tapping a friend sends a free life request addressed to that
									// uid.
									Bundle params = new Bundle();
									params.putString("title", "Give a life to your friend it's free!");
									params.putString("message", " Here is a life \n Good Luck! ");
									params.putString("to", uId);
									params.putString("data", "{\"requestType\":\"accept\",\"type\":\"life\",\"title\":\"Gift\"}");
									sceneManager.getContext().sendRequest(params);
								}
								return true;
							}
						};

						friendTouch.setPosition(friend.getX() + friendTouch.getWidth() * 0.2f, friend.getY() - friendTouch.getHeight() * 0.1f);
						// Hidden tap area over the friend's entry, registered with the scene's
						// other touch areas (at once if they are already on).
						friendTouch.setVisible(false);
						touchableSprites.add(friendTouch);
						if(touchOn)
							gameScene.registerTouchArea(friendTouch);
						zone.attachChild(friendTouch);
					}
					bottomXPos +=leadersback.getWidthScaled() * 0.9F / numberOfFriends;

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};//end on ready
		// faceItems is re-read inside the lock because finish() may null it between the outer
		// check and taking the lock; a kept item is later cleaned up by finish().
		final List<FacebookLevelItem> items = faceItems;
		if(items!= null){
			synchronized(items){
				if (faceItems!= null){
					fbi.chooseAllFriendPic(Jfriends,5);
					faceItems.add(fbi);
				}
			}}

	}

	/**
	 * A whole friend entity with a profile pic, name and score
	 * @param pic image of the friend
	 * @param pName name of the friend
	 * @param pScore score of the friend
	 * @param pRank rank of the friend
	 * @return a whole friend entity with a profile pic, name and score
	 */
	private Entity addFriendType21(Sprite pic, String pName, int pScore, int pRank){
		// Friend entry: frame, picture, rank digits top left, shortened faded name above and score
		// below.
		Entity frame = new Entity();
		frame.setScaleCenter(0, 0);
		final Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale( sceneManager.getContext().getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		frame.attachChild(friendFrame);

		pic.setPosition(friendFrame.getWidthScaled()*0.375f, friendFrame.getHeightScaled()*0.08f);
		// Z-index 4 puts the picture under the frame (5) and the digits (100) once sortChildren
		// runs.
		pic.setZIndex(4);
		frame.attachChild(pic);

		SpriteNumber rankNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(), sceneManager.getVBO());
		rankNumber.setNumber(pRank);
		rankNumber.setZIndex(100);
		rankNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.001f));
		rankNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		rankNumber.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.3f - rankNumber.getWidthScaled()/2,friendFrame.getY() + friendFrame.getHeightScaled()*0.13f -  rankNumber.getHeightScaled()/2);
		rankNumber.attachToScene(frame);

		// Keeps the first word, then caps it at six characters plus "...": "Alexandra Smith"
		// becomes "Alexandra", then "Alexan...".
		if(pName.contains(" ")){
			pName =  pName.substring(0, pName.indexOf(" "));	
		}
		{
			int maxChar = 6;
			if(pName.length()> maxChar){
				pName = pName.substring(0, maxChar)+ "...";
			}}
		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName,  sceneManager.getVBO());
		nameText.setScaleCenter(0, 0);
		nameText.setScale(0.9f);
		nameText.setAlpha(0.5f);
		nameText.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.64f - nameText.getWidthScaled()/2,friendFrame.getY() - friendFrame.getHeightScaled()*0.2f -  nameText.getHeightScaled()/2);
		frame.attachChild(nameText);

		SpriteNumber scoreNumber = new SpriteNumber(resourcesLoader.getlevelNumbers(), sceneManager.getVBO());
		scoreNumber.setNumber(pScore);
		scoreNumber.setZIndex(100);
		scoreNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0006f ));
		scoreNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		scoreNumber.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.64f - scoreNumber.getWidthScaled()/2,friendFrame.getY() + friendFrame.getHeightScaled()*1.13f -  scoreNumber.getHeightScaled()/2);
		scoreNumber.attachToScene(frame);
		frame.sortChildren(true);
		return frame;



	}
	/**
	 * A whole friend entity with a profile pic, name and score
	 * @param pic image of the friend
	 * @param pName name of the friend
	 * @param pScore score of the friend
	 * @param pRank rank of the friend
	 * @return a whole friend entity with a profile pic, name and score
	 */
	private Entity addFriendType22(Sprite pic, String pName, int pScore, int pRank){
		// Same layout as type 21 for the player's own entry, with a slightly larger picture and an
		// uncut, fully opaque name.
		Entity frame = new Entity();
		frame.setScaleCenter(0, 0);
		final Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale( sceneManager.getContext().getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		frame.attachChild(friendFrame);

		pic.setPosition(friendFrame.getWidthScaled()*0.375f, friendFrame.getHeightScaled()*0.08f);
		pic.setScale(1.1f);
		pic.setZIndex(4);
		frame.attachChild(pic);

		SpriteNumber rankNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(), sceneManager.getVBO());
		rankNumber.setNumber(pRank);
		rankNumber.setZIndex(100);
		rankNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.001f));
		rankNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		rankNumber.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.3f - rankNumber.getWidthScaled()/2,friendFrame.getY() + friendFrame.getHeightScaled()*0.13f -  rankNumber.getHeightScaled()/2);
		rankNumber.attachToScene(frame);

		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName,  sceneManager.getVBO());
		nameText.setScaleCenter(0, 0);
		nameText.setScale(1.2f);

		nameText.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.64f - nameText.getWidthScaled()/2,friendFrame.getY() - friendFrame.getHeightScaled()*0.12f -  nameText.getHeightScaled()/2);
		frame.attachChild(nameText);

		SpriteNumber scoreNumber = new SpriteNumber(resourcesLoader.getlevelNumbers(), sceneManager.getVBO());
		scoreNumber.setNumber(pScore);
		scoreNumber.setZIndex(100);
		scoreNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0006f ));
		scoreNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		scoreNumber.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.64f - scoreNumber.getWidthScaled()/2, friendFrame.getY() +friendFrame.getHeightScaled()*1.15f- scoreNumber.getHeightScaled()/2);
		scoreNumber.attachToScene(frame);
		frame.sortChildren(true);
		// Scale centre is the top-left corner, so the 1.15 enlargement grows the entry right and
		// down from its position.
		frame.setScale(1.15f);
		return frame;



	}
	/**
	 * A whole empty friend entity with a placeholder picture and a label
	 * @param pName label shown above the frame
	 * @return the empty friend entity
	 */
	private Entity addFriendType23(String pName){
		// Empty slot: frame and placeholder picture with the given label, without rank, score or
		// tap area.
		Entity frame = new Entity();
		frame.setScaleCenter(0, 0);
		final Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame.setScaleCenter(0, 0);
		friendFrame.setScale( sceneManager.getContext().getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		frame.attachChild(friendFrame);

		final Sprite noImageFacebook= new Sprite(0, 0, resourcesLoader.getNoImageFacebook(), sceneManager.getVBO());
		noImageFacebook.setScaleCenter(0, 0);
		noImageFacebook.setScale( sceneManager.getContext().getDisplayWidthPortion(0.00196f));
		noImageFacebook.setZIndex(4);
		noImageFacebook.setPosition(friendFrame.getWidthScaled() * 0.37f , friendFrame.getHeightScaled() * 0.08f);
		frame.attachChild(noImageFacebook);

		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName,  sceneManager.getVBO());
		nameText.setScaleCenter(0, 0);
		nameText.setScale(0.9f);
		nameText.setAlpha(0.5f);
		nameText.setPosition(friendFrame.getX() + friendFrame.getWidthScaled() * 0.64f - nameText.getWidthScaled()/2,friendFrame.getY() - friendFrame.getHeightScaled()*0.2f -  nameText.getHeightScaled()/2);
		frame.attachChild(nameText);

		frame.sortChildren(true);
		return frame;
	}

	/**
	 * Removes all face Related items
	 */
	public void finish(){
		// All of this happens under the list's monitor, so withSyncLabels cannot add an item in
		// between; exited also stops a polling thread at its next check.
		synchronized(faceItems){
			exited  = true;
			for(FacebookLevelItem fi : faceItems){
				fi.cleanUp();
			}
			faceItems.clear();
			faceItems = null;
		}

	}
	/**
	 * Hide the WinScene with all its components
	 */
	public void hideWinScene (){
		// Unregisters every collected touch area so the hidden overlay stops taking touches from
		// the game scene.
		setVisible(false);
		sceneManager.getContext().showAd(false);
		isWinSceneVisible = false;
		sceneTouch(false);
	}
	/**
	 * Display the WinScene if  a level is completed with all its components
	 * @param iCS is internet synchronized
	 * @param fCS is Facebook synchronized
	 * @param pScore score of the level
	 * @param stars number of stars earned
	 */
	public void showWinScene(boolean iCS, boolean fCS , int pScore , int stars) {
		// Example: showWinScene(true, true, 1200, 2) shows 1200, builds the synced leaderboard and
		// lights two stars when the animation ends.
		setVisible(true);
		score = pScore;
		highScoreNumber1.setNumber(score);
		highScoreNumber1.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0009f ));
		highScoreNumber1.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.009f));
		highScoreNumber1.setPosition(yourScoreText.getX() + yourScoreText.getWidthScaled()* 1.4f  , yourScoreText.getY()- highScoreNumber1.getHeightScaled() *0.2f     );
		highScoreNumber1.attachToScene(uiLayer);
		nStars = stars;


		// The friends' leaderboard is built only when both flags are true; otherwise the
		// single-player placeholder is shown.
		if(iCS && fCS){
			withSyncLabels();
			isSync = true;
		}else{
			withoutSyncLabes();
			isSync = false;
		}
		isWinSceneVisible = true;
		// Counters are drawn once now; the periodic refresh takes over only after the animation
		// finishes.
		updatePowers();
		animateScene();

	}
	/**
	 *  add a sprite to the list of touchable sprites
	 * @param sprite
	 */
	private void addToTouchableSprites(Sprite sprite) {
		touchableSprites.add(sprite);
	}
	/**
	 * Disable or Enable all touches on the scene
	 * @param isTouch
	 */
	private  void sceneTouch( boolean isTouch){
		// Remembers the state so tap rectangles created later can follow it; areas are added to or
		// removed from gameScene one by one.
		touchOn = isTouch;
		if(isTouch){
			for(ITouchArea s : touchableSprites){
				gameScene.registerTouchArea(s);
			}
		}else{
			for(ITouchArea s : touchableSprites){
				gameScene.unregisterTouchArea(s);
			}
		}

	}
	/**
	 * 
	 * @return true if the level is won
	 */
	public boolean isLevelWon() { 
		return isWinSceneVisible;
	}

	/**
	 * 
	 * @return is any friend beaten
	 */
	public boolean isFriendBeaten() {
		return isFriendBeaten;
	}
	/**
	 * Set a friend beaten
	 * @param isFriendBeaten
	 */
	public void setFriendBeaten(boolean isFriendBeaten) {
		this.isFriendBeaten = isFriendBeaten;
	}
	/**
	 * Reset the position and alpha of all the layers
	 * and start the win animation tweens
	 */
	private void animateScene(){		
		// Offsets derive from the banners' scaled widths, even for the Y axis: each banner starts
		// half its width above its resting place.
		nightLayer.setY(-nightSprite.getWidthScaled() *0.5f);	
		l_end.setY(-endSprite.getWidthScaled() *0.5f);	
		uiLayer.setY(-100);	
		secondaryLayer.setY(-100);	
		setEntityAlpha(backgroundLayer, 0f);
		setEntityAlpha(l_end, 0f);
		setEntityAlpha(nightLayer, 0f);
		setEntityAlpha(uiLayer, 0f);	
		setEntityAlpha(secondaryLayer, 0f);
		setEntityAlpha(tertiaryLayer, 0f);
		setEntityAlpha(quinaryLayer, 0f);
		setEntityAlpha(senaryLayer, 0f);
		// Last link of the chain: once the UI has slid in, stars are lit and the power refresh is
		// allowed.
		TweenCallback l2_Down = new TweenCallback() {  
			@Override  
			public void onEvent( int t , BaseTween<?> src ) {  
				if(t == TweenCallback.COMPLETE){
					animateStars();	
					isAnimationFinished = true;
				}
			}  
		};	
		// Runs when the night (or season) banner has faded out: slides uiLayer to 0 over 2 s,
		// fades it in over 1.5 s and shows the banner ad.
		TweenCallback l1_A = new TweenCallback() {  
			@Override  
			public void onEvent( int t , BaseTween<?> src ) {  
				if(t == TweenCallback.COMPLETE){
					Tween.to(getWinScene(), myAccesor.l2_Down, 2f ).target(0).ease(Expo.OUT).setCallback(l2_Down).start(twManager);
					Tween.to(getWinScene(), myAccesor.l2_A, 1.5f ).target(1).ease(Expo.OUT).start(twManager);	
					sceneManager.getContext().showAd(true);					
				}}};			
				// Runs when the night banner has settled: after 1.2 s it fades out over 1.2 s
				// while dropping by 0.4 of its width.
				TweenCallback l1_Down = new TweenCallback() {  
					@Override  
					public void onEvent( int t , BaseTween<?> src ) {  
						if(t == TweenCallback.COMPLETE){
							Tween.to(getWinScene(), myAccesor.l1_A, 1.2f ).target(0).delay(1.2f).ease(Linear.INOUT).setCallback(l1_A).start(twManager);
							Tween.to(getWinScene(), myAccesor.l1_Down, 2f ).target(nightSprite.getWidthScaled() * 0.4f).delay(0.2f).ease(Elastic.IN).start(twManager);				
						}
					}
				};
				// Season ending only: scatters 12 looping star bursts at random screen points,
				// then fades the season banner out after 6.2 s using the same UI entry callback.
				TweenCallback ld_Down = new TweenCallback() {  
					@Override  
					public void onEvent( int t , BaseTween<?> src ) {  
						if(t == TweenCallback.COMPLETE){
							for(int i = 0 ; i< 12 ; i++){
								AnimatedSprite star_shower_ = new AnimatedSprite(0, 0, resourcesLoader.getStarsShower() ,  sceneManager.getVBO());
								star_shower_.setScaleCenter(0, 0);
								star_shower_.setScale(sceneManager.getContext().getDisplayWidthPortion(0.004f ));
								star_shower_.setPosition((float) (sceneManager.getContext().getCameraWidth() * Math.random()) - star_shower_.getWidthScaled()/2, 
										(float) (sceneManager.getContext().getCameraHeight() * Math.random()) - star_shower_.getHeightScaled()/2);

								// Start frame is 0 to 5 after truncation, and there are 8 minus
								// start durations, one per frame from start to 7; a start of 2.7
								// gives frames 2 to 7 with six 130 ms durations.
								float begin  =  (float) (Math.random() * 6);
								long [] fd = new long [8 - (int) begin];

								for(int o = 0 ; o< fd.length ; o++){
									fd[o] = 130L;
								}
								star_shower_.animate(fd,(int)begin,7, true);
								l_end.attachChild(star_shower_);
							}
							Tween.to(getWinScene(), myAccesor.ld_A, 1.2f ).target(0).delay(6.2f).ease(Linear.INOUT).setCallback(l1_A).start(twManager);
							Tween.to(getWinScene(), myAccesor.ld_Down, 2f ).target(nightSprite.getWidthScaled() * 0.4f).delay(5.2f).ease(Elastic.IN).start(twManager);				

						}}};
						// Level 30 tweens the season banner; every other level tweens the night
						// banner, both with the backdrop fading to 0.7 after 2 s.
						if(mi.getIndex() == 30){

							Tween.to(this, myAccesor.ld_A, 2f ).target(1).delay(4f).ease(Linear.INOUT).start(twManager);	
							Tween.to(this, myAccesor.ld_Down, 4f ).target(0).delay(4f).ease(Elastic.OUT).setCallback(ld_Down).start(twManager);		
							Tween.to(this, myAccesor.l0_A, 1.5f ).target(0.7f).delay(2f).ease(Linear.INOUT).start(twManager);
						}else{

							// Ordinary timeline: banner fades in and bounces into place from 4 s
							// to 8 s, fades out by about 10.4 s, and the UI finishes sliding in
							// about 2 s later.
							Tween.to(this, myAccesor.l1_A, 2f ).target(1).delay(4f).ease(Linear.INOUT).start(twManager);	
							Tween.to(this, myAccesor.l1_Down, 4f ).target(0).delay(4f).ease(Elastic.OUT).setCallback(l1_Down).start(twManager);		
							Tween.to(this, myAccesor.l0_A, 1.5f ).target(0.7f).delay(2f).ease(Linear.INOUT).start(twManager);	

						}

	}

	/**
	 * start the animation of the stars
	 * if the end level animation is done
	 */
	private void animateStars(){
		final boolean [] allStars = new boolean [3];
		// Only values 1 to 3 set flags; for anything else all three stay false and no star is lit.
		switch(nStars){

		case 1: 
			allStars[0] = true;//keeps track of stars
			allStars[1] = false;
			allStars[2] = false;
			break;
		case 2:
			allStars[0] = true;
			allStars[1] = true;
			allStars[2] = false;
			break;
		case 3:
			allStars[0] = true;
			allStars[1] = true;
			allStars[2] = true;
			break;
		}		
		// Fires first after 0.5 s, then every 0.9 s because each tick resets the interval; with
		// three stars the ticks land at 0.5, 1.4, 2.3 and 3.2 s.
		registerUpdateHandler(new TimerHandler( 0.5f , true ,   new ITimerCallback(){
			int currentStar = 0;//keeps track of stars

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				pTimerHandler.setTimerSeconds(0.9f);
				// Each tick handles one star index, lighting it with its sound and burst only if
				// earned; the fourth tick finishes the sequence.
				if(currentStar < allStars.length){
					if(allStars[currentStar]){					
						stars[currentStar].setCurrentTileIndex(0);
						switch(currentStar){
						case 0: 
							soundManager.playAddStar();
							star_shower.setVisible(true);					
							star_shower.animate(170, false);
							break;
						case 1: 
							soundManager.playAddStar();
							star_shower1.setVisible(true);					
							star_shower1.animate(170, false);
							break;
						case 2: 
							soundManager.playAddStar();
							star_shower2.setVisible(true);					
							star_shower2.animate(170, false);
							break;

						}
					}
					currentStar ++;
				}else{
					// With a beaten friend and both syncs the game scene handles the next step and
					// the end buttons stay at alpha 0; touches are enabled in both cases.
					if(isFriendBeaten && internetSync && facebookSync){
						gameScene.friendBeaten();		 
					}else{
						backButtonFace.setAlpha(1);
						resetButtonFace.setAlpha(1);
						resumeButtonFace.setAlpha(1);
					}
					soundManager.playNewMusic();
					sceneTouch(true);		
					// Removing the handler stops the ticks, so the finishing branch runs only
					// once.
					unregisterUpdateHandler(pTimerHandler);
				}				
			}
		}));
	}
	/**
	 * Lets the anonymous tween callbacks pass this scene as the tween target, since this inside
	 * them is the callback.
	 */
	private WinScene getWinScene(){
		return this;
	}

	/**
	 * Periodically refresh the power counters once the WinScene animation has finished
	 */
	private void udateSStatus(){
		// Every 0.8 s after the animation, counters are rebuilt so stock bought in the shop shows
		// on return.
		registerUpdateHandler(new TimerHandler( 0.8f , true ,   new ITimerCallback(){

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if(isWinSceneVisible){
					if(isAnimationFinished
							){
						updatePowers();						
					}
				}
			}}));
	}
	/**
	 * Updates the powers deactivated and their numbers
	 */
	private void updatePowers(){

		for (AnimatedSprite sprite : powerButtons){
			// Old badges are removed first, so repeated refreshes do not stack signs and digits.
			sprite.detachChildren();
			int left = 0;
			if(sprite.getUserData().equals("bomb")){
				left = seasonStatus.getBomb();
			}else if(sprite.getUserData().equals("fire")){
				left = seasonStatus.getFire();
			}else if(sprite.getUserData().equals("wind")){
				left = seasonStatus.getWind();
			}
			// With stock, the button shows tile 0 with an "x" sign and the count; with none, tile
			// 1 and a plus sign.
			if(left != 0){
				sprite.setCurrentTileIndex(0);
				Sprite sign = new Sprite(0, 0,	resourcesLoader.getXText(), sceneManager.getVBO());
				sign.setScaleCenter(0, 0);
				sign.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0019f));
				sign.setPosition(sprite.getWidthScaled() * 0.55f, sprite.getHeightScaled() * 0.94f);
				sprite.attachChild(sign);

				SpriteNumber leftNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(), sceneManager.getVBO());
				leftNumber.setNumber(left);
				leftNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0016f));
				leftNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.018f));
				leftNumber.setPosition(sign.getX() + sign.getWidthScaled() * 0.86f ,sign.getY() + sign.getHeightScaled()* 0.49f -  leftNumber.getHeightScaled()/2);
				leftNumber.attachToScene(sprite);
				// Two-digit counts move the sign left and pack the digits tighter: 12 puts the
				// sign at 35% of the button width instead of 55%.
				if(left > 9){
					sign.setPosition(sprite.getWidthScaled() * 0.35f, sprite.getHeightScaled() * 0.94f);
					leftNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.025f));
					leftNumber.setPosition(sign.getX() + sign.getWidthScaled() * 0.76f ,sign.getY() + sign.getHeightScaled()* 0.49f -  leftNumber.getHeightScaled()/2);
				}
			}else{
				sprite.setCurrentTileIndex(1);
				Sprite sign = new Sprite(0, 0,	resourcesLoader.getPlusSign(), sceneManager.getVBO());
				sign.setScaleCenter(0, 0);
				sign.setPosition(sprite.getWidthScaled() * 0.8f, sprite.getHeightScaled() * 0.88f);
				sign.setScale(sceneManager.getContext().getDisplayWidthPortion(0.00145f));
				sprite.attachChild(sign);

			}
		}
	}

	/**
	 * Hide the WinScene and open the shop
	 */
	private void showShopScene(){
		// Hides this overlay and pushes the shop with this scene passed in, together with the
		// season status the counters read from.
		setVisible(false);
		sceneManager.pushScene( new ShopScene(seasonStatus ,null, this, null , 1) ,true);
	}
	/**
	 * Applies alpha to the entity and up to four levels of descendants; deeper children keep their
	 * alpha.
	 */
	private static void setEntityAlpha (Entity entity , float alpha){
		entity.setAlpha(alpha);
		for (int i = 0 ; i < entity.getChildCount(); i ++){
			entity.getChildByIndex(i).setAlpha(alpha);
			if(entity.getChildByIndex(i).getFirstChild() != null){
				Entity childEntity = (Entity) entity.getChildByIndex(i);
				if(childEntity.getFirstChild() != null){
					for (int o = 0 ; o < childEntity.getChildCount(); o ++){
						childEntity.getChildByIndex(o).setAlpha(alpha);
						if(childEntity.getChildByIndex(o) != null){
							for (int z = 0 ; z < childEntity.getChildByIndex(o).getChildCount(); z ++){
								childEntity.getChildByIndex(o).getChildByIndex(z).setAlpha(alpha);
								if(childEntity.getChildByIndex(o).getChildByIndex(z) != null){
									for (int l = 0 ; l < childEntity.getChildByIndex(o).getChildByIndex(z).getChildCount(); l ++){
										childEntity.getChildByIndex(o).getChildByIndex(z).getChildByIndex(l).setAlpha(alpha);	
									}
								}

							}
						}

					}}}}
		// Runs on every call whatever entity was faded, so the exit, reset and next buttons stay
		// invisible until animateStars sets them to 1.
		if(backButtonFace.getAlpha() >0 ){
			backButtonFace.setAlpha(0f);
		}
		if(resetButtonFace.getAlpha() >0 ){
			resetButtonFace.setAlpha(0f);
		}

		if(resumeButtonFace.getAlpha() >0 ){
			resumeButtonFace.setAlpha(0f);
		}
	}

	public Sprite getShopBack() {
		return shopback;
	}
	public Sprite getShopButton(){
		return shopButtonFace;
	}
	public Sprite getBombButton(){
		return bombButtonFace;
	}
	public Sprite getFireButton(){
		return fireButtonFace;
	}
	public Sprite getWindButton(){
		return windButtonFace;
	}
	public AnimatedSprite getbackButtonFace(){
		return backButtonFace;
	}
	public AnimatedSprite getresetButtonFace(){
		return resetButtonFace;
	}
	public AnimatedSprite getresumeButtonFace(){
		return resumeButtonFace;
	}
	@Override
	protected synchronized void onManagedUpdate(float pSecondsElapsed) {

		// Children update first, then tweens advance by the same frame time, on this scene's
		// monitor.
		super.onManagedUpdate( pSecondsElapsed );
		twManager.update( pSecondsElapsed );
	}
	/**
	 * Maps each integer tween type to one layer property: alpha types fade a layer with its
	 * descendants, Down types move its Y.
	 */
	private static class myAccesor implements TweenAccessor<WinScene>{ 
		public static final int l2_Down = 2;
		public static final int l1_Up = 1;
		public static final int l0_A = 9;
		public static final int l1_A = 10;
		public static final int ld_A = 12;
		public static final int ld_Down = 11;
		

		public static final int l1_Down = 0;
		public static final int l3_Down = 4;

		public static final int l3_A = 5;
		public static final int l2_A = 3;

		public static final int l6_A = 7;
		public static final int l5_A = 6;
		public static final int l4_A = 8;

		@Override
		public int getValues(WinScene z, int tweenType, float[] arg) {
			// Each type reads a single float, matching the return value of 1 below.
			if(tweenType == l0_A){
				arg[0] = z.backgroundLayer.getAlpha();
			}
			if(tweenType == l1_A){
				arg[0] = z.nightLayer.getAlpha();
			}
			if(tweenType == ld_A){
				arg[0] = z.l_end.getAlpha();
			}
			if(tweenType == ld_Down){
				arg[0] = z.l_end.getY();
			}
			if(tweenType == l1_Down || tweenType == l1_Up ){
				arg[0] = z.nightLayer.getY();
			}

			if(tweenType == l2_Down){
				arg[0] = z.uiLayer.getY();
			}
			if(tweenType == l3_Down){
				arg[0] = z.secondaryLayer.getY();
			}

			if(tweenType == l2_A){
				arg[0] = z.uiLayer.getAlpha();
			}
			if(tweenType == l3_A){
				arg[0] = z.secondaryLayer.getAlpha();
			}

			if(tweenType == l4_A){
				arg[0] = z.tertiaryLayer.getAlpha();
			}
			if(tweenType == l5_A){
				arg[0] = z.quinaryLayer.getAlpha();
			}
			if(tweenType == l6_A){
				arg[0] = z.senaryLayer.getAlpha();
			}

			return 1;
		}
		@Override  
		public void setValues( WinScene z, int tweenType, float[] arg )  
		{  
			// Alpha goes through setEntityAlpha so a layer's children fade together with it.
			if(tweenType == l0_A){
				setEntityAlpha(z.backgroundLayer , arg[0]);
			}
			if(tweenType == l1_A){
				setEntityAlpha(z.nightLayer, arg[0]);
			}
			if(tweenType == ld_A){
				setEntityAlpha(z.l_end, arg[0]);
			}
			if(tweenType == ld_Down){
				z.l_end.setY(arg[0]);
			}

			// l1_Down and l1_Up both drive the night banner's Y.
			if(tweenType == l1_Down ||  tweenType == l1_Up){
				z.nightLayer.setY(arg[0]);
			}
			if(tweenType == l2_Down){
				z.uiLayer.setY(arg[0]);
			}
			if(tweenType == l3_Down){
				z.secondaryLayer.setY(arg[0]);
			}


			if(tweenType == l2_A){
				setEntityAlpha(z.uiLayer, arg[0]);
			}

			if(tweenType == l3_A){
				setEntityAlpha(z.secondaryLayer, arg[0]);
			}
			if(tweenType == l4_A){
				setEntityAlpha(z.tertiaryLayer, arg[0]);
			}
			if(tweenType == l5_A){
				setEntityAlpha(z.quinaryLayer, arg[0]);
			}
			if(tweenType == l6_A){
				setEntityAlpha(z.senaryLayer, arg[0]);
			}

		}}		

	
}
