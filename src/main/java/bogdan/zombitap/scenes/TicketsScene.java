/*
 * Shows a locked-level overlay that slides a panel down from above the screen and fades in a dark
 * backdrop. The panel lists three key slots filled from the level status, and offers back, next
 * and ask-friends buttons. All animation runs on this scene's own TweenManager, which is advanced
 * in onManagedUpdate. MyAccesor maps tween type 1 to the panel's Y and tween type 2 to the
 * backdrop alpha. Friend pictures arrive asynchronously: if the friends data isn't done yet, a
 * background thread polls until it is and then repeats the attach step. finish() stops that thread
 * and releases the picture loaders under a shared lock.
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
import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.levels.FacebookLevelItem;
import bogdan.zombitap.levels.FacebookMapStatus;
import bogdan.zombitap.levels.GameStatus;
import bogdan.zombitap.levels.LevelAddOn;
import bogdan.zombitap.levels.LevelMapItem;
import bogdan.zombitap.levels.LevelStatusItem;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.other.ShakeSprite;
import bogdan.zombitap.other.SpriteNumber;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overlay scene pushed over the level select scene; the select scene is also used when going back
 * or opening the level details.
 */
public class TicketsScene extends FadeableScene{
	



	private  Text minNumber;
	private Text colonText;
	private Text secNumber; 
	private Text minText;
	private Text secText;
	/**
	 * Container for everything that slides; init places it one camera height above the screen so
	 * the Y tween can bring it down to 0.
	 */
	private Entity mLayer1 = new Entity();

	/**
	 * Owned by this scene and advanced only from onManagedUpdate, so every tween here stops when
	 * the scene stops updating.
	 */
	private final TweenManager manager;
	private Sprite backgroundFadeSprite;
	private LevelAddOn addOn;
	private AnimatedSprite xText;
	private Text targetText;
	private Text targetumber;
	private Sprite menu_back;
	private LevelSelectScene selectScene;
	private SceneManager sceneManager;
	private Sprite playback;
	private AnimatedSprite[] stars = new AnimatedSprite[3];
	private DefaultSoundManager soundManager;
	private ResourcesLoader resourcesLoader;
	private SpriteNumber lifeNumber;
    private AnimatedSprite heart;
    private LevelStatusItem levelStatus;
    private static int numberOfFriends = 4;
    private FacebookMapStatus facebookMapStatus;	
    private ShakeSprite shake_mc;
    /**
     * Volatile because finish() sets it on one thread while the polling thread in addTicketFriends
     * reads it on another.
     */
    private volatile boolean exited=false;
    /**
     * Holds one picture loader per completed call of addTicketFriends; finish() sets it to null,
     * and every access is guarded by faceTicketsLock.
     */
    private List<FacebookLevelItem> faceTicketsItems;
    private final Object faceTicketsLock = new Object();
	private LevelMapItem mi;
	private Entity zone;
	private List<AnimatedSprite> powerButtons;
	private GameStatus seasonStatus;
	private boolean facebookSync;
	private boolean internetSync;

	/**
	 * Only stores its inputs; the sprites are built in init, because the resource loader and VBO
	 * come from the scene manager attached by super.init.
	 */
	public TicketsScene(LevelSelectScene selectScene,LevelMapItem pMi, SceneManager pSceneManager,LevelStatusItem pLevelStatus,boolean pInternetConnectionStatus,boolean pFacebookConnectionStatus,FacebookMapStatus pFacebookMapStatus, GameStatus pSeasonStats){
		this.mi=pMi;
		zone= new Entity();
		this.selectScene=selectScene;
		faceTicketsItems = new ArrayList<FacebookLevelItem>();
		powerButtons = new ArrayList<AnimatedSprite>();
		this.seasonStatus=pSeasonStats;
		this.facebookSync=pFacebookConnectionStatus;
		this.internetSync=pInternetConnectionStatus;
		this.facebookMapStatus = pFacebookMapStatus;
		this.levelStatus= pLevelStatus;
		this.sceneManager = pSceneManager;
		this.addOn = new LevelAddOn();
		
		// Create the tween engine
		Tween.registerAccessor(TicketsScene.class, new MyAccesor());
		manager = new TweenManager();
		// Shares the scene's tween manager, so the hand hint animates on the same update call as
		// the slide.
		this.shake_mc = new ShakeSprite(manager);
		 





	}

	@Override
	public void init(final SceneManager sm) {
		super.init(sm);
		soundManager = GameApplication.getInstance().getSoundManager();
		resourcesLoader=getSceneManager().getContext().getResourceLoader();
		// Must run before the tweens start, because MyAccesor reads backgroundFadeSprite and
		// mLayer1.
		standardLabels();
		udateSStatus();
		
		
		// Aligns the background with the select scene's camera view. For example, with camera
		// width 480 and cameraPos.x 1000, x becomes -1000 + 240 = -760.
		this.getSceneBackground().setPosition(-LevelSelectScene.cameraPos.x+getSceneManager().getContext().getCameraWidth()/2, -LevelSelectScene.cameraPos.y+getSceneManager().getContext().getCameraHeight()/2);
		mLayer1.setY(-getSceneManager().getContext().getCameraHeight());
		attachChild(mLayer1);
	
		// Type 1 eases the panel from minus the camera height down to 0, while type 2 raises the
		// backdrop alpha from 0 to 1 linearly; both take 1.1 s.
		Tween.to(this, 1, 1.1f).target(0).ease(Expo.OUT).start(manager);
		Tween.to(this, 2, 1.1f).target(1).ease(Linear.INOUT).start(manager);


	}
	

	@Override
	protected synchronized void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		/*
		 * Synchronize the Tween engine with the AndEngine 
		 * update loop.
		 */

		manager.update(pSecondsElapsed);

	}






	@Override
	public boolean handleBack() {
		 	selectScene.initHUD();

		selectScene.setEntityAlpha(selectScene.mLayer1, 1);
		TweenCallback call = new TweenCallback() {

			@Override
			public void onEvent(int eventType, BaseTween<?> source) {

				if(eventType == TweenCallback.COMPLETE){
					
					getSceneManager().popScene();




				}
			}
		};
		Tween.to(this, 1, 1.1f).target(-ZombiTapActivity.CAMERA_HEIGHT).ease(Expo.OUT).setCallback(call).start(manager);
		Tween.to(this, 2, 1.1f).target(0).ease(Linear.INOUT).start(manager);
		return true;
	}




	/**
	 * The backdrop and noise go on the scene root so they stay still, while the rest goes on
	 * mLayer1 and slides with it. Scaling from the top-left corner lets the later position math
	 * use the scaled sizes directly.
	 */
	private void standardLabels() {

		backgroundFadeSprite = new Sprite(0,0, resourcesLoader.getBackgroundFade(),getVBO());
		backgroundFadeSprite.setWidth(this.getSceneManager().getContext().getCameraWidth());
		backgroundFadeSprite.setHeight(this.getSceneManager().getContext().getCameraHeight());
		// Starts invisible; tween type 2 fades it in.
		backgroundFadeSprite.setAlpha(0);
		attachChild(backgroundFadeSprite);

		Sprite noiseSprite = new Sprite(0,0,resourcesLoader.getNoise1() , getVBO());
		noiseSprite.setWidth(this.getSceneManager().getContext().getCameraWidth());
		noiseSprite.setHeight(this.getSceneManager().getContext().getCameraHeight());
		attachChild(noiseSprite);
		
		Sprite unlockText = new Sprite(0,0,resourcesLoader.getUnlockedNext() , getVBO());
		unlockText.setScaleCenter(0, 0);
		// Scale is a fraction of the display width, so the sprite keeps the same proportion on any
		// screen.
		unlockText.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0023999999f));
		unlockText.setZIndex(5);
		unlockText.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f-unlockText.getWidthScaled()*0.5f,getSceneManager().getContext().getCameraHeight()*0.31f-unlockText.getHeightScaled()*0.5f);
		mLayer1.attachChild(unlockText);

		Entity holder = new Entity(); 
		mLayer1.attachChild(holder);

		playback = new Sprite(0,0,resourcesLoader.getPlayBack() , getVBO());
		playback.setScaleCenter(0, 0);
		playback.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0022f));
		// Stretches the panel background 1.6 times vertically on top of its width-based scale.
		playback.setScaleY(playback.getScaleY()*1.6f);
		playback.setZIndex(5);
		// Centres the holder on the panel's scaled size at 63% of the camera height. The holder's
		// children are then positioned relative to the panel's top-left corner.
		holder.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f-playback.getWidthScaled()/2,getSceneManager().getContext().getCameraHeight()*0.63f-playback.getHeightScaled()*0.5f);
		holder.attachChild(playback);

		Sprite nightText = new Sprite(0,0,resourcesLoader.getNightText() , getVBO());
		nightText.setScaleCenter(0, 0);
		nightText.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0010f));
		nightText.setZIndex(5);
		nightText.setPosition(nightText.getWidthScaled()*0.2f, nightText.getHeightScaled()*0.25f);
		holder.attachChild(nightText);
		
		

		SpriteNumber levelNumber = new SpriteNumber(resourcesLoader.getlevelNumbers2(),getVBO());
		levelNumber.setNumber(mi.getIndex());
		levelNumber.setZIndex(100);
		levelNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0013f));
		levelNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.016F));
		levelNumber.setPosition(nightText.getX()+nightText.getWidthScaled(), nightText.getY()+nightText.getHeightScaled()/2-levelNumber.getHeightScaled()*0.6f);
		
		// SpriteNumber keeps one sprite per digit, and each must be attached on its own.
		for(int i =0 ;i< levelNumber.getNumberOfSprites();i++)
			holder.attachChild(levelNumber.getAnimatedSprited()[i]);
		
		



		Entity pics_holder = new Entity();
		holder.attachChild(pics_holder);
		// The key slots start at 22% of the panel width and 28% of its height.
		addTicketFriends(pics_holder,levelStatus, mi,0.22f*playback.getWidthScaled(), 0.28f*playback.getHeightScaled());
		
		final ElementData backButtonData =  new ElementData(this);
		
		AnimatedSprite backButtonFace = new   AnimatedSprite(200, 200,resourcesLoader.getExitButton(),getSceneManager().getVBO())
		{
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				// A press shows the pressed tile and enlarges the button; the release restores it
				// and hands off to the activity's back handling.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					this.setCurrentTileIndex(1);
					backButtonData.increaseSize(this,sceneManager.getContext().getDisplayWidthPortion(0.0023f),0.5f);


				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					this.setCurrentTileIndex(0);
					soundManager.playClick();
					backButtonData.decreaseSize(this,sceneManager.getContext().getDisplayWidthPortion(0.0021f),0.3f);
					getSceneManager().getContext().onBackPressed();
				}
				// Consumes every action, so touches don't fall through to sprites underneath.
				return true;



			}};
			backButtonFace.setScaleCenter(0f, 0f);
			backButtonFace.setScale(this.getSceneManager().getContext().getDisplayWidthPortion(0.0021f));
			backButtonFace.setZIndex(100);
			backButtonData.isClickable=true;
			backButtonData.setPosition(backButtonFace, new Vector2(playback.getWidthScaled()*0.48f-backButtonFace.getWidthScaled(),playback.getHeightScaled()*0.74f));
			backButtonFace.setUserData(backButtonData);
			holder.attachChild(backButtonFace);
			registerTouchArea(backButtonFace);
			
			final ElementData resumeButtonData =  new ElementData(this);
			
			AnimatedSprite resumeButtonFace = new AnimatedSprite(200, 200,resourcesLoader.getNextButton(),getSceneManager().getVBO())
			{
				@Override
				public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
				{
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
						resumeButtonData.increaseSize(this,sceneManager.getContext().getDisplayWidthPortion(0.0023f),0.5f);


					}
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
						soundManager.playClick();
						resumeButtonData.decreaseSize(this,sceneManager.getContext().getDisplayWidthPortion(0.0021f),0.3f);
						// Pops this overlay before pushing the details scene, so the details
						// replace it instead of stacking on it. The connection flags are read
						// fresh from the context, not from the constructor arguments.
						sceneManager.popScene();
						sceneManager.pushScene(new LevelDetailsScene(selectScene,mi,getSceneManager(),levelStatus,getSceneManager().getContext().getICS(),getSceneManager().getContext().getFCS(),facebookMapStatus,getSceneManager().getContext().getGameStatus()),true);
					}
					return true;



				}};
		resumeButtonFace.setScaleCenter(0f, 0f);
				resumeButtonFace.setScale(this.getSceneManager().getContext().getDisplayWidthPortion(0.0021f));
				resumeButtonFace.setZIndex(100);
				resumeButtonFace.setCurrentTileIndex(1);
				resumeButtonData.isClickable=true;
				resumeButtonData.setPosition(resumeButtonFace, new Vector2(backButtonFace.getX()+backButtonFace.getWidthScaled()*1.4f,backButtonFace.getY()+backButtonFace.getHeightScaled()*0.03f));
						resumeButtonFace.setUserData(resumeButtonData);
						holder.attachChild(resumeButtonFace);
						registerTouchArea(resumeButtonFace);
						
						final ElementData askFriendsButtonData =  new ElementData(this);
						
						Sprite askFriendsButtonFace = new Sprite(0,0,resourcesLoader.getAskFriendsButton() , getVBO())
						{
							@Override
							public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
							{
								if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
									askFriendsButtonData.increaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0022f),0.5f);


								}
								if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
									askFriendsButtonData.decreaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0020f),0.3f);
									// The request is sent at most once per scene instance; later
									// releases only shrink the button.
									if(!askFriendsButtonData.hasBeenClicked()){
										askFriendsButtonData.clicked();

										soundManager.playClick();	
										Bundle params = new Bundle();
										params.putString("title","Help! I need a Key Please!");
										params.putString("message", " Please Help \n \n send me a Key");
										// Embeds the level index as a string, so level 7 gives
										// "keylevel":"7".
										params.putString("data", "{\"requestType\":\"send\",\"type\":\"Key\",\"keylevel\":\""+mi.getIndex()+"\",\"title\":\"Send\"}");		

										getSceneManager().getContext().sendRequest(params);

									}


								}
								return true;



							}};
				askFriendsButtonFace.setScaleCenter(0f, 0f);
										askFriendsButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0020f));
										askFriendsButtonFace.setZIndex(50);
										askFriendsButtonData.isClickable=true;
										askFriendsButtonData.setPosition(askFriendsButtonFace, new Vector2(playback.getWidthScaled()*0.52f-askFriendsButtonFace.getWidthScaled()/2,playback.getHeightScaled()*0.63f-askFriendsButtonFace.getHeightScaled()/2));
										askFriendsButtonFace.setUserData(askFriendsButtonData);
										registerTouchArea(askFriendsButtonFace);
										holder.attachChild(askFriendsButtonFace);
										shake_mc.showHand(getSceneManager(), askFriendsButtonFace, 1, 5, true);
										
											mLayer1.attachChild(zone);
										




	}



	/**
	 * Builds the three slots only on the first call, when picsTicket has no children. It then
	 * attaches friend pictures once the friends data is done. The polling thread may call it
	 * again, and that second call skips the build.
	 */
	private  void addTicketFriends(final Entity picsTicket,final LevelStatusItem levelStatus,final LevelMapItem mi, final float _x,final float _y) {


		final long ticket1 = levelStatus.getTicket1();
		final long ticket2 = levelStatus.getTicket2();
		final long ticket3 = levelStatus.getTicket3();
		// A value above zero is matched against friend uids below and marks a filled slot; zero or
		// less marks an empty slot.
		final long[] tickets = new long[] { ticket1 , ticket2,  ticket3 };

		int totalTickets = 0;

		if(picsTicket.getChildCount() == 0 ) {
			for(int i = 0 ; i< 3 ;i++) {
				Entity pic = new Entity();
				float relativePos = _y;
				Sprite lock_sprite = null ;
				Sprite back_sprite;

				// Each slot frame is offset horizontally by i*88 from _x.
				Sprite friendFrame = new Sprite(_x+i*88,relativePos,resourcesLoader.getFriendFrame(),getVBO());
				friendFrame.setScaleCenter(0f, 0f);
				friendFrame.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0014f));

				// A filled slot shows a loading image and is counted; an empty slot shows the
				// ticket image with a lock on top.
				if(tickets[i]>0){
					back_sprite = new Sprite(friendFrame.getX()+friendFrame.getWidthScaled()*0.36f,friendFrame.getY()+friendFrame.getHeightScaled()*0.08f,resourcesLoader.getloadingImageFacebook(),getVBO());
					totalTickets ++;
				} else {
					back_sprite = new Sprite(friendFrame.getX()+friendFrame.getWidthScaled()*0.36f,friendFrame.getY()+friendFrame.getHeightScaled()*0.08f,resourcesLoader.getticketImageFacebook(),getVBO());
					lock_sprite = new Sprite(friendFrame.getX()+friendFrame.getWidthScaled()*0.25f,friendFrame.getY()+friendFrame.getHeightScaled()*0.42f,resourcesLoader.getLockTicket(),getVBO());
					lock_sprite.setScaleCenter(0f, 0f);
					lock_sprite.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0016f));

				}



				// back_sprite must be child 0 of the slot, because addOnePic attaches the face
				// picture to getChildByIndex(0); the frame then draws above it.
				pic.attachChild(back_sprite);
				pic.attachChild(friendFrame);

				if(lock_sprite!=null)
					pic.attachChild(lock_sprite);

				picsTicket.attachChild(pic);





			}




			// Turns the filled count into the missing count. Two filled gives 1 and the singular
			// "key"; none filled gives "3 keys".
			totalTickets = 3 - totalTickets;
			String descriere = "you need another "+totalTickets+" keys";
			if(totalTickets ==1)
				descriere = "you need another "+totalTickets+" key";

			Text nextText = new Text(0f,0f,resourcesLoader.getZombiFontMedium(), descriere,getVBO());
			nextText.setScale(1.2f);
			nextText.setPosition(playback.getWidthScaled()*0.29f, playback.getHeightScaled()*0.21f);
			// Added after the three slot entities, so picsTicket child indices 0 to 2 stay equal
			// to the slot numbers.
			picsTicket.attachChild(nextText);           


		}





		final List<JSONObject> Jfriends = new ArrayList<JSONObject>();
		final List<Integer> slots = new ArrayList<Integer>();

		// Checked under the status lock. If the data isn't done, a thread checks every 100 ms
		// until it is done or the scene exits, and this call returns so the matching below runs
		// only on done data.
		synchronized (facebookMapStatus) {
			if(!facebookMapStatus.isDone()){

				Thread t =new Thread(){

					public void run() {


						while(!exited){

							try {
								Thread.sleep(100);
							} catch (Exception e) {
								e.printStackTrace();
							}

							synchronized (facebookMapStatus) {
								if(!facebookMapStatus.isDone())
									continue;
							}
							// Runs on the polling thread. picsTicket already has children, so only
							// the picture step repeats.
							addTicketFriends(picsTicket,levelStatus,mi,_x,_y);	
							break;
						}
						return;


					}
				};
				t.start();
				return;
			}
		}




		try {
			// Each friend's uid is compared with all three tickets. The ft flags keep only the
			// first match per slot. Jfriends and slots grow together, so Jfriends[k] belongs in
			// slot slots[k]; with tickets {0, 55, 0}, uid 55 gives slot 1.
			JSONArray jar = facebookMapStatus.getJobj().getJSONArray("friends");

			boolean ft1=false;
			boolean ft2=false;
			boolean ft3=false;

			for (int i = 0; i < jar.length(); i++) {
				if(jar.getJSONObject(i)!=null){
					JSONObject o = jar.getJSONObject(i);
					if(o.getLong("uid") == levelStatus.getTicket1() && !ft1 ) {
						ft1=true;
						Jfriends.add(o);
						slots.add(0);
					}

					if( o.getLong("uid") == levelStatus.getTicket2() && !ft2 ){
						ft2=true;
						Jfriends.add(o);
						slots.add(1);}

					if(o.getLong("uid") == levelStatus.getTicket3() && !ft3 ){
						ft3=true;
						Jfriends.add(o);
						slots.add(2);}





				} 
			} 
		} catch (JSONException e1) {
			// A parse failure is logged, and the loader below still runs with whatever matched
			// before it.
			e1.printStackTrace();
		}





		// The loader calls onReady once pictures are available, and each matched friend is then
		// placed into its own slot.
		FacebookLevelItem fi = new FacebookLevelItem(null,getSceneManager().getContext(),facebookMapStatus){

			@Override
			protected void onReady() {

				for(int i = 0 ; i< Jfriends.size();i++){
					addOnePic(i);
				}
			}


			private void addOnePic(int idx) {
				final ITextureRegion t = getPicture(idx);
				Sprite face_sprite = new Sprite(0,0,t,TicketsScene.this.getVBO());
				// The face is attached at (0,0) inside the slot's back sprite, so it covers the
				// loading or ticket image.
				picsTicket.getChildByIndex(slots.get(idx)).getChildByIndex(0).attachChild(face_sprite);
			}








		};

		// If finish() has already run, the list is null and no loader is started or kept.
		synchronized (faceTicketsLock) {
			if(faceTicketsItems!=null){

				fi.chooseAllFriendPic(Jfriends, 3);

				faceTicketsItems.add(fi);
			}

		}



	}




	@Override
	public void finish() {

		synchronized (faceTicketsLock) {

			exited =true;
			for(FacebookLevelItem fi : faceTicketsItems)
				fi.cleanUp();

			faceTicketsItems.clear();
			faceTicketsItems=null;
		}








		super.finish();
	}


    private void udateSStatus() {
        this.registerUpdateHandler(new TimerHandler(0.8f, true, new ITimerCallback() {
                public void onTimePassed(final TimerHandler pTimerHandler) {



                }
        }));
     }

    
    




	/**
	 * Maps tween types to fields: type 2 is the backdrop alpha and type 1 is the panel Y.
	 * getValues returns 1 because each type animates a single value; any other type leaves the
	 * arrays untouched.
	 */
	private static class MyAccesor implements TweenAccessor<TicketsScene>{
		public static final int backgroundAlpha = 2;
		public static final int mLayer1Y = 1;

		@Override
		public int getValues(TicketsScene target, int tweenType, float[] returnValues) {
			if (tweenType == backgroundAlpha)
				returnValues[0] = target.backgroundFadeSprite.getAlpha();

			if (tweenType == mLayer1Y)
				returnValues[0] = target.mLayer1.getY();


			return 1;
		}

		@Override
		public void setValues(TicketsScene target, int tweenType, float[] newValues) {
			if (tweenType == backgroundAlpha)
				target.backgroundFadeSprite.setAlpha(newValues[0]);
			if (tweenType == mLayer1Y)
				target.mLayer1.setY(newValues[0]);
		}

	}









}
