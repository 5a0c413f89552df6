/*
 * Shows a fade-in overlay after a level is won, with a leaderboard built from friend data: the
 * player's own frame and the first lower-scored friend shown after the player's frame, plus share
 * and back buttons. showFriendBeatenScene stores the score, builds the layers in addLabes, starts
 * alpha tweens and registers the buttons as touch areas on the game scene. Friend data is read in
 * addFiends, which polls from a background thread until facebookMapStatus is done. The tweens
 * advance only through onManagedUpdate. hideFriendBeatenScene fades out, restores the win scene,
 * unregisters touches and calls finish, which stops the polling and cleans up the picture loaders.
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

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendBeatenScene extends Entity{
	// Needed classes
	
	private volatile boolean exited = false;
	private Entity backgroundLayer = new Entity(); // what comes under blackout
	private Entity contentLayer = new Entity(); // what comes above blackout
	/**
	 * Collected while building, then registered or unregistered on gameScene in one pass by
	 * sceneTouch.
	 */
	private List<Sprite> touchableSprites = new ArrayList<Sprite>();
	private GameScene gameScene;
	private LevelMapItem mi;
	LevelStatusItem li;
	private List<FacebookLevelItem> faceItems;
	private FacebookMapStatus facebookMapStatus; 
	private SceneManager sceneManager;
	private boolean isFriendBeatenSceneVisible;
	private org.andengine.entity.sprite.Sprite playback;
	private org.andengine.entity.Entity mc_holder;
	private DefaultSoundManager soundManager;
	ResourcesLoader resourcesLoader;
	
	private final TweenManager manager;
	/**
	 * Lets the tween engine animate one float per tween type: type l0_A drives the background
	 * layer's alpha and l1_A drives the content layer's alpha.
	 */
	private static class myAccesor implements TweenAccessor<FriendBeatenScene>
	{
		public static final int l0_A = 0;
		public static final int l1_A = 1;

		@Override
		public int getValues(FriendBeatenScene sT, int tweenType, float[] arg)
		{
			if (tweenType == l1_A) {
				arg[0] = sT.contentLayer.getAlpha();
			}
			if (tweenType == l0_A) {
				arg[0] = sT.backgroundLayer.getAlpha();
			}
			// One value is read or written per tween, the alpha in arg[0].
			return 1;
		}

		@Override
		public void setValues(FriendBeatenScene z, int tweenType, float[] arg)
		{
			if (tweenType == l1_A) {
				// The alpha is pushed down through the layer's descendants, not only onto the
				// layer itself.
				FriendBeatenScene.setEntityAlpha( z.contentLayer, arg[0] );
			}
			if (tweenType == l0_A) {
				FriendBeatenScene.setEntityAlpha( z.backgroundLayer, arg[0] );
			}
		}
	}
	
	// data
	private int score; // player's score
	private static int numberOfFriends = 4;
	
	// facebook details
	protected String friendName; // facebook name for the beaten friend
	protected String friendID; // facebook ID for the beaten friend
	/**
	 * Filled in only when a lower-scored friend is found in addTopFriend; e.g. score 420 against a
	 * friend's 350 gives 70.
	 */
	protected int scoreAbove; // how many points did I beat my friend with

	
	public FriendBeatenScene (GameScene pGameScene, SceneManager pSceneManager, GameStatus pSeasonStatus
			,FacebookMapStatus pFacebookMapStatus, LevelMapItem pMi,
			LevelStatusItem pLi) {
		// init stuff
		gameScene = pGameScene;
		mi = pMi;
		li = pLi;
		faceItems = new ArrayList<FacebookLevelItem>();
		facebookMapStatus = pFacebookMapStatus;
		sceneManager = pSceneManager;
		isFriendBeatenSceneVisible = false;
		soundManager = GameApplication.getInstance().getSoundManager();
		resourcesLoader = sceneManager.getContext().getResourceLoader();
		// The accessor is registered for the whole class on each construction. Every instance gets
		// its own TweenManager, which is advanced only by this entity's update.
		Tween.registerAccessor(FriendBeatenScene.class, new myAccesor());
		manager = new TweenManager();

	}
	private void addLabes()
	{
			// ***** Background *****				
			Sprite backgroundOffSprite = new Sprite(0, 0, resourcesLoader.getNoise1(), sceneManager.getVBO());
			// Stretched to the camera size so the background covers the whole screen whatever the
			// texture size.
			backgroundOffSprite.setWidth(sceneManager.getContext().getCameraWidth());
			backgroundOffSprite.setHeight(sceneManager.getContext().getCameraHeight());
			backgroundLayer.attachChild(backgroundOffSprite);

			// ***** Fadding background *****				
			Sprite backgroundFadeSprite = new Sprite(0, 0, resourcesLoader.getBackgroundFade(), sceneManager.getVBO());
			backgroundFadeSprite.setWidth(sceneManager.getContext().getCameraWidth());
			backgroundFadeSprite.setHeight(sceneManager.getContext().getCameraHeight());
			backgroundLayer.attachChild(backgroundFadeSprite);
			
			Sprite friendBeatenText = new Sprite(0, 0, resourcesLoader.getFriendBeatenText(), sceneManager.getVBO());
			friendBeatenText.setScaleCenter(0,0);
			friendBeatenText.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
			friendBeatenText.setZIndex(5);
			// Centred horizontally, with its vertical centre at 29% of the camera height.
			friendBeatenText.setPosition(sceneManager.getContext().getCameraWidth()*.5f-friendBeatenText.getWidthScaled()*.5f, sceneManager.getContext().getCameraHeight()*.29f-friendBeatenText.getHeightScaled()*0.5f);
			contentLayer.attachChild(friendBeatenText);

			mc_holder = new org.andengine.entity.Entity();
			contentLayer.attachChild(mc_holder);
			
			playback = new Sprite(0, 0, resourcesLoader.getPlayBack(), sceneManager.getVBO());
			playback.setScaleCenter(0,0);
			playback.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
			playback.setScaleY(playback.getScaleY()*1.2f);
			playback.setZIndex(5);
			// The holder is placed so the playback panel is centred at half width and 47% height.
			// All other holder children are positioned in the panel's local units from here on.
			mc_holder.setPosition(sceneManager.getContext().getCameraWidth()*.5f-playback.getWidthScaled()/2f, sceneManager.getContext().getCameraHeight()*.47f-playback.getHeightScaled()/2f);
			mc_holder.attachChild(playback);
			
			Sprite nightText = new Sprite(0, 0, resourcesLoader.getNightText(), sceneManager.getVBO());
			nightText.setScaleCenter(0,0);
			nightText.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0010f));
			nightText.setZIndex(5);
			nightText.setPosition(nightText.getWidthScaled()*0.20f, nightText.getHeightScaled()*0.35f);
			mc_holder.attachChild(nightText);
			
			// ****** Level number *****
			SpriteNumber levelNumber = new SpriteNumber(resourcesLoader.getlevelNumbers2(), sceneManager.getVBO() );
			levelNumber.setNumber( mi.getIndex() );//number to be illustrated
			levelNumber.setZIndex(100);
			levelNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0013f));
			levelNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0160f));
			// Placed just right of nightText and vertically near its middle, so it depends on
			// nightText being positioned first.
			levelNumber.setPosition( nightText.getX()+nightText.getWidthScaled(), nightText.getY()+nightText.getHeightScaled()/2f-levelNumber.getHeightScaled()*0.6f);
			
		
			for(int i=0; i<levelNumber.getNumberOfSprites(); i++)
			{
				mc_holder.attachChild(levelNumber.getAnimatedSprited()[i]);
			}
			
			Text titleText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), "Congratulations!", sceneManager.getVBO());
			titleText.setPosition(playback.getWidthScaled()*0.5f-titleText.getWidthScaled()/2f,playback.getHeightScaled()*0.20f);
			titleText.setScale(1.5f);
			titleText.setLeading(9f);
			setEntityAlpha(titleText, contentLayer.getAlpha());
			mc_holder.attachChild(titleText);
			
		    final ElementData shareButtonData = new ElementData(gameScene);
		    // Grows on press and shrinks on release. On release it posts a feed request only if a
		    // beaten friend was recorded, and then always hides the overlay.
		    Sprite shareButtonFace = new Sprite(200,200,resourcesLoader.getShareButton(),sceneManager.getVBO()){
		     @Override
		     public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		    	 if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
		    		 shareButtonData.increaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0019f),.5f);
		    	 }
		    	 if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
		    		 shareButtonData.decreaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0017f),.3f);
		    		 soundManager.playClick();

		                    // friendName stays null when the leaderboard found no friend below the
		                    // player, or when friend data has not arrived yet.
		                    if (friendName != null) {
		                    final Bundle params = new Bundle();
		                    params.putString("name", new StringBuilder(String.valueOf(friendName))
		                            .append(", I beat your score at Night ")
		                            .append(mi.getIndex()).append("!").toString());
		                    params.putString("caption", "I got " + score + " points... "
		                    		+ scoreAbove + " points more than you!");
		                    params.putString("description", "Click on the image to challenge me!");
		                    params.putString("link", "https://play.google.com/store/apps/details?id="
		                                    + sceneManager.getContext().getPackageName());
		                    // All params are built from the stored score, scoreAbove and friendID
		                    // at the moment of the tap, not when the button was made.
		                    params.putString("picture", "http://assets.example/zombi-srv-side/136x136_above.png");
		                    params.putString("to", friendID);
		                    sceneManager.getContext().feedRequest(gameScene, params);
		                    }
		    		 hideFriendBeatenScene();
		    	 }
		    	 return true;
		     }
		    };
		    shareButtonFace.setScaleCenter(0, 0);
		    shareButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0017f));
		    
		    shareButtonData.isClickable = true;
		    shareButtonData.setPosition(shareButtonFace,
		      new Vector2(playback.getWidthScaled()*0.48f-shareButtonFace.getWidthScaled()/2f,playback.getHeightScaled()*0.85f-shareButtonFace.getHeightScaled()/2f));
		    shareButtonFace.setUserData(shareButtonData);

		    //******* BackButton ******
		   	final ElementData backButtonData = new ElementData(gameScene);
			AnimatedSprite backButtonFace = new AnimatedSprite(200, 200, resourcesLoader.getMenuBackButton(), sceneManager.getVBO())
			{
			 @Override
			 public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			    	 if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			    		 // Tile 1 is shown while pressed and tile 0 after release.
			    		 this.setCurrentTileIndex(1);
			    		 backButtonData.increaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0025f),.5f);
			    	 }
			    	 if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
			    		 this.setCurrentTileIndex(0);
			    		 soundManager.playClick();
			    		 backButtonData.decreaseSize(this, sceneManager.getContext().getDisplayWidthPortion(0.0023f),.3f);
			    			 hideFriendBeatenScene();
			    	}
			    	return true;
			    }
		    };
		    backButtonFace.setScaleCenter(0, 0);
		    backButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0023f));
		    backButtonFace.setZIndex(100);
		    backButtonData.isClickable = true;
	    	// The two branches differ only in the bottom margin: a fixed 75 units, or a fifth of
	    	// the button height.
	    	if (sceneManager.getContext().getICS()) {
		    backButtonData.setPosition(backButtonFace, new Vector2(backButtonFace.getWidthScaled()*0.09f,sceneManager.getContext().getCameraHeight()-75-backButtonFace.getHeightScaled()));
		    }
	    	else{
			    backButtonData.setPosition(backButtonFace, new Vector2(backButtonFace.getWidthScaled()*0.09f,sceneManager.getContext().getCameraHeight()-backButtonFace.getHeightScaled()*1.2f));
	    	}
		    backButtonFace.setUserData(backButtonData);
		    // Must happen before showFriendBeatenScene calls sceneTouch(true), or the button never
		    // receives touches.
		    addToTouchableSprites(backButtonFace);
		    contentLayer.attachChild(backButtonFace);
			// ****** Main layers add *****
			
			attachChild(backgroundLayer);
			attachChild(contentLayer);
			// Starts the content fully transparent so the show tween fades it in from zero. The
			// background layer's alpha is not reset here.
			setEntityAlpha( contentLayer, 0f );
			
			// May return at once and finish later on another thread. The share button is still
			// attached and registered right after it in either case.
			addFiends();

			mc_holder.attachChild(shareButtonFace);
			addToTouchableSprites(shareButtonFace);
	}
	private void addFiends()
	{
		// Filled with the friends' entries for this level only, then sorted by score, highest
		// first.
		List<JSONObject> Jfriends = new ArrayList<JSONObject>();
		synchronized (facebookMapStatus) {
			if (!facebookMapStatus.isDone()){
				// wait in the background until the facebook data is ready
				new Thread() {
					public void run() {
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
							addFiends();
							break;
						}
					}
				}.start();
				return;
			}
		}
		
	       try {
			String uid = facebookMapStatus.getJobj().getString("uid");
		    JSONArray jar = facebookMapStatus.getJobj().getJSONArray("friends");
		    
		    for(int i=0; i < jar.length(); i++){
		    	if (jar.getJSONObject(i) != null)
		    	{
		    		if(jar.getJSONObject(i).getInt("lid") == mi.getIndex())
		    		{
		    			JSONObject o = jar.getJSONObject(i);
		    			// The player's own entry takes the cached level score instead of the value
		    			// in the JSON, so the sort uses the player's local best.
		    			if(o.getString("uid").equals(uid))
		    			{
		    				HighscoreCache cache = ZombiTapApplication.getInstance_2().getHighscoreCache();
		    				o.put("score", cache.getLevelStatus(mi).getScore());
		    			}
		    			Jfriends.add(o);
		    		}
		    	}	
		    }

		    // sort friends
		    for (int i=0; i<Jfriends.size(); i++){
		    	// Bubble sort, descending by score: e.g. scores 120, 300, 200 become 300, 200,
		    	// 120. Equal scores keep their order because only a strictly smaller left value is
		    	// swapped.
		    	for(int j=0; j<Jfriends.size()-1; j++)
		    	{
		    		if (Jfriends.get(j).getInt("score") < Jfriends.get(j+1).getInt("score")){
		    			JSONObject com = Jfriends.get(j+1);
		    			Jfriends.set(j+1, Jfriends.get(j));
		    			Jfriends.set(j, com);
		    		}
		    	}
		    }
		} catch (JSONException e) {
			// On a JSON error, whatever was collected so far is still passed on below.
			e.printStackTrace();
		}
	    
	       // End of date extracting block
	       FacebookLevelItem fbi = new FacebookLevelItem(mi, sceneManager.getContext(), facebookMapStatus)
	       {
	    	   // Running x position for the next frame, starting at 22% of the panel width. Frames
	    	   // share one row at 45% of the panel height.
	    	   float bottomXPos = playback.getWidthScaled()*0.22f;
	    	   float topYPos = playback.getHeightScaled()*0.45f;
	    	   boolean mySlot = false;
	    	   boolean topCompleted = false;
	    	   @Override
	    	   protected void onReady()
	    	   {
	    			// Each index i maps to Jfriends.get(i), so rank i+1 is the sorted position.
	    			for(int i=0; i<getNoPics(); i++)
	    			{
	    				addTopFriend(i);
	    			}	
	    			
	       	   }
	    	   private void addTopFriend(int i){
				// leaderboard
			   try {
	    		   Entity friend;
	    		   // The player's frame shows the score passed to showFriendBeatenScene, not the
	    		   // cached score used for sorting.
	    		   if(Jfriends.get(i).getString("uid").equals(facebookMapStatus.getJobj().getString("uid")))
	        		{
	        			friend = addFriendType11(new Sprite(0, 0, getPicture(i), sceneManager.getVBO()),"ME",score,i+1);
	        			friend.setPosition(bottomXPos, topYPos);
	        			// Frames arrive asynchronously, maybe during the fade, so they copy the
	        			// panel's current alpha instead of appearing fully opaque.
	        			setEntityAlpha(friend,playback.getAlpha());
	        			bottomXPos+=playback.getWidthScaled()*0.25f;
	        			mySlot=true;
	        			mc_holder.attachChild(friend);
	        		}
	        		else {
	        			// Friends before the player's frame are skipped because mySlot is still
	        			// false. Because the list is sorted, the first later friend with a lower
	        			// score is the one just below, and topCompleted limits it to one. E.g.
	        			// sorted 500, ME, 350, 100 with score 420 shows ME at rank 2 and the 350
	        			// friend at rank 3, with scoreAbove 70.
	        			if(mySlot && score > Jfriends.get(i).getInt("score") && !topCompleted)
		        		{
	            			friend = addFriendTypeBeaten(new Sprite(0, 0, getPicture(i), sceneManager.getVBO()),Jfriends.get(i).getString("name"),Jfriends.get(i).getInt("score"),i+1);
	            			friend.setPosition(bottomXPos, topYPos);
	            			setEntityAlpha(friend,playback.getAlpha());
	            			mc_holder.attachChild(friend);  
	            			topCompleted=true;
	            			friendID = Jfriends.get(i).getString("uid");
	            			friendName = Jfriends.get(i).getString("name");
	            			scoreAbove = score - Jfriends.get(i).getInt("score");
	            			String shownName = friendName;
	            			// Keeps only the first word, then cuts it to six characters plus "..":
	            			// e.g. "Abcdefgh Xy" becomes "Abcdef..".
	            			if(shownName.contains(" "))
	            			{
	            				shownName = shownName.substring(0, shownName.indexOf(" "));
	            			}
	            			int maxChar = 6;
	            			if(shownName.length()>maxChar)
	            			{
	            				shownName=shownName.substring(0, maxChar)+"..";
	            			}
	            			Text youBeatText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), " You beat "+shownName, sceneManager.getVBO());
	            			youBeatText.setPosition(playback.getWidthScaled()*0.5f-youBeatText.getWidthScaled()/2f,playback.getHeightScaled()*0.35f);
	            			youBeatText.setScale(1.1f);
	            			youBeatText.setAlpha(0.6f);
	            			youBeatText.setLeading(9f);
	            			setEntityAlpha(youBeatText, contentLayer.getAlpha());
	            			mc_holder.attachChild(youBeatText);
		        		}
	        		}
	        		
			   } catch (JSONException e) {
					e.printStackTrace();
				}
	    	  }
	       };
			// The local copy lets the null check and the lock use the same list even if finish
			// nulls the field meanwhile. The inner check then keeps an item from being added after
			// finish has cleaned up.
			final List<FacebookLevelItem> items = faceItems;
			if ( items!=null)
				synchronized (items) {
					if ( faceItems!=null)
					{
						// Loading starts only after the item is known to be tracked, so finish can
						// always clean it up.
						fbi.chooseAllFriendPic(Jfriends,5);
						faceItems.add(fbi);
					}
				}
	}
	/**
	 * Builds the player's leaderboard frame: border, picture, rank, name and score, with sizes
	 * tied to the display width.
	 */
	private Entity addFriendType11(Sprite pic, String pName, int pScore, int pRank)
	{
		Entity frame = new Entity();
		frame.setScaleCenter(0,0);
		
		Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame.setScaleCenter(0,0);
		friendFrame.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0013f));
		friendFrame.setZIndex(5);
		frame.attachChild(friendFrame);

			// The picture sits inside the border at 32% of its width. Z-index 4 keeps it under the
			// border (5) once children are sorted.
			pic.setPosition(friendFrame.getWidthScaled()*0.32f,friendFrame.getHeightScaled()*0.04f);
			pic.setZIndex(4);
			pic.setScale(0.9f);
		frame.attachChild(pic);
		
		SpriteNumber rankNumber = new SpriteNumber(
				resourcesLoader.getLifeNumbers(), sceneManager.getVBO());
		rankNumber.setNumber(pRank);//ranking illustrated
		rankNumber.setZIndex(100);
		rankNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0010f));
		rankNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		rankNumber.setPosition( friendFrame.getX()+friendFrame.getWidthScaled()*0.3f-rankNumber.getWidthScaled()/2f, friendFrame.getY()+friendFrame.getHeightScaled()*0.13f-rankNumber.getHeightScaled()/2f);
		rankNumber.attachToScene(frame);

		// "ME" is shown unchanged. Other names keep their first word, cut to six characters plus
		// "...".
		if(!pName.equals("ME"))
		{
			if(pName.contains(" "))
			{
				pName = pName.substring(0, pName.indexOf(" "));
			}
			int maxChar = 6;
			if(pName.length()>maxChar)
			{
				pName=pName.substring(0, maxChar)+"...";
			}
		}		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName, sceneManager.getVBO());
		nameText.setScaleCenter(0,0);
	    nameText.setScale(1.1f);
	    nameText.setAlpha(0.6f);
			nameText.setPosition(friendFrame.getX()+friendFrame.getWidthScaled()*1.30f-nameText.getWidthScaled()/2f, friendFrame.getY()+friendFrame.getHeightScaled()*0.2f-nameText.getHeightScaled()/2f);
		frame.attachChild(nameText);
		
		SpriteNumber scoreNumber = new SpriteNumber(
				resourcesLoader.getlevelNumbers(), sceneManager.getVBO());
		scoreNumber.setNumber(pScore);//score illustrated
		scoreNumber.setZIndex(100);
		scoreNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0008f));
		scoreNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		// Centred horizontally near the name and placed about two and a half name heights lower.
		scoreNumber.setPosition( nameText.getX()+nameText.getWidthScaled()*0.35f-scoreNumber.getWidthScaled()/2f, nameText.getY()+nameText.getHeightScaled()*2.5f-scoreNumber.getHeightScaled()/2f);
		scoreNumber.attachToScene(frame);
	    // Orders children by z-index, so the numbers (100) draw over the border (5) and the
	    // picture (4).
	    frame.sortChildren(true);
		return frame;
	}
	/**
	 * Same layout as addFriendType11, used for the beaten friend, with slightly smaller scales and
	 * offsets.
	 */
	private Entity addFriendTypeBeaten(Sprite pic, String pName, int pScore, int pRank)
	{
		Entity frame = new Entity();
		frame.setScaleCenter(0,0);
		
		Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(), sceneManager.getVBO());
		friendFrame.setScaleCenter(0,0);
		friendFrame.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0011999999f));
		friendFrame.setZIndex(5);
		frame.attachChild(friendFrame);
		
		pic.setPosition(friendFrame.getWidthScaled()*0.30f,friendFrame.getHeightScaled()*0.04f);
		pic.setScale(0.9f);
		pic.setZIndex(4);
		frame.attachChild(pic);
		
		SpriteNumber rankNumber = new SpriteNumber(
				resourcesLoader.getLifeNumbers(), sceneManager.getVBO());
		rankNumber.setNumber(pRank);//ranking illustrated
		rankNumber.setZIndex(100);
		rankNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0008f));
		rankNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		rankNumber.setPosition( friendFrame.getX()+friendFrame.getWidthScaled()*0.3f-rankNumber.getWidthScaled()/2f, friendFrame.getY()+friendFrame.getHeightScaled()*0.13f-rankNumber.getHeightScaled()/2f);
		rankNumber.attachToScene(frame);

		if(!pName.equals("ME"))
		{
			if(pName.contains(" "))
			{
				pName = pName.substring(0, pName.indexOf(" "));
			}
			int maxChar = 6;
			if(pName.length()>maxChar)
			{
				pName=pName.substring(0, maxChar)+"...";
			}
		}
		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName, sceneManager.getVBO());
		nameText.setScaleCenter(0,0);
	    nameText.setScale(0.8f);
	    nameText.setAlpha(0.6f);
		nameText.setPosition(friendFrame.getX()+friendFrame.getWidthScaled()*1.35f-nameText.getWidthScaled()/2f, friendFrame.getY()+friendFrame.getHeightScaled()*0.2f-nameText.getHeightScaled()/2f);
		frame.attachChild(nameText);

		SpriteNumber scoreNumber = new SpriteNumber(
				resourcesLoader.getlevelNumbers(), sceneManager.getVBO());
		scoreNumber.setNumber(pScore);//score illustrated
		scoreNumber.setZIndex(100);
		scoreNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0005f));
		scoreNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.0115f));
		scoreNumber.setPosition( nameText.getX()+nameText.getWidthScaled()*0.5f-scoreNumber.getWidthScaled()/2f, nameText.getY()+nameText.getHeightScaled()*2.7f-scoreNumber.getHeightScaled()/2f);
		scoreNumber.attachToScene(frame);
	    frame.sortChildren(true);
		return frame;
	}
	public void finish() {
		// Holds the same lock addFiends uses when adding items, so no item can be added after the
		// list is cleared. Setting exited also ends the polling thread at its next check.
		synchronized (faceItems) {
			this.exited = true;
			for (FacebookLevelItem fi : faceItems) {
				fi.cleanUp();
			}
			faceItems.clear();
			// A null list makes later addFiends calls skip creating tracked items.
			faceItems = null;
		}
	}
	
	public void hideFriendBeatenScene() {
		
		// Only starts the fade-out. The tweens keep running through onManagedUpdate while this
		// entity is still updated.
		animate( false );
		isFriendBeatenSceneVisible = false;
		
		// Gives the win scene's controls full alpha again.
		gameScene.winScene.getShopBack().setAlpha(1f);
		gameScene.winScene.getShopButton().setAlpha(1f);
		gameScene.winScene.getBombButton().setAlpha(1f);
		gameScene.winScene.getFireButton().setAlpha(1f);
		gameScene.winScene.getWindButton().setAlpha(1f);
		gameScene.winScene.getbackButtonFace().setAlpha(1f);
		gameScene.winScene.getresetButtonFace().setAlpha(1f);
		gameScene.winScene.getresumeButtonFace().setAlpha(1f);
		
		gameScene.winScene.setVisible(true);
		// Unregisters every button collected in touchableSprites, so the faded overlay no longer
		// takes touches.
		sceneTouch(false);

		finish();
	}
	
	public void showFriendBeatenScene(boolean iCS, boolean fCS, int pscore) {
		// Stored before building, since the player's frame and the share text read score later.
		score = pscore;
		addLabes();
		animate( true );
		
		isFriendBeatenSceneVisible = true;
		sceneTouch(true);
	}
	
	private void animate( boolean visible ) {

		if ( visible ) {
			// The background fades over 1.2 s and the content over 0.8 s, both linear, so on show
			// the content reaches full alpha first.
			Tween.to( this, myAccesor.l0_A, 1.2f )
			.target( 1.0f )
			.ease(Linear.INOUT)
			.start(manager);
			Tween.to( this, myAccesor.l1_A, 0.8f )
			.target( 1f )
			.ease(Linear.INOUT)
			.start(manager);
		} else {
			Tween.to( this, myAccesor.l0_A, 1.2f )
			.target( 0.0f )
			.ease(Linear.INOUT)
			.start(manager);
			Tween.to( this, myAccesor.l1_A, 0.8f )
			.target( 0f )
			.ease(Linear.INOUT)
			.start(manager);
		}
	}
	
	protected synchronized void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Advances this instance's tweens by the frame time. Without it the show and hide fades
		// would never progress.
		manager.update(pSecondsElapsed);
	}
	
	private void addToTouchableSprites( Sprite sprite ) {
		touchableSprites.add( sprite );
	}
	
	/**
	 * Sets the alpha on the entity and three levels below it: children, grandchildren and
	 * great-grandchildren. For contentLayer that reaches holder, frame and frame contents. Any
	 * child that has children of its own must be an Entity, or the cast fails.
	 */
	private static void setEntityAlpha( final Entity entity, final float alpha )
	{
		entity.setAlpha( alpha );
		for( int i = 0; i < entity.getChildCount(); i++ )
		{
			((org.andengine.entity.IEntity) entity.getChildByIndex(i)).setAlpha( alpha );
			if( entity.getChildByIndex(i).getFirstChild() != null )
			{
				final Entity childLayer = (Entity) entity.getChildByIndex(i);
				for( int j = 0; j < childLayer.getChildCount(); j++ )
				{
					((org.andengine.entity.IEntity) childLayer.getChildByIndex(j)).setAlpha( alpha );
					if( childLayer.getChildByIndex(j).getFirstChild() != null )
					{
						final Entity grandchildLayer = (Entity) childLayer.getChildByIndex(j);
						for( int k = 0; k < grandchildLayer.getChildCount(); k++ )
							((org.andengine.entity.IEntity) grandchildLayer.getChildByIndex(k)).setAlpha( alpha );
					}
				}
			}
		}
	}
	
	private void sceneTouch(boolean isTouch) {
		
		// Touch areas go to gameScene, which calls each sprite's onAreaTouched.
		if(isTouch) {
			for (Sprite s : touchableSprites ) {
				gameScene.registerTouchArea(s);
			}
		} else {
			for (Sprite s : touchableSprites ) {
				gameScene.unregisterTouchArea(s);
			}
		}
	}
	public boolean isFriendBeatenVisible() 
	{
		return isFriendBeatenSceneVisible;
	}
}
