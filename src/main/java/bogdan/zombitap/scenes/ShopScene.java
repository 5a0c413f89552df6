/*
 * Builds a shop screen with three tabs of items shown in a list that can be scrolled. init creates
 * the shopLayer container and fills it through addTabs. It then builds the fixed parts
 * (background, coin counter, tab strip, scroll zone, back button) and starts a one-second timer
 * that keeps the coin counter in step with GameStatus. Each item comes from shopTab, which stacks
 * an entity into shopLayer and registers a hidden touch rectangle whose tap either starts a coin
 * purchase or pushes a PopUpScene. Switching tabs removes shopLayer's children and their touch
 * areas and rebuilds them, while shopHeight, maxY and minY set the limits for maskZone's drag
 * scrolling.
 */
package bogdan.zombitap.scenes;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.levels.GameStatus;
import bogdan.zombitap.other.BuyItems;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.other.SpriteNumber;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;
import bogdan.zombitap.scenes.com.LoseScene;
import bogdan.zombitap.scenes.com.MaskingEntity;
import bogdan.zombitap.scenes.com.PauseMenuScene;
import bogdan.zombitap.scenes.com.WinScene;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class ShopScene extends FadeableScene {
	/**
	 * Width of the last item background added; overwritten by every shopTab call and zeroed by
	 * addTabs.
	 */
	private float shopWidth;
	/**
	 * Running total of the current tab's item heights (2.55 background heights per item); reset to
	 * 0 in addTabs so minY is recomputed only from the items of the tab being shown.
	 */
	private float shopHeight;
	private Sprite shopLayer;
	private MaskingEntity MaskLayer;
	private AnimatedSprite shop_tab;
	private AnimatedSprite xText;
	private AnimatedSprite heart;
	private Sprite package1Tab;
	private Sprite package2Tab;
	private Sprite package3Tab;
	private Sprite fence2Tab;
	private Sprite fence3Tab;
	private Sprite fence4Tab;
	private Sprite lifeTab;
	private Text colonText;
	private Text secText;
	private Text secNumber;
	private Text minText;
	private Text minNumber;
	/**
	 * Scroll limits for shopLayer's Y. maxY is the top position at 5% of camera height, and minY
	 * is 70% of camera height minus shopHeight. Both are recomputed after each item is added.
	 */
	private float maxY;
	private float minY;
	private SpriteNumber lifeNumber;
	/**
	 * Selected tab, 1 to 3; used as tile index currentTab-1 on the tab header and as the switch
	 * key in addTabs.
	 */
	public int currentTab = 1;
	/**
	 * Hidden rectangles laid over the three regions of the tab header; each switches tab on
	 * touch-down.
	 */
	private Rectangle hitPower;
	private Rectangle hitDefence;
	private Rectangle hitCoins;
	/**
	 * Drag area covering the list; its non-null value also tells addTabs that the fixed touch
	 * areas already exist.
	 */
	private Rectangle maskZone;
	private DefaultSoundManager soundManager;
	private Sprite testFades;
	private GameStatus gameStatus;
	private SpriteNumber myCoinsNumber;
	private Sprite myCoins;
	Rectangle googleWalletTouch;
	Rectangle listRectangleTouch;
	Rectangle facebookTouch;
	/**
	 * Holds this so the anonymous touch handlers can pass the scene to PopUpScene.
	 */
	private ShopScene scene;
	private PauseMenuScene pauseMenuScene;
	private WinScene winScene;
	private LoseScene loseScene;
	private Entity spareEntity=new Entity();
	private ResourcesLoader resourcesLoader;
	
	/**
	 * Keeps the status and the three overlay scenes (any may be null) for handleBack. tab picks
	 * which tab init builds first and must be 1 to 3 to match a switch case and a valid header
	 * tile.
	 */
	public ShopScene(GameStatus pSeasonStatus,PauseMenuScene pauseMenuScene,WinScene winScene,LoseScene loseScene,int tab) {
	    gameStatus = pSeasonStatus;
	    this.pauseMenuScene=pauseMenuScene;
	    this.winScene=winScene;
	    this.loseScene=loseScene;
	    currentTab=tab;
	   }
 
	@Override
	public void init(SceneManager sceneManager) {
		super.init(sceneManager);
		// Order matters here: shopLayer must exist before addTabs, because shopTab attaches items
		// to it and reads its child count. addTabs runs before addShopSceneLebels, so shop_tab and
		// maskZone are still null on this first pass, and the list is already filled when it is
		// handed to MaskingEntity.
		soundManager = GameApplication.getInstance().getSoundManager();
		scene=this;
		resourcesLoader=getSceneManager().getContext().getResourceLoader();
		shopLayer = new Sprite(0, 0, 
				resourcesLoader.get1Pixel(),getVBO());
		addTabs(currentTab);
		addShopSceneLebels();
		// Registers a repeating 0.8-second timer; autoUpdate then adds the one-second coin
		// refresh.
		udateSStatus();
		autoUpdate();
	}

	/**
	 * Rebuilds the item list for a tab: resets the size totals, moves the header tile, removes
	 * every old item with its touch area, adds the items for tab 1, 2 or 3, and re-registers the
	 * fixed touch areas. Any other tab value leaves the list empty.
	 */
	public void addTabs(int tab) {
		shopWidth=0;
		shopHeight=0;
		// shop_tab is null during init, where addShopSceneLebels later sets the tile itself.
		if (shop_tab!=null)shop_tab.setCurrentTileIndex(tab-1);
		// remove the previous tab's items; the last child of each item is its touch rectangle
		if (shopLayer!=null){
		// Always takes index 0, because detaching shifts the remaining children down until the
		// count reaches zero.
		while (shopLayer.getChildCount()>0){
	    	unregisterTouchArea(((ITouchArea)shopLayer.getChildByIndex(0).getChildByIndex(shopLayer.getChildByIndex(0).getChildCount()-1)));
	    	shopLayer.getChildByIndex(0).detachSelf();
	    }}
		switch (tab){
		case 1:
			// Each power-up item chains three pieces onto the returned background: an icon, a
			// multiplier sign placed about 0.85 to 0.91 of the icon's width to its right, and the
			// digit 5 placed 0.86 to 0.91 of the sign's width further right and centred on its
			// height. All coordinates are relative to the background sprite.
			Sprite dynamiteTab=shopTab("Dynamite Pack", "Get Instant \n \n 5 dynamites", 25,BuyItems.bomb);
			Sprite bombSprite=new Sprite(0, 0, resourcesLoader.getBombButton(),getVBO());
			bombSprite.setScaleCenter(0, 0);
			bombSprite.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			bombSprite.setPosition(-bombSprite.getWidthScaled()*0.02f, -bombSprite.getHeightScaled() * 0.6f);
			dynamiteTab.attachChild(bombSprite);
			Sprite bombSign=new Sprite(0, 0, resourcesLoader.getXText(),getVBO());
			bombSign.setScaleCenter(0, 0);
			bombSign.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			bombSign.setPosition(bombSprite.getX()+bombSprite.getWidthScaled()*0.85f, bombSprite.getY()+bombSprite.getHeightScaled()*0.43f);
			dynamiteTab.attachChild(bombSign);
			SpriteNumber bombNumber =new SpriteNumber(resourcesLoader.getLifeNumbers(),getVBO());
			bombNumber.setNumber(5);
			bombNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			bombNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
			bombNumber.setPosition(bombSign.getX()+bombSign.getWidthScaled()*0.86f,bombSign.getY()+bombSign.getHeightScaled()*0.44f -(bombNumber.getHeightScaled()/2));
			bombNumber.attachToScene(dynamiteTab);
			
			Sprite meteorTab=shopTab("Meteor Pack", "Get Instant \n \n 5 strikes", 50,BuyItems.meteor);
			Sprite fireSprite=new Sprite(0, 0, resourcesLoader.getFireButton(),getVBO());
			fireSprite.setScaleCenter(0, 0);
			fireSprite.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			fireSprite.setPosition(fireSprite.getWidthScaled()*0.02f, -fireSprite.getHeightScaled() * 0.7f);
			meteorTab.attachChild(fireSprite);
			Sprite fireSign=new Sprite(0, 0, resourcesLoader.getXText(),getVBO());
			fireSign.setScaleCenter(0, 0);
			fireSign.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			fireSign.setPosition(fireSprite.getX()+fireSprite.getWidthScaled()*0.91f, fireSprite.getY()+fireSprite.getHeightScaled()*0.54f);
			meteorTab.attachChild(fireSign);
			SpriteNumber fireNumber =new SpriteNumber(resourcesLoader.getLifeNumbers(),getVBO());
			fireNumber.setNumber(5);
			fireNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			fireNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
			fireNumber.setPosition(fireSign.getX()+fireSign.getWidthScaled()*0.86f,fireSign.getY()+fireSign.getHeightScaled()*0.44f -(fireNumber.getHeightScaled()/2));
			fireNumber.attachToScene(meteorTab);
			
			Sprite tornadoTab=shopTab("Tornado Pack", "Get instant \n \n 5 tornados", 75,BuyItems.wind);
			Sprite windSprite=new Sprite(0, 0, resourcesLoader.getWindButton(),getVBO());
			windSprite.setScaleCenter(0, 0);
			windSprite.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			windSprite.setPosition(windSprite.getWidthScaled()*0.02f,- windSprite.getHeightScaled() * 0.6f);
			tornadoTab.attachChild(windSprite);
			Sprite windSign=new Sprite(0, 0, resourcesLoader.getXText(),getVBO());
			windSign.setScaleCenter(0, 0);
			windSign.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			windSign.setPosition(windSprite.getX()+windSprite.getWidthScaled()*0.91f, windSprite.getY()+windSprite.getHeightScaled()*0.45f);
			tornadoTab.attachChild(windSign);
			SpriteNumber windNumber =new SpriteNumber(resourcesLoader.getLifeNumbers(),getVBO());
			windNumber.setNumber(5);
			windNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			windNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
			windNumber.setPosition(windSign.getX()+windSign.getWidthScaled()*0.91f,windSign.getY()+windSign.getHeightScaled()*0.44f -(windNumber.getHeightScaled()/2));
			windNumber.attachToScene(tornadoTab);
			break;
		case 2:
			// Only fence levels above the owned upgrade are offered. For example, with
			// getUpgrade_fence() == 2 the level 2 item is skipped and levels 3 and 4 are listed;
			// at 4 or above the tab is empty.
			if (ZombiTapApplication.getInstance_2().getUpgrade_fence() < 2) {
			fence2Tab=shopTab("   Wood Fence", "  Level \n \n   2 Fence", 130,BuyItems.fence2);
			// Each fence preview is three segment sprites, each starting at 0.9 of the previous
			// one's width, so neighbours overlap by a tenth.
			Sprite fence2Sprite=new Sprite(0, 0, resourcesLoader.getFence2(0),getVBO());
			fence2Sprite.setScaleCenter(0, 0);
			fence2Sprite.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			fence2Sprite.setPosition(fence2Sprite.getWidthScaled()*0.3f, -fence2Sprite.getHeightScaled() * 0.6f);
			Sprite fence2Sprite1=new Sprite(0, 0, resourcesLoader.getFence2(1),getVBO());
			fence2Sprite1.setScaleCenter(0, 0);
			fence2Sprite1.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			fence2Sprite1.setPosition(fence2Sprite.getX()+fence2Sprite.getWidthScaled()*0.9f, -fence2Sprite.getHeightScaled() * 0.6f);
			fence2Tab.attachChild(fence2Sprite1);
			fence2Tab.attachChild(fence2Sprite);
			Sprite fence2Sprite2=new Sprite(0, 0, resourcesLoader.getFence2(2),getVBO());
			fence2Sprite2.setScaleCenter(0, 0);
			fence2Sprite2.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			fence2Sprite2.setPosition(fence2Sprite1.getX()+fence2Sprite1.getWidthScaled()*0.9f, -fence2Sprite.getHeightScaled() * 0.6f);
			fence2Tab.attachChild(fence2Sprite2);
			}
			if (ZombiTapApplication.getInstance_2().getUpgrade_fence() < 3) {
			fence3Tab=shopTab("   Brick Fence", "  Level \n \n   3 Fence", 260,BuyItems.fence3);
			Sprite fence3Sprite=new Sprite(0, 0, resourcesLoader.getFence3(0),getVBO());
			fence3Sprite.setScaleCenter(0, 0);
			fence3Sprite.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			fence3Sprite.setPosition(fence3Sprite.getWidthScaled()*0.3f, -fence3Sprite.getHeightScaled() * 0.6f);
			Sprite fence3Sprite1=new Sprite(0, 0, resourcesLoader.getFence3(1),getVBO());
			fence3Sprite1.setScaleCenter(0, 0);
			fence3Sprite1.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			fence3Sprite1.setPosition(fence3Sprite.getX()+fence3Sprite.getWidthScaled()*0.9f, -fence3Sprite1.getHeightScaled() * 0.6f);
			fence3Tab.attachChild(fence3Sprite);
			fence3Tab.attachChild(fence3Sprite1);
			Sprite fence3Sprite2=new Sprite(0, 0, resourcesLoader.getFence3(1),getVBO());
			fence3Sprite2.setScaleCenter(0, 0);
			fence3Sprite2.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			fence3Sprite2.setPosition(fence3Sprite1.getX()+fence3Sprite1.getWidthScaled()*0.9f, -fence3Sprite2.getHeightScaled() * 0.6f);
			fence3Tab.attachChild(fence3Sprite2);
			}
			if (ZombiTapApplication.getInstance_2().getUpgrade_fence() < 4) {
			fence4Tab=shopTab("   Ultra Fence", "  Level \n \n   4 Fence", 600,BuyItems.fence4);
			Sprite fence4Sprite=new Sprite(0, 0, resourcesLoader.getFence4(0),getVBO());
			fence4Sprite.setScaleCenter(0, 0);
			fence4Sprite.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			fence4Sprite.setPosition(fence4Sprite.getWidthScaled()*0.3f, -fence4Sprite.getHeightScaled() * 0.6f);
			Sprite fence4Sprite1=new Sprite(0, 0, resourcesLoader.getFence4(1),getVBO());
			fence4Sprite1.setScaleCenter(0, 0);
			fence4Sprite1.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			fence4Sprite1.setPosition(fence4Sprite.getX()+fence4Sprite.getWidthScaled()*0.9f, -fence4Sprite1.getHeightScaled() * 0.6f);
			fence4Tab.attachChild(fence4Sprite);
			fence4Tab.attachChild(fence4Sprite1);
			Sprite fence4Sprite2=new Sprite(0, 0, resourcesLoader.getFence4(1),getVBO());
			fence4Sprite2.setScaleCenter(0, 0);
			fence4Sprite2.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			fence4Sprite2.setPosition(fence4Sprite1.getX()+fence4Sprite1.getWidthScaled()*0.9f, -fence4Sprite2.getHeightScaled() * 0.6f);
			fence4Tab.attachChild(fence4Sprite2);		
			}
			break;
		case 3:
			// Coin packages pass a price of 0, so shopTab draws no price on their buy button; each
			// shows its own coin icon with the amount (200, 500, 999) instead. Their taps go to
			// buyCoins, not to PopUpScene.
			package1Tab=shopTab("Cheap Package", "  Click to  \n \n Purchase", 0,BuyItems.package1Money);
			Sprite coin=new Sprite(0, 0, resourcesLoader.getCoin(),getVBO());
			coin.setScaleCenter(0, 0);
			coin.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			coin.setPosition(coin.getWidthScaled()*0.3f, -coin.getHeightScaled() * 0.6f);
			package1Tab.attachChild(coin);
			SpriteNumber coinsNumber =new SpriteNumber(resourcesLoader.getlevelNumbers2(),getVBO());
			coinsNumber.setNumber(200);
			coinsNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			coinsNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.012f));
			coinsNumber.setPosition(coin.getX()+coin.getWidthScaled()*0.55f,coin.getY()+coin.getHeightScaled()*0.08f);
			coinsNumber.attachToScene(package1Tab);
			package2Tab=shopTab("Enough Package", "  Click to  \n \n Purchase", 0,BuyItems.package2Money);
			Sprite coin1=new Sprite(0, 0, resourcesLoader.getCoin(),getVBO());
			coin1.setScaleCenter(0, 0);
			coin1.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			coin1.setPosition(coin1.getWidthScaled()*0.3f, -coin1.getHeightScaled() * 0.6f);
			package2Tab.attachChild(coin1);
			SpriteNumber coinsNumber1 =new SpriteNumber(resourcesLoader.getlevelNumbers2(),getVBO());
			coinsNumber1.setNumber(500);
			coinsNumber1.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			coinsNumber1.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.012f));
			coinsNumber1.setPosition(coin1.getX()+coin1.getWidthScaled()*0.55f,coin1.getY()+coin1.getHeightScaled()*0.08f);
			coinsNumber1.attachToScene(package2Tab);
			package3Tab=shopTab("Extra Package", "  Click to  \n \n Purchase", 0,BuyItems.package3Money);
			Sprite coin11=new Sprite(0, 0, resourcesLoader.getCoin(),getVBO());
			coin11.setScaleCenter(0, 0);
			coin11.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
			coin11.setPosition(coin11.getWidthScaled()*0.3f, -coin11.getHeightScaled() * 0.6f);
			package3Tab.attachChild(coin11);
			SpriteNumber coinsNumber11 =new SpriteNumber(resourcesLoader.getlevelNumbers2(),getVBO());
			coinsNumber11.setNumber(999);
			coinsNumber11.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			coinsNumber11.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.012f));
			coinsNumber11.setPosition(coin11.getX()+coin11.getWidthScaled()*0.55f,coin11.getY()+coin11.getHeightScaled()*0.08f);
			coinsNumber11.attachToScene(package3Tab);
			break;
		}	
		
		// re-register the fixed touch areas so they stay after the new item buttons
		if (maskZone!=null){
			unregisterTouchArea(hitPower);
			registerTouchArea(hitPower);
			unregisterTouchArea(hitDefence);
			registerTouchArea(hitDefence);
			unregisterTouchArea(hitCoins);
			registerTouchArea(hitCoins);
			unregisterTouchArea(maskZone);
			registerTouchArea(maskZone);
			}
	}
	/**
	 * Builds one list entry (background, yellow title, dimmed description, buy button with an
	 * optional price, hidden hit rectangle), stacks it under the previous entry in shopLayer, and
	 * updates shopHeight, maxY and minY. It returns the background sprite, not the entry, so
	 * callers position their icons relative to the background.
	 */
	private Sprite shopTab(String top,String text,int coinsRequerd,final BuyItems itemToBuy){
		Entity shop_item = new Entity();
		Sprite shopElementBack = new Sprite(0, 0,
				resourcesLoader.getShopElementBack(), getVBO());
		shopElementBack.setScaleCenter(0, 0);
		// All sizes come from display-width portions, so the layout scales with screen width.
		shopElementBack.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.00230f));
		shop_item.attachChild(shopElementBack);
		
		Text titleText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), top, 
				getVBO());
		titleText.setScale(0.58f);
		titleText.setColor(Color.YELLOW);
		titleText.setHorizontalAlign(HorizontalAlign.LEFT);
		titleText.setPosition(shopElementBack.getWidthScaled()*0.15f , -shopElementBack.getHeightScaled()*1.2f);
		shop_item.attachChild(titleText);
		
		Text descText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), text, 
				getVBO());
		descText.setScale(0.52f);
		descText.setAlpha(0.8f);
		descText.setHorizontalAlign(HorizontalAlign.CENTER);
		descText.setPosition(shopElementBack.getWidthScaled()*0.25f, -shopElementBack.getHeightScaled()*0.8f);
		shop_item.attachChild(descText);

		// ElementData holds the press/release scaling state and the one-time click flag for this
		// button, shared with the hit rectangle's handler below.
		final ElementData buyButtonData=new ElementData(this);
		final Sprite shopButtonFace=new Sprite(0, 0,
				resourcesLoader.getBuyButton(), getVBO());
						
		shopButtonFace.setScaleCenter(0, 0);
		shopButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.00240f));

		shopButtonFace.setUserData(buyButtonData);
		buyButtonData.isClickable=true;
		buyButtonData.setPosition(shopButtonFace, new Vector2(shopElementBack.getWidthScaled()*0.65f,-shopButtonFace.getHeightScaled()*0.6f));
		
		// A coin icon and number are drawn on the button only for a positive price. Prices above
		// 100 (130, 260, 600) shift the coin left by a quarter of its width to leave room for
		// three digits; 25, 50 and 75 keep the default spot.
		if (coinsRequerd>0){
			Sprite coin=new Sprite(0, 0, resourcesLoader.getCoin(),getVBO());
			coin.setScaleCenter(0, 0);
			coin.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0014f));
			coin.setPosition(coin.getWidthScaled()*1.4f, coin.getHeightScaled()*0.9f);
			if (coinsRequerd>100) coin.setPosition(coin.getX()-coin.getWidthScaled()*0.25f, coin.getY());
		
			shopButtonFace.attachChild(coin);
			SpriteNumber coinsNumber =new SpriteNumber(resourcesLoader.getlevelNumbers2(),getVBO());
			coinsNumber.setNumber(coinsRequerd);
			coinsNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0015f));
			coinsNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.012f));
			coinsNumber.setPosition(coin.getX()+coin.getWidthScaled()*0.55f,coin.getY()+coin.getHeightScaled()*0.08f);
			coinsNumber.attachToScene(shopButtonFace);
		}
		
		shop_item.attachChild(shopButtonFace);
	
		// Invisible touch target 0.32 of the background wide and 1.8 of its height tall. It stands
		// in for the button sprite, which has no handler of its own.
		Rectangle hitButton=new Rectangle(0, 0, shopElementBack.getWidthScaled()*0.32f, shopElementBack.getHeightScaled()*1.8f, getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				 if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					 // Touch-down enlarges the button; touch-up shrinks it back and acts only if
					 // ElementData says it has not been clicked yet, marking it clicked before
					 // acting.
					 buyButtonData.increaseSize(shopButtonFace, getSceneManager().getContext().getDisplayWidthPortion(0.00260f), 0.5f);
				 }
				 if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					 buyButtonData.decreaseSize(shopButtonFace, getSceneManager().getContext().getDisplayWidthPortion(0.0024f), 0.3f);
					 if (buyButtonData.hasBeenClicked()==false){
						 buyButtonData.clicked();
						 soundManager.playClick();
						 
						 // Coin packages go straight to the purchase helper with amounts 200, 500
						 // or 999. Every other item opens a PopUpScene with its title, text, price
						 // and item so the purchase is confirmed there.
						 if (itemToBuy.equals(BuyItems.package1Money)) {
							 getSceneManager().getContext().getGplayPurchase().buyCoins(200);
							 
						} else if (itemToBuy.equals(BuyItems.package2Money)) {
							getSceneManager().getContext().getGplayPurchase().buyCoins(500);
						}else if (itemToBuy.equals(BuyItems.package3Money)) {
							getSceneManager().getContext().getGplayPurchase().buyCoins(999);
						}else
						getSceneManager().pushScene(new PopUpScene(scene,scene.gameStatus,top,text,coinsRequerd,itemToBuy), true);
					 }
				 }
				
					// Returning true on every action consumes the touch so nothing registered
					// after it also reacts.
					return true;
				}
		};
		hitButton.setPosition(shopElementBack.getWidthScaled()*0.7f, hitButton.getHeightScaled()*1.4f);
		hitButton.setVisible(false);
		// Registered here and attached as the entry's last child; addTabs relies on that position
		// when it unregisters old entries.
		registerTouchArea(hitButton);
		shop_item.attachChild(hitButton);
		 
	
		
		shopWidth = shopElementBack.getWidthScaled();
		// Example: with a scaled background height of 100, three items give shopHeight = 765.
		shopHeight = shopHeight + shopElementBack.getHeightScaled()*2.55f;
	
		// the first item of a tab starts at the top, the others go below the previous one
		if (shopLayer.getChildCount() == 0 && (itemToBuy.equals(BuyItems.lifePack)||itemToBuy.equals(BuyItems.increaseMaxLife)||itemToBuy.equals(BuyItems.bomb))|| itemToBuy.equals(BuyItems.fence2))
			shop_item.setY(shopElementBack.getHeightScaled()*0.45f);
		else if (shopLayer.getChildCount() == 0 && itemToBuy.equals(BuyItems.fence3))
			shop_item.setY(shopElementBack.getHeightScaled()*0.45f);
		else if (shopLayer.getChildCount() == 0 && itemToBuy.equals(BuyItems.fence4))
			shop_item.setY(shopElementBack.getHeightScaled()*0.45f);
		else if (itemToBuy.equals(BuyItems.package1Money)) shop_item.setY(shopElementBack.getHeightScaled()*0.45f);
		else
		shop_item.setY(shopLayer.getChildByIndex(
				shopLayer.getChildCount() - 1).getY()
				+ shopElementBack.getHeightScaled() * 2.45f);
	
		// Example with camera height 800 and shopHeight 765: maxY = 40 and minY = 560 - 765 =
		// -205, so the list can scroll between Y 40 and Y -205.
		maxY = getSceneManager().getContext()
				.getCameraHeight() * 0.05f;
		minY = getSceneManager().getContext()
				.getCameraHeight() * 0.70f - shopHeight;

		
		// Resets the list to its top position each time an item is added, so a tab switch always
		// starts scrolled to the top.
		shopLayer.setY(maxY);
		
		shopLayer.attachChild(shop_item);
		return shopElementBack;

			}
	/**
	 * Clears the activity's in-game pause flag, shows again any overlay scene it was given (null
	 * ones are skipped), then lets the base class handle back. It returns false whatever the base
	 * call does.
	 */
	@Override
	public boolean handleBack() {
		ZombiTapActivity.INGAMEPAUSE=false;
		if (pauseMenuScene!=null) pauseMenuScene.setVisible(true);
		if (winScene!=null) winScene.setVisible(true);
		if (loseScene!=null) loseScene.setVisible(true);
		super.handleBack();
		return false;
	}
	
	/**
	 * Builds the fixed parts of the screen in drawing order: full-screen background, top and
	 * bottom fades, coin counter, title, tab header with its three hit zones, list frame, scroll
	 * zone, masked list and finally the back button.
	 */
	private void addShopSceneLebels() {
		Sprite background = new Sprite(0, 0,
				resourcesLoader.getNoise1(), getVBO());
		background.setWidth(getSceneManager()
				.getContext().getCameraWidth());
		background.setHeight(getSceneManager()
				.getContext().getCameraHeight());
		attachChild(background);

		Sprite fadingTop = new Sprite(0, 0, resourcesLoader.getTopFade2(),
				getVBO());
		// Keeps the fade's aspect ratio when stretching to camera width. For example, a 512x128
		// texture has a ratio of 4, so at width 480 its height becomes 120.
		float whRatio = fadingTop.getWidth() / fadingTop.getHeight();
		fadingTop
				.setWidth(getSceneManager().getContext().getCameraWidth());
		fadingTop.setHeight(fadingTop.getWidth() / whRatio);
		attachChild(fadingTop);

		Sprite fadingBottom = new Sprite(0, getSceneManager()
				.getContext().getCameraHeight(), resourcesLoader.getTopFade2(),
				getVBO());
		float whRatio1 = fadingBottom.getWidth() / fadingBottom.getHeight();
		fadingBottom.setWidth(getSceneManager()
				.getContext().getCameraWidth());
		// negative height flips the fade upwards from the bottom edge
		fadingBottom.setHeight(-(fadingBottom.getWidth() / whRatio1));
		attachChild(fadingBottom);
		
		// Right-aligned coin total: its left edge is 1.2 of its own scaled width in from the right
		// edge, so its X depends on digit count. updateElements repeats the same layout when the
		// total changes.
		myCoinsNumber =new SpriteNumber(resourcesLoader.getlevelNumbers2(),getVBO());
		myCoinsNumber.setNumber(gameStatus.getCoins());
		myCoinsNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0016f));
		myCoinsNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
		myCoinsNumber.setPosition(getSceneManager().getContext().getCameraWidth()-myCoinsNumber.getWidthScaled()*1.2f,myCoinsNumber.getHeightScaled()*0.4f   );
		myCoinsNumber.attachToScene(this);
		myCoins=new Sprite(0, 0, resourcesLoader.getCoin(),getVBO());
		myCoins.setScaleCenter(0, 0);
		myCoins.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0017f));
		myCoins.setPosition(myCoinsNumber.getX()-myCoins.getWidth()*0.8f, myCoins.getHeightScaled()*0.2f);
		attachChild(myCoins);
		
		Sprite shopText = new Sprite(0, 0, resourcesLoader.getShopText(), getVBO());
		shopText.setScaleCenter(0, 0);
		shopText.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018f));
		shopText.setZIndex(5);
		shopText.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f-shopText.getWidthScaled()/2, getSceneManager().getContext().getCameraHeight()*0.11f-shopText.getHeightScaled()/2);
		attachChild(shopText);
		
		shop_tab=new AnimatedSprite(0, 0, resourcesLoader.getShopHeaderTab(),getVBO());
		shop_tab.setCurrentTileIndex(currentTab-1);
		shop_tab.setScaleCenter(0, 0);
		shop_tab.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0022f));
		shop_tab.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f-shop_tab.getWidthScaled()*0.5f, getSceneManager().getContext().getCameraHeight()*0.16f);
		attachChild(shop_tab);

		 // The three zones take 0.39, 0.295 and 0.295 of the header width, each starting 1.02 of
		 // the previous width after it. Together with the gaps that is about 0.99 of the header,
		 // split into power, defence and coins tabs.
		 hitPower = new Rectangle(0, 0, shop_tab.getWidthScaled()*0.39f, shop_tab.getHeightScaled(), getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					// Switching happens on touch-down, without waiting for release, and rebuilds
					// the list even if tab 1 is already shown.
					currentTab=1;
					soundManager.playClick();
					addTabs(currentTab);
				}
				return true;
					
				}
		};
		hitPower.setPosition(shop_tab.getX(), shop_tab.getY());
		hitPower.setVisible(false);
		registerTouchArea(hitPower);
		attachChild(hitPower);
		 hitDefence = new Rectangle(0, 0, shop_tab.getWidthScaled()*0.295f, shop_tab.getHeightScaled(), getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					currentTab=2;
					soundManager.playClick();
					addTabs(currentTab);
				}
				return true;
					
				}
		};
		hitDefence.setPosition(hitPower.getX()+hitPower.getWidth()*1.02f, shop_tab.getY());
		hitDefence.setVisible(false);
		registerTouchArea(hitDefence);
		attachChild(hitDefence);
		
		 hitCoins = new Rectangle(0, 0, shop_tab.getWidthScaled()*0.295f, shop_tab.getHeightScaled(), getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					currentTab=3;
					soundManager.playClick();
					addTabs(currentTab);
				}
				return true;
					
				}
		};
		hitCoins.setPosition(hitDefence.getX()+hitDefence.getWidth()*1.02f, shop_tab.getY());
		hitCoins.setVisible(false);
		registerTouchArea(hitCoins);
		attachChild(hitCoins);
		
		
		Sprite shopback=new Sprite(0, 0, 
				resourcesLoader.getShopBottomTab(),getVBO());
		shopback.setScaleCenter(0, 0);
		shopback.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0022f));
		// The frame fills the space from below the header down to the bottom, minus 2.1 header
		// heights and a fixed margin: 75 when getICS() is true, otherwise 30.
		if (getSceneManager().getContext().getICS())
			shopback.setHeight(getSceneManager().getContext().getCameraHeight()-shop_tab.getY()-shop_tab.getHeightScaled()*2.1f-75);
		else
			shopback.setHeight(getSceneManager().getContext().getCameraHeight()-shop_tab.getY()-shop_tab.getHeightScaled()*2.1f-30);
		shopback.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f-shop_tab.getWidthScaled()*0.5f, shop_tab.getY()+shop_tab.getHeightScaled());
		attachChild(shopback);
		
		final ElementData backButtonData=new ElementData(this);
		// Shows tile 1 while pressed and tile 0 after release. Releasing asks the context to run
		// its back-pressed handling.
		final AnimatedSprite backButtonFace = new AnimatedSprite(200, 200,
				resourcesLoader.getMenuBackButton(), getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					setCurrentTileIndex(1);
					backButtonData.increaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0025f), 0.5f);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					setCurrentTileIndex(0);
					soundManager.playClick();
					backButtonData.decreaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0023f), 0.3f);
					getSceneManager().getContext().onBackPressed();
				}
				return true;
			}
		};
		backButtonFace.setScaleCenter(0, 0);
		backButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.00230f));
		backButtonFace.setZIndex(100);
		
		
		backButtonData.isClickable=true;
		// Positioned 0.09 of its width in from the left and at the bottom edge: 75 units above it
		// when getICS() is true, otherwise 1.2 of its height above it.
		if (getSceneManager().getContext().getICS())
			backButtonData.setPosition(backButtonFace, new Vector2(backButtonFace.getWidthScaled()*0.09f,getSceneManager().getContext().getCameraHeight()-75-backButtonFace.getHeightScaled()));
		else
			backButtonData.setPosition(backButtonFace, new Vector2(backButtonFace.getWidthScaled()*0.09f,getSceneManager().getContext().getCameraHeight()-backButtonFace.getHeightScaled()*1.2f));
		backButtonFace.setUserData(backButtonData);
		registerTouchArea(backButtonFace);
		
		// drag area that scrolls the item list between minY and maxY
		maskZone=new Rectangle(0, 0, shopback.getWidthScaled(), shopback.getHeightScaled(), getVBO()) {
			// Touch Y and layer Y captured on touch-down; each move offsets the layer from these
			// starting values.
			float initialTouchY;
			float initialLayerY;
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					initialTouchY=pSceneTouchEvent.getY();
					initialLayerY=shopLayer.getY();
				}
				
				// Scrolling is allowed only when the items are taller than the zone. The new Y is
				// the starting layer Y minus how far the finger moved up. Example: layer at 40,
				// touch down at 500, move to 450 gives 40 - 50 = -10, which lies inside (-205, 40)
				// and is applied. Moving to 200 gives -260, which fails the first test, passes
				// diffY < maxY, and clamps to minY -205. Dragging down past the top clamps to
				// maxY.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE && shopHeight>maskZone.getHeightScaled()){
					float diffY=initialLayerY-(initialTouchY-pSceneTouchEvent.getY());
					if (diffY < maxY && diffY > minY) 
						shopLayer.setY(diffY);
					else if (diffY < maxY) 
						shopLayer.setY(minY);
					else if (diffY > minY)
						shopLayer.setY(maxY);
				}
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					
				}
				return true;
					}
		};
		maskZone.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f-shop_tab.getWidthScaled()*0.5f, shop_tab.getY()+shop_tab.getHeightScaled());
		maskZone.setVisible(false);
		registerTouchArea(maskZone);
		attachChild(maskZone);
		// Sprite sized to the scroll zone, passed with shopLayer to MaskingEntity. shopLayer is
		// not attached to the scene in this code; it reaches the screen through MaskingEntity.
		testFades=new Sprite(0, 0, 
				resourcesLoader.getBackground2(),getVBO());
		testFades.setWidth(maskZone.getWidthScaled());
		testFades.setHeight(maskZone.getHeightScaled());
		MaskLayer=new MaskingEntity(getSceneManager(), maskZone.getX()+maskZone.getWidthScaled()*0.02f, shop_tab.getY()+shop_tab.getHeightScaled()*0.7f,shopLayer,testFades,getSceneManager().getContext().getEngine());
		attachChild(MaskLayer);
		
		// Attached after the masked list so the back button draws above it.
		attachChild(backButtonFace);
	
		
	}
	


	/**
	 * Redraws the coin counter only when the shown number differs from GameStatus. The
	 * right-aligned position is recalculated because the width changes with digit count, for
	 * example from 99 to 150, and the coin icon is moved to stay just left of the number.
	 */
	private void updateElements() {
		if (myCoinsNumber.getNumber() != gameStatus.getCoins()) {
			myCoinsNumber.setNumber(gameStatus.getCoins());
			myCoinsNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0016f));
			myCoinsNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
			myCoinsNumber.setPosition(getSceneManager().getContext().getCameraWidth()-myCoinsNumber.getWidthScaled()*1.2f,myCoinsNumber.getHeightScaled()*0.4f   );
			myCoinsNumber.attachToScene(this);
			myCoins.setScaleCenter(0, 0);
			myCoins.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0017f));
			myCoins.setPosition(myCoinsNumber.getX()-myCoins.getWidth()*0.8f, myCoins.getHeightScaled()*0.2f);
		}
	}

	private void autoUpdate() {
		// Repeating one-second timer; a purchase made elsewhere appears in the counter within
		// about a second.
		registerUpdateHandler(new TimerHandler(1f, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {

						updateElements();
					}
				}));
	}
	private void udateSStatus() {
		registerUpdateHandler(new TimerHandler(0.8f, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
					}
				}));
	}


	/**
	 * Sets alpha on the entity, on each direct child, and on the children of any child that has at
	 * least one. It goes only two levels deep, and it casts each child that has children to
	 * Entity.
	 */
	private static void setEntityAlpha(Entity e, float alpha) {
		e.setAlpha(alpha);
		for (int i = 0; i < e.getChildCount(); i++) {
			e.getChildByIndex(i).setAlpha(alpha);
			if (e.getChildByIndex(i).getFirstChild() != null) {
				Entity e1 = (Entity) e.getChildByIndex(i);
				for (int j = 0; j < e1.getChildCount(); j++) {
					e1.getChildByIndex(j).setAlpha(alpha);
				}
			}
		}
	}
	}
