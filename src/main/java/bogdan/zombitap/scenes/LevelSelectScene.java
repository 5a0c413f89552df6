/*
 * Shows a season's level map as a draggable camera view with a HUD of buttons, and lets the player
 * open a level's details, its ticket screen, or other scenes. init builds the map sprite and then
 * the level sprites in map order, and each level's lock state depends on the one before it. Friend
 * pictures from Facebook are attached to level sprites through FacebookLevelItem objects.
 * Background threads poll the shared FacebookMapStatus every 500 ms until it is done. Those items
 * are kept in lists guarded by faceLock and released in finish, which also sets exited to stop the
 * polling threads. fadeIn and onFadeOut switch the camera bounds, the HUD and the alpha of the
 * unlocked levels on and off.
 */
package bogdan.zombitap.scenes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.levels.FacebookLevelItem;
import bogdan.zombitap.levels.FacebookMapStatus;
import bogdan.zombitap.levels.LevelMapItem;
import bogdan.zombitap.levels.LevelMapSprite;
import bogdan.zombitap.levels.LevelStatusFactory;
import bogdan.zombitap.levels.LevelStatusItem;
import bogdan.zombitap.levels.MapLoader;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.other.ShakeSprite;
import bogdan.zombitap.other.SpriteNumber;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelSelectScene extends FadeableScene {
	
	/**
	 * Holds only the level sprites with tile index 2 or higher, so fading changes the alpha of
	 * unlocked levels while locked ones stay attached directly to the scene.
	 */
	public Entity mLayer1 = new Entity();
	
	private FacebookMapStatus facebookMapStatus;
	
	public final String season;
	private ResourcesLoader resourcesLoader;
	private DefaultSoundManager soundManager;

	private LevelMapSprite lastLevelFace;
	
	private Text minText,secText,colonText,minNumber,secNumber;
	private AnimatedSprite heart,xText;
	private SpriteNumber lifeNumber;
	
	private ComboSprite mc_messages;
	private Sprite requestXSign;
	private SpriteNumber requestNumber;
	private ShakeSprite shake_mc;
	
	private HUD mHUD;

	private TweenManager twManager;
	
	
	/**
	 * Carried across createLevel calls in map order: it records whether the previous level was
	 * completed and so decides whether the next unscored level is shown unlocked.
	 */
	private boolean lastLevelComplete;
	private Sprite carnageButtonFace;
	private Sprite mapFace;
	private Vector2 cameraBounds;
	/**
	 * Static, so the centre survives the new instance that onPop creates; createLevel sets it to
	 * the last unlocked level and a finished drag sets it to the camera centre.
	 */
	public static Vector2 cameraPos; 
	/**
	 * Set once a drag passes the threshold in onSceneTouchEvent; a level released while it is true
	 * does not open, and a new press on a level clears it.
	 */
	private boolean cameraMoving;
	/**
	 * Volatile because the polling threads read it outside any lock to know when to stop.
	 */
	private volatile boolean exited;
	
	private List<FacebookLevelItem> faceItems;
	private List<FacebookLevelItem> faceTicketsItems;
	static boolean showTicketScreen;
	/**
	 * Guards faceItems and faceTicketsItems, which polling threads and finish touch; finish nulls
	 * both lists, so every later user checks for null under this lock.
	 */
	private final Object faceLock = new Object();
	private TimerHandler statusTimer;
	
	public LevelSelectScene(String pSeason){
		season = pSeason;
		faceItems = new ArrayList<FacebookLevelItem>();
		faceTicketsItems = new ArrayList<FacebookLevelItem>();
		// selectScene is the reference that the touch callbacks and the scenes pushed from them
		// receive as the parent scene.
		selectScene = this;
	}
	
	private float initialTouchY = 0;
	private float initialTouchX =0;
	private float initialCameraX = 0;
	private float initialCameraY = 0;
	
	

	
	@Override
	public void init(SceneManager sm) {
		super.init(sm);
      
		soundManager = GameApplication.getInstance().getSoundManager();
		// The Facebook map status is shared with the scenes pushed from here and is the object the
		// polling threads synchronise on.
		facebookMapStatus = super.getSceneManager().getContext().getFBM();

		resourcesLoader = super.getSceneManager().getContext().getResourceLoader();
		
		twManager =  new TweenManager();
		shake_mc = new ShakeSprite(twManager);
			
		// Request notifications are fetched only when both getICS and getFCS are true; they come
		// back through showMessages.
		if(getSceneManager().getContext().getICS() && getSceneManager().getContext().getFCS()){
			getSceneManager().getContext().getRequestNotifications(selectScene);
		}
		
		
		// addMap must run before anything that reads cameraBounds, because it sets them from the
		// scaled map size.
		addMap();
		addLevels();
		
		
		attachChild(mLayer1);
		// Sorts by z-index so the map (10) is drawn below the level sprites (50).
		sortChildren(true);
		
		addMapInfo();
	}



	private void addMapInfo() {
		// If the status is not done, a thread checks it every 500 ms and calls this method again
		// once it is done, so the picture choice runs exactly once per call chain unless exited is
		// set first.
		synchronized (facebookMapStatus) {
			if (!facebookMapStatus.isDone()) {
				// Poll until the Facebook data is loaded, then retry
				new Thread() {
					@Override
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
							addMapInfo();
							break;
						}
					}
				}.start();
				return;
			}
		}
		// Now ready
		synchronized (faceLock) {
			if (faceItems != null) {
				for (FacebookLevelItem fi : faceItems) {
					fi.chooseRandomFriendPic(3);
				}
			}
		}
	}
	
	
	 
	
	@Override
	public FadeableScene onPop() {
		// Returns a fresh scene for the same season instead of reusing this one, whose lists
		// finish has cleared.
		LevelSelectScene vs = new LevelSelectScene(season);
		return vs;
	}
	
	////--------------- HUD FUNCTIONS ------------
	@Override
	public void showMessages (final JSONArray jsonArray){
		// Builds the pending-request badge from jsonArray: an X sign, the request count as digit
		// sprites and a backing sprite, all in one container. mHUD must already exist, so initHUD
		// has to have run. The container's children keep this order, X sign at index 0 and the
		// number holder at index 1, which udateSStatus depends on.
		mc_messages = new ComboSprite();
		final float posX = getSceneManager().getContext().getCameraWidth()* 0.02f;
		final float posY = getSceneManager().getContext().getCameraHeight()* 0.1f;
		
		
		// X SIGN
		requestXSign = new Sprite( 0,0, resourcesLoader.getXText(), getVBO());
		requestXSign.setScaleCenter( 0.0f, 0.0f );
		requestXSign.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0032f));
		requestXSign.setPosition(0, -requestXSign.getHeightScaled()*0.5f);
		mc_messages.attachChild(requestXSign);
		
		
		
		//REQUEST NUMBER
		Entity nr = new Entity();
		mc_messages.attachChild(nr);
		requestNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(), getSceneManager().getVBO());
		requestNumber.setNumber(jsonArray.length());
		requestNumber.setScale(1.20f);
		// A negative spacing draws the digits closer together than their own width.
		requestNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.055f));
		requestNumber.setPosition(requestXSign.getX() + requestXSign.getWidthScaled()*0.9f ,
									requestXSign.getY() + requestXSign.getHeight()/2.0f - requestNumber.getHeightScaled()*0.3f);
		requestNumber.attachToScene(nr);
		
		Sprite newReq = new Sprite(0, 0, resourcesLoader.getRequestBack(), getVBO());
		newReq.setScaleCenter( 0.0f, 0.0f );
		newReq.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0032f));
		newReq.setPosition(requestNumber.getX()+ requestNumber.getWidthScaled()*0.25f, 
				requestNumber.getY() + requestNumber.getHeightScaled()*0.5f);
		mc_messages.attachChild(newReq);
		

		mc_messages.setPosition(posX, posY);
		mc_messages.setScale(0.8f);
		mHUD.attachChild(mc_messages);
		
		// Request button
		final ElementData xButtonData  = new ElementData(selectScene);
		// The touch area is an invisible rectangle 3.5 times as wide and 1.6 times as tall as the
		// X sign, so the whole badge responds to taps rather than only the sprite.
		Rectangle xButton = new Rectangle(0, 0, (requestXSign.getWidthScaled())*3.5f , (requestXSign.getHeightScaled())*1.6f , getVBO() )
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				// hasBeenClicked keeps a repeated ACTION_UP from pushing NewRequestsScene more
				// than once.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && !xButtonData.hasBeenClicked()){
					xButtonData.clicked();
					soundManager.playClick();
					getSceneManager().pushScene(new NewRequestsScene( getSceneManager().getContext().getGameStatus(),jsonArray), true);	
				}
				return true;
			}
		};
		xButton.setPosition(0, -requestXSign.getHeightScaled()*0.5f);
		xButton.setVisible(false);
		mHUD.registerTouchArea(xButton);
		mc_messages.attachChild(xButton);
		

	}
	
	
	@Override
	public void finish() {
		synchronized (faceLock) {
			// Each item is cleaned up before the list is dropped, and the list is then nulled so
			// polling threads that finish later add nothing.
			for (FacebookLevelItem fi : faceItems) {
				fi.cleanUp();
			}
			faceItems.clear();
			faceItems = null;	
		}
		synchronized (faceLock) {
			for (FacebookLevelItem fi : faceTicketsItems ) {
				fi.cleanUp();
			}
			faceTicketsItems.clear();
			faceTicketsItems = null;
		}
		// Set after the lists are released; polling threads read it at the top of each loop pass
		// and exit.
		exited = true;
		super.finish();
	}

	private void addMap(){
		mapFace = new Sprite(0, 0, resourcesLoader.getMapTexture(), getVBO());
		mapFace.setScaleCenter( 0.0f, 0.0f);
		mapFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.00240f));
		mapFace.setZIndex(10);
		attachChild(mapFace);
		// The camera bounds equal the scaled map size, so dragging cannot move the view past the
		// map edges.
		cameraBounds = new Vector2(mapFace.getWidthScaled(),mapFace.getHeightScaled());
	}
	
	/**
	 * Compares the score with the level's three tiers, highest first; a score of 0 gives 0 stars
	 * even if a tier is 0. With tiers 100, 200 and 300, a score of 250 fails S3 and passes S2, so
	 * it returns 2.
	 */
	private int getStars(LevelMapItem li, int score) {
		//stars based on tiers and score
		int stars = 0;
		if (score==0) {
			stars=0; 
		} else if (score >= li.getS3()) {
			stars=3; 
		} else if (score >= li.getS2()) {
			stars=2; 
		} else if (score >= li.getS1()) {
			stars=1;
		} 
		return stars;
	}
	
	
	private void addLevels(){
		// Levels are created in the order MapLoader returns them, and that order drives the
		// lastLevelComplete chain.
		List<LevelMapItem> map=null;
		try {
			map=MapLoader.loadMap(season);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for(LevelMapItem mi:map){
			createLevel(mi);
		}
	}
	
	
  // Add level items - arrows, sprites, ect
	private Sprite createLevel(final LevelMapItem mi){
		
		// Chooses the tile for one level: 3, 2 or 1 stars give tiles 5, 4 and 3. With no stars,
		// the tile is 2 (playable) if there is a score or the previous level was completed, and 0
		// (locked) otherwise. Level index 1 always counts as following a completed level, so it is
		// never locked. For example, after a level with 2 stars, an unplayed level gets tile 2 and
		// clears the flag, so the level after it gets tile 0.
		final LevelStatusItem levelStatus = LevelStatusFactory.getLevelStatus(mi);
		int stars = getStars(mi,levelStatus.getScore());
		int levelTileIndex = 0 ; // unlocked level - stars - lock levels
		int highScore = levelStatus.getScore();		
		final Session session = Session.getActiveSession();
		
		switch ( stars){
		case 3:
			levelTileIndex = 5;
			lastLevelComplete = true;
			break;
		case 2:
			levelTileIndex = 4;
			lastLevelComplete = true;	
			break;
		case 1:
			levelTileIndex = 3;
			lastLevelComplete = true;	
			break;
		case 0:
			if(mi.getIndex()==1) {
				lastLevelComplete = true;}
			if(highScore>0) { // check score
				levelTileIndex = 2;
				lastLevelComplete = true;
			} 
			else if(lastLevelComplete) {
				levelTileIndex = 2;
				lastLevelComplete = false;
			} else {
				levelTileIndex = 0;
				lastLevelComplete = false;
			}
			break;	
		}	
		final Entity picsTicket = new Entity();
		final int tileIndex = levelTileIndex;
		final ElementData levelData  = new ElementData(this);
		final  LevelMapSprite levelFace = new  LevelMapSprite(0, 0, resourcesLoader.getLevelTexture(), getVBO())
		{			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				// Pressing a locked level briefly shows tile 1, and releasing restores the
				// original tile.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					levelData.increaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0023f), 0.5f);
					if(cameraMoving){
						cameraMoving = false;
					}
					if(tileIndex == 0) this.setCurrentTileIndex(1);
				}	
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE){
					levelData.decreaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0022f), 0.3f);
				}
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ){
	
					this.setCurrentTileIndex(tileIndex);
					levelData.decreaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0022f), 0.3f);
					// A tap only opens a scene if the camera was not dragged, and locked levels
					// (tile 0) only play the click sound.
					if(!levelData.hasBeenClicked()){
						levelData.clicked();
						
						if(!cameraMoving){
							soundManager.playClick();
							if(tileIndex != 0){
								// Level 16 with tile 2 opens the tickets screen instead of the
								// details when Facebook is open and any of the three ticket slots
								// is still 0.
								if(mi.getIndex() == 16 && tileIndex == 2 && 
										session != null && session.isOpened() && 
										(levelStatus.getTicket1() == 0 || levelStatus.getTicket2() == 0
										|| levelStatus.getTicket3() == 0)){
									getSceneManager().pushScene(new TicketsScene(selectScene,mi,getSceneManager(),levelStatus,getSceneManager().getContext().getICS(),
											getSceneManager().getContext().getFCS(),facebookMapStatus, getSceneManager().getContext().getGameStatus()), true);	
								} else{
									getSceneManager().pushScene(new LevelDetailsScene(selectScene,mi,getSceneManager(),levelStatus,getSceneManager().getContext().getICS(),
											getSceneManager().getContext().getFCS(),facebookMapStatus, getSceneManager().getContext().getGameStatus()), true);						}
							}
					}
					}
				}
				return true;
			}
		};
		levelFace.setCurrentTileIndex(levelTileIndex);
		levelFace.setScaleCenter( 0.0f, 0.0f );
		levelFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0022f));
		levelFace.setZIndex(50);
		levelData.setPosition(levelFace,  new Vector2(mi.getX(), mi.getY()));
		levelFace.setUserData(levelData);
		levelFace.setLevelItem(mi);
		levelFace.attachChild(picsTicket);
		

		// Only playable levels get a number, and each one overwrites lastLevelFace and cameraPos,
		// so both end at the last unlocked level in map order.
		if(levelTileIndex >= 2){
			final SpriteNumber levelNumber = new SpriteNumber(resourcesLoader.getlevelNumbers2() , getVBO());
			levelNumber.setNumber(mi.getIndex());
			levelNumber.setZIndex(100);
			levelNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.002f));
			levelNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.02f));
			levelNumber.setPosition(levelFace.getWidthScaled()*0.45f - levelNumber.getWidthScaled()/2, 
									levelFace.getHeightScaled()*0.46f - levelNumber.getHeightScaled()/2);
			mLayer1.attachChild(levelFace);
			lastLevelFace = levelFace;
			
			// The starting camera centre is the horizontal middle of the level sprite, shifted by
			// half the number's size.
			cameraPos = new Vector2 (levelFace.getX() + levelFace.getWidthScaled()*0.5f - levelNumber.getWidthScaled()/2, levelFace.getY() - levelNumber.getHeightScaled()/2);
				for(int i = 0; i < levelNumber.getNumberOfSprites(); i++){
					levelFace.attachChild(levelNumber.getAnimatedSprited()[i]);
				}
		} else{
			attachChild(levelFace);
		}
		
		registerTouchArea(levelFace);
		
	
		// showTicketScreen is static, so it keeps the ticket screen from opening automatically
		// more than once until the session is closed or missing.
		if(session == null || session.isClosed()){
			showTicketScreen = false;
		}
		// add ticket friends and facebook ticket
		if(session != null && session.isOpened() && mi.getIndex() == 16){
			addTicketFriends(picsTicket,levelStatus,mi,-mi.getX()*0.7f,173);
			
			if(!showTicketScreen){
				if(levelTileIndex == 2 && (levelStatus.getTicket1() == 0 || levelStatus.getTicket2() == 0
						|| levelStatus.getTicket3() == 0)){
					// A one-shot timer opens the tickets screen 2.8 seconds after the map is built
					// when level 16 is playable but still lacks a ticket.
					registerUpdateHandler(new TimerHandler(2.8f, false, new ITimerCallback(){
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							getSceneManager().pushScene(new TicketsScene(selectScene,mi,getSceneManager(),levelStatus,getSceneManager().getContext().getICS(),
									getSceneManager().getContext().getFCS(),facebookMapStatus, getSceneManager().getContext().getGameStatus()), true);
						}}));
				}
				showTicketScreen = true;
			}
		} 
		// Add friends score
		Entity pics = addFriendPictures(mi);
		  if (pics != null) {
		    levelFace.attachChild(pics);
		  }
		
		
		return levelFace;
	}
	private LevelSelectScene selectScene;
	
	/**
	 * Draws three ticket frames next to a level and fills them with pictures of the friends whose
	 * uids match the level's three ticket values. The frames are built only when picsTicket is
	 * empty, because a polling thread calls this method again once the Facebook status is done.
	 * Slot i sits at ticketX + 58i and ticketY + 30i; with ticketY 173 the frames are at y 173,
	 * 203 and 233.
	 */
	private void addTicketFriends(final Entity picsTicket, final LevelStatusItem levelStatus,final LevelMapItem mi, final float ticketX, final float ticketY){
		long ticket1 = levelStatus.getTicket1();
		long ticket2 = levelStatus.getTicket2();
		long ticket3 = levelStatus.getTicket3();
		
		final long [] tickets = new long []{ticket1, ticket2, ticket3};
		
		
		if(picsTicket.getChildCount() == 0){
						
			for( int i = 0; i < 3 ;i++){
				Entity pic = new Entity();

				float relativePos = ticketY + i*30;
				float frameX = ticketX +i*58;
				
				Sprite friendFrame = new Sprite(frameX , relativePos, resourcesLoader.getFriendFrame(), getVBO());
				friendFrame.setScaleCenter( 0.0f, 0.0f );
				friendFrame.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0014f));
				
				Sprite back_sprite;
				// A slot with a friend uid shows the loading image until the picture arrives,
				// while an empty slot (0) shows the ticket image.
				if(tickets[i] > 0){
					back_sprite = new Sprite(friendFrame.getX() + friendFrame.getWidthScaled()*0.36f ,
					friendFrame.getY()+ friendFrame.getHeightScaled()*0.08f
					, resourcesLoader.getloadingImageFacebook(), getVBO());
				} 
				else{
					back_sprite = new Sprite(friendFrame.getX() + friendFrame.getWidthScaled()*0.36f ,
					friendFrame.getY()+ friendFrame.getHeightScaled()*0.08f
					, resourcesLoader.getticketImageFacebook(), getVBO());
				}
				
				pic.attachChild(back_sprite);
				pic.attachChild(friendFrame);
				picsTicket.attachChild(pic);
			
			}	
		}
		// Jfriends and slots are parallel lists: entry i of Jfriends is the friend whose picture
		// goes into frame slots.get(i).
		final List<JSONObject> Jfriends = new ArrayList<JSONObject>();
		final List<Integer> slots = new ArrayList<Integer>();

		synchronized (facebookMapStatus) {
			if (!facebookMapStatus.isDone()) {
				new Thread() {
					@Override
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
							// Now ready
							addTicketFriends(picsTicket,levelStatus,mi,ticketX,ticketY);
							break;
						}
					}
				}.start();
				return;
			}
		}
		
		try{
			JSONArray jar = facebookMapStatus.getJobj().getJSONArray("friends");
			boolean ft1 = false;
			boolean ft2 = false;
			boolean ft3 = false;
			
			// A friend matching several ticket values is added once for each slot, and the ft
			// flags keep each slot to its first match in list order.
			for(int i =0; i<jar.length(); i++){
				
				if(jar.getJSONObject(i) != null){
					JSONObject o = jar.getJSONObject(i);
					if( o.getLong("uid") == levelStatus.getTicket1()){
						if(!ft1){
						ft1 = true;
						Jfriends.add(o);
						slots.add(0);}
					}
					if( o.getLong("uid") == levelStatus.getTicket2()){
						if(!ft2){
						ft2 = true;
						Jfriends.add(o);
						slots.add(1);}
					}
					if( o.getLong("uid") == levelStatus.getTicket3()){
						if(!ft3){
						ft3 = true;
						Jfriends.add(o);
						slots.add(2);}
					}
						
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		
	    
		// The item gets no level, and chooseAllFriendPic loads pictures for exactly the matched
		// friends; onReady then adds one picture per entry of Jfriends.
		FacebookLevelItem fi = new FacebookLevelItem(null, getSceneManager().getContext(), facebookMapStatus) {
		    
		    @Override
		    protected void onReady() {
		    	for (int i = 0; i < Jfriends.size(); i++) {
		    		addOnePic(i);
		    	}
		    }
		    
		    private void addOnePic(final int idx) {
		    	ITextureRegion text = getPicture(idx);
	    		Sprite face_sprite = new Sprite(
		    			0, 0, 
		    			 text, getVBO());
	    		
	    		// Child 0 of each frame entity is the back sprite, attached first in the loop
	    		// above, so the friend picture is drawn relative to it. Each picture goes to the
	    		// frame of the ticket its friend holds.
	    		picsTicket.getChildByIndex(slots.get(idx)).getChildByIndex(0).attachChild(face_sprite);
		    }
		};
		// Skipped when finish has already nulled the list, so no item is created for a closed
		// scene.
		synchronized (faceLock) {
			if (faceTicketsItems != null) {
				fi.chooseAllFriendPic(Jfriends, 3);
				faceTicketsItems.add(fi);
			}
		}
	} 
	

	
	/**
	 * Returns null without an open Facebook session; otherwise it returns an empty container that
	 * the FacebookLevelItem fills once its pictures are ready. Frames stack down the level at y =
	 * 20 * idx + 40, so three pictures sit at 40, 60 and 80. Each picture is attached before its
	 * frame, so the frame is drawn over it.
	 */
	private Entity addFriendPictures(final LevelMapItem mi) {
	  Session session = Session.getActiveSession();
	  final Entity pic;

	  if(session != null && session.isOpened()){
	    pic = new Entity();
	    
	    FacebookLevelItem fi = new FacebookLevelItem(mi, getSceneManager().getContext(), facebookMapStatus) {
		    
		    @Override
		    protected void onReady() {
		    	// getNoPics reports how many pictures the item loaded, and each gets its own
		    	// frame.
		    	for (int i = 0; i < getNoPics(); i++) {
		    		addOnePic(i);
		    	}
		    }

		    private void addOnePic(final int idx) {

		    	final float relativePos = idx*20 + 40;
		    	Sprite friendFrame = new Sprite(getSceneManager().getContext().getDisplayWidthPortion(0.15f), relativePos, resourcesLoader.getFriendFrame(), getVBO());
				friendFrame.setScaleCenter( 0.0f, 0.0f );
				friendFrame.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0014f));
				
		    	ITextureRegion text = getPicture(idx);
		    	
	    		final Sprite sprite = new Sprite(
	    				friendFrame.getX() + friendFrame.getWidthScaled()*0.36f ,
						friendFrame.getY()+ friendFrame.getHeightScaled()*0.08f, text, getVBO());
	    		pic.attachChild(sprite);
	    		pic.attachChild(friendFrame);
	  }
	};
	    // The item is kept so addMapInfo can pick pictures for it and finish can clean it up.
	    synchronized (faceLock) {
	    	if (faceItems != null) {
	    		faceItems.add(fi);
	    	}
	    }
  } else {
    pic = null;
  }
    
    return pic;
  }
	
	
	//---------------CAMERA FUNCTIONS ------------
	
	@Override
	public boolean onSceneTouchEvent(final TouchEvent pTouchEvent) {
		
		// Records the finger and camera centre on press, so each move sets the camera relative to
		// where the drag began rather than adding deltas.
		if (pTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
		{	
			initialTouchX = pTouchEvent.getMotionEvent().getX();
			initialTouchY = pTouchEvent.getMotionEvent().getY();
			initialCameraX = getSceneManager().getContext().getCamera().getCenterX();
			initialCameraY = getSceneManager().getContext().getCamera().getCenterY();
		}
		
		if(pTouchEvent.getAction() == TouchEvent.ACTION_MOVE){
			float newTouchX = pTouchEvent.getMotionEvent().getX();
			float newTouchY = pTouchEvent.getMotionEvent().getY();
			// Converts screen pixels into camera units: with camera width 800 and phone width 1600
			// the ratio is 0.5, so a 100 pixel drag right moves the centre 50 units left.
			float rWidth = ((float)getSceneManager().getContext().getCameraWidth()/(float)getSceneManager().getContext().getPhoneWidth());
			float rHeight = ((float)getSceneManager().getContext().getCameraHeight()/(float)getSceneManager().getContext().getPhoneHeight());
			
			float newCameraX = initialCameraX - ((newTouchX - initialTouchX) * rWidth) ;
			float newCameraY = initialCameraY  - ((newTouchY - initialTouchY) * rHeight);
			
			float difX = Math.abs(newCameraX - initialCameraX);
			float difY = Math.abs(newCameraY - initialCameraY);
			
			// The first move that shifts the camera more than 20 units only sets cameraMoving and
			// re-bases the start points, without moving, so the view does not jump. Smaller moves
			// before that, and every move after it, pan the camera.
			if(!cameraMoving && (difX > 20 || difY > 20)){
				cameraMoving = true;

				initialTouchX = pTouchEvent.getMotionEvent().getX();
				initialTouchY = pTouchEvent.getMotionEvent().getY();
				initialCameraX = getSceneManager().getContext().getCamera().getCenterX();
				initialCameraY = getSceneManager().getContext().getCamera().getCenterY();
			} else{
				getSceneManager().getContext().getCamera().setCenterDirect(newCameraX, newCameraY);
			}
		}
		if(pTouchEvent.getAction() == TouchEvent.ACTION_UP){
			// The final centre is stored both in cameraPos and in the context fields, which
			// cameraIn prefers when returning to this scene.
			cameraPos = new Vector2(getSceneManager().getContext().getCamera().getCenterX(), getSceneManager().getContext().getCamera().getCenterY());
			getSceneManager().getContext().CAMERA_LEVSCENE_X = getSceneManager().getContext().getCamera().getCenterX();
			getSceneManager().getContext().CAMERA_LEVSCENE_Y = getSceneManager().getContext().getCamera().getCenterY();
		}
		return super.onSceneTouchEvent(pTouchEvent);
	}
	

	
	
	
	// ---------------------------- HUD ---------------------------------
	public void initHUD(){

		// The HUD is built once per scene, but it is set on the camera on every call because
		// onFadeOut removes it.
		if(mHUD == null){
		mHUD = new HUD();

		final Sprite noiseSprite = new Sprite( 0 , 0, resourcesLoader.getNoise1(), getVBO());
		noiseSprite.setWidth(getSceneManager().getContext().getCameraWidth());
		noiseSprite.setHeight(getSceneManager().getContext().getCameraHeight());
		noiseSprite.setZIndex(1000);
		mHUD.attachChild(noiseSprite);
		
		final Sprite topFade = new Sprite(0,0, resourcesLoader.getTopFade(), getVBO());
		float topFadeRatio = topFade.getWidth()/topFade.getHeight();
		topFade.setWidth(getSceneManager().getContext().getCameraWidth());
		// The fade keeps its aspect ratio while it is stretched to the camera width.
		topFade.setHeight(topFade.getWidth()/topFadeRatio);
		mHUD.attachChild(topFade);
		
		
		
		// --- CARNAGE BUTTON ---
		final ElementData carnageButtonData  = new ElementData(this);
		carnageButtonFace = new Sprite(0, 0, resourcesLoader.getCarnageButton(), getVBO())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					carnageButtonData.increaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.002f), 0.5f);
				}
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					carnageButtonData.decreaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0019f), 0.3f);
					if(!carnageButtonData.hasBeenClicked()){
						carnageButtonData.clicked();
						soundManager.playClick(); 
						getSceneManager().pushScene(new CarnageDetailsScene(getSceneManager().getContext().getGameStatus(),season,getSceneManager(),getSceneManager().getContext().getICS(), 
								getSceneManager().getContext().getFCS(), getSceneManager().getContext().getFBM()));
					}
				}
				return true;
			}

		};
		carnageButtonFace.setScaleCenter( 0.0f, 0.0f );
		carnageButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
		carnageButtonFace.setZIndex(50);
		
		carnageButtonData.isClickable = true;
		// place the button near the right edge of the screen
		carnageButtonData.setPosition(carnageButtonFace, new Vector2(getSceneManager().getContext().getCameraWidth() - carnageButtonFace.getWidthScaled()*1.13f , getSceneManager().getContext().getCameraHeight()*.05f ));
		carnageButtonFace.setUserData(carnageButtonData);
		mHUD.registerTouchArea(carnageButtonFace); 

		
		
		mHUD.attachChild(carnageButtonFace);
		
		// The carnage button shakes through the tween manager that onManagedUpdate advances each
		// frame.
		shake_mc.start(carnageButtonFace, 20, 10f, 5, true);
		
		// --- DOOR ---
		final ElementData backButtonData  = new ElementData(this);
		 AnimatedSprite backButtonFace = new AnimatedSprite(200, 200, resourcesLoader.getMenuBackButton(), getVBO())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					this.setCurrentTileIndex(1);
					backButtonData.increaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0025f), 0.5f);
					
				}
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					this.setCurrentTileIndex(0);
					soundManager.playClick();
					backButtonData.decreaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0023f), 0.3f);
					// Unlike the other buttons, the back button has no clicked guard, so each
					// release pops a scene.
					getSceneManager().popScene();
				}
				return true;
			}

		};
		backButtonFace.setScaleCenter( 0.0f, 0.0f );
		backButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0023f));
		backButtonFace.setZIndex(100);
		
		backButtonData.isClickable = true;
		// When getICS is true, the bottom buttons are raised by 75 camera units.
		if(getSceneManager().getContext().getICS()){
		backButtonData.setPosition(backButtonFace, new Vector2(backButtonFace.getWidthScaled()*0.09f,  
				getSceneManager().getContext().getCameraHeight() - 75.0f - backButtonFace.getHeightScaled()));
		} else{
			backButtonData.setPosition(backButtonFace, new Vector2(backButtonFace.getWidthScaled()*0.09f, getSceneManager().getContext().getCameraHeight()  - backButtonFace.getHeightScaled()*1.2f));
		}
		backButtonFace.setUserData(backButtonData);
		mHUD.attachChild(backButtonFace);
		mHUD.registerTouchArea(backButtonFace);
		
		
		
		// ---ACHIEVEMENTS BUTTON --- 
		final ElementData achievementButtonData  = new ElementData(this);
		 AnimatedSprite achievementButtonFace = new AnimatedSprite(0, 0,   resourcesLoader.getAchievementButton(), getVBO())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					this.setCurrentTileIndex(1);
					achievementButtonData.increaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0018f), 0.5f);
				}
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					this.setCurrentTileIndex(0);
					achievementButtonData.decreaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0016f), 0.3f);
					if(!achievementButtonData.hasBeenClicked()){
						achievementButtonData.clicked();
						soundManager.playClick();
						getSceneManager().pushScene(new MedalsScene());
					}
				}
				return true;
			}

		};
		achievementButtonFace.setScaleCenter( 0.0f, 0.0f );
		achievementButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0016f));
		achievementButtonFace.setZIndex(50);
		
		achievementButtonData.isClickable = true;
		if(getSceneManager().getContext().getICS()){
		// The achievement button must be placed before the rate-us button, which is positioned
		// from its x.
		achievementButtonData.setPosition(achievementButtonFace, new Vector2(getSceneManager().getContext().getCameraWidth() - achievementButtonFace.getWidthScaled()*1.05f , getSceneManager().getContext().getCameraHeight() - 75.0f - achievementButtonFace.getHeightScaled()*1.11f  ));
		} else{
			achievementButtonData.setPosition(achievementButtonFace, new Vector2(getSceneManager().getContext().getCameraWidth() - achievementButtonFace.getWidthScaled()*1.05f , getSceneManager().getContext().getCameraHeight()  - achievementButtonFace.getHeightScaled()*1.11f  ));
		}
		achievementButtonFace.setUserData(achievementButtonData);
		mHUD.registerTouchArea(achievementButtonFace);
		mHUD.attachChild(achievementButtonFace);
		
		// RATE US
		final ElementData rateUsButtonData  = new ElementData(this);
		 AnimatedSprite rateUsButtonFace= new AnimatedSprite(0, 0, resourcesLoader.getRateUsButton(), getVBO())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					rateUsButtonData.increaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0018f), 0.5f);
					this.setCurrentTileIndex(1);
				}
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					rateUsButtonData.decreaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0016f), 0.3f);
					this.setCurrentTileIndex(0);
					if(!rateUsButtonData.hasBeenClicked()){
						rateUsButtonData.clicked();
						soundManager.playClick();
						// Opens the store listing for this app's package; if no activity handles
						// the market URI, the exception is ignored and nothing happens.
						Uri uri = Uri.parse("market://details?id=" + getSceneManager().getContext().getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						try {
						    getSceneManager().getContext().startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {}
						
					}
				}
				return true;
			}

		};
		rateUsButtonFace.setScaleCenter( 0.0f, 0.0f );
		rateUsButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0016f));
		rateUsButtonFace.setZIndex(50);
		
		rateUsButtonData.isClickable = true;
		if(getSceneManager().getContext().getICS()){
		rateUsButtonData.setPosition(rateUsButtonFace, new Vector2(
				achievementButtonFace.getX() - rateUsButtonFace.getWidthScaled()*1.14f , 
				getSceneManager().getContext().getCameraHeight() - 75.0f - rateUsButtonFace.getHeightScaled()*1.11f  ));
		} else{
			rateUsButtonData.setPosition(rateUsButtonFace, new Vector2(
					achievementButtonFace.getX() - rateUsButtonFace.getWidthScaled()*1.14f, 
					getSceneManager().getContext().getCameraHeight()  - rateUsButtonFace.getHeightScaled()*1.11f  ));
		}
		rateUsButtonFace.setUserData(rateUsButtonData);
		mHUD.registerTouchArea(rateUsButtonFace);
		mHUD.attachChild(rateUsButtonFace);
		}
		
		getSceneManager().getContext().getCamera().setHUD(mHUD);
	}
	
	private void udateSStatus() {
		// Registers the repeating timer only once per scene, even though fadeIn calls this method
		// every time.
		if (statusTimer != null) {
			return;
		}
		registerUpdateHandler(statusTimer = new TimerHandler(0.8f, true, new ITimerCallback(){
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// Every 0.8 seconds, the badge is shown with the current request count from
				// jsonArray, or hidden when there are none. Index 1 of mc_messages is the number
				// holder created in showMessages.
				if(requestNumber != null && jsonArray != null){
					if(jsonArray.length()>0 ){
						mc_messages.setVisible(true);
						requestNumber.setNumber(jsonArray.length());
						requestNumber.setScale(1.20f);
						requestNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.055f));
						requestNumber.setPosition(requestXSign.getX() + requestXSign.getWidthScaled()*0.9f ,
								requestXSign.getY() + requestXSign.getHeight()/2.0f - requestNumber.getHeightScaled()*0.3f);
						requestNumber.attachToScene((Entity) mc_messages.getChildByIndex(1));
					} else{
						mc_messages.setVisible(false);
					}
				}
					
			}
		}));		
	}

	
	
	
	// --------------OTHER FUNCTIONS ------------

	private class ComboSprite extends Entity {
		/**
		 * A container entity that keeps a list of tweens; setTweensToBeAdded appends to that list
		 * rather than replacing it.
		 */
		private ArrayList<Tween> tweensToBeAdded;  
 	    ComboSprite() {
           super();
           tweensToBeAdded = new ArrayList<Tween>();
        }

        
		public ArrayList<Tween> getTweensToBeAdded() {
			return tweensToBeAdded;
		}
		
		public void setTweensToBeAdded(Tween tween) {
			tweensToBeAdded.add(tween);
		}   
    }  
	
	/**
	 * Sets the alpha on the entity and on every descendant, recursing only into children that have
	 * at least one child of their own.
	 */
	public void setEntityAlpha(Entity entity, float alpha){
		entity.setAlpha(alpha);
        for ( int i = 0; i < entity.getChildCount(); i++ ){
        	entity.getChildByIndex(i).setAlpha(alpha);
        	if (entity.getChildByIndex(i).getFirstChild() != null){
        		Entity l1 = (Entity) entity.getChildByIndex(i);
        		setEntityAlpha(l1,alpha);			
        		}
        }
	}

	@Override
	protected void onFadeOut() {
		super.onFadeOut();
			
		//Disable all the objects when we fade out
		cameraOut();
		setEntityAlpha(mLayer1,0);
		getSceneManager().getContext().getCamera().setHUD(null);
	}
	
	@Override
	public void fadeIn(final float time) {
		
		super.fadeIn(time);

		//Enable all the objects when we fade in
		cameraIn();
		setEntityAlpha(mLayer1,1);
		initHUD();
		udateSStatus();
		// Hand hints point at the last unlocked level and at the carnage button.
		shake_mc.showHand(this.getSceneManager() ,lastLevelFace, 0, 5, true);
		shake_mc.showHand(this.getSceneManager() ,carnageButtonFace, 7, 5, true);
		
	}
	
	private void cameraIn(){
		getSceneManager().getContext().getCamera().setBounds(0, 0, cameraBounds.x , cameraBounds.y);
		
		// A stored centre of exactly (0, 0) means no drag has been saved, so the view starts at
		// cameraPos, the last unlocked level.
		if(getSceneManager().getContext().CAMERA_LEVSCENE_X == 0 && getSceneManager().getContext().CAMERA_LEVSCENE_Y == 0){
			getSceneManager().getContext().getCamera().setCenterDirect(cameraPos.x , cameraPos.y);
		} else{
			getSceneManager().getContext().getCamera().setCenterDirect(getSceneManager().getContext().CAMERA_LEVSCENE_X, getSceneManager().getContext().CAMERA_LEVSCENE_Y);
		}
		
	}
	
	private void cameraOut(){
		getSceneManager().getContext().getCamera().setCenterDirect(0,0);
		getSceneManager().getContext().getCamera().setBounds(0, 0,getSceneManager().getContext().getCameraWidth() , getSceneManager().getContext().getCameraHeight());

	}
	
	@Override
	protected synchronized void onManagedUpdate(float pSecondsElapsed){
	
		super.onManagedUpdate(pSecondsElapsed);
		
		// Advances every tween, including the shake and the hand hints, by the frame's elapsed
		// time.
		twManager.update(pSecondsElapsed);
	}
	
}
