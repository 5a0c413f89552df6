/*
 * A confirmation popup for one shop purchase. init builds everything once: a full-screen backdrop,
 * a status bar with lives, a refill countdown and the coin balance, and a centred box whose text
 * and badge depend on the BuyItems value. Touching the invisible rectangle over the buy button
 * spends coins and applies the item to GameStatus, or starts a Google Play coin purchase when the
 * balance is short. A repeating 0.8-second timer keeps the lives and countdown current. When a
 * purchase changes the balance, updateElements redraws it, rebuilds the owning ShopScene's tabs on
 * its currentTab and calls the context's onBackPressed.
 */
package bogdan.zombitap.scenes;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.levels.GameStatus;
import bogdan.zombitap.other.BuyItems;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.other.SpriteNumber;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;
import bogdan.zombitap.scenes.com.MaskingEntity;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

/**
 * Popup layered over a ShopScene, built from the constructor arguments once init runs.
 */
public class PopUpScene extends FadeableScene{

	private ResourcesLoader resourcesLoader;
	private String title,description;
	/**
	 * Holds this scene so the anonymous timer callback in udateSStatus can pass it to
	 * attachToScene, where the keyword this would mean the callback instead.
	 */
	private PopUpScene scene;

	private SpriteNumber myCoinsNumber,lifeNumber;
	private Sprite shopLayer,myCoins, maxLifeSign;
	private AnimatedSprite shop_tab, heart, xText;
	private Sprite fence2Tab, fence3Tab, fence4Tab;
	private Sprite package1Tab,package2Tab, package3Tab,lifeTab;
	private Text descText, colonText, secNumber,minNumber,minText,secText;
	private MaskingEntity MaskLayer;
	Rectangle facebookTouch, googleWalletTouch, listRectangleTouch;
	private Rectangle maskZone, hitCoins, hitPower, hitDefence;
	private Entity emptyEntity= new Entity();
	private float maxY,minY,shopWidth,shopHeight;
	private Sprite testFades;
	private DefaultSoundManager soundManager;
	private GameStatus gameStatus;
	/**
	 * Price in coins. A value of 0 or less puts no price badge on the buy button, and a purchase
	 * goes ahead when this does not exceed the current balance.
	 */
	private int coinsRequerd;
	private BuyItems itemToBuy;
	/**
	 * Digit sprite next to the badge in the description, showing how much the purchase adds.
	 */
	private SpriteNumber maxLifeNumber;
	/**
	 * Owning shop. Purchases set its currentTab, and updateElements passes that tab back to
	 * addTabs.
	 */
	private ShopScene shopScene;

	/**
	 * Only stores the arguments. All entities are created in init, because building them needs the
	 * SceneManager, which supplies the resource loader and display metrics.
	 */
	public PopUpScene(ShopScene pshopScene, GameStatus pSeasonStatus, String ptitle, String pdescription,int pcoinsRequerd,BuyItems pitemToBuy) {
		super();
		gameStatus	= pSeasonStatus;
		shopScene = pshopScene;
		title		= ptitle;
		description 	= pdescription;
		coinsRequerd = pcoinsRequerd;
		itemToBuy	= pitemToBuy;
	}

	/**
	 * Order matters here. resourcesLoader must be set before anything is built, and
	 * addShopSceneLebels must run before udateSStatus and shopTab, because the timer callback and
	 * updateElements read the heart, xText, lifeNumber, countdown texts and myCoinsNumber that it
	 * creates.
	 */
	@Override
	public void init(SceneManager sm) {
		super.init(sm);
		soundManager = GameApplication.getInstance().getSoundManager();
		scene = this;
		resourcesLoader = getSceneManager().getContext().getResourceLoader();
		addShopSceneLebels();
		udateSStatus();
		shopTab(title, description, coinsRequerd, itemToBuy);
	}



	/**
	 * Builds the centred confirmation box as one Entity: the scaled background, a fixed "Confirm"
	 * heading, the title line, an item-specific description with an optional badge, the buy button
	 * with an optional price, and the hit rectangle that handles the purchase. Children are
	 * positioned from back's scaled size, so back must be scaled before any of them.
	 */
	private Sprite shopTab(String title,String description,int coinsRequerd,BuyItems itemToBuy) {

		final Entity tab_item = new Entity();
		// box
		final Sprite back = new Sprite(0, 0, resourcesLoader.getPlayBack(),
				getVBO());
		// A top-left scale pivot makes the sprite grow right and down, so getWidthScaled and
		// getHeightScaled measure from the entity origin that the children are placed against.
		back.setScaleCenter(0,0);
		back.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.002f));
		tab_item.attachChild(back);

		final Text titleText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "Confirm", getVBO());
		titleText.setScale(0.62f);
		titleText.setColor(Color.YELLOW);
		titleText.setHorizontalAlign (HorizontalAlign.LEFT);
		titleText.setPosition(-titleText.getWidthScaled()*0.02f, titleText.getHeightScaled()*0.3f);
		tab_item.attachChild(titleText);

		final Text titleDText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), title, getVBO());
		titleDText.setScale(0.58f);
		titleDText.setColor(Color.YELLOW);
		titleDText.setHorizontalAlign (HorizontalAlign.LEFT);
		titleDText.setPosition((back.getWidthScaled()*0.5f)-(titleDText.getLineWidthMaximum()/2),
				back.getHeightScaled()*0.18f);
		tab_item.attachChild(titleDText);

		// lifePack and increaseMaxLife get a plus-sign badge at the smaller scale. bomb, meteor
		// and wind get the x badge at the larger scale. The fence cases get only a description
		// line. Any other value adds nothing to the box.
		switch (itemToBuy) {
		case lifePack:
			// The two line breaks leave a blank middle line. The badge and number below are placed
			// relative to this text's position and size, not at fixed coordinates.
			descText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "Increase Lives with \n \n out of "+gameStatus.getMaxLives(), getVBO());
			descText.setScale(0.52f);
			descText.setHorizontalAlign (HorizontalAlign.CENTER);
			descText.setPosition((back.getWidthScaled()*0.5f)-(descText.getLineWidthMaximum()/2),
					back.getHeightScaled()*0.32f);
			tab_item.attachChild(descText);

			maxLifeSign = new Sprite(0, 0, resourcesLoader.getPlusSign(), getVBO());
			maxLifeSign.setScaleCenter(0,0);
			maxLifeSign.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.001f));
			maxLifeSign.setPosition(descText.getX()+descText.getLineWidthMaximum()*0.78f,
					descText.getY()+descText.getHeightScaled()*0.14f);
			tab_item.attachChild(maxLifeSign);

			maxLifeNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(),getVBO());
			// Shows what a life pack can actually add: the room left below the maximum, capped at
			// 5. With max 8 and lives 6 it shows 2; with lives 0 it shows 5. This mirrors the
			// capped increase applied in addNewItem.
			maxLifeNumber.setNumber(Math.min(gameStatus.getMaxLives()-gameStatus.getLives(),5));
			maxLifeNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			maxLifeNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
			// Sits just right of the sign, at 86% of its width, and is vertically centred on 44%
			// of the sign's height: y = signY + 0.44*signH - numberH/2.
			maxLifeNumber.setPosition(maxLifeSign.getX()+maxLifeSign.getWidthScaled()*0.86f,
					maxLifeSign.getY()+maxLifeSign.getHeightScaled()*0.44f-(maxLifeNumber.getHeightScaled()/2));
			maxLifeNumber.attachToScene(tab_item);
			break;
		case increaseMaxLife:
			descText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "Increase Max Lives \n \n up to 8", getVBO());
			descText.setScale(0.52f);
			descText.setHorizontalAlign (HorizontalAlign.CENTER);
			descText.setPosition((back.getWidthScaled()*0.5f)-(descText.getLineWidthMaximum()/2),
					back.getHeightScaled()*0.32f);
			tab_item.attachChild(descText);

			maxLifeSign = new Sprite(0, 0, resourcesLoader.getPlusSign(), getVBO());
			maxLifeSign.setScaleCenter(0,0);
			maxLifeSign.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.001f));
			maxLifeSign.setPosition(descText.getX()+descText.getLineWidthMaximum()*0.78f,
					descText.getY()+descText.getHeightScaled()*0.14f);
			tab_item.attachChild(maxLifeSign);

			maxLifeNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(),getVBO());
			// Fixed at 3 to match the three lives addNewItem grants when the maximum goes from 5
			// to 8.
			maxLifeNumber.setNumber(3);
			maxLifeNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			maxLifeNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
			maxLifeNumber.setPosition(maxLifeSign.getX()+maxLifeSign.getWidthScaled()*0.86f,
					maxLifeSign.getY()+maxLifeSign.getHeightScaled()*0.44f-(maxLifeNumber.getHeightScaled()/2));
			maxLifeNumber.attachToScene(tab_item);
			break;
		case bomb:
			descText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "Purchase another \n \n dynamites", getVBO());
			descText.setScale(0.52f);
			descText.setHorizontalAlign (HorizontalAlign.CENTER);
			descText.setPosition((back.getWidthScaled()*0.5f)-(descText.getLineWidthMaximum()/2),
					back.getHeightScaled()*0.32f);
			tab_item.attachChild(descText);

			maxLifeSign = new Sprite(0, 0, resourcesLoader.getXText(), getVBO());
			maxLifeSign.setScaleCenter(0,0);
			maxLifeSign.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			maxLifeSign.setPosition(descText.getX()+descText.getLineWidthMaximum()*0.78f,
					descText.getY()+descText.getHeightScaled()*0.14f);
			tab_item.attachChild(maxLifeSign);

			maxLifeNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(),getVBO());
			// Matches the 5 units addNewItem adds for this item. The meteor and wind cases use the
			// same number.
			maxLifeNumber.setNumber(5);
			maxLifeNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			maxLifeNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
			maxLifeNumber.setPosition(maxLifeSign.getX()+maxLifeSign.getWidthScaled()*0.86f,
					maxLifeSign.getY()+maxLifeSign.getHeightScaled()*0.44f-(maxLifeNumber.getHeightScaled()/2));
			maxLifeNumber.attachToScene(tab_item);
			break;
		case meteor:
			descText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "Purchase another \n \n meteors", getVBO());
			descText.setScale(0.52f);
			descText.setHorizontalAlign (HorizontalAlign.CENTER);
			descText.setPosition((back.getWidthScaled()*0.5f)-(descText.getLineWidthMaximum()/2),
					back.getHeightScaled()*0.32f);
			tab_item.attachChild(descText);

			maxLifeSign = new Sprite(0, 0, resourcesLoader.getXText(), getVBO());
			maxLifeSign.setScaleCenter(0,0);
			maxLifeSign.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			maxLifeSign.setPosition(descText.getX()+descText.getLineWidthMaximum()*0.78f,
					descText.getY()+descText.getHeightScaled()*0.14f);
			tab_item.attachChild(maxLifeSign);

			maxLifeNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(),getVBO());
			maxLifeNumber.setNumber(5);
			maxLifeNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			maxLifeNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
			maxLifeNumber.setPosition(maxLifeSign.getX()+maxLifeSign.getWidthScaled()*0.86f,
					maxLifeSign.getY()+maxLifeSign.getHeightScaled()*0.44f-(maxLifeNumber.getHeightScaled()/2));
			maxLifeNumber.attachToScene(tab_item);
			break;
		case wind:
			descText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "Purchase another \n \n tornados", getVBO());
			descText.setScale(0.52f);
			descText.setHorizontalAlign (HorizontalAlign.CENTER);
			descText.setPosition((back.getWidthScaled()*0.5f)-(descText.getLineWidthMaximum()/2),
					back.getHeightScaled()*0.32f);
			tab_item.attachChild(descText);

			maxLifeSign = new Sprite(0, 0, resourcesLoader.getXText(), getVBO());
			maxLifeSign.setScaleCenter(0,0);
			maxLifeSign.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			maxLifeSign.setPosition(descText.getX()+descText.getLineWidthMaximum()*0.78f,
					descText.getY()+descText.getHeightScaled()*0.14f);
			tab_item.attachChild(maxLifeSign);

			maxLifeNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(),getVBO());
			maxLifeNumber.setNumber(5);
			maxLifeNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0019f));
			maxLifeNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
			maxLifeNumber.setPosition(maxLifeSign.getX()+maxLifeSign.getWidthScaled()*0.86f,
					maxLifeSign.getY()+maxLifeSign.getHeightScaled()*0.44f-(maxLifeNumber.getHeightScaled()/2));
			maxLifeNumber.attachToScene(tab_item);
			break;
		case fence2:
			descText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "Upgrade to \n \n Level 2", getVBO());
			descText.setScale(0.52f);
			descText.setHorizontalAlign (HorizontalAlign.CENTER);
			descText.setPosition((back.getWidthScaled()*0.5f)-(descText.getLineWidthMaximum()/2),
					back.getHeightScaled()*0.32f);
			tab_item.attachChild(descText);
			break;
		case fence3:
			descText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "Upgrade to \n \n Level 3", getVBO());
			descText.setScale(0.52f);
			descText.setHorizontalAlign (HorizontalAlign.CENTER);
			descText.setPosition((back.getWidthScaled()*0.5f)-(descText.getLineWidthMaximum()/2),
					back.getHeightScaled()*0.32f);
			tab_item.attachChild(descText);
			break;
		case fence4:
			descText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "Upgrade to \n \n Level 4", getVBO());
			descText.setScale(0.52f);
			descText.setHorizontalAlign (HorizontalAlign.CENTER);
			descText.setPosition((back.getWidthScaled()*0.5f)-(descText.getLineWidthMaximum()/2),
					back.getHeightScaled()*0.32f);
			tab_item.attachChild(descText);
			break;
		default:
			break;
		}

		// Click and size state for the button face. The touch handler only buys while
		// hasBeenClicked() is false, and it calls clicked() before buying, so one popup performs
		// at most one purchase.
		final ElementData buyButtonData = new ElementData(this);
		final Sprite shopButtonFace = new Sprite(0, 0, resourcesLoader.getBuyButton(), getVBO());
		shopButtonFace.setScaleCenter(0,0);
		// This is the resting scale. The hit rectangle grows the face to 0.0026 on touch down and
		// returns it to this same value on touch up, so the two numbers must stay in step.
		shopButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0023999999f));
		shopButtonFace.setUserData(buyButtonData);
		buyButtonData.isClickable = true;
		buyButtonData.setPosition(shopButtonFace,new Vector2((back.getWidthScaled()*0.5f)-(shopButtonFace.getWidthScaled()/2),
				(back.getHeightScaled()*0.8f)-(shopButtonFace.getHeightScaled())*0.26f));

		// coins
		if (coinsRequerd>0) {
			Sprite coin = new Sprite(0, 0, resourcesLoader.getCoin(), getVBO());
			coin.setScaleCenter(0,0);
			coin.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0014f));
			coin.setPosition(coin.getWidthScaled()*1.4f,coin.getHeightScaled()*0.9f);
			// Prices above 100 have three or more digits, so the coin shifts left by a quarter of
			// its width to make room. For example, 150 gets the shift and 90 does not.
			if (coinsRequerd>100) {
				coin.setPosition(coin.getX()-coin.getWidthScaled()*0.25f, coin.getY());
			}
			// The coin and price are children of the face, so they scale with it when the button
			// is pressed.
			shopButtonFace.attachChild(coin);

			SpriteNumber coinsNumber = new SpriteNumber(resourcesLoader.getlevelNumbers2(),getVBO());
			coinsNumber.setNumber(coinsRequerd);
			coinsNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0015f));
			coinsNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.012f));
			coinsNumber.setPosition(coin.getX()+coin.getWidthScaled()*0.55f,
					coin.getY()+coin.getHeightScaled()*0.08f);
			coinsNumber.attachToScene(shopButtonFace);
		}

		tab_item.attachChild(shopButtonFace);

		// The buy touch target is this rectangle, 32% by 40% of the box, rather than the sprite.
		// Touch down enlarges the face, and touch up shrinks it and triggers the one-time
		// purchase.
		final Rectangle hitButton = new Rectangle(0,0, back.getWidthScaled()*0.32f, back.getHeightScaled()*0.4f,getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					buyButtonData.increaseSize(shopButtonFace,getSceneManager().getContext().getDisplayWidthPortion(0.0026f),0.5f);
				}	

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ){	
					buyButtonData.decreaseSize(shopButtonFace,getSceneManager().getContext().getDisplayWidthPortion(0.0023999999f),0.3f);			

					if (!buyButtonData.hasBeenClicked()) {
						buyButtonData.clicked();
						soundManager.playClick();		
						buyItem();
					}	

				}
				// Every action is reported as consumed, including moves and cancels.
				return true;
			}

			// Coins are deducted only when addNewItem reports success; otherwise a toast is shown.
			// updateElements runs in both cases, but it acts only when the balance differs from
			// the displayed number. For example, a price of 50 with a balance of 120 leaves 70, so
			// the display is redrawn and the popup closes. A refused upgrade changes nothing, so
			// the popup stays open.
			private void buyItem() {
				if (coinsRequerd<=gameStatus.getCoins()) {

					if (addNewItem()) {
						soundManager.playPurchaseItem();
						gameStatus.setCoins(gameStatus.getCoins()-coinsRequerd);
					}
					else{
						getSceneManager().getContext().setToast("Cannot upgrade anymore.");
					}
					updateElements();
				}
				else{
					// not enough money. google play
					googlePlayPayment();
				}

			}

			/** 
			 * return true if purchase is completed or false otherwise.
			 * @return boolean
			 */
			private boolean addNewItem() {
				// Consumables add 5 units. Fence upgrades set the level on the application
				// instance, save the status and switch the shop to tab 2. A life pack adds 5 lives
				// capped at the maximum, so lives 2 with max 5 becomes 5. increaseMaxLife succeeds
				// only when the maximum is exactly 5, which makes this the only branch that
				// returns false.
				boolean completed = true;
				if (itemToBuy.equals(BuyItems.bomb)) {
					gameStatus.setBomb(gameStatus.getBomb()+5);
				}
				else if (itemToBuy.equals(BuyItems.meteor)) {
					gameStatus.setFire(gameStatus.getFire()+5);

				}
				else if (itemToBuy.equals(BuyItems.wind)) {
					gameStatus.setWind(gameStatus.getWind()+5);

				}
				else if (itemToBuy.equals(BuyItems.fence2)) {
					ZombiTapApplication.getInstance_2().setUpgrade_fence(2);
					gameStatus.saveData();
					// The shop is rebuilt on this tab after the purchase. lifePack leaves
					// currentTab unchanged.
					shopScene.currentTab = 2;
				}
				else if (itemToBuy.equals(BuyItems.fence3)) {
					ZombiTapApplication.getInstance_2().setUpgrade_fence(3);
					gameStatus.saveData();
					shopScene.currentTab = 2;
				}
				else if (itemToBuy.equals(BuyItems.fence4)) {
					ZombiTapApplication.getInstance_2().setUpgrade_fence(4);
					gameStatus.saveData();
					shopScene.currentTab = 2;
				}
				else if (itemToBuy.equals(BuyItems.lifePack)) {
					gameStatus.setLives(Math.min(gameStatus.getLives()+5, gameStatus.getMaxLives()));
				}
				else if (itemToBuy.equals(BuyItems.increaseMaxLife)) {
					// Any maximum other than 5, including one already raised to 8, refuses the
					// purchase. Max lives is set first, so the +3 is capped at the new 8: lives 4
					// becomes 7.
					if (gameStatus.getMaxLives()==5) {
						shopScene.currentTab = 1;
						gameStatus.setMaxLives(8);
						gameStatus.setLives(Math.min(gameStatus.getLives()+3, gameStatus.getMaxLives()));
					}
					else{
						completed = false;
					}
				}
				return completed;
			}
		};
		// Centred horizontally, with its top at backH - 0.78*hitH, so 22% of the rectangle hangs
		// below the box's bottom edge.
		hitButton.setPosition((back.getWidthScaled()*0.5f)-(hitButton.getWidthScaled()/2),
				(back.getHeightScaled())-hitButton.getHeightScaled()*0.78f);
		// Never drawn; it serves only as the registered touch area.
		hitButton.setVisible(false);
		registerTouchArea(hitButton);
		tab_item.attachChild(hitButton);

		// Centres the whole box on the camera, using the background's scaled size.
		tab_item.setPosition((getSceneManager().getContext().getCameraWidth())*0.5f-(back.getWidthScaled()/2),
				(getSceneManager().getContext().getCameraHeight())*0.5f-(back.getHeightScaled()*0.5f));

		attachChild(tab_item);

		return back;
	}

	/**
	 * Draws a full-screen noise layer and a fade layer, both stretched to the camera size. Then it
	 * builds the status bar: heart, x mark, lives number and an mm:ss countdown, all hidden until
	 * the first timer tick. It also adds the right-aligned coin balance, the shop title image and
	 * the back button. Each status element is positioned from the one before it, so the creation
	 * order must be kept.
	 */
	private void addShopSceneLebels() {
		Sprite noiseSprite = new Sprite(0, 0, resourcesLoader.getNoise1(),	getVBO());
		noiseSprite.setWidth(getSceneManager().getContext().getCameraWidth());
		noiseSprite.setHeight(getSceneManager().getContext().getCameraHeight());
		attachChild(noiseSprite);
		Sprite testFade = new Sprite(0, 0, resourcesLoader.getBackgroundFade(),	getVBO());
		testFade.setWidth(getSceneManager().getContext().getCameraWidth());
		testFade.setHeight(getSceneManager().getContext().getCameraHeight());
		attachChild(testFade);
		//heart
		heart = new AnimatedSprite(0, 0, resourcesLoader.getHeart(), getVBO());
		heart.setCurrentTileIndex(0);
		heart.setVisible(false);
		heart.setScaleCenter(0,0);
		heart.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0016f));
		heart.setZIndex(5);
		// Offsets are fractions of the heart's own scaled size, so the margin follows the display
		// scale.
		heart.setPosition(heart.getWidthScaled()*0.05f, heart.getHeightScaled()*0.2f);
		attachChild(heart);
		//xtext
		xText = new AnimatedSprite(0, 0, resourcesLoader.getXText(),getVBO());
		xText.setCurrentTileIndex(0);
		xText.setVisible(false);
		xText.setScaleCenter(0,0);
		xText.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0014f));
		xText.setZIndex(5);
		xText.setPosition(heart.getX()+heart.getWidthScaled()*1.02f, 
				heart.getY()+heart.getHeightScaled()*0.22f);
		attachChild(xText);
		//life numbers
		lifeNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(),getVBO());
		// Placeholder 0 stays hidden until udateSStatus fills in the real count.
		lifeNumber.setNumber(0);
		lifeNumber.setVisible(false);
		lifeNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0011999999f));
		lifeNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
		lifeNumber.setPosition(xText.getX()+xText.getWidthScaled()*1.5f-(lifeNumber.getWidthScaled()/2), 
				xText.getY()+xText.getHeightScaled()*0.54f-(lifeNumber.getHeightScaled()/2));
		lifeNumber.attachToScene(this);
		
		//time text
		minNumber = new Text(0, 0, resourcesLoader.getTimeFont(), "00", getVBO());
		minNumber.setScale(1.2f);
		minNumber.setAlpha(0.6f);
		minNumber.setVisible(false);
		minNumber.setPosition(lifeNumber.getX()+lifeNumber.getWidthScaled()*1.2f, lifeNumber.getY());
		attachChild(minNumber);

		colonText = new Text(0, 0, resourcesLoader.getTimeFont(), ":", getVBO());
		colonText.setScale(1.2f);
		colonText.setAlpha(0.6f);
		// Unlike the other elements, the colon's y is a fraction of the minutes y rather than an
		// offset from it.
		colonText.setPosition(minNumber.getX()+minNumber.getWidthScaled()*0.9f, minNumber.getY()*0.8f);
		colonText.setVisible(false);
		attachChild(colonText);

		secNumber = new Text(0, 0, resourcesLoader.getTimeFont(), "00", getVBO());
		secNumber.setScale(1.2f);
		secNumber.setAlpha(0.6f);
		secNumber.setVisible(false);
		secNumber.setPosition(colonText.getX()+colonText.getWidthScaled()*3.8f-(secNumber.getWidthScaled()/2), 
				colonText.getY()+colonText.getHeightScaled()*0.6f-(secNumber.getHeightScaled()/2));
		attachChild(secNumber);

		minText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), "MIN", getVBO());
		// Positioned before setScale(0.9), so the centring uses the label's width at scale 1.
		// Moving setScale above this line would change where the label lands. secText below works
		// the same way.
		minText.setPosition(minNumber.getX()+minNumber.getWidthScaled()*0.4f-(minText.getWidthScaled()/2),
				minNumber.getY()+minNumber.getHeightScaled()*1.1f);
		minText.setScale(0.9f);
		minText.setAlpha(0.4f);
		minText.setVisible(false);
		attachChild(minText);

		secText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), "SEC", getVBO());
		secText.setPosition(secNumber.getX()+secNumber.getWidthScaled()*0.4f-(secText.getWidthScaled()/2),
				secNumber.getY()+secNumber.getHeightScaled()*1.1f);
		secText.setScale(0.9f);
		secText.setAlpha(0.4f);
		secText.setVisible(false);
		attachChild(secText);
		// my coins
		myCoinsNumber = new SpriteNumber(resourcesLoader.getlevelNumbers2(),getVBO());
		// The balance is read once here. Only updateElements refreshes it afterwards.
		myCoinsNumber.setNumber(gameStatus.getCoins());
		myCoinsNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0016f));
		myCoinsNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
		// Right-aligned: x = cameraWidth - 1.2*numberWidth, leaving a gap of 0.2 number widths at
		// the screen edge.
		myCoinsNumber.setPosition(getSceneManager().getContext().getCameraWidth()-myCoinsNumber.getWidthScaled()*1.2f, 
				xText.getY()+xText.getHeightScaled()*0.44f-(myCoinsNumber.getHeightScaled()/2));
		myCoinsNumber.attachToScene(this);
		//my coins sign
		myCoins = new Sprite(0, 0, resourcesLoader.getCoin(), getVBO());
		myCoins.setScaleCenter(0,0);
		myCoins.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0017f));
		// The coin sign sits left of the number, offset by 0.8 of its unscaled width. Its y is a
		// fraction of its own height, not of the number's position.
		myCoins.setPosition(myCoinsNumber.getX()-myCoins.getWidth()*0.8f, myCoins.getHeightScaled()*0.2f);
		attachChild(myCoins);
		// shop text
		Sprite shopText = new Sprite(0, 0, resourcesLoader.getShopText(), getVBO());
		shopText.setScaleCenter(0,0);
		shopText.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0018000001f));
		shopText.setZIndex(5);
		shopText.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f-(shopText.getWidthScaled()/2), 
				getSceneManager().getContext().getCameraHeight()*0.11f-(shopText.getHeightScaled()/2));
		attachChild(shopText);
		// back button
		final ElementData backButtonData = new ElementData(this);
		// The initial 200,200 position is replaced by backButtonData.setPosition below. Touch down
		// shows tile 1 and grows the button. Touch up shows tile 0, plays the click, shrinks the
		// button and calls the context's onBackPressed. There is no one-time gate, unlike the buy
		// button.
		AnimatedSprite backButtonFace = new AnimatedSprite(200,200, resourcesLoader.getMenuBackButton(), getVBO()) {
			@Override
			public boolean onAreaTouched(final TouchEvent touchEvent,final float touchAreaOX, final float touchAreaOY) {
				if (touchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					setCurrentTileIndex(1);
					backButtonData.increaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0025f),0.5f);

				}
				if (touchEvent.getAction() == TouchEvent.ACTION_UP ){
					setCurrentTileIndex(0);
					soundManager.playClick();					
					backButtonData.decreaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0023f),0.3f);
					
					getSceneManager().getContext().onBackPressed();
				}
				return true;

			}
		};
		backButtonFace.setScaleCenter(0,0);	
		backButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0023f));
		backButtonFace.setZIndex(100);
		backButtonData.isClickable = true;
		// Two bottom offsets for the back button. With camera height 800 and a button 100 high,
		// the getICS branch places its top at 800 - 75 - 100 = 625, and the other branch at 800 -
		// 120 = 680.
		if (getSceneManager().getContext().getICS()) {
			backButtonData.setPosition(backButtonFace,new Vector2(backButtonFace.getWidthScaled()*0.09f,
					getSceneManager().getContext().getCameraHeight()-75-backButtonFace.getHeightScaled())); 
		}
		else{
			backButtonData.setPosition(backButtonFace,new Vector2(backButtonFace.getWidthScaled()*0.09f,
					getSceneManager().getContext().getCameraHeight()-backButtonFace.getHeightScaled()*1.2f)); 
		}

		backButtonFace.setUserData(backButtonData);
		registerTouchArea(backButtonFace);
		attachChild(backButtonFace);
	}




	/**
	 * Always requests 200 coins, whatever the item's price.
	 */
	private void googlePlayPayment() {
		getSceneManager().getContext().getGplayPurchase().buyCoins(200);
	}

	/**
	 * Does nothing unless the displayed balance differs from GameStatus. When it does, it repeats
	 * the balance and coin-sign layout from addShopSceneLebels, because a different digit count
	 * changes the width and so the right-aligned x.
	 */
	private void updateElements() {
		if (myCoinsNumber.getNumber()!=gameStatus.getCoins()) {
			myCoinsNumber.setNumber(gameStatus.getCoins());
			myCoinsNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0016f));
			myCoinsNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
			myCoinsNumber.setPosition(getSceneManager().getContext().getCameraWidth()
					-myCoinsNumber.getWidthScaled()*1.2f, 
					xText.getY()+xText.getHeightScaled()*0.44f-(myCoinsNumber.getHeightScaled()/2));
			myCoinsNumber.attachToScene(this);
			myCoins.setScaleCenter(0,0);	
			myCoins.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0017f));
			myCoins.setPosition(myCoinsNumber.getX()-myCoins.getWidth()*0.8f, myCoins.getHeightScaled()*0.2f);
			
			// rebuild the shop tabs and close this popup
			shopScene.addTabs(shopScene.currentTab);
			getSceneManager().getContext().onBackPressed();
		}
	}

	/**
	 * Once called, it registers a repeating one-second timer. Any change to the coin balance, such
	 * as one from the Google Play purchase, then redraws the balance, rebuilds the shop and leaves
	 * the popup through updateElements.
	 */
	private void autoUpdate() {

		// Checks for updates every 1 sec
		this.registerUpdateHandler(new TimerHandler(1f, true,new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {			
				updateElements();
			}
		}));
	}
	
	/**
	 * Registers a repeating 0.8-second timer. The first tick makes the heart, x mark and lives
	 * number visible. Each tick reads lives and the countdown from the context's GameStatus rather
	 * than the gameStatus field.
	 */
	private void udateSStatus() {

		this.registerUpdateHandler(new TimerHandler(0.8f, true,new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {				
				// lifes
				heart.setVisible(true);
				xText.setVisible(true);
				lifeNumber.setNumber(getSceneManager().getContext().getGameStatus().getLives());
				lifeNumber.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0011999999f));
				lifeNumber.setDistanceBetweenNumbers(getSceneManager().getContext().getDisplayWidthPortion(-0.006f));
				lifeNumber.setPosition(xText.getX()+xText.getWidthScaled()*1.5f-(lifeNumber.getWidthScaled()/2), 
						xText.getY()+xText.getHeightScaled()*0.54f-(lifeNumber.getHeightScaled()/2));
				// Uses the scene field because this inside the callback refers to the callback.
				lifeNumber.attachToScene(scene);
				lifeNumber.setVisible(true);
				// With zero lives, tile 1 is shown and all three elements are dimmed to 60%. Any
				// other count restores tile 0 at full opacity.
				if (getSceneManager().getContext().getGameStatus().getLives()==0) {
					heart.setCurrentTileIndex(1);
					xText.setCurrentTileIndex(1);
					heart.setAlpha(0.6f);
					xText.setAlpha(0.6f);
					lifeNumber.setAlpha(0.6f);
				}
				else{
					heart.setCurrentTileIndex(0);
					xText.setCurrentTileIndex(0);
					heart.setAlpha(1f);
					xText.setAlpha(1f);
					lifeNumber.setAlpha(1f);
				}

				// time text
				if (getSceneManager().getContext().getGameStatus().getLives()>=5) {
					minNumber.setVisible(false);
					minText.setVisible(false);
					colonText.setVisible(false);
					secNumber.setVisible(false);
					secText.setVisible(false);
				}
				else{
					// Pads single digits to two characters: 7 seconds shows "07", 12 shows "12".
					// Both texts were created from "00", which in AndEngine sets their character
					// capacity at two, so values must stay below 100.
					if (getSceneManager().getContext().getGameStatus().getSecLeft()<10) {
						secNumber.setText("0"+Integer.toString(getSceneManager().getContext().getGameStatus().getSecLeft()));
					}
					else{
						secNumber.setText(Integer.toString(getSceneManager().getContext().getGameStatus().getSecLeft()));
					}
					if (getSceneManager().getContext().getGameStatus().getMinLeft()<10) {
						minNumber.setText("0"+Integer.toString(getSceneManager().getContext().getGameStatus().getMinLeft()));
					}
					else{
						minNumber.setText(Integer.toString(getSceneManager().getContext().getGameStatus().getMinLeft()));
					}
					minNumber.setVisible(true);
					secNumber.setVisible(true);
					minText.setVisible(true);
					secText.setVisible(true);
					colonText.setVisible(true);
				}
			}
		}));
	}
	

	/** Function which changes Alpha for an entity, its children and their children */
	private static void setEntityAlpha(Entity entity, float alpha) {
		entity.setAlpha(alpha);
		for (int i = 0; i < entity.getChildCount(); i++) {
			entity.getChildByIndex(i).setAlpha(alpha);
			if (entity.getChildByIndex(i).getFirstChild()!=null) {
				Entity l1 = (Entity) entity.getChildByIndex(i);
				for (int j = 0; j < l1.getChildCount(); j++) {
					l1.getChildByIndex(j).setAlpha(alpha);
				}
			}		
		}
	}


}
