/*
 * Builds and animates the level details overlay shown over the level map. It has a play panel with
 * the level number, earned stars and the three-star target, a strip of power-up buttons, a
 * leaderboard strip and navigation buttons. The constructor only stores the map item, status
 * objects and connection flags, and init() must run next to create every sprite and pick the
 * leaderboard variant: ranked friends from the shared map status, or a local "ME" card with a
 * login button. All motion runs through one TweenManager advanced each frame, using MyAccesor to
 * slide mLayer1 and fade the backdrop. A repeating timer redraws power-up counters, and a
 * background thread may wait for friend data, so faceItems and exited are guarded and torn down in
 * finish().
 */
package bogdan.zombitap.scenes;

import android.os.Bundle;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Expo;
import aurelienribon.tweenengine.equations.Linear;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.HighscoreCache;
import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.levels.FacebookLevelItem;
import bogdan.zombitap.levels.FacebookMapStatus;
import bogdan.zombitap.levels.GameStatus;
import bogdan.zombitap.levels.LevelAddOn;
import bogdan.zombitap.levels.LevelMapItem;
import bogdan.zombitap.levels.LevelStatusFactory;
import bogdan.zombitap.levels.LevelStatusItem;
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

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelDetailsScene extends FadeableScene{
	private DefaultSoundManager soundManager;
	/**
	 * Caps how many friend cards the leaderboard shows and sets their spacing: each card advances
	 * bottomXPos by 0.9 of the board's scaled width divided by this value, so with 4 cards each
	 * step is 22.5% of the width.
	 */
	private static int numberOfFriends=4;
	private LevelMapItem mi;
	private SceneManager sceneManager;
	/**
	 * Container for the ranked friend cards and their hidden touch rectangles; the friend loader's
	 * onReady() repositions it so the row is centred on the board.
	 */
	private Entity zone;
	/**
	 * Pending friend-picture loaders, also used as the lock shared with finish(); finish() cleans
	 * them up and sets the field to null, and withSyncLabels() checks for null so a late loader is
	 * never added after teardown.
	 */
	private List<FacebookLevelItem> faceItems;
	private LevelSelectScene selectScene;
	/**
	 * Bomb, fire and wind buttons in that order; the user data string on each selects which stock
	 * counter updatePowers() reads for it.
	 */
	private List<AnimatedSprite> powerButtons;
	private Sprite shopback,leadersback,playback,playButtonFace,shopButtonFace,carnageButtonFace;
	private AnimatedSprite xText,heart;
	private Text colonText,secText, secNumber,minNumber,minText,targetumber,targetText;
	private SpriteNumber lifeNumber;
	private GameStatus seasonStatus;
	/**
	 * Connection flags fixed at construction; init() builds the friend leaderboard only when both
	 * are true, and the same values are passed on to GameScene.
	 */
	private boolean facebookSync,internetSync;
	private Sprite noiseSprite,backgroundFadeSprite;
	private FacebookMapStatus facebookMapStatus;
	/**
	 * Three big-star sprites on the play panel; tile 1 draws an unearned star and tile 0 an earned
	 * one.
	 */
	private AnimatedSprite[] stars;
	private LevelStatusItem levelStatusItem;
	/**
	 * Holds every sliding panel; init() starts it one camera height above the view and tween type
	 * 1 animates its Y to bring it in or send it back out.
	 */
	private Entity mLayer1 = new Entity();
	private LevelAddOn addOn;
	private ResourcesLoader resourcesLoader;
	/**
	 * Per-scene tween manager; tweens started on it progress only while onManagedUpdate() feeds it
	 * elapsed frame time.
	 */
	private final TweenManager manager;    
	private ShakeSprite shake_mc;
	
	// constructor
	public LevelDetailsScene(LevelSelectScene selectScene,LevelMapItem pMi,SceneManager pSceneManager,LevelStatusItem pLevelStatus ,boolean pInternetConnectionStatus,boolean pFacebookConnectionStatus ,FacebookMapStatus pFacebookMapStatus,GameStatus pSeasonStats) {
		// Only stores references and allocates the containers; no sprite can exist yet because the
		// scene manager and resource loader are first available in init().
		stars=new AnimatedSprite[3];
		mi=pMi;
		zone=new Entity();
		this.selectScene=selectScene;
		faceItems = new ArrayList<FacebookLevelItem>();
		powerButtons=new ArrayList<AnimatedSprite>();
		seasonStatus=pSeasonStats;
		facebookSync=pFacebookConnectionStatus;
		internetSync=pInternetConnectionStatus;
		facebookMapStatus=pFacebookMapStatus;
		levelStatusItem=pLevelStatus;
		sceneManager=pSceneManager;
		addOn=new LevelAddOn();
		
		//handles changes to scene
				Tween.registerAccessor(LevelDetailsScene.class, new MyAccesor());
				manager = new TweenManager();
				
				//Shake sprites manager
				shake_mc=new ShakeSprite(manager);
	}

	@Override
	public void init(SceneManager sm) {
		super.init(sm);
		// Sound and resources are fetched here rather than in the constructor because the scene
		// manager is set by super.init().
		soundManager=GameApplication.getInstance().getSoundManager();
		resourcesLoader=getSceneManager().getContext().getResourceLoader();
		// standardLabels() must come first: both leaderboard builders place their content relative
		// to leadersback and zone, which it creates and positions.
		standardLabels();
		if(facebookSync&&internetSync)
			withSyncLabels();
		else
			withoutSyncLabes();
		
		// Starts a repeating 0.8 s timer that refreshes the power-up counters while the overlay is
		// open, then sets the stars and counters once right away so the first frame is already
		// correct.
		udateSStatus();
		updateStars();
		updatePowers();
		
		
		//scene bacground 
		getSceneBackground().setPosition(-LevelSelectScene.cameraPos.x+getSceneManager().getContext().getCameraWidth()/2,
				-LevelSelectScene.cameraPos.y+getSceneManager().getContext().getCameraHeight()/2);
		// Starts the whole panel layer exactly one screen height above the view; the slide-in
		// tween below brings it down to Y 0.
		mLayer1.setY(-getSceneManager().getContext().getCameraHeight());
		attachChild(mLayer1);
		
		// shake hand 1 - play button
		shake_mc.showHand(getSceneManager(), playButtonFace, 1, 5, true);
		
		// shake hand 8 - shop button
		shake_mc.showHand(getSceneManager(), shopButtonFace, 8, 5, true);
		
		// start shaking - carnage button
		shake_mc.start(carnageButtonFace, 20, 10.0f, 5, true);
		
		//Tween to achiev fading motion
		Tween.to(this, 1, 1.1f).target(0f).ease(Expo.OUT).start(manager);
		Tween.to(this, 2, 1.1f).target(1f).ease(Linear.INOUT).start(manager);
	}
	
	// update tween manager
	@Override
	protected synchronized void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		// Without this call no tween on manager would advance, so the slide-in, the back animation
		// and the button shakes would all stay frozen.
		manager.update(pSecondsElapsed);
	}

	@Override
	public boolean handleBack() {		
		// Gives the map its HUD back and sets its layer to full opacity before the overlay leaves,
		// so the map is ready by the time this scene pops.
		selectScene.initHUD();
		selectScene.setEntityAlpha(selectScene.mLayer1,1.0f);
		
		// The noise layer is hidden at once instead of being animated, because MyAccesor only
		// drives the panel position and the backdrop alpha.
		noiseSprite.setAlpha(0.0f);
		
		// The scene is popped only on COMPLETE, that is after the panel has fully slid out of
		// view, so it never disappears mid-animation.
		TweenCallback call = new TweenCallback()
		{

			@Override
			public void onEvent(int type, BaseTween<?> source) 
			{
				if(type == TweenCallback.COMPLETE) getSceneManager().popScene();
			}
		};
		
		// Reverses the slide-in over the same 1.1 s: the panel returns to one camera height above
		// the view and the backdrop fades back to alpha 0.
		Tween.to(this, 1, 1.1f).target(-ZombiTapActivity.CAMERA_HEIGHT).ease(Expo.OUT).setCallback(call).start(manager);
		Tween.to(this, 2, 1.1f).target(0).ease(Linear.INOUT).start(manager);
		// Returning true tells the caller the back press was consumed here; removing the scene is
		// left to the tween callback.
		return true;
	}

	// return number of stars received in current level
	private int getStars(LevelMapItem li,int score ){
		// Picks the highest threshold the score reaches. With S1=100, S2=200 and S3=300, a score
		// of 250 gives 2, a score of 50 gives 0, and a score of 0 gives 0 whatever the thresholds
		// are.
		int stars=0;
		if(score==0)stars=0;
		else
		if(score>=li.getS3())stars=3;
		else
			if(score>=li.getS2())stars=2;
			else
				if(score>=li.getS1())stars=1;
		return stars;	
	}
	
	private void standardLabels() {
		
		// Full-screen dark backdrop, created at alpha 0 and faded in by tween type 2; it stays
		// outside mLayer1, so it fades in place instead of sliding.
		backgroundFadeSprite = new Sprite(0.0f, 0.0f, resourcesLoader.getBackgroundFade(),this.getVBO());
		backgroundFadeSprite.setWidth(getSceneManager().getContext().getCameraWidth());
		backgroundFadeSprite.setHeight(getSceneManager().getContext().getCameraHeight());
		backgroundFadeSprite.setAlpha(0.0f);
		attachChild(backgroundFadeSprite);
		
		noiseSprite = new Sprite(0.0f, 0.0f, resourcesLoader.getNoise1(), this.getVBO());
		noiseSprite.setWidth(getSceneManager().getContext().getCameraWidth());
		noiseSprite.setHeight(getSceneManager().getContext().getCameraHeight());
		attachChild(noiseSprite);
		
		//__________Power Buttons________//
		Entity shop_mc = new Entity();
		// Groups the shop background and the three power-up buttons under one entity inside
		// mLayer1, so they slide together with the rest of the panel.
		mLayer1.attachChild(shop_mc);
		
		// Tapping anywhere on the shop background opens the shop on release; it returns true for
		// every action, so the touch is not passed on to areas behind it.
		shopback = new Sprite(0, 0,resourcesLoader.getShopBack(),this.getVBO()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				pSceneTouchEvent.getAction();
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					soundManager.playClick();
					showShopScene();
				}	
				return true;
			}
		};
		shopback.setScaleCenter(0, 0);
		// Sizes are a fixed fraction of the display width, which keeps proportions across screens;
		// children are laid out from the scaled sizes.
		shopback.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.002f));
		shopback.setZIndex(5);					
		this.registerTouchArea(shopback);
		
		// Centred horizontally, with its centre placed at a quarter of the camera height.
		shopback.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f-shopback.getWidthScaled()/2,getSceneManager().getContext().getCameraHeight()*0.25f-shopback.getHeightScaled()/2);
		shop_mc.attachChild(shopback);
		
		// Per-button helper that animates press size and records a click; the handlers act only
		// while hasBeenClicked() is false and call clicked() before acting.
		final ElementData moreButtonData=new ElementData(this);

		shopButtonFace=new Sprite(0,0,resourcesLoader.getMoreButton(),this.getVBO())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				// Press grows the button slightly and release shrinks it back to its resting scale
				// of 0.002 display widths, so it gives visual feedback.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					moreButtonData.increaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0022f),0.5f);
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					moreButtonData.decreaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.002f),0.3f);
					if(!moreButtonData.hasBeenClicked()){
					moreButtonData.clicked();		

					soundManager.playClick();
					showShopScene();
					}
				}
				
				return true;
			}
		};

		shopButtonFace.setScaleCenter(0, 0);
		shopButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.002f));
		shopButtonFace.setZIndex(50);
		
		moreButtonData.isClickable=true;		
		// Horizontally centred on the shop background, with its top 72% of the way down it.
		moreButtonData.setPosition(shopButtonFace,new Vector2(shopback.getX()+shopback.getWidthScaled()*0.5f-shopButtonFace.getWidthScaled()/2f,shopback.getY()+shopback.getHeightScaled()*0.72f));
		shopButtonFace.setUserData(moreButtonData);
		this.registerTouchArea(shopButtonFace);
		
		shop_mc.attachChild(shopButtonFace);
		
		// The bomb button only plays a click while stock remains; with zero bombs, releasing it
		// opens the shop so the player can buy more.
		AnimatedSprite bombButtonFace=new AnimatedSprite(0,0,resourcesLoader.getBombButton(),this.getVBO())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				pSceneTouchEvent.getAction();
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					soundManager.playClick();
					if(seasonStatus.getBomb()==0)showShopScene();
				}
				return true;
			}
		};

		bombButtonFace.setScaleCenter(0, 0);
		bombButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0016f));
		bombButtonFace.setZIndex(50);

		// The row of three power buttons starts one and a half button widths left of 48% of the
		// camera width, near the top of the shop background.
		bombButtonFace.setPosition(getSceneManager().getContext().getCameraWidth()*0.48f-bombButtonFace.getWidthScaled()*3/2,shopback.getY()+shopback.getHeightScaled()*0.12f);
		// This string is the key updatePowers() uses to read the bomb stock; the fire and wind
		// buttons use "fire" and "wind".
		bombButtonFace.setUserData("bomb");
		powerButtons.add(bombButtonFace);
		this.registerTouchArea(bombButtonFace);
		shop_mc.attachChild(bombButtonFace);
		
		AnimatedSprite fireButtonFace=new AnimatedSprite(0,0,resourcesLoader.getFireButton(),this.getVBO())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				pSceneTouchEvent.getAction();
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					soundManager.playClick();
					if(seasonStatus.getFire()==0)showShopScene();
				}
				return true;
			}
		};

		fireButtonFace.setScaleCenter(0, 0);
		fireButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0017f));
		fireButtonFace.setZIndex(50);

		// Each following power button sits 1.1 of the previous button's scaled width to its right,
		// which leaves a 10% gap.
		fireButtonFace.setPosition(bombButtonFace.getX()+bombButtonFace.getWidthScaled()*1.1f,bombButtonFace.getY());
		fireButtonFace.setUserData("fire");
		powerButtons.add(fireButtonFace);
		this.registerTouchArea(fireButtonFace);
		shop_mc.attachChild(fireButtonFace);
		
		AnimatedSprite windButtonFace=new AnimatedSprite(0,0,resourcesLoader.getWindButton(),this.getVBO())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				pSceneTouchEvent.getAction();
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					soundManager.playClick();
					if(seasonStatus.getWind()==0)showShopScene();
				}
				return true;
			}
		};

		windButtonFace.setScaleCenter(0, 0);
		windButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0017f));
		windButtonFace.setZIndex(50);

		windButtonFace.setUserData("wind");
		windButtonFace.setPosition(fireButtonFace.getX()+fireButtonFace.getWidthScaled()*1.1f,fireButtonFace.getY());
		powerButtons.add(windButtonFace);
		this.registerTouchArea(windButtonFace);
		shop_mc.attachChild(windButtonFace);
		
		// Back Button
		final ElementData backButtonData=new ElementData(this);

		// Shows tile 1 while pressed and tile 0 on release, then passes the press to the
		// activity's back handling instead of popping the scene itself.
		AnimatedSprite backButtonFace=new AnimatedSprite(200,200,resourcesLoader.getMenuBackButton(),this.getVBO())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					
					backButtonData.increaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0025f),0.5f);
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
					soundManager.playClick();
					backButtonData.decreaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0023f),0.3f);
					getSceneManager().getContext().onBackPressed();					
				}
				return true;
			}
		};

		backButtonFace.setScaleCenter(0.0f, 0.0f);
		backButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0023f));
		backButtonFace.setZIndex(100);
		
		backButtonData.isClickable=true;

		// When getICS() is true, the button is lifted an extra 75 units above the bottom edge;
		// otherwise it sits 1.2 of its height above the bottom.
		if(getSceneManager().getContext().getICS())
			backButtonData.setPosition(backButtonFace,new Vector2(backButtonFace.getWidthScaled()*0.09f,
					getSceneManager().getContext().getCameraHeight()-75-backButtonFace.getHeightScaled()));
		else
			backButtonData.setPosition(backButtonFace,new Vector2(backButtonFace.getWidthScaled()*0.09f,
					getSceneManager().getContext().getCameraHeight()-backButtonFace.getHeightScaled()*1.2f));

		backButtonFace.setUserData(backButtonData);
		this.registerTouchArea(backButtonFace);
		mLayer1.attachChild(backButtonFace);
			
		
		// The leaderboard background is created now but positioned later, because its place
		// depends on playback's final position.
		leadersback = new Sprite(0, 0,resourcesLoader.getLeadersBack(),this.getVBO());
		leadersback.setScaleCenter(0, 0);
		leadersback.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.002f));
		leadersback.setZIndex(5);
		mLayer1.attachChild(leadersback);
		
		//Add Zone entity to mLayer1
		mLayer1.attachChild(zone);
		
		playback = new Sprite(0, 0,resourcesLoader.getPlayBack(),this.getVBO());
		playback.setScaleCenter(0, 0);
		playback.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.002f));
		playback.setZIndex(5);


		// The play panel is centred horizontally and placed so that its bottom 10% overlaps the
		// top of the back button.
		playback.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f-playback.getWidthScaled()/2,backButtonFace.getY()-playback.getHeightScaled()*0.9f);
		mLayer1.attachChild(playback);
					
		// Vertically centres the leaderboard between the top of the shop strip and the bottom edge
		// of the play panel.
		leadersback.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f-leadersback.getWidthScaled()/2,(shopback.getY()+playback.getY()+playback.getHeightScaled())/2-leadersback.getHeightScaled()*0.5f);
		
		Sprite nightText= new Sprite(0, 0,resourcesLoader.getNightText(),this.getVBO());
		nightText.setScaleCenter(0, 0);
		nightText.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.001f));;
		nightText.setZIndex(5);
		nightText.setPosition(nightText.getWidthScaled()*0.2f,nightText.getHeightScaled()*0.25f);
		playback.attachChild(nightText);
		
		// Shows the level index; the negative spacing pulls the digit sprites into each other so
		// they read as one number.
		SpriteNumber levelNumber=new SpriteNumber(resourcesLoader.getlevelNumbers2(),this.getVBO());
		levelNumber.setNumber(mi.getIndex());
		levelNumber.setZIndex(100);
		levelNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0013f));
		levelNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.016f));

	
		levelNumber.setPosition(nightText.getX()+nightText.getWidthScaled(), nightText.getY()+nightText.getHeightScaled()/2-levelNumber.getHeightScaled()*0.6f);
		// Each digit is its own sprite, so each one is attached to the play panel separately.
		for(int i=0;i<levelNumber.getNumberOfSprites();i++){		
			playback.attachChild(levelNumber.getAnimatedSprited()[i]);
		}

		final ElementData playButtonData=new ElementData(this);

		playButtonFace=new Sprite(0,0,resourcesLoader.getPlayButton(),this.getVBO())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) 
					playButtonData.increaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0027f),0.5f);
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					playButtonData.decreaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0025f),0.3f);
					if(!playButtonData.hasBeenClicked()){
					playButtonData.clicked();

					soundManager.playClick();
					// Starts the level only if the game status reports it as playable; otherwise
					// it pushes the no-lives screen.
					if(getSceneManager().getContext().getGameStatus().isPlayable()){
						// On levels past index 7, a fence upgrade value of 1 is moved to 2 and
						// saved before the game starts.
						if(mi.getIndex()>7&&ZombiTapApplication.getInstance_2().getUpgrade_fence()==1){
							ZombiTapApplication.getInstance_2().setUpgrade_fence(2);
							seasonStatus.saveData();
						}
						getSceneManager().switchScene(new GameScene(seasonStatus,mi,levelStatusItem,facebookSync,internetSync,facebookMapStatus,addOn,null));
					}
					else
						sceneManager.pushScene(new NoLivesScene(getSceneManager().getContext().getICS(),getSceneManager(),getSceneManager().getContext().getFCS(),getSceneManager().getContext().getGameStatus()), true);
				
					}
				}
				return true;
			}
		};

		playButtonFace.setScaleCenter(0, 0);
		playButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0025f));
		playButtonFace.setZIndex(50);
		
		playButtonData.isClickable=true;		
		// The play button is centred at 53% of the panel's width, with its top 58% of the way
		// down.
		playButtonData.setPosition(playButtonFace, new Vector2(playback.getWidthScaled()*(53f/100f)-playButtonFace.getWidthScaled()/2,playback.getHeightScaled()*(58f/100f)));
		playButtonFace.setUserData(playButtonData);
		this.registerTouchArea(playButtonFace);		
		playback.attachChild(playButtonFace);
		
		stars[0]=new AnimatedSprite(0,0,resourcesLoader.getBigStarTexture(),this.getVBO());
		stars[0].setScaleCenter(0, 0);
		stars[0].setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0008f));
		stars[0].setZIndex(60);
		// Star 0 is placed so that three stars, spaced at 87% of a star's width, are centred on
		// the panel; stars 1 and 2 each move 1.5 star widths to the right.
		stars[0].setPosition(playback.getWidthScaled()/2-(stars[0].getWidthScaled()*(87f/100f)*3/2),playback.getHeightScaled()*0.16f);
		stars[0].setCurrentTileIndex(1);
		playback.attachChild(stars[0]);
		
		stars[1]=new AnimatedSprite(0,0,resourcesLoader.getBigStarTexture(),this.getVBO());
		stars[1].setScaleCenter(0, 0);
		stars[1].setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0008f));
		stars[1].setZIndex(60);
		stars[1].setPosition(stars[0].getX()+stars[0].getWidthScaled()*1.5f-stars[1].getWidthScaled()/2,stars[0].getY());
		stars[1].setCurrentTileIndex(1);
		playback.attachChild(stars[1]);
		
		stars[2]=new AnimatedSprite(0,0,resourcesLoader.getBigStarTexture(),this.getVBO());
		stars[2].setScaleCenter(0, 0);
		stars[2].setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0008f));
		stars[2].setZIndex(60);
		stars[2].setPosition(stars[1].getX()+stars[1].getWidthScaled()*1.5f-stars[2].getWidthScaled()/2,stars[1].getY());
		stars[2].setCurrentTileIndex(1);
		playback.attachChild(stars[2]);
		
		
		targetText = new Text(0,0,resourcesLoader.getZombiFontMedium(),"target",this.getVBO());
		targetText.setPosition(playback.getWidthScaled()*0.38f, playback.getHeightScaled()*0.49f);
		targetText.setScale(1.2f);
		targetText.setAlpha(0.4f);
		playback.attachChild(targetText);
		
		// The target shown is S3, the score that earns all three stars.
		targetumber = new Text(0,0,resourcesLoader.getZombiFontMedium(),Integer.toString(mi.getS3()),this.getVBO());
		targetumber.setPosition(targetText.getX()+targetText.getWidthScaled()*1.1f, targetText.getY());
		targetumber.setScale(1.2f);
		targetumber.setAlpha(0.4f);
		playback.attachChild(targetumber);
		
		
		// Lights the stars from the status stored for this map item: tile 0 for each star earned,
		// in left-to-right order.
		LevelStatusItem levelStatus=LevelStatusFactory.getLevelStatus(mi);
		switch (getStars(mi,levelStatus.getScore())){
		case 1:	{
			stars[0].setCurrentTileIndex(0);
			break;
		}
		case 2:{
			stars[0].setCurrentTileIndex(0);
			stars[1].setCurrentTileIndex(0);
			break;
		}
		case 3:{
			stars[0].setCurrentTileIndex(0);
			stars[1].setCurrentTileIndex(0);
			stars[2].setCurrentTileIndex(0);
			break;
		}
		
		}
		
		final ElementData carnageButtonData=new ElementData(this);
		
		carnageButtonFace=new Sprite(0,0,resourcesLoader.getCarnageButton(),this.getVBO())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) 
					carnageButtonData.increaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.002f),0.5f);
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					carnageButtonData.decreaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0019f),0.3f);
					if(!carnageButtonData.hasBeenClicked()){
					carnageButtonData.clicked();

					soundManager.playClick();			
					// Pops this overlay before pushing the carnage screen, so the new screen sits
					// directly on the scene below and not on top of this one.
					getSceneManager().popScene();
					getSceneManager().pushScene(new CarnageDetailsScene(getSceneManager().getContext().getGameStatus(),selectScene.season,getSceneManager(),getSceneManager().getContext().getICS(),getSceneManager().getContext().getFCS(),	getSceneManager().getContext().getFBM()));
					
					}
				}
				return true;
			}
		};

		carnageButtonFace.setScaleCenter(0, 0);
		carnageButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
		carnageButtonFace.setZIndex(50);
		
		carnageButtonData.isClickable=true;		
		// Top-right corner: the right edge is inset by 13% of the button's width, and the top is
		// 5% of the camera height down.
		carnageButtonData.setPosition(carnageButtonFace,new Vector2(getSceneManager().getContext().getCameraWidth()-carnageButtonFace.getWidthScaled()*1.13f,getSceneManager().getContext().getCameraHeight()*0.05f));
		carnageButtonFace.setUserData(carnageButtonData);
		this.registerTouchArea(carnageButtonFace);
		
		mLayer1.attachChild(carnageButtonFace);
	}
	
	private void updatePowers(){
		for(AnimatedSprite sprite : powerButtons)
		{
			// Runs every 0.8 s, so the old badge is detached first; otherwise a new sign and
			// number would stack on the button on each tick.
			sprite.detachChildren();
			int left=0;
			// Chooses the stock counter by the button's user data; a button with any other tag
			// keeps a stock of 0 and shows the plus badge.
			if(sprite.getUserData().equals("bomb"))
				left=seasonStatus.getBomb();
			else
				if(sprite.getUserData().equals("fire"))
					left=seasonStatus.getFire();
				else
					if(sprite.getUserData().equals("wind"))
						left=seasonStatus.getWind();

			// With stock left, the button shows tile 0 with an "x" sign followed by the count;
			// with none, it shows tile 1 with a plus sign.
			if(left!=0){

				sprite.setCurrentTileIndex(0);
				Sprite sign= new Sprite(0, 0,resourcesLoader.getXText(),this.getVBO());
				sign.setScaleCenter(0, 0);
				sign.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));;
				sign.setPosition(sprite.getWidthScaled()*0.55f,sprite.getHeightScaled()*0.94f);
				sprite.attachChild(sign);

				SpriteNumber leftNumber=new SpriteNumber(resourcesLoader.getLifeNumbers(),this.getVBO());
				leftNumber.setNumber(left);
				leftNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0016f));
				leftNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.018f));
				leftNumber.setPosition(sign.getX()+sign.getWidthScaled()*0.86f,sign.getY()+sign.getHeightScaled()*0.49f-leftNumber.getHeightScaled()/2);
				
				leftNumber.attachToScene(sprite);
				// A count above 9 has two digits, so the sign moves left from 55% to 35% of the
				// width and the digits are packed closer together to fit.
				if(left>9){
					sign.setPosition(sprite.getWidthScaled()*0.35f,sprite.getHeightScaled()*0.94f);
					leftNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.025f));
					leftNumber.setPosition(sign.getX()+sign.getWidthScaled()*0.76f,sign.getY()+sign.getHeightScaled()*0.49f-leftNumber.getHeightScaled()/2);
				}
			}
			else
			{
				sprite.setCurrentTileIndex(1);
				Sprite sign= new Sprite(0, 0,resourcesLoader.getPlusSign(),this.getVBO());
				sign.setScaleCenter(0, 0);
				sign.setPosition(sprite.getWidthScaled()*0.8f,sprite.getHeightScaled()*0.88f);
				sign.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.00145f));;
				sprite.attachChild(sign);
			}
		
		}
	}
	
	// shops scene
	private void showShopScene(){
		// Opens the shop on top of this overlay and passes the shared season status, so purchases
		// update the same stock counts that updatePowers() reads.
		this.getSceneManager().pushScene(new ShopScene(seasonStatus,null,null,null,1),true);
	}
	
	private void withSyncLabels() {
		// Collects this level's friend entries from the shared map status and sorts them by score,
		// highest first.
		final List<JSONObject> Jfriends = new ArrayList<JSONObject>();
		// Checks the map status under its own lock; if it is not ready yet, it hands the work to a
		// polling thread and returns, leaving the leaderboard empty for now.
		synchronized (facebookMapStatus) {
			if(!facebookMapStatus.isDone()){
				// wait in the background until the facebook data is ready
				new Thread(){
					public void run() {
						while(!exited)
						{
							try {
								Thread.sleep(500);
							} catch (Exception e) {
								e.printStackTrace();
							}
							synchronized (facebookMapStatus) {
								if(!facebookMapStatus.isDone())continue;
							}
							withSyncLabels();
							break;
						}
					};
				}.start();
				return;
			}
		}
		try {
			// The "uid" field marks the player's own entry in the friends list.
			String uid=facebookMapStatus.getJobj().getString("uid");
			JSONArray jar=facebookMapStatus.getJobj().getJSONArray("friends");
			// Keeps only entries whose "lid" matches this level's index; each entry is fetched
			// again from the array on every access.
			for(int i=0;i<jar.length();i++)
				if(jar
						.getJSONObject(i)!=null
						)
					if(
						jar
						.getJSONObject(i)
						.getInt("lid")
						==mi.getIndex()){
						JSONObject o=jar.getJSONObject(i);
						// For the player's own entry, the score is replaced with the locally
						// cached highscore, so the ranking uses the device's latest result.
						if(o.getString("uid").equals(uid)){
							HighscoreCache cache=ZombiTapApplication.getInstance_2().getHighscoreCache();
							o.put("score", cache.getLevelStatus(mi).getScore());

						}
						Jfriends.add(o);
					}	
			// Bubble sort in descending order: scores 10, 30, 20 become 30, 10, 20 after the first
			// swap and then 30, 20, 10. A JSON error stops the filtering or sorting partway, and
			// the list is used as it is.
			for(int i=0;i<Jfriends.size();i++)
				for(int j=0;j<Jfriends.size()-1;j++)
					if(Jfriends.get(j).getInt("score")<Jfriends.get(j+1).getInt("score")){
						JSONObject com= Jfriends.get(j+1);
						Jfriends.set(j+1, Jfriends.get(j));
						Jfriends.set(j, com);
					}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		// Loader that fetches friend pictures and calls onReady() once they are available; the
		// cards are built there from the sorted list.
		FacebookLevelItem fbi = new FacebookLevelItem(mi,getSceneManager().getContext(),facebookMapStatus) {
			// Running x position for cards placed directly on the leaderboard background.
			float bottomXPos=leadersback.getWidthScaled()*0.09f;
			@Override
			protected void onReady() {
				// Places at most numberOfFriends cards, ranked in list order, so the rank shown on
				// each card is its index plus one.
				for(int i=0;i<getNoPics();i++){
					if(i<numberOfFriends){
						if(i<getNoPics())
							addBottomFriend(i);
						if(i>=getNoPics())
							addBottomEmptyFriend(i);

					}
				}
				
				// Centres the card row: with 4 pictures, the zone starts at 0.43 - 4×0.2/2 = 0.03
				// of the board width from its left edge, and cards are placed 21% of that width
				// apart.
				zone.setPosition(
						leadersback.getX()+leadersback.getWidthScaled()*0.43f-getNoPics()*leadersback.getWidthScaled()*0.2f/2,
					
					leadersback.getY()	*0.93f);
			}

			// Placeholder card for an empty slot, attached to the leaderboard background itself
			// instead of zone.
			private void addBottomEmptyFriend(int i) {

				Entity friend=addFriendType23("EMPTY");
				friend.setPosition(bottomXPos, leadersback.getHeightScaled()*0.3f);
				leadersback.attachChild(friend);
				bottomXPos+=leadersback.getWidthScaled()*0.9f/numberOfFriends;
			}
			private void addBottomFriend(final int i) {
				try {
					// The player's own entry gets the larger "ME" card, placed slightly higher
					// (51% rather than 53% of the board height) than the other cards.
					if(Jfriends.get(i).getString("uid").equals(facebookMapStatus.getJobj().getString("uid"))){
						Entity friend=addFriendType22(new Sprite(0,0, getPicture(i),getVBO()),"ME",Jfriends.get(i).getInt("score"),i+1);
						friend.setPosition(i*leadersback.getWidthScaled()*0.21f, leadersback.getHeightScaled()*0.51f);
						zone.attachChild(friend);

					}
					else{
						// Other friends get a card with a shortened name and an invisible touch
						// rectangle over it.
						Entity friend=addFriendType21(new Sprite(0,0, getPicture(i),getVBO()),Jfriends.get(i).getString("name"),Jfriends.get(i).getInt("score"),i+1);
						friend.setPosition(i*leadersback.getWidthScaled()*0.21f, leadersback.getHeightScaled()*0.53f);
						zone.attachChild(friend);
						/////////////Add touch area on Scene
						Rectangle friendTouch=new Rectangle(0, 0,getSceneManager().getContext().getDisplayWidthPortion(0.17f),getSceneManager().getContext().getDisplayHeightPortion(0.12f),getVBO())
						{
							// The friend's uid is captured when the rectangle is created, so a
							// later tap targets the right person even though i and the list belong
							// to the enclosing call.
							final String uId=Jfriends.get(i).getString("uid");
							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
									float pTouchAreaLocalX, float pTouchAreaLocalY) {
								if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP){
									soundManager.playClick();

									// Builds an app request offering this friend a free life; the
									// JSON in "data" marks it as a life gift, and the context
									// sends it.
									Bundle params = new Bundle();
									params.putString("title", "Give a life to your friend it\'s free!");
									params.putString("message", " Here is a life \n \n Good Luck! ");
									params.putString("to", uId);
									params.putString("data","{\"requestType\":\"accept\",\"type\":\"life\",\"title\":\"Gift\"}");

									getSceneManager().getContext().sendRequest(params);
								}
								
								return true;
							}
						};
						// The rectangle sits slightly right of the card and slightly above it, and
						// is sized from display fractions instead of the card's size.
						friendTouch.setPosition(friend.getX()+friendTouch.getWidth()*0.2f, 
								friend.getY()-friendTouch.getHeight()*0.1f);
						friendTouch.setVisible(false);
						
						registerTouchArea(friendTouch);
						zone.attachChild(friendTouch);
					}

					bottomXPos+=leadersback.getWidthScaled()*0.9f/numberOfFriends;	

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		};
		// Reads the field once into a local variable and locks on that object; the field is
		// checked again inside the lock because finish() may have set it to null in the meantime.
		List<FacebookLevelItem> items=faceItems;
		if(items!=null){
			synchronized (items) {
				if(faceItems!=null){
					// Starts the picture loading for up to 5 of the sorted friends, then tracks
					// the loader so finish() can clean it up.
					fbi.chooseAllFriendPic(Jfriends,5);
					faceItems.add(fbi);
				}
			}
		}
		
	}
	
	@Override
	public void finish() {
		// Takes the same lock as withSyncLabels(), so a loader cannot be added while the list is
		// cleared; exited also stops a polling thread that is still waiting.
		synchronized (faceItems) {
			exited=true;
			for(FacebookLevelItem fi:faceItems)
				fi.cleanUp();	
			faceItems.clear();
			faceItems=null;
		}
		super.finish();
	}
	
	/**
	 * Volatile, so the polling thread sees the change made by finish() on another thread.
	 */
	private volatile boolean  exited=false;
	
	private void withoutSyncLabes() {
		// Shown when friend data cannot be used: a "ME" card with a blank picture, the local
		// highscore and a login button.
		Text meText = new Text(0,0,resourcesLoader.getZombiFontMedium(),"ME",this.getVBO());
		meText.setPosition(leadersback.getX()+leadersback.getWidthScaled()*0.17f,
				leadersback.getY()+leadersback.getHeightScaled()*0.27f);
		meText.setScale(1.3f);
		mLayer1.attachChild(meText);
		
		Sprite noImageFacebook2= new Sprite(0, 0,resourcesLoader.getNoImageFacebook(),this.getVBO());
		noImageFacebook2.setScaleCenter(0, 0);
		noImageFacebook2.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018000001f));
		noImageFacebook2.setZIndex(5);

		noImageFacebook2.setPosition(leadersback.getX()+leadersback.getWidthScaled()*0.14f,
				leadersback.getY()+leadersback.getHeightScaled()*0.43f);
		
		mLayer1.attachChild(noImageFacebook2);
		
		Sprite friendFrame2= new Sprite(0, 0,resourcesLoader.getFriendFrame(),this.getVBO());
		friendFrame2.setScaleCenter(0, 0);
		friendFrame2.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0015f));
		friendFrame2.setZIndex(5);

		friendFrame2.setPosition(-friendFrame2.getWidthScaled()*0.36f,-friendFrame2.getHeightScaled()*0.05f);
		
		noImageFacebook2.attachChild(friendFrame2);

		SpriteNumber highScoreNumber2=new SpriteNumber(resourcesLoader.getlevelNumbers(),this.getVBO());
		// Uses the score from the level status passed in at construction, not from the highscore
		// cache.
		highScoreNumber2.setNumber(levelStatusItem.getScore());
		highScoreNumber2.setZIndex(100);
		highScoreNumber2.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.00059999997f));
		highScoreNumber2.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
		highScoreNumber2.setPosition(leadersback.getX()+leadersback.getWidthScaled()*0.194f-highScoreNumber2.getWidthScaled()/2,
				leadersback.getY()+leadersback.getHeightScaled()*0.83f-highScoreNumber2.getHeightScaled()/2);
		for(int i=0;i<highScoreNumber2.getNumberOfSprites();i++){		
			mLayer1.attachChild(highScoreNumber2.getAnimatedSprited()[i]);
		}
	
		final ElementData facebookButtonData=new ElementData(this);
			
		Sprite facebookButtonFace=new Sprite(0,0,resourcesLoader.getfacebookLoginButtonLevel(),this.getVBO())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){

					facebookButtonData.increaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0019f),0.5f);}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					facebookButtonData.decreaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0018000001f),0.3f);
					if(!facebookButtonData.hasBeenClicked()){
					facebookButtonData.clicked();		

					
					soundManager.playClick();
					// Login is tried only when getICS() reports a connection; otherwise a toast
					// explains why nothing happened.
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
		facebookButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018000001f));
		facebookButtonFace.setZIndex(50);
		
		facebookButtonData.isClickable=true;

		facebookButtonData.setPosition(facebookButtonFace, new Vector2(leadersback.getX()+leadersback.getWidthScaled()*0.32f,
				leadersback.getY()+leadersback.getHeightScaled()*0.55f-facebookButtonFace.getHeightScaled()/2));

		facebookButtonFace.setUserData(facebookButtonData);
		this.registerTouchArea(facebookButtonFace);
		mLayer1.attachChild(facebookButtonFace);
	}
	
	public void facebookLogin(){
		// Opens a session that may show the login UI; the callback can fire for several state
		// changes, so it removes itself once the session is open, and the /me request runs only
		// once.
		Session.openActiveSession(getSceneManager().getContext(), true, new Session.StatusCallback() {

			// callback when session changes state
			@SuppressWarnings("deprecation")
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					session.removeCallback(this);
					// make request to the /me API
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

						// callback after Graph API response with user object
						@Override
						public void onCompleted(GraphUser user, 
								Response response) {
							getSceneManager().getContext().setToast("connected with Facebook");
							
							// After a successful login, this replaces the current scene with a new
							// main scene, so the game rebuilds with the signed-in state.
							getSceneManager().switchScene(new MainScene());
						}
					});
				}
			}
		});
	}
	
	private void udateSStatus(){
		// The timer repeats every 0.8 s for as long as it stays registered, so stock bought in the
		// shop appears here without reopening the overlay.
		registerUpdateHandler(new TimerHandler(0.8f,true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				updatePowers();
			}
		}));
	}
	private void updateStars(){
		// Lights stars from the status given at construction; counts outside 1 to 3, including 0,
		// leave all stars unlit.
		int levelStars=levelStatusItem.getStars();
	
		switch (levelStars){
		case 1:	{
			stars[0].setCurrentTileIndex(0);
			break;
		}
		case 2:{
			stars[0].setCurrentTileIndex(0);
			stars[1].setCurrentTileIndex(0);
			break;
		}
		case 3:{
			stars[0].setCurrentTileIndex(0);
			stars[1].setCurrentTileIndex(0);
			stars[2].setCurrentTileIndex(0);
			break;
		}
		
		}
	}
	/**
	 * Card for another friend: frame, picture, rank at top left, name above the frame and score
	 * below it; the children are sorted by z-index so the frame (5) draws over the picture (4).
	 */
	private Entity addFriendType21(Sprite pic,String pName,int pScore,int pRank){
		Entity frame=new Entity();
		frame.setScaleCenter(0, 0);
		Sprite friendFrame2= new Sprite(0, 0,resourcesLoader.getFriendFrame(),this.getVBO());
		friendFrame2.setScaleCenter(0, 0);
		friendFrame2.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0015f));
		friendFrame2.setZIndex(5);
		frame.attachChild(friendFrame2);
		
		pic.setPosition(friendFrame2.getWidthScaled()*0.375f, friendFrame2.getHeightScaled()*0.08f);
		pic.setZIndex(4);
		frame.attachChild(pic);

		SpriteNumber rankNumber=new SpriteNumber(resourcesLoader.getLifeNumbers(),this.getVBO());
		rankNumber.setNumber(pRank);
		rankNumber.setZIndex(100);
		rankNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.001f));
		rankNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.0115f));
		rankNumber.setPosition(friendFrame2.getX()+friendFrame2.getWidthScaled()*0.3f-rankNumber.getWidthScaled()/2, 
				friendFrame2.getY()+friendFrame2.getHeightScaled()*0.13f-rankNumber.getHeightScaled()/2);
		rankNumber.attachToScene(frame);
		// Keeps the first word of the name, then cuts it to 6 characters plus "...": "Zombieslayer
		// X" becomes "Zombieslayer", then "Zombie...".
		if(pName.contains(" "))
			pName=pName.substring(0,pName.indexOf(" "));
		int maxChar=6;
		String s=pName.length()>maxChar?pName.substring(0,maxChar)+"...":pName;
		Text nameText = new Text(0,0,resourcesLoader.getZombiFontMedium(),s,this.getVBO());
		nameText.setScaleCenter(0, 0);
		nameText.setScale(0.9f);
		nameText.setAlpha(0.5f);
		nameText.setPosition(friendFrame2.getX()+friendFrame2.getWidthScaled()*0.64f-nameText.getWidthScaled()/2,
				friendFrame2.getY()-friendFrame2.getHeightScaled()*0.2f-nameText.getHeightScaled()/2);
		frame.attachChild(nameText);
		
		SpriteNumber scoreNumber=new SpriteNumber(resourcesLoader.getlevelNumbers(),this.getVBO());
		scoreNumber.setNumber(pScore);
		scoreNumber.setZIndex(100);
		scoreNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.00059999997f));
		scoreNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.0115f));
		scoreNumber.setPosition(friendFrame2.getX()+friendFrame2.getWidthScaled()*0.64f-scoreNumber.getWidthScaled()/2, 
				friendFrame2.getY()+friendFrame2.getHeightScaled()*1.13f-scoreNumber.getHeightScaled()/2);
		scoreNumber.attachToScene(frame);
		
		frame.sortChildren(true);
		return frame;
	}
	/**
	 * Card for the player's own entry: the name is shown in full at full opacity and larger, the
	 * picture is enlarged by 10%, and the whole card is scaled by 1.15.
	 */
	private Entity addFriendType22(Sprite pic,String pName,int pScore,int pRank){
		Entity frame=new Entity();
		frame.setScaleCenter(0, 0);
		Sprite friendFrame2= new Sprite(0, 0,resourcesLoader.getFriendFrame(),this.getVBO());
		friendFrame2.setScaleCenter(0, 0);
		friendFrame2.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0015f));
		friendFrame2.setZIndex(5);
		frame.attachChild(friendFrame2);
		
		pic.setPosition(friendFrame2.getWidthScaled()*0.375f, friendFrame2.getHeightScaled()*0.08f);
		pic.setScale(1.1f);
		pic.setZIndex(4);
		frame.attachChild(pic);

		SpriteNumber rankNumber=new SpriteNumber(resourcesLoader.getLifeNumbers(),this.getVBO());
		rankNumber.setNumber(pRank);
		rankNumber.setZIndex(100);
		rankNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.001f));
		rankNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.0115f));
		rankNumber.setPosition(friendFrame2.getX()+friendFrame2.getWidthScaled()*0.3f-rankNumber.getWidthScaled()/2, 
				friendFrame2.getY()+friendFrame2.getHeightScaled()*0.13f-rankNumber.getHeightScaled()/2);
		rankNumber.attachToScene(frame);

		Text nameText = new Text(0,0,resourcesLoader.getZombiFontMedium(),pName,this.getVBO());
		nameText.setScaleCenter(0, 0);
		nameText.setScale(1.2f);
		nameText.setPosition(friendFrame2.getX()+friendFrame2.getWidthScaled()*0.64f-nameText.getWidthScaled()/2,
				friendFrame2.getY()-friendFrame2.getHeightScaled()*0.12f-nameText.getHeightScaled()/2);
		frame.attachChild(nameText);
		
		SpriteNumber scoreNumber=new SpriteNumber(resourcesLoader.getlevelNumbers(),this.getVBO());
		scoreNumber.setNumber(pScore);
		scoreNumber.setZIndex(100);
		scoreNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.00059999997f));
		scoreNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.0115f));
		scoreNumber.setPosition(friendFrame2.getX()+friendFrame2.getWidthScaled()*0.64f-scoreNumber.getWidthScaled()/2, 
				friendFrame2.getY()+friendFrame2.getHeightScaled()*1.15f-scoreNumber.getHeightScaled()/2);
		scoreNumber.attachToScene(frame);
		
		frame.sortChildren(true);
		frame.setScale(1.15f);
		return frame;
	}
	/**
	 * Blank card with a placeholder picture and a faded label; it has no rank or score.
	 */
	private Entity addFriendType23(String pName){
		Entity frame=new Entity();
		frame.setScaleCenter(0, 0);
		Sprite friendFrame2= new Sprite(0, 0,resourcesLoader.getFriendFrame(),this.getVBO());
		friendFrame2.setScaleCenter(0, 0);
		friendFrame2.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0015f));
		friendFrame2.setZIndex(5);
		frame.attachChild(friendFrame2);
		
		Sprite noImageFacebook=new Sprite(0, 0,resourcesLoader.getNoImageFacebook(),this.getVBO());
		noImageFacebook.setScaleCenter(0, 0);
		noImageFacebook.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.00196f));
		noImageFacebook.setZIndex(4);
		noImageFacebook.setPosition(friendFrame2.getWidthScaled()*0.37f,friendFrame2.getHeightScaled()*0.08f);
		frame.attachChild(noImageFacebook);
		
		Text nameText = new Text(0,0,resourcesLoader.getZombiFontMedium(),pName,this.getVBO());
		nameText.setScaleCenter(0,0);
		nameText.setScale(0.9f);
		nameText.setAlpha(0.5f);
		nameText.setPosition(friendFrame2.getX()+friendFrame2.getWidthScaled()*0.64f-nameText.getWidthScaled()/2,
				friendFrame2.getY()-friendFrame2.getHeightScaled()*0.2f-nameText.getHeightScaled()/2);
		frame.attachChild(nameText);
		
		frame.sortChildren(true);
		return frame;

		
	}
	


	@Override
	protected void onFadeOut()
	{
		super.onFadeOut();
	}
	
	/**
	 * Maps tween type 1 to mLayer1's Y and type 2 to the backdrop alpha; any other type leaves
	 * returnValues unchanged and sets nothing.
	 */
	private static class MyAccesor implements TweenAccessor<LevelDetailsScene>
	{

		public static final int mLayer1Y = 1;
		public static final int backgroundAlpha = 2;
		
		@Override
		public int getValues(LevelDetailsScene target, int tweenType, float[] returnValues) 
		{
			if(tweenType == backgroundAlpha)
				returnValues[0] = target.backgroundFadeSprite.getAlpha();
			if(tweenType==mLayer1Y)
				returnValues[0] = target.mLayer1.getY();
			
			// Each tween type drives a single float, so one value is reported.
			return 1;
		}

		@Override
		public void setValues(LevelDetailsScene target, int tweenType, float[] newValues) 
		{
			if(tweenType == backgroundAlpha)
				target.backgroundFadeSprite.setAlpha(newValues[0]);
			if(tweenType==mLayer1Y)
				target.mLayer1.setY(newValues[0]);
			
		}
		
	}
	

}
