/*
 * Builds and runs the screen shown when the player is out of lives. It shows a life counter and
 * two copies of a next-life countdown, one beside the counter and one in yellow inside a central
 * panel. The panel also holds a buy button that opens the shop, plus either an ask-friends request
 * button or a Facebook login button, depending on the facebook flag passed to the constructor.
 * init must run before anything else: it builds all entities and then starts a repeating timer.
 * Every 0.8 seconds the timer reads the GameStatus and refreshes the counter, the tints and the
 * countdown text.
 */
package bogdan.zombitap.scenes;

import android.os.Bundle;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.levels.GameStatus;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.other.SpriteNumber;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class NoLivesScene extends FadeableScene {
	/**
	 * Everything in backgroundLayer draws beneath foregroundLayer, because the two layers are
	 * attached to the scene in that order at the end of standardLabels.
	 */
	private Entity backgroundLayer = new Entity();	
	private Entity foregroundLayer = new Entity();	
	private DefaultSoundManager soundManager;
	private ResourcesLoader loadedResources;
	private Sprite backgroundFadeSprite;
	private AnimatedSprite xText, heart;
	private SpriteNumber lifeNumber;
	private Sprite playback, nightSprite;
	/**
	 * The unsuffixed texts sit in the foreground next to the life counter. The copies ending in 1
	 * are children of playback, so their positions are relative to the panel. Both sets are filled
	 * with the same values by the timer.
	 */
	private Text minNumber, colonText, secNumber, minNumber1,colonText1, secNumber1, secText, minText, minText1, secText1, nextText;
	/**
	 * Source of the life count, the maximum lives and the minutes and seconds shown by the
	 * countdown; only the timer in udateSStatus reads it.
	 */
	private GameStatus seasonStatus;
	/**
	 * Chooses between withSyncLabels and withoutSyncLabes in init, so only one of the two panel
	 * buttons is ever created.
	 */
	private boolean facebookSync;
	/**
	 * Invisible rectangle that is registered as the touch area for the buy button, since the buy
	 * sprite itself has no touch handler and is never registered.
	 */
	private Rectangle hitCoins;
	/**
	 * Kept from the constructor and read only by the timer's zero-lives check; the other code goes
	 * through getSceneManager() instead.
	 */
	private SceneManager sceneManager;

	public NoLivesScene(boolean connected, SceneManager sceneManager, boolean facebook, GameStatus seasonStats) {
		super();
		// The solid background colour is only visible where the layered sprites leave gaps or are
		// transparent.
		this.setBackground(new Background(0.9f, 0.15f, 0.3f));
		this.seasonStatus = seasonStats;
		this.facebookSync = facebook;
		this.sceneManager = sceneManager;
	}
	@Override
	public void init(SceneManager sm) {
		super.init(sm);
		soundManager = GameApplication.getInstance().getSoundManager();
		loadedResources = this.getSceneManager().getContext().getResourceLoader();
		standardLabels();
		if(facebookSync)withSyncLabels(); else withoutSyncLabes();
		udateSStatus();
	}

	/**
	 * Builds every entity except the Facebook-dependent button. The counter, countdown and heart
	 * entities start invisible and are revealed by the first timer tick, so the screen never shows
	 * the placeholder values 0 and 00.
	 */
	private void standardLabels(){

		backgroundFadeSprite = new Sprite(0, 0,
				loadedResources.getBackgroundFade(),
				this.getVBO());
		backgroundFadeSprite.setWidth(this.getSceneManager().getContext().getCameraWidth());
		backgroundFadeSprite.setHeight(this.getSceneManager().getContext().getCameraHeight());
		backgroundLayer.attachChild(backgroundFadeSprite);
		Sprite noiseSprite = new Sprite(0, 0,
				loadedResources.getNoise1(),
				this.getVBO());
		noiseSprite.setWidth(this.getSceneManager().getContext().getCameraWidth());
		noiseSprite.setHeight(this.getSceneManager().getContext().getCameraHeight());
		backgroundLayer.attachChild(noiseSprite);
		
		
		heart = new AnimatedSprite(0, 0, loadedResources.getHeart(), this.getVBO());
		heart.setCurrentTileIndex(0);
		heart.setVisible(false);
		// With the scale centre at the origin, the sprite grows right and down from its position.
		// That is why the offsets below can be worked out from getWidthScaled and getHeightScaled
		// directly.
		heart.setScaleCenter(0, 0);
		heart.setScale(this.getSceneManager().getContext().getDisplayWidthPortion(0.0016f));
		heart.setZIndex(5);
		heart.setPosition(heart.getWidthScaled()*0.05f,heart.getHeightScaled()*0.2f);
		foregroundLayer.attachChild(heart);

		xText = new AnimatedSprite(0, 0, loadedResources.getXText(), this.getVBO());
		xText.setCurrentTileIndex(0);
		xText.setVisible(false);
		xText.setScaleCenter(0, 0);
		xText.setScale(this.getSceneManager().getContext().getDisplayWidthPortion(0.0014f));
		xText.setZIndex(5);
		xText.setPosition(heart.getX()+heart.getWidthScaled()*1.02f,heart.getY()+heart.getHeightScaled()*0.22f);
		foregroundLayer.attachChild(xText);
		lifeNumber = new SpriteNumber(loadedResources.getLifeNumbers(), this.getVBO());
		lifeNumber.setNumber(0);
		lifeNumber.setVisible(false);
		lifeNumber.setScale(this.getSceneManager().getContext().getDisplayWidthPortion(0.0011999999f));
		lifeNumber.setDistanceBetweenNumbers(this.getSceneManager().getContext().getDisplayWidthPortion(-6 / 1000f));
		// Centres the digits 1.5 X-widths right of the X sprite's left edge. For example, with
		// xText at x 100 and scaled width 40, and digits 20 wide, x = 100 + 60 - 10 = 150.
		lifeNumber.setPosition(xText.getX()+xText.getWidthScaled()*1.5f-lifeNumber.getWidthScaled()/2,xText.getY()+xText.getHeightScaled()*0.54f-lifeNumber.getHeightScaled()/2);
		lifeNumber.attachToScene(foregroundLayer);


		// The "00" placeholder sets this Text's character capacity to two in AndEngine, which the
		// zero-padded values written by the timer fill exactly.
		minNumber = new Text(0, 0, loadedResources.getTimeFont(), "00",this.getVBO());
		minNumber.setScale(1.2f);
		minNumber.setAlpha(0.6f);
		minNumber.setVisible(false);
		minNumber.setPosition(lifeNumber.getX()+lifeNumber.getWidthScaled()*1.2f,lifeNumber.getY());
		foregroundLayer.attachChild(minNumber);
		colonText = new Text(0, 0, loadedResources.getTimeFont(), ":",this.getVBO());
		colonText.setScale(1.2f);
		colonText.setAlpha(0.6f);
		// The colon goes just past the minute digits, and its y is 80% of theirs, which raises it
		// slightly.
		colonText.setPosition(minNumber.getX()+minNumber.getWidthScaled()*0.9f,minNumber.getY()*0.8f);
		colonText.setVisible(false);
		foregroundLayer.attachChild(colonText);
		secNumber = new Text(0, 0, loadedResources.getTimeFont(), "00",this.getVBO());
		secNumber.setScale(1.2f);
		secNumber.setAlpha(0.6f);
		secNumber.setVisible(false);
		// The seconds are centred 3.8 colon widths right of the colon, and their vertical centre
		// sits 0.6 colon heights below its top.
		secNumber.setPosition(colonText.getX()+colonText.getWidthScaled()*3.8f-secNumber.getWidthScaled()/2,colonText.getY()+colonText.getHeightScaled()*0.6f-secNumber.getHeightScaled()/2);
		foregroundLayer.attachChild(secNumber);
		minText = new Text(0, 0, loadedResources.getZombiFontMedium(), "MIN",this.getVBO());
		minText.setPosition(minNumber.getX()+minNumber.getWidthScaled()*0.4f-minText.getWidthScaled()/2,minNumber.getY()+minNumber.getHeightScaled()*1.1f);
		minText.setScale(0.9f);
		minText.setAlpha(0.4f);
		minText.setVisible(false);
		foregroundLayer.attachChild(minText);
		secText = new Text(0, 0, loadedResources.getZombiFontMedium(), "SEC",this.getVBO());
		secText.setPosition(secNumber.getX()+secNumber.getWidthScaled()*0.4f-secText.getWidthScaled()/2,secNumber.getY()+secNumber.getHeightScaled()*1.1f);
		secText.setScale(0.9f);
		secText.setAlpha(0.4f);
		secText.setVisible(false);
		foregroundLayer.attachChild(secText);
		
		nightSprite = new Sprite(0, 0,
				loadedResources.getNoLivesText(),
				this.getVBO());
		// Positioned while still unscaled, then scaled about its default centre. The centre
		// therefore stays at 50% of the camera width and 28% of the camera height, whatever the
		// display factor is.
		nightSprite.setPosition(this.getSceneManager().getContext().getCameraWidth()*0.5f-nightSprite.getWidthScaled()*0.5f, this.getSceneManager().getContext().getCameraHeight()*0.28f-nightSprite.getHeightScaled()*0.5f);
		nightSprite.setScale(this.getSceneManager().getContext().getDisplayWidthPortion(0.0028f));
		foregroundLayer.attachChild(nightSprite);
		playback = new Sprite(0, 0,
				loadedResources.getLivesBack(),
				this.getVBO());
		playback.setScaleCenter(0, 0);
		playback.setScale(this.getSceneManager().getContext().getDisplayWidthPortion(0.0020f));
		playback.setZIndex(5);
		playback
				.setPosition(
						this.getSceneManager().getContext().getCameraWidth()
								* 0.5f - playback.getWidthScaled()
										/ 2, nightSprite.getY()+nightSprite.getHeightScaled()*1.1f);
		foregroundLayer.attachChild(playback);
		
		nextText = new Text(0, 0, loadedResources.getZombiFontMedium(), "GET NEXT LIFE IN",this.getVBO());
		nextText.setScale(1.0f);
		nextText.setAlpha(0.6f);
		nextText.setPosition(playback.getWidthScaled()*0.32f,playback.getHeightScaled()*0.18f);
		playback.attachChild(nextText);
		minNumber1 = new Text(0, 0, loadedResources.getTimeFont(), "00",this.getVBO());
		minNumber1.setScale(1.2f);
		minNumber1.setColor(Color.YELLOW);
		minNumber1.setVisible(false);
		minNumber1.setPosition(playback.getWidthScaled()*0.42f,playback.getHeightScaled()*0.28f);
		playback.attachChild(minNumber1);
		colonText1 = new Text(0, 0, loadedResources.getTimeFont(), ":",this.getVBO());
		colonText1.setScale(1.2f);
		colonText1.setColor(Color.YELLOW);
		colonText1.setPosition(minNumber1.getX()+minNumber1.getWidthScaled()*0.9f,minNumber1.getY());
		colonText1.setVisible(false);
		playback.attachChild(colonText1);
		secNumber1 = new Text(0, 0, loadedResources.getTimeFont(), "00",this.getVBO());
		secNumber1.setScale(1.2f);
		secNumber1.setColor(Color.YELLOW);
		secNumber1.setVisible(false);
		secNumber1.setPosition(colonText1.getX()+colonText1.getWidthScaled()*3.8f-secNumber1.getWidthScaled()/2,colonText1.getY()+colonText1.getHeightScaled()*0.6f-secNumber1.getHeightScaled()/2);
		playback.attachChild(secNumber1);
		minText1 = new Text(0, 0, loadedResources.getZombiFontMedium(), "MIN",this.getVBO());
		minText1.setPosition(minNumber1.getX()+minNumber1.getWidthScaled()*0.4f-minText1.getWidthScaled()/2,minNumber1.getY()+minNumber1.getHeightScaled()*1.1f);
		minText1.setScale(0.9f);
		minText1.setAlpha(0.4f);
		minText1.setVisible(false);
		playback.attachChild(minText1);
		secText1 = new Text(0, 0, loadedResources.getZombiFontMedium(), "SEC",this.getVBO());
		secText1.setPosition(secNumber1.getX()+secNumber1.getWidthScaled()*0.4f-secText1.getWidthScaled()/2,secNumber1.getY()+secNumber1.getHeightScaled()*1.1f);
		secText1.setScale(0.9f);
		secText1.setAlpha(0.4f);
		secText1.setVisible(false);
		playback.attachChild(secText1);

		
		final ElementData backButtonData = new ElementData(this);
		// On press, the back button shows its second frame and grows. On release, it returns to
		// frame 0, clicks, shrinks back to its resting scale and triggers the activity's back
		// handling. Every event is consumed.
		final AnimatedSprite backButtonFace = new AnimatedSprite(200,200,loadedResources.getMenuBackButton(), this.getVBO()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					backButtonData.increaseSize(this, NoLivesScene.this.getSceneManager()
							.getContext().getDisplayWidthPortion(0.0025f),0.5f);
				}
				if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)) {
					this.setCurrentTileIndex(0);
					soundManager.playClick();						
					backButtonData.decreaseSize(this, NoLivesScene.this.getSceneManager()
							.getContext().getDisplayWidthPortion(0.0023f),0.3f);
					NoLivesScene.this.getSceneManager().getContext().onBackPressed();
				}
				return true;
			}
 
		};
		backButtonFace.setScaleCenter(0,0);
		backButtonFace.setScale(this.getSceneManager()
				.getContext().getDisplayWidthPortion(0.0023f));
		backButtonFace.setZIndex(100);
		backButtonData.isClickable=true;
		// When getICS() is true, the button's bottom sits 75 units above the camera's bottom edge.
		// Otherwise, its top sits 1.2 button heights above that edge, which leaves a gap of 0.2
		// button heights.
		if(getSceneManager().getContext().getICS())
			backButtonData.setPosition(backButtonFace, new Vector2(
					backButtonFace.getWidthScaled() * 0.09f,  (float) (this.getSceneManager().getContext().getCameraHeight()-75-backButtonFace.getHeightScaled())));
		else
		backButtonData.setPosition(backButtonFace, new Vector2(
				backButtonFace.getWidthScaled() * 0.09f,  (float)(this.getSceneManager().getContext().getCameraHeight()-backButtonFace.getHeightScaled()*1.2f)));
		backButtonFace.setUserData(backButtonData);
		this.registerTouchArea(backButtonFace);
		foregroundLayer.attachChild(backButtonFace);

		
		
		this.attachChild(this.backgroundLayer);
		this.attachChild(this.foregroundLayer);
		final ElementData buyButtonData = new ElementData(this);
		final Sprite buyButtonFace = new Sprite(0, 0,
				loadedResources.getBuyButton(),
				this.getVBO());
		buyButtonFace.setScale(this.getSceneManager().getContext()
				.getDisplayWidthPortion(0.002f));
		buyButtonFace.setZIndex(50);
		buyButtonData.isClickable=true;
		// The buy button sits 1.9 minute-digit widths left of, and 1.9 digit heights below, the
		// yellow minute digits inside the panel.
		buyButtonData.setPosition(buyButtonFace, new Vector2(minNumber1.getX()-minNumber1.getWidthScaled()*1.9f, minNumber1.getY()+minNumber1.getHeightScaled()*1.9f));
		buyButtonFace.setUserData(buyButtonData);
		playback.attachChild(buyButtonFace);
		
		Sprite heart1;
		Sprite xText1;
		SpriteNumber lifeNumber1;
		// The heart, X and the number 5 built here are static decorations attached to the buy
		// sprite, so they move and scale with it when it is pressed.
		heart1 = new Sprite(0, 0, loadedResources.getHeart(), this.getVBO());
		heart1.setScaleCenter(0, 0);
		heart1.setScale(this.getSceneManager().getContext().getDisplayWidthPortion(0.0016f));
		heart1.setZIndex(5);
		heart1.setPosition(buyButtonFace.getWidthScaled()*1.0f,buyButtonFace.getHeightScaled()*0.1f);
		buyButtonFace.attachChild(heart1);
		
		xText1 = new Sprite(0, 0, loadedResources.getXText(), this.getVBO());
		xText1.setScaleCenter(0, 0);
		xText1.setScale(this.getSceneManager().getContext().getDisplayWidthPortion(0.0014f));
		xText1.setZIndex(5);
		xText1.setPosition(heart1.getX()+heart1.getWidthScaled()*1.02f,heart1.getY()+heart1.getHeightScaled()*0.22f);
		buyButtonFace.attachChild(xText1);
		
		lifeNumber1 = new SpriteNumber(loadedResources.getLifeNumbers(), this.getVBO());
		lifeNumber1.setNumber(5);
		lifeNumber1.setZIndex(100);
		lifeNumber1.setScale(this.getSceneManager().getContext().getDisplayWidthPortion(0.0014f));
		lifeNumber1.setDistanceBetweenNumbers(this.getSceneManager().getContext().getDisplayWidthPortion(-6 / 1000f));
		lifeNumber1.setPosition(xText1.getX()+xText1.getWidthScaled()*1.5f-lifeNumber1.getWidthScaled()/2,xText1.getY()+xText1.getHeightScaled()*0.54f-lifeNumber1.getHeightScaled()/2);
		// SpriteNumber is attached through its individual digit sprites rather than attachToScene,
		// so that the digits become children of the buy sprite.
		for(int m = 0; m<lifeNumber1.getNumberOfSprites(); m++)
			buyButtonFace.attachChild(lifeNumber1.getAnimatedSprited()[m]);
		// Changed only after the children are placed, so it affects only how the press animations
		// scale the button, not the layout above.
		buyButtonFace.setScaleCenter(buyButtonFace.getWidthScaled()*0.5f, 0);
		
		// The rectangle is 2.2 button widths wide, so touches on the heart, X and number to the
		// right of the button also count. It is placed at the button's position inside the same
		// panel.
		hitCoins = new Rectangle(0,
				0,
				buyButtonFace.getWidthScaled()*2.2f,
				buyButtonFace.getHeightScaled(),
				this.getVBO()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					buyButtonData.increaseSize(buyButtonFace, NoLivesScene.this.getSceneManager()
							.getContext().getDisplayWidthPortion(0.0022f),0.5f);
				}
				if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)) {
					buyButtonData.decreaseSize(buyButtonFace, NoLivesScene.this.getSceneManager()
							.getContext().getDisplayWidthPortion(0.002f),0.3f);
					// Only the first release after ElementData has been marked by clicked() opens
					// the shop, which keeps repeated taps from swapping scenes again.
					if(!buyButtonData.hasBeenClicked()){
						buyButtonData.clicked();
						soundManager.playClick();						
						showShopScene();
					}
					
				}
				return true;
			}

		};
		hitCoins.setPosition(buyButtonFace.getX(),buyButtonFace.getY());
		hitCoins.setVisible(false);
		registerTouchArea(hitCoins);
		playback.attachChild(hitCoins);
	}
	
	/**
	 * Adds the ask-friends button at 52% of the panel width and 88% of its height, centred on that
	 * point by subtracting half its own size.
	 */
	private void withSyncLabels(){
		final ElementData askFriendsButtonData = new ElementData(this);
		final Sprite askFriendsButtonFace = new Sprite(0, 0,
				loadedResources.getAskFriendsButton(),
				this.getVBO()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					askFriendsButtonData.increaseSize(this, NoLivesScene.this.getSceneManager()
							.getContext().getDisplayWidthPortion(0.0022f),0.5f);
					
				}
				if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)) {
					askFriendsButtonData.decreaseSize(this, 
							NoLivesScene.this.getSceneManager()
							.getContext().getDisplayWidthPortion(0.0018000001f),0.3f);
					// On the first unclaimed release, this builds a request bundle with a title, a
					// message and a JSON data string saying a life is being requested. It passes
					// the bundle to the context's sendRequest; what happens after that is up to
					// the context.
					if(!askFriendsButtonData.hasBeenClicked()){
						askFriendsButtonData.clicked();
						soundManager.playClick();
						Bundle params = new Bundle();
						params.putString("title",
								"Help! I need one Life Please!");
						params.putString("message", " Please Help "+"\n"+" "+"\n"+" send me a Life");
						params.putString("data", "{\"requestType\":\"send\",\"type\":\"life\","+"\"title\":\""+"Send"+"\""+"}");
						NoLivesScene.this.getSceneManager().getContext().sendRequest(params);
					}
				}
				return true;
			}

		};
		askFriendsButtonFace.setScaleCenter(0,0);
		askFriendsButtonFace.setScale(this.getSceneManager().getContext()
				.getDisplayWidthPortion(0.0018000001f));
		askFriendsButtonFace.setZIndex(50);
		askFriendsButtonData.isClickable=true;
		askFriendsButtonData.setPosition(askFriendsButtonFace, new Vector2(playback.getWidthScaled()*0.52f-askFriendsButtonFace.getWidthScaled()/2,playback.getHeightScaled()*0.88f-askFriendsButtonFace.getHeightScaled()/2));
		askFriendsButtonFace.setUserData(askFriendsButtonData);
		this.registerTouchArea(askFriendsButtonFace);
		playback.attachChild(askFriendsButtonFace);
	}
	
	/**
	 * Places the Facebook login button at the same panel spot the ask-friends button would use,
	 * since only one of the two is ever built.
	 */
	private void withoutSyncLabes(){
		final ElementData facebookButtonData = new ElementData(this);
		final Sprite facebookButtonFace = new Sprite(0, 0,
				loadedResources.getfacebookLoginButtonLife(),
				this.getVBO()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					facebookButtonData.increaseSize(this, NoLivesScene.this.getSceneManager()
							.getContext().getDisplayWidthPortion(0.0019f),0.5f);
				}
				if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)) {
					facebookButtonData.decreaseSize(this, NoLivesScene.this.getSceneManager()
							.getContext().getDisplayWidthPortion(0.0018000001f),0.3f);
					if(!facebookButtonData.hasBeenClicked()){
						facebookButtonData.clicked();
						soundManager.playClick();
						// Login is attempted only when getICS() is true; otherwise the user gets a
						// toast and no session is opened. Either way, the button has already been
						// marked as clicked.
						if(NoLivesScene.this.getSceneManager().getContext().getICS())
							facebookLogin();
						else
							NoLivesScene.this.getSceneManager().getContext().setToast("No Internet Connection!");
					}
						
				}
				return true;
			}

		};
		facebookButtonFace.setScaleCenter(0,0);
		facebookButtonFace.setScale(this.getSceneManager().getContext()
				.getDisplayWidthPortion(0.0018000001f));
		facebookButtonFace.setZIndex(50);
		facebookButtonData.isClickable=true;
		facebookButtonData.setPosition(facebookButtonFace, new Vector2(playback.getWidthScaled()*0.52f-facebookButtonFace.getWidthScaled()/2, playback.getHeightScaled()*0.88f-facebookButtonFace.getHeightScaled()/2));
		facebookButtonFace.setUserData(facebookButtonData);
		this.registerTouchArea(facebookButtonFace);
		playback.attachChild(facebookButtonFace);
	}

	public void facebookLogin(){
		// Passing true lets the SDK show its login UI if no cached session can be opened. The
		// callback may be called again as the session changes state.
		Session.openActiveSession(getSceneManager().getContext(), true, new Session.StatusCallback() {
			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// The first call with an open session removes this callback, issues a /me request,
				// and its completion switches to MainScene.
				if (session.isOpened()) {
					session.removeCallback(this);
					// make request to the /me API
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
						// callback after Graph API response with user object
						@Override
						public void onCompleted(GraphUser user, Response response) {
							// The toast and the switch to MainScene both run on completion of the
							// /me request, without looking at the returned user or response.
							getSceneManager().getContext().setToast("connected with Facebook");
							getSceneManager().switchScene(new MainScene());
						}
					});
				}
			}
		});
	}
	
	
	/**
	 * Registers a repeating 0.8-second timer that redraws the counter and countdown from the
	 * current status. The screen can lag a real change by up to one period, and the first reveal
	 * happens 0.8 seconds after init.
	 */
	private void udateSStatus(){
		registerUpdateHandler(new TimerHandler(0.8f,true,  new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				heart.setVisible(true);
				xText.setVisible(true);
				// Scale, spacing and position are reapplied after each setNumber, because a value
				// with a different digit count changes the number's width. The centring formula
				// depends on that width.
				lifeNumber.setNumber(seasonStatus.getLives());
				lifeNumber.setScale(NoLivesScene.this.getSceneManager()
						.getContext().getDisplayWidthPortion(0.0011999999f));
				lifeNumber.setDistanceBetweenNumbers(NoLivesScene.this.getSceneManager()
						.getContext().getDisplayWidthPortion(-6 / 1000f));
				lifeNumber.setPosition(xText.getX()+xText.getWidthScaled()*1.5f-lifeNumber.getWidthScaled()/2,xText.getY()+xText.getHeightScaled()*0.54f-lifeNumber.getHeightScaled()/2);
				lifeNumber.attachToScene(foregroundLayer);
				lifeNumber.setVisible(true);
				// The zero-lives check reads the GameStatus held by the stored scene manager's
				// context, not seasonStatus. At zero, it switches the heart and X to their second
				// frames and dims them to 60% opacity; otherwise, it restores frame 0 and full
				// opacity.
				if(sceneManager.getContext().getGameStatus().getLives()==0){
					heart.setCurrentTileIndex(1);
					xText.setCurrentTileIndex(1);
					heart.setAlpha(0.6f);
					xText.setAlpha(0.6f);
					lifeNumber.setAlpha(0.6f);
					
				}else{
					heart.setCurrentTileIndex(0);
					xText.setCurrentTileIndex(0);
					heart.setAlpha(1f);
					xText.setAlpha(1f);
					lifeNumber.setAlpha(1f);
				}
				// At or above the maximum, there is no next life to wait for, so both countdowns
				// are hidden. Their texts are left as they were until lives drop below the maximum
				// again.
				if(seasonStatus.getLives()>=seasonStatus.getMaxLives()){
					minNumber.setVisible(false);
					minText.setVisible(false);
					colonText.setVisible(false);
					secNumber.setVisible(false);
					secText.setVisible(false);
					minNumber1.setVisible(false);
					minText1.setVisible(false);
					colonText1.setVisible(false);
					secNumber1.setVisible(false);
					secText1.setVisible(false);
					
				}
				else{
					
					// Values below 10 get a leading zero, so 7 seconds becomes "07" while 42 stays
					// "42". Minutes are padded the same way below.
					if(seasonStatus.getSecLeft()<10){
						secNumber.setText("0"+Integer.toString(seasonStatus.getSecLeft()));
						secNumber1.setText("0"+Integer.toString(seasonStatus.getSecLeft()));
					}else{
						secNumber.setText(Integer.toString(seasonStatus.getSecLeft()));
						secNumber1.setText(Integer.toString(seasonStatus.getSecLeft()));
					}
					if(seasonStatus.getMinLeft()<10){
						minNumber.setText("0"+Integer.toString(seasonStatus.getMinLeft()));
						minNumber1.setText("0"+Integer.toString(seasonStatus.getMinLeft()));
					}else{
						minNumber.setText(Integer.toString(seasonStatus.getMinLeft()));
						minNumber1.setText(Integer.toString(seasonStatus.getMinLeft()));
					}
					minNumber.setVisible(true);
					secNumber.setVisible(true);
					minText.setVisible(true);
					secText.setVisible(true);
					colonText.setVisible(true);
					minNumber1.setVisible(true);
					secNumber1.setVisible(true);
					minText1.setVisible(true);
					secText1.setVisible(true);
					colonText1.setVisible(true);
				}
				
				
			}
		}));
			
	}
	

	


	/**
	 * Popping first means the shop takes this scene's place instead of being pushed on top of it.
	 * ShopScene receives the same GameStatus, three nulls and the value 1.
	 */
	private void showShopScene() {
		this.getSceneManager().popScene();
		this.getSceneManager().pushScene(new ShopScene( seasonStatus ,null, null, null, 1), true);
	}
	private FadeableScene getScene() {
		return this;
	}
}
