/*
 * Shows a scrollable list of incoming requests built from the JSON array handed to the
 * constructor, where each entry becomes a tab with a sender picture frame, a title, the message,
 * an action button and a dismiss X. init creates the scroll layer and reads the shared
 * facebookMapStatus. addTabs then builds one tab per request through shopTab and FriendFace, and
 * addShopSceneLebels adds the background, the drag zone, the back button and the masking entity
 * that draws the list. Sender pictures are matched in SyncPictures, which may start a polling
 * thread until the friend data is ready. finish sets exited and empties faceItems under that
 * list's lock, which stops pending picture work.
 */
package bogdan.zombitap.scenes;

import android.os.Bundle;
import android.util.Log;

import bogdan.framework.FadeableScene;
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
import bogdan.zombitap.levels.MapLoader;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.other.RequestItems;
import bogdan.zombitap.other.SpriteNumber;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;
import bogdan.zombitap.scenes.com.MaskingEntity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRequestsScene extends FadeableScene {

	/**
	 * shopHeight grows by 2.55 tab heights per tab, and maxY/minY are the top and bottom limits
	 * for shopLayer's y while dragging; shopTab recomputes all of them each time it adds a tab.
	 */
	private float shopHeight, shopWidth,maxY,minY;
	private MaskingEntity MaskLayer;

	Rectangle googleWalletTouch;
	Rectangle facebookTouch;
	Rectangle listRectangleTouch;
	private Rectangle maskZone;

	private ResourcesLoader resourcesLoader;
	private Sprite shopLayer;
	private Sprite testFades;
	private DefaultSoundManager soundManager;


	private SpriteNumber lifeNumber;

	private Sprite lifeTab;
	private AnimatedSprite xText;

	private Text colonText, secText, secNumber, minText, minNumber;
	private FacebookMapStatus facebookMapStatus;
	private ArrayList<FacebookLevelItem> faceItems;
	/**
	 * Volatile because the polling threads started in SyncPictures read it, while finish writes it
	 * on another thread.
	 */
	protected volatile boolean exited = false;
	/**
	 * Holds this scene so the anonymous touch rectangles can pass it to
	 * removeRequestNotifications, where their own this would be the rectangle.
	 */
	private NewRequestsScene scene;
	private GameStatus gameStatus;
	private AnimatedSprite heart;

	/**
	 * Only stores the game status and the request array; nothing is built until init runs.
	 */
	public NewRequestsScene(GameStatus pSeasonStatus, JSONArray pjsonArray){

		gameStatus = pSeasonStatus;
		jsonArray = pjsonArray;


	}
	@Override
	public void init(SceneManager sm) {
		super.init(sm);

		soundManager = GameApplication.getInstance().getSoundManager();
		scene = this;

		resourcesLoader = getSceneManager().getContext().getResourceLoader();
		shopLayer = new Sprite(0,0,resourcesLoader.get1Pixel(),getVBO());
		facebookMapStatus = getSceneManager().getContext().getFBM();
		faceItems = new ArrayList<FacebookLevelItem>();
		addTabs();

		addShopSceneLebels();
		udateSStatus();

	}
	
	
	@Override
	public void addTabs() {
		shopWidth = 0;
		shopHeight = 0;

		if(shopLayer!=null){
			// Each tab's children are attached in the order back, title, description, button face,
			// X face, X rectangle, hit rectangle, so its last two children are the two touch
			// rectangles and they are unregistered before the tab is detached.
			while (shopLayer.getChildCount() > 0) {

				unregisterTouchArea((ITouchArea) shopLayer.getChildByIndex(0).getChildByIndex(shopLayer.getChildByIndex(0).getChildCount() - 1)); /*unregister button */
				unregisterTouchArea((ITouchArea) shopLayer.getChildByIndex(0).getChildByIndex(shopLayer.getChildByIndex(0).getChildCount() - 2)); /*unregister button */
				shopLayer.getChildByIndex(0).detachSelf();

			}
		}
		// Each request is parsed in its own try block, so a malformed entry keeps whatever fields
		// were read before the failure and the "x"/"0" defaults for the rest, and it still gets a
		// tab.
		for (int i = 0; i < jsonArray.length(); i++) {

			// With the defaults, requestType+type is "xx", which matches no case below, so the
			// item falls back to sendlife; uid stays null if "from" is missing.
			String name = "";String uid=null;
			String requestType = "x";String type = "x";String title="x";String idRequest="x";String messag="nope";
			String keylevel = "0";
		    try {
				JSONObject object =  jsonArray.getJSONObject(i);
				
				name =      (String) object.getJSONObject("from").get("name");    //name
				uid = (String) object.getJSONObject("from").get("id");    //id
				
				idRequest = object.getString("id"); 
				
				messag = object.getString("message");
				
				 // "data" holds a JSON object encoded as a string, so it is parsed a second time
				 // to read requestType, type, title and keylevel.
				 JSONObject dataObject =    new JSONObject(object.getString("data")); 
				 requestType = dataObject.getString("requestType");
				 type = dataObject.getString("type");
				 title = dataObject.getString("title");
				 keylevel = dataObject.getString("keylevel");
				
			} catch (JSONException e1) {
				
				e1.printStackTrace();
			}
		   
			
			RequestItems itm = RequestItems.sendlife;
			
			// The two fields are joined and compared case-sensitively, e.g. "accept"+"life" gives
			// acceptlife and "send"+"Key" gives sendKey; "sendkey" in lower case would fall
			// through to the sendlife default.
			if((requestType+type).equals("sendlife")) itm = RequestItems.sendlife;
			else if((requestType+type).equals("acceptlife")) itm = RequestItems.acceptlife;
			else if((requestType+type).equals("sendKey")) itm = RequestItems.sendKey;
			else if((requestType+type).equals("acceptKey")) itm = RequestItems.acceptKey;
			
			
			// The shown title is the data title plus the type, e.g. "Gift life"; the returned
			// sprite is the tab's background, not the whole tab entity.
			lifeTab = shopTab(title+" "+type, messag,uid,idRequest,keylevel,itm);
			
		
			// The rank shown is the request's 1-based position in the array, and the frame is
			// placed above the tab background at 0.8 of its height.
			Entity friend = FriendFace(name,200,i+1);
			friend.setPosition(lifeTab.getWidth() * 0.02f, -lifeTab.getHeight() * 0.8f);
			lifeTab.attachChild(friend);
			
			SyncPictures(friend, uid);

		}
		
		if(maskZone!=null){
			unregisterTouchArea(maskZone);
			registerTouchArea(maskZone);
			
		}

	}
	
	/**
	 * Looks up the friend entries whose uid matches the request's sender and hands them to a
	 * FacebookLevelItem that attaches the picture once it is ready. If the friend data is not
	 * loaded yet, it returns at once and a background thread retries later.
	 */
	private void SyncPictures(Entity friend,String uid) {

		List<JSONObject> Jfriends = new ArrayList<JSONObject>(); 

		synchronized (facebookMapStatus) {
			if (!facebookMapStatus.isDone()) {
				// wait in the background until the friend list is loaded, then retry
				new Thread(){
					@Override
					public void run(){
						while(!exited) {
							try {
								Thread.sleep(500);
							} catch (Exception e) {

								e.printStackTrace();
							}
							
							synchronized (facebookMapStatus) {
			
								if(!facebookMapStatus.isDone()) continue;
							}
							if (friend!=null) {

								SyncPictures(friend,uid);

							}
							break;
						}
					}
				}.start();
				
				return;
			}
		}

		if (friend == null) {
			return;
		}
		
		try {
			// Jfriends can end up empty when no entry in "friends" has the sender's uid, for
			// example when uid stayed null after a parse failure.
			JSONArray jar = facebookMapStatus.getJobj().getJSONArray("friends");

			for (int i = 0; i < jar.length(); i++) {
				if(jar.getJSONObject(i)!=null){
					JSONObject o = jar.getJSONObject(i);

					if (o.getString("uid").equals(uid)) {
						Jfriends.add(o);

					}
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		

		// onReady attaches the first picture to the frame child at index 2, as ordered by
		// FriendFace's z-index sort, and adds it hidden first so it only appears once it is
		// attached.
		FacebookLevelItem fbi = new FacebookLevelItem(null, getSceneManager().getContext(), facebookMapStatus) {
			@Override
			protected void onReady() {
				if (friend != null)
					addBottomFriend();
			}

			private void addBottomFriend() {
				Sprite bottomPic = new Sprite(0, 0, getPicture(0), NewRequestsScene.this.getVBO());
				bottomPic.setVisible(false);
				bottomPic.setScaleCenter(0, 0);
				bottomPic.setScale(NewRequestsScene.this.getSceneManager().getContext().getDisplayWidthPortion(0.0022f));
				if (friend != null) {
					friend.getChildByIndex(2).attachChild(bottomPic);
					bottomPic.setVisible(true);
				}
			}
		};

		// faceItems is read into a local and checked again inside its lock because finish nulls
		// the field under the same lock; a late retry after finish therefore neither starts a
		// picture load nor adds to the list.
		final List<FacebookLevelItem> items = faceItems;
		if (items != null) {
			synchronized (items) {
				if (faceItems != null) {
					fbi.chooseAllFriendPic(Jfriends,5);
					faceItems.add(fbi);
				}
			}
		}
	}
	
	/**
	 * Builds a frame entity holding the frame art, a loading placeholder, an empty picture slot at
	 * the same offset, a rank number and a short name. Positions are fractions of the scaled
	 * frame, and z-indexes decide the draw order after the final sort.
	 */
	private Entity FriendFace(String pName,int pScore,int pRank){
		Entity frame = new Entity();
		Entity pic = new Entity();
		
		frame.setScaleCenter(0, 0);
		Sprite friendFrame = new Sprite(0, 0, resourcesLoader.getFriendFrame(), getVBO());
		friendFrame.setScaleCenter(0, 0);
		
		friendFrame.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0015f));
		friendFrame.setZIndex(5);
		frame.attachChild(friendFrame);
		
		Sprite noImageFacebook = new Sprite(0, 0, resourcesLoader.getloadingImageFacebook(), getVBO());
		noImageFacebook.setScaleCenter(0, 0);
		noImageFacebook.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.00196f));
		noImageFacebook.setPosition(friendFrame.getWidthScaled()*0.37f, friendFrame.getHeightScaled()*0.08f);
		frame.attachChild(noImageFacebook);
		
		pic.setPosition(friendFrame.getWidthScaled()*0.37f, friendFrame.getHeightScaled()*0.08f);
		pic.setZIndex(4);
		frame.attachChild(pic);
			
		
		SpriteNumber rankNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(), getVBO());
		rankNumber.setNumber(pRank);
		rankNumber.setZIndex(100);
		rankNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.001f));
		rankNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.0115f));
		// Centres the rank number at 30% of the frame's width and 13% of its height by subtracting
		// half of the number's own scaled size.
		rankNumber.setPosition(friendFrame.getX() + (friendFrame.getWidthScaled() * 0.3f) - (rankNumber.getWidthScaled() / 2f), (friendFrame.getY() + (friendFrame.getHeightScaled() * 0.13f) - (rankNumber.getHeightScaled() / 2f)));
		rankNumber.attachToScene(frame);
		
		// The name is cut to its first word and then to 6 characters plus "...", e.g. "Alexandra
		// Smith" becomes "Alexandra" and then "Alexan...".
		if(pName.contains(" ")){
			pName =(String) pName.subSequence(0, pName.indexOf(" "));
		}
		int maxChar = 6;
		if(pName.length()>maxChar){
			pName =(String) pName.subSequence(0, maxChar)+"...";
		}
		Text nameText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), pName, getVBO());
		nameText.setScaleCenter(0, 0);
		nameText.setScale(0.9f);
		nameText.setAlpha(0.85f);
		nameText.setPosition(friendFrame.getX() + (friendFrame.getWidthScaled() * 0.64f) - (nameText.getWidthScaled() / 2f), (friendFrame.getY() - (friendFrame.getHeightScaled() * 0.2f) - (nameText.getHeightScaled() / 2f)));
		frame.attachChild(nameText);
		
		// Sorts right away so the z-indexes set above take effect before the frame is returned and
		// drawn.
		frame.sortChildren(true);
		return frame;
	}
	/**
	 * Builds one request tab, attaches it below the previous tab in shopLayer, registers its two
	 * invisible touch rectangles and updates the scroll limits. It returns the background sprite,
	 * which addTabs uses as the parent and size reference for the friend frame.
	 */
	private Sprite shopTab(String title, String description,final String uid,final String idRequest,final String keylevel,final RequestItems Itemlife) {

		Entity tab_item = new Entity();
		
		Sprite back = new Sprite(0, 0, resourcesLoader.getShopElementBack(), getVBO());
		back.setScaleCenter(0, 0);
		back.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0023f));
		
		tab_item.attachChild(back);
		
		Text titleText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), title, getVBO());

		titleText.setScale(0.62f);
		titleText.setColor(Color.YELLOW);
		titleText.setHorizontalAlign(HorizontalAlign.LEFT);
		titleText.setPosition(back.getWidthScaled() * 0.38f, -back.getHeightScaled() * 0.7f);
		tab_item.attachChild(titleText);

		

		Text descText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), description, getVBO());
		descText.setScale(0.52f);
		descText.setAlpha(1);
		// The message wraps by words at 70% of the background's width.
		descText.setTextOptions(new TextOptions(AutoWrap.WORDS, back.getWidthScaled() * 0.7f, HorizontalAlign.CENTER));
		descText.setHorizontalAlign(HorizontalAlign.CENTER);
		descText.setPosition(back.getWidthScaled() * 0.21f, -back.getHeightScaled() * 0.27f);
		
		tab_item.attachChild(descText);
		
		
		
		final ElementData buyButtonData = new ElementData(this);
		
		final ButtonSprite butt = new ButtonSprite(); 
		// Life requests use the heart face and key requests use the lock ticket face; accept types
		// overlay a plus sign, send types overlay the send icon. Each face is placed at 76% of the
		// background width.
		switch (Itemlife) {
		
		case acceptlife:
			butt.setShopButtonFace(new Sprite(0,0,resourcesLoader.getHeart(),getVBO()));
			
			butt.getShopButtonFace().setScaleCenter(0,0);
			butt.getShopButtonFace().setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0024f));
	
			butt.getShopButtonFace().setUserData(buyButtonData);
			buyButtonData.setPosition(butt.getShopButtonFace(), new Vector2(back.getWidthScaled()*0.76f, -butt.getShopButtonFace().getHeightScaled()*0.6f));
			Sprite lifeSign = new Sprite(0,0,resourcesLoader.getPlusSign(),getVBO());
			lifeSign.setScaleCenter(0,0);
			lifeSign.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0011f));
			lifeSign.setPosition(butt.getShopButtonFace().getWidthScaled()*0.6f,butt.getShopButtonFace().getHeightScaled()*0.4f );
			butt.getShopButtonFace().attachChild(lifeSign);
			
	
			break;
			
		case sendlife:
			butt.setShopButtonFace(new Sprite(0,0,resourcesLoader.getHeart(),getVBO()));
			
			butt.getShopButtonFace().setScaleCenter(0,0);
			butt.getShopButtonFace().setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0024f));
	
			butt.getShopButtonFace().setUserData(buyButtonData);
			buyButtonData.setPosition(butt.getShopButtonFace(), new Vector2(back.getWidthScaled()*0.76f, -butt.getShopButtonFace().getHeightScaled()*0.6f));
			Sprite lifeSignSend = new Sprite(0,0,resourcesLoader.getSendRequests(),getVBO());
			lifeSignSend.setScaleCenter(0,0);
			lifeSignSend.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0014f));
			lifeSignSend.setPosition(butt.getShopButtonFace().getWidthScaled()*0.35f,butt.getShopButtonFace().getHeightScaled()*0.45f );
			butt.getShopButtonFace().attachChild(lifeSignSend);
			break;
			
		case acceptKey:
			butt.setShopButtonFace(new Sprite(0,0,resourcesLoader.getLockTicket(),getVBO()));
			butt.getShopButtonFace().setScaleCenter(0,0);
			butt.getShopButtonFace().setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0024f));
			butt.getShopButtonFace().setUserData(buyButtonData);
			buyButtonData.setPosition(butt.getShopButtonFace(), new Vector2(back.getWidthScaled()*0.76f, -butt.getShopButtonFace().getHeightScaled()*0.6f));
			Sprite lifeSignKey = new Sprite(0,0,resourcesLoader.getPlusSign(),getVBO());
			lifeSignKey.setScaleCenter(0,0);
			lifeSignKey.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0011f));
			lifeSignKey.setPosition(butt.getShopButtonFace().getWidthScaled()*0.6f,butt.getShopButtonFace().getHeightScaled()*0.4f );
			butt.getShopButtonFace().attachChild(lifeSignKey);
			break;
			
		case sendKey:
			
			butt.setShopButtonFace(new Sprite(0,0,resourcesLoader.getLockTicket(),getVBO()));
			
			butt.getShopButtonFace().setScaleCenter(0,0);
			butt.getShopButtonFace().setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0024f));
	
			butt.getShopButtonFace().setUserData(buyButtonData);
			buyButtonData.setPosition(butt.getShopButtonFace(), new Vector2(back.getWidthScaled()*0.76f, -butt.getShopButtonFace().getHeightScaled()*0.6f));
			Sprite lifeSignSendKey = new Sprite(0,0,resourcesLoader.getSendRequests(),getVBO());
			lifeSignSendKey.setScaleCenter(0,0);
			lifeSignSendKey.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0014f));
			lifeSignSendKey.setPosition(butt.getShopButtonFace().getWidthScaled()*0.35f,butt.getShopButtonFace().getHeightScaled()*0.45f );
			
			butt.getShopButtonFace().attachChild(lifeSignSendKey);
			
			
			break;
		}	
		
		
		tab_item.attachChild(butt.getShopButtonFace());
		
		
		
		
		final ElementData xButtonData = new ElementData(this);
		final AnimatedSprite xFace = new AnimatedSprite(0, 0, resourcesLoader.getXText(), getVBO());
		xFace.setScaleCenter(0,0);
		xFace.setCurrentTileIndex(1);
		xFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
		xFace.setUserData(xButtonData);
		xButtonData.setPosition(xFace, new Vector2(back.getWidthScaled()*1.0f,-back.getHeightScaled()*1.1f));
		tab_item.attachChild(xFace);
		
		// An invisible rectangle over the X face takes its touches: it grows the X on press and
		// shrinks it on release. Only the first release plays the click and removes the request
		// with the flag set to true.
		Rectangle xButton = new Rectangle(0,0,back.getWidthScaled()*0.12f,back.getHeightScaled()*0.5f,getVBO()){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
					
					xButtonData.increaseSize(xFace, getSceneManager().getContext().getDisplayWidthPortion(0.0021f), 0.5f);
				}
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP){
					xButtonData.decreaseSize(xFace, getSceneManager().getContext().getDisplayWidthPortion(0.0018f),0.3f);
					if(xButtonData.hasBeenClicked()==false){
						xButtonData.clicked();
						soundManager.playClick();
						
						getSceneManager().getContext().removeRequestNotifications(scene,idRequest,true);
						
					}
				}
				return true;
			}
			
			
		};
		xButton.setPosition(back.getWidthScaled()*0.98f, xButton.getHeightScaled()*3.8f);
		xButton.setVisible(false);
		registerTouchArea(xButton);
			
		
		tab_item.attachChild(xButton);
			
			// The invisible hit area is wider and taller than the action button; only its first
			// release runs the action, hides the tab and removes the request with the flag false.
			Rectangle hitButton = new Rectangle(0,0,back.getWidthScaled()*0.32f,back.getHeightScaled()*1.8f,getVBO()){

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
						
						buyButtonData.increaseSize(butt.getShopButtonFace(), getSceneManager().getContext().getDisplayWidthPortion(0.0026f), 0.5f);
					}
					if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP){
						buyButtonData.decreaseSize(butt.getShopButtonFace(), getSceneManager().getContext().getDisplayWidthPortion(0.0024f),0.3f);
						if(buyButtonData.hasBeenClicked()==false){
							buyButtonData.clicked();
							soundManager.playClick();
							
							
							Bundle params = new Bundle();
							switch(Itemlife){
								case sendlife:
								params.putString("title", "Give a life to your friend it's free!");
								params.putString("message", " Here is a life \n Good Luck! ");
								params.putString("to", uid);
								// The reply's data uses requestType "accept" and type "life", so
								// when the friend's client parses it as above it becomes an
								// acceptlife request.
								params.putString("data", "{\"requestType\":\"accept\",\"type\":\"life\",\"title\":\"Gift\"}");
							
								getSceneManager().getContext().sendRequest(params);
								
								break;
								
							case acceptlife:

								// Adds one life capped at the maximum, e.g. 4 of 5 becomes 5 and 5
								// of 5 stays 5.
								gameStatus.setLives(Math.min(gameStatus.getLives() + 1, gameStatus.getMaxLives()));
								break;
								
							case sendKey:
								
								params.putString("title", "Help your friend with a Key it's free!");
								params.putString("message", " Take this key \n Good Luck!");
								params.putString("to", uid);
								// Passes the same keylevel along so the friend's client receives
								// an acceptKey request for that level.
								params.putString("data", "{\"requestType\":\"accept\",\"type\":\"Key\",\"keylevel\":\""+ keylevel+"\",\"title\":\"Gift\"}");
								getSceneManager().getContext().sendRequest(params);
								break;
								
								
							// Needs keylevel and uid to be decimal numbers, since they are parsed
							// with Integer.parseInt and Long.parseLong.
							case acceptKey:
								Log.v("my", " :"+keylevel +" ready to be saved "+uid);
								List<LevelMapItem> map = null;
								try {
									map = MapLoader.loadMap(MainScene.season);
								} catch (Exception e) {
									
									e.printStackTrace();
									// This break and the one for a missing level only leave the
									// switch, so the tab is still hidden and the request still
									// removed without any ticket being stored.
									break;
								}
								LevelMapItem mi = null;
								for(LevelMapItem m : map){
									if(m.getIndex() == Integer.parseInt(keylevel)) mi = m;
								}
								if(mi == null) break;
								HighscoreCache cache = ZombiTapApplication.getInstance_2().getHighscoreCache();
								LevelStatusItem ls;
								ls = cache.getLevelStatus(mi);
								// Three ticket slots hold sender uids, with 0 meaning empty. A
								// sender fills the first empty slot unless an earlier slot already
								// holds their uid. Example: A fills t1, A again is refused, B
								// fills t2, C fills t3 and triggers the coin reward. Once all
								// three slots are full, a fourth sender matches no branch and gets
								// no toast.
								if(ls.getTicket1() == 0){
									ls.setTicket1(Long.parseLong(uid));
									getSceneManager().getContext().setToast("Great!You need another 2 Keys!");
								}else if(ls.getTicket1() == Long.parseLong(uid)){
									Log.v("my","exista deja t1 "+ uid);
									getSceneManager().getContext().setToast("Already have a Key from Him!");
								}else if(ls.getTicket1() != Long.parseLong(uid)) {
									if(ls.getTicket2() == 0){
										ls.setTicket2(Long.parseLong(uid));
										getSceneManager().getContext().setToast("Great!You need another 1 Key!");
									}else if(ls.getTicket2() == Long.parseLong(uid)){
										Log.v("my","exista deja t2 "+ uid);
										getSceneManager().getContext().setToast("Already have a Key from Him!");
									}else if(ls.getTicket2() != Long.parseLong(uid)) {
										if(ls.getTicket3() == 0){
											ls.setTicket3(Long.parseLong(uid));
											// Adds whatever getTutorialCoinsStage holds and then
											// sets it to 0, so a later reward on this path adds
											// nothing extra.
											gameStatus.setCoins(gameStatus.getCoins() + gameStatus.getTutorialCoinsStage());
											gameStatus.setTutorialCoinsStage(0);
											soundManager.playPurchaseItem();
											
											getSceneManager().getContext().setToast("+300 Coins! Have Fun!");
										}else if(ls.getTicket3() == Long.parseLong(uid)){
											Log.v("my","exista deja t3 "+ uid);
											getSceneManager().getContext().setToast("Already have a Key from Him!");
										}
									}
								}	
								break;
							}
							
							// The parent of this rectangle is the whole tab entity, so the entire
							// row is hidden, but its slot in the list stays in place.
							getParent().setVisible(false);
							getSceneManager().getContext().removeRequestNotifications(scene,idRequest,false);
							
						}
					}
					return true;
				}
				
				
			};
			hitButton.setPosition(back.getWidthScaled() * 0.7f, hitButton.getHeightScaled()*1.4f);
			hitButton.setVisible(false);
			
			registerTouchArea(hitButton);
				
			
			tab_item.attachChild(hitButton);
			
		
			
	       shopWidth = back.getWidthScaled();
		// Example with a tab height of 100: shopHeight is 255 after one tab and 765 after three.
		shopHeight += back.getHeightScaled()*2.55f;

		// The first tab sits at 0.45 tab heights, and each later one sits 2.45 heights below the
		// last child, e.g. at 45, 290 and 535 for a height of 100.
		if (shopLayer.getChildCount() == 0)
			tab_item.setY(back.getHeightScaled()*0.45f);
		else
			tab_item.setY((shopLayer.getChildByIndex(shopLayer.getChildCount() - 1).getY() + back.getHeightScaled()*2.45f));

		// Example for a camera height of 800 and shopHeight 765: maxY is 40 and minY is 560 - 765
		// = -205.
		maxY = getSceneManager().getContext().getCameraHeight()*0.05f;
		minY = getSceneManager().getContext().getCameraHeight()*0.70f-shopHeight;
		
		
		// Adding a tab scrolls the list back to its top.
		shopLayer.setY(maxY);
		shopLayer.attachChild(tab_item);

		return back;
	}

	
		/**
		 * Attaches the background layers, the title art, the invisible drag zone, the back button
		 * and the masking entity. It must run after addTabs has created shopLayer's content, since
		 * shopLayer is handed to MaskingEntity here.
		 */
		private void addShopSceneLebels() {

			Sprite noiseSprite = new Sprite(0, 0, resourcesLoader.getBackground2(), getVBO());
			noiseSprite.setWidth(getSceneManager().getContext().getCameraWidth());
			noiseSprite.setHeight(getSceneManager().getContext().getCameraHeight());
			attachChild(noiseSprite);


			Sprite topFade = new Sprite(0, 0, resourcesLoader.getBackgroundFade(), getVBO());
			topFade.setWidth(getSceneManager().getContext().getCameraWidth());
			topFade.setHeight(getSceneManager().getContext().getCameraHeight());
			attachChild(topFade);

			
			

			Sprite shopText = new Sprite(0, 0, resourcesLoader.getTitleRequests(), getVBO());
			shopText.setScaleCenter(0, 0);
			shopText.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			shopText.setZIndex(5);
			shopText.setPosition(getSceneManager().getContext().getCameraWidth() * 0.525f - shopText.getWidthScaled() / 2f, getSceneManager().getContext().getCameraHeight() * 0.11f - shopText.getHeightScaled() / 2f);
			attachChild(shopText);

			// The drag zone covers the full camera width and 66% of its height, starting at 16% of
			// the height. It scrolls shopLayer by the finger's vertical distance from where the
			// touch began.
			maskZone = new Rectangle(0, 0, getSceneManager().getContext().getCameraWidth(), getSceneManager().getContext().getCameraHeight()*0.66f, getVBO()) {

				float initialTouchY;
				float initialLayerY;

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
							initialTouchY = pSceneTouchEvent.getY();
							initialLayerY = shopLayer.getY();
						}

						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
							
							// scroll only when the list is taller than the visible zone
							if(shopHeight>maskZone.getHeightScaled()){
							
							 // New y is initialLayerY - diffY, clamped to the limits. With maxY
							 // 40, minY -205 and a start at 40, dragging 300 up gives -260, so y
							 // becomes -205; dragging 50 down gives 90, so y becomes 40.
							 final float diffY = initialTouchY - pSceneTouchEvent.getY();
							 
							 	if(initialLayerY-diffY < maxY && initialLayerY-diffY>minY){
							 	shopLayer.setY(initialLayerY - diffY);
							 	
								
								
							}else if(initialLayerY-diffY<maxY){
								shopLayer.setY(minY);
								
							}else if(initialLayerY-diffY>minY){
								shopLayer.setY(maxY);
								
							}
							
							
						}

						
					}

					
						pSceneTouchEvent.getAction();

					return true;

				}

			};

			// Centred horizontally; its top matches the y that MaskLayer uses below.
			maskZone.setPosition(getSceneManager().getContext().getCameraWidth() * 0.5f - maskZone.getWidthScaled() * 0.5f, getSceneManager().getContext().getCameraHeight() * 0.16f);

			maskZone.setVisible(false);

			registerTouchArea(maskZone);

			attachChild(maskZone);
			
			
final ElementData backButtonData  = new ElementData(this);

		
		// Shows tile 1 and grows on press; on release it restores tile 0, plays a click and calls
		// the context's onBackPressed. There is no single-click guard, so each release triggers
		// it.
		final AnimatedSprite backButtonFace = new AnimatedSprite(200,200,resourcesLoader.getMenuBackButton(),getVBO()){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
					setCurrentTileIndex(1);
					backButtonData.increaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0025f), 0.5f);
				}
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP){
					setCurrentTileIndex(0);
					soundManager.playClick();
					
					backButtonData.decreaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0023f),0.3f);
					
				 		getSceneManager().getContext().onBackPressed();
				 		
					
				}
				return true;
			}
			
		};
		
		
		backButtonFace.setScaleCenter(0, 0);
		backButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0023f));
		backButtonFace.setZIndex(100);
		backButtonData.isClickable=true;
		// When getICS() is true, the button sits an extra 75 units higher from the bottom edge.
		if(getSceneManager().getContext().getICS()){
			backButtonData.setPosition(backButtonFace, new Vector2(backButtonFace.getWidthScaled()*0.09f , getSceneManager().getContext().getCameraHeight()-75-backButtonFace.getHeightScaled()));
		}else{
			backButtonData.setPosition(backButtonFace, new Vector2(backButtonFace.getWidthScaled()*0.09f , getSceneManager().getContext().getCameraHeight()-backButtonFace.getHeightScaled()*1.2f));
		}
		backButtonFace.setUserData(backButtonData);
		registerTouchArea(backButtonFace);
		attachChild(backButtonFace);
		
		
		// A background sprite sized to the drag zone, handed to MaskingEntity together with
		// shopLayer.
		testFades = new Sprite(0,0,resourcesLoader.getBackground2(),getVBO());
		testFades.setWidth(maskZone.getWidthScaled());
		testFades.setHeight(maskZone.getHeightScaled());
		
		
		// shopLayer is not attached to the scene directly; it is drawn through this masking
		// entity, placed 2% of the zone's width in from the zone's left edge and at the zone's
		// top.
		MaskLayer = new MaskingEntity(getSceneManager(),maskZone.getX()+maskZone.getWidthScaled()*0.02f , getSceneManager().getContext().getCameraHeight()*0.16f,
				shopLayer,testFades,getSceneManager().getContext().getEngine());
		
		attachChild(MaskLayer);
	}

	
	/**
	 * Registers a timer that repeats every 0.8 seconds for the scene's lifetime; its onTimePassed
	 * has an empty body.
	 */
	private void udateSStatus() {
		registerUpdateHandler(new TimerHandler(0.8f,true,new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {

			}

		}));
		
	}
	
	@Override
	public void finish(){
		synchronized (faceItems) {
			exited = true;
			//clear pending
			for(FacebookLevelItem fi : faceItems){
				fi.cleanUp();
			}
			faceItems.clear();
			faceItems = null;
		}
		super.finish();
	}
	
	/**
	 * Applies the alpha to the entity, its children and their children only; anything deeper keeps
	 * its own alpha.
	 */
	private static void setEntityAlpha(Entity entity, float alpha){
		entity.setAlpha(alpha);
		for(int i=0;i<entity.getChildCount();i++){
			entity.getChildByIndex(i).setAlpha(alpha);
			if(entity.getChildByIndex(i).getFirstChild()!=null){
				Entity l1 = (Entity)entity.getChildByIndex(i);
				for(int j=0;j<l1.getChildCount();j++){
					l1.getChildByIndex(j).setAlpha(alpha);
				}
			}
		}
		
	}
	
	/**
	 * Only the face sprite is attached to the tab; this holder exists so the final reference seen
	 * by the hit area's handler can reach the face chosen in shopTab's switch.
	 */
	private class ButtonSprite extends Entity{
		private Sprite shopButtonFace;


		public Sprite getShopButtonFace() {
			return shopButtonFace;
		}


		public void setShopButtonFace(Sprite shopButtonFace) {
			this.shopButtonFace = shopButtonFace;
		}

	}
}
