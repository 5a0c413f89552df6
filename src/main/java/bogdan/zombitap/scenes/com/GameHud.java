/*
 * Builds and runs the in-game overlay: a time readout, a score display, three power buttons with
 * remaining-use badges, a pause button, and three "burn" sprites that can be moved to a point
 * while visible. The constructor lays out every label and button through addLabels, attaches the
 * burn sprites, starts a repeating timer that keeps the minutes and seconds in step with the game
 * engine's timeRemain, and then draws the badges through updatePowers. Carnage mode swaps the
 * night title for a wave title, the score bar for plain score texts, and uses separate power
 * counters on the scene's seasonStatus. Buttons receive touches only after hudEnabled registers
 * them on gameScene.
 */
package bogdan.zombitap.scenes.com;

import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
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

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

/**
 * The HUD is a plain Entity, so every label, button and burn sprite becomes one of its children
 * and moves and shows with it.
 */
public class GameHud extends Entity{
	
	private SceneManager sceneManager;	

	/**
	 * Used only outside carnage mode; in carnage mode it is created but never attached.
	 */
	private ScoreBar scoreBar;
	public Text timeUntilDayText;	
	private SpriteNumber bombNumber, fireNumber, windNumber;
	
	private Text dayMinNumber, secText,minText,daysecNumber ,colonText;
	private Text currentScoreText;
			
	private AnimatedSprite bombButtonFace, fireButtonFace, windButtonFace;
	
	/**
	 * Starts false and is changed only by hudEnabled and hudDisabled, so the buttons get no
	 * touches until hudEnabled is called.
	 */
	private boolean isHudEnabled;
	/**
	 * Holds the three power buttons and the pause button so sceneTouch can register or unregister
	 * all four together on gameScene.
	 */
	private List<Sprite> touchableSprites;
	private ElementData bombButtonData, fireButtonData, windButtonData;
	
	/**
	 * Chooses the layout and which seasonStatus counters the buttons read: getBombCarnage,
	 * getFireCarnage and getWindCarnage when true, getBomb, getFire and getWind when false.
	 */
	public boolean carnageMode;
	public GameScene gameScene;
	private LevelMapItem mi;
	private LevelStatusItem li;

	
	/**
	 * The three power buttons, in bomb, fire, wind order; updatePowers rebuilds the badge on each
	 * one, and the pause button is not in this list.
	 */
	private List<AnimatedSprite> powerButtons;
	
	private DefaultSoundManager soundManager;
	private ResourcesLoader resourcesLoader;
	/**
	 * Hidden until its power button is pressed while a use remains; the setBombXY,
	 * setMeteorsBurnXY and setTornadoBurnXY methods move a sprite only while it is visible.
	 */
	private AnimatedSprite bmbBurn;
	private Sprite meteorsBurn;
	private Sprite tornadoBurn;
	
	/**
	 * The fields must be set before addLabels runs, because the button touch handlers and the
	 * labels read gameScene, carnageMode, mi, li, resourcesLoader and soundManager.
	 */
	public GameHud(GameScene pGameScene,SceneManager pSceneManager, GameStatus pSeasonStatus,LevelMapItem pMi,LevelStatusItem pLi,boolean pcarnageMode){
		
		sceneManager = pSceneManager;
		touchableSprites = new ArrayList<Sprite>();
		scoreBar = new ScoreBar(sceneManager);
		carnageMode = pcarnageMode;
		gameScene = pGameScene;
		this.mi = pMi;
		this.li = pLi;
		powerButtons = new ArrayList<AnimatedSprite>();
		soundManager = GameApplication.getInstance().getSoundManager();
		resourcesLoader = sceneManager.getContext().getResourceLoader();
		
		this.bmbBurn = new AnimatedSprite(0,0, sceneManager.getContext().getResourceLoader().getBombBurning(), sceneManager.getVBO());
		this.bmbBurn.setVisible(false);
		
		this.meteorsBurn = new Sprite(0,0, sceneManager.getContext().getResourceLoader().getMeteorButton(), sceneManager.getVBO());
		// The meteor and tornado sprites use the same width-based scale, so their size follows the
		// display width and not a fixed pixel size.
		this.meteorsBurn.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0028f));
		this.meteorsBurn.setVisible(false);
		
		this.tornadoBurn = new Sprite(0,0, sceneManager.getContext().getResourceLoader().getTornadoButton(), sceneManager.getVBO());
		this.tornadoBurn.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0028f));
		this.tornadoBurn.setVisible(false);
		
		// Runs before the burn sprites are attached, so the burn sprites come after every label
		// and button in the HUD's child list.
		addLabels();

		// getScene returns this HUD, so the burn sprites are children of the HUD and use its
		// coordinates, the same as the buttons.
		getScene().attachChild(bmbBurn);
		getScene().attachChild(meteorsBurn);
		getScene().attachChild(tornadoBurn);
		

		// Starts the repeating timer at once, so the time readout begins counting as soon as the
		// HUD is built.
		udateSStatus();
		
		
		// Carnage counters are cleared here, after the buttons exist and before updatePowers, so
		// the first badges in carnage mode show 0 and the buttons start dimmed.
		if(carnageMode){

			gameScene.seasonStatus.setBombCarnage(0);
			gameScene.seasonStatus.setFireCarnage(0);
			gameScene.seasonStatus.setWindCarnage(0);
		}
		updatePowers();
	}
	
	public AnimatedSprite getBomb(){
		return bmbBurn;
	}
	
	public Entity getMeteorsBurn(){
		return meteorsBurn;
	}
	public Entity getTornadoBurn(){
		return tornadoBurn;
	}
	
	/**
	 * Offsets the sprite so the given point sits at 45% of its scaled width and 90% of its scaled
	 * height; for example, x = 500 with a scaled width of 100 puts its left edge at 455.
	 */
	public void setTornadoBurnXY(float x, float y){
		if(tornadoBurn.isVisible()){
			tornadoBurn.setPosition(x - (tornadoBurn.getWidthScaled()*0.45f) , y - (tornadoBurn.getHeightScaled()*0.9f));	
		}
	}
	
	public void setMeteorsBurnXY(float x, float y){
		if(meteorsBurn.isVisible()){
			meteorsBurn.setPosition(x - (meteorsBurn.getWidthScaled()*0.45f) , y - (meteorsBurn.getHeightScaled()*0.9f));	
		}
	}
	
	/**
	 * Unlike the meteor and tornado sprites, the horizontal offset is a fixed 90 units, and the
	 * point sits at 80% of the scaled height.
	 */
	public void setBombXY(float x, float y){
		if(bmbBurn.isVisible()){
			bmbBurn.setPosition(x - 90, y - (bmbBurn.getHeightScaled()*0.8f));
		}		
	}
	
	/**
	 * Builds every label and button in a fixed order, because later items are placed from the
	 * positions and sizes of earlier ones: minutes, then colon, then seconds, then the MIN and SEC
	 * captions, then the score display, then the bomb, fire and wind buttons stacked downward,
	 * then the pause button.
	 */
	private void addLabels(){
		
		if(!carnageMode){
		// The right-alignment uses the width before setScale(0.5f), so 0.8 times the full width
		// sets the text slightly in from the right edge.
		timeUntilDayText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "NIGHT "+Integer.toString(mi.getIndex()), sceneManager.getVBO());
		timeUntilDayText.setPosition(sceneManager.getContext().getCameraWidth() - (timeUntilDayText.getWidthScaled()*0.8f), timeUntilDayText.getHeightScaled()*0.1f);
		
		timeUntilDayText.setScale(0.5f);
		timeUntilDayText.setAlpha(0.4f);
		this.attachChild(timeUntilDayText);
		
		}else if (carnageMode){
		timeUntilDayText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "Wave "+Integer.toString(99), sceneManager.getVBO());
		timeUntilDayText.setScale(0.5f);
		// Here the scale is set first, so the width is already halved, and 1.3 times it is used to
		// keep the wave title inside the right edge.
		timeUntilDayText.setPosition(sceneManager.getContext().getCameraWidth() - (timeUntilDayText.getWidthScaled()*1.3f), timeUntilDayText.getHeightScaled()*0.1f);
		timeUntilDayText.setAlpha(0.4f);
		this.attachChild(timeUntilDayText);
		}
		
		dayMinNumber = new Text(0, 0, resourcesLoader.getTimeFont(), "00", sceneManager.getVBO());
		dayMinNumber.setScale(1.2f);
		dayMinNumber.setAlpha(0.6f);
		dayMinNumber.setColor(Color.YELLOW);
		// Placed one title height below the title, plus 0.7 of its own height, and 2.35 times its
		// own width in from the right edge.
		dayMinNumber.setPosition(sceneManager.getContext().getCameraWidth() - (dayMinNumber.getWidthScaled()*2.35f), timeUntilDayText.getY() + (timeUntilDayText.getHeightScaled()) + (dayMinNumber.getHeightScaled()*0.7f));
		this.attachChild(dayMinNumber);
		
		colonText = new Text(0, 0, resourcesLoader.getTimeFont(), ":", sceneManager.getVBO());
		colonText.setScale(1.2f);
		colonText.setAlpha(0.6f);
		colonText.setPosition(dayMinNumber.getX() + (dayMinNumber.getWidthScaled()*1.05f), dayMinNumber.getY()*0.85f);
		this.attachChild(colonText);	
				
		
		daysecNumber = new Text(0, 0, resourcesLoader.getTimeFont(), "00", sceneManager.getVBO());
		daysecNumber.setScale(1.2f);
		daysecNumber.setAlpha(0.6f);
		daysecNumber.setColor(Color.YELLOW);
		// The seconds field is placed relative to the colon, which was placed relative to the
		// minutes, so moving dayMinNumber shifts the whole readout.
		daysecNumber.setPosition(colonText.getX() + (colonText.getWidthScaled()*3.8f) - (daysecNumber.getWidthScaled()/2), colonText.getY() + (colonText.getHeightScaled()*0.6f) - (daysecNumber.getHeightScaled()/2));
		this.attachChild(daysecNumber);
		
		
		minText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), "MIN", sceneManager.getVBO());
		// Centred near the minutes field and 1.1 times its height below it; the timer moves it
		// again when the minutes drop to one digit.
		minText.setPosition(dayMinNumber.getX() + (dayMinNumber.getWidthScaled()*0.4f) - (minText.getWidthScaled()/2), dayMinNumber.getY() + (dayMinNumber.getHeightScaled()*1.1f));
		minText.setScale(0.9f);
		minText.setAlpha(0.4f);
		this.attachChild(minText);
		
			
		secText = new Text(0, 0, resourcesLoader.getZombiFontMedium(), "SEC", sceneManager.getVBO());
		secText.setPosition(daysecNumber.getX() + (daysecNumber.getWidthScaled()*0.4f) - (secText.getWidthScaled()/2), daysecNumber.getY() + (daysecNumber.getHeightScaled()*1.1f));
		secText.setScale(0.9f);
		secText.setAlpha(0.4f);
		this.attachChild(secText);		
			
		if(!carnageMode){
		scoreBar.setPosition(sceneManager.getContext().getCameraWidth()*0.95f, sceneManager.getContext().getCameraHeight()*0.10f);
		scoreBar.setScaleCenter(0, 0);
		scoreBar.setScale(sceneManager.getContext().getDisplayWidthPortion(0.00187f));
		// The high score comes from li, and the three thresholds come from mi: getS1 as low, getS2
		// as middle and getS3 as max.
		scoreBar.setHighScore(li.getScore());
		scoreBar.setMaxScore(mi.getS3());
		scoreBar.setMiddleScore(mi.getS2());
		scoreBar.setLowScore(mi.getS1());
		this.attachChild(scoreBar);
		}else{
			
			Text highScoreText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "BEST "+li.getScore(), sceneManager.getVBO());
			highScoreText.setScale(0.6f);
			highScoreText.setAlpha(0.6f);
			highScoreText.setPosition(sceneManager.getContext().getCameraWidth() - (highScoreText.getWidthScaled()*1.4f) , minText.getY() + minText.getHeightScaled() * 1.1f);
			this.attachChild(highScoreText);
			
			// The buffer holds as many characters as "Score " plus Integer.MIN_VALUE, 6 + 11 = 17,
			// so setText can show any int score without growing past the buffer.
			currentScoreText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "Score "+9999, ("Score "+Integer.MIN_VALUE).length(), sceneManager.getVBO());
			currentScoreText.setScale(0.6f);
			currentScoreText.setAlpha(0.8f);
			currentScoreText.setPosition(sceneManager.getContext().getCameraWidth() - (currentScoreText.getWidthScaled()*1.4f) , highScoreText.getY() + highScoreText.getHeightScaled() * 1.3f);
			this.attachChild(currentScoreText);
		}
		
		
		bombButtonData = new ElementData(gameScene);
		bombButtonFace = new AnimatedSprite(200, 200, resourcesLoader.getBombButton(), sceneManager.getVBO()) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// A press first calls increaseSize on the button, then shows the bomb burn sprite
				// with a two-frame, 100 ms animation only if the current mode's bomb counter is
				// above zero. In either case it refreshes the badges.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					bombButtonData.increaseSize(this,
							sceneManager.getContext().getDisplayWidthPortion(0.0018000001f),
							0.5f);
					if(!carnageMode){
						if(gameScene.seasonStatus.getBomb() > 0){
							soundManager.playExtractedElement();	
							bmbBurn.setScale(1.5f);
							bmbBurn.animate(new long[]{100,100});
							bmbBurn.setVisible(true);
						}
					}else{
						if(gameScene.seasonStatus.getBombCarnage() > 0){
							soundManager.playExtractedElement();	
							bmbBurn.setScale(1.5f);
							bmbBurn.animate(new long[]{100,100});
							bmbBurn.setVisible(true);
						}
					}
					updatePowers();
				}			
				// Only ACTION_OUTSIDE calls decreaseSize here; this handler does nothing on
				// ACTION_UP.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_OUTSIDE){
					bombButtonData.decreaseSize(this,
							sceneManager.getContext().getDisplayWidthPortion(0.0016f), 0.3f);
				}
				
				return true;
			}
		};
		bombButtonFace.setScaleCenter(0, 0);
		bombButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0016f));
		bombButtonFace.setZIndex(100);
		bombButtonData.isClickable = true;
		// The bomb button is placed at 1% of the camera height less 5% of its own height, at the
		// top-left corner; the fire and wind buttons are placed from its position.
		bombButtonData.setPosition(
				bombButtonFace,
				new Vector2(-bombButtonFace.getWidthScaled()*0.01f, 
						sceneManager.getContext().getCameraHeight()*0.01f-(bombButtonFace.getHeightScaled()*0.05f))
				);
		bombButtonFace.setUserData(bombButtonData);
		powerButtons.add(bombButtonFace);
		this.attachChild(bombButtonFace);
		addToTouchableSprites(bombButtonFace);
		
		// FIRE BUTTON	
		fireButtonData = new ElementData(gameScene);
		fireButtonFace = new AnimatedSprite(200, 200, resourcesLoader.getFireButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					fireButtonData.increaseSize(this,
							sceneManager.getContext().getDisplayWidthPortion(0.0018000001f),
							0.5f);
					if(!carnageMode){
						// Shows the meteor sprite only while the normal-mode fire counter is above
						// zero; it is not animated, unlike the bomb sprite.
						if(gameScene.seasonStatus.getFire() > 0){		
							soundManager.playExtractedElement();
							meteorsBurn.setVisible(true);
						}
					}else{
						if(gameScene.seasonStatus.getFireCarnage() > 0){		
							soundManager.playExtractedElement();
							meteorsBurn.setVisible(true);
						}
					}
					updatePowers();
				}			
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_OUTSIDE){
					fireButtonData.decreaseSize(this,
							sceneManager.getContext().getDisplayWidthPortion(0.0016f), 0.3f);
				}
				
				return true;
			}
		};
		fireButtonFace.setScaleCenter(0, 0);
		fireButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0016f));
		fireButtonFace.setZIndex(100);
		fireButtonData.isClickable = true;
		// Placed just under the bomb button's bottom edge, overlapping it by 5% of its own height.
		fireButtonData.setPosition(
				fireButtonFace,
				new Vector2(-fireButtonFace.getWidthScaled()*0.01f, 
						bombButtonFace.getY()+bombButtonFace.getHeightScaled()-fireButtonFace.getHeightScaled()*0.05f)
				);
		fireButtonFace.setUserData(fireButtonData);
		powerButtons.add(fireButtonFace);
		this.attachChild(fireButtonFace);
		addToTouchableSprites(fireButtonFace);
				
		// WIND BUTTON
		windButtonData = new ElementData(gameScene);
		windButtonFace = new AnimatedSprite(200, 200, resourcesLoader.getWindButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					windButtonData.increaseSize(this,
							sceneManager.getContext().getDisplayWidthPortion(0.0018000001f),
							0.5f);		
					if(!carnageMode){
						if(gameScene.seasonStatus.getWind() > 0){
							soundManager.playExtractedElement();		
							tornadoBurn.setVisible(true);
						}
					}else{
						if(gameScene.seasonStatus.getWindCarnage() > 0){
							soundManager.playExtractedElement();		
							tornadoBurn.setVisible(true);
						}
					}
					updatePowers();
				}			
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_OUTSIDE){
					windButtonData.decreaseSize(this,
							sceneManager.getContext().getDisplayWidthPortion(0.0016f), 0.3f);
				}
				
				return true;
			}
		};
		windButtonFace.setScaleCenter(0, 0);
		windButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0016f));
		windButtonFace.setZIndex(100);
		windButtonData.isClickable = true;
		// Placed 1.1 of the fire button's height below the fire button's top, less 2% of its own
		// height, so it is the third in the stack.
		windButtonData.setPosition(
				windButtonFace,
				new Vector2(-windButtonFace.getWidthScaled()*0.01f, 
						fireButtonFace.getY()+fireButtonFace.getHeightScaled()*1.1f-windButtonFace.getHeightScaled()*0.02f)
				);
		windButtonFace.setUserData(windButtonData);
		powerButtons.add(windButtonFace);
		this.attachChild(windButtonFace);
		addToTouchableSprites(windButtonFace);
		
		
		// Declared final so the anonymous sprite below can use it in its touch handler.
		final ElementData pauseButtonData = new ElementData(gameScene);
		final Sprite pauseButtonFace = new Sprite(200, 200, resourcesLoader.getPauseButton(), sceneManager.getVBO()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					pauseButtonData.increaseSize(this,
							sceneManager.getContext().getDisplayWidthPortion(0.0018000001f), 0.5f);
				}
					
				// The pause button reacts on release, not on press: ACTION_UP shrinks it back and
				// then opens the pause menu.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					
					pauseButtonData.decreaseSize(this,
							sceneManager.getContext().getDisplayWidthPortion(0.0016f), 0.3f);
					
					// Pausing is skipped while the game is over or the engine reports a loss, so
					// neither the click sound nor the pause menu opens then.
					if(gameScene.getGameOver() || gameScene.getGameEngine().isLost()){
						
					}else{
						soundManager.playClick();
						gameScene.pauseMenuScene.pauseGame();
					}
				}
				
				
				return true;
			}
		};
		pauseButtonFace.setScaleCenter(0, 0);
		pauseButtonFace.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0016f));
		pauseButtonFace.setZIndex(100);
		pauseButtonFace.setAlpha(0.45f);
		pauseButtonData.isClickable = true;
		
		// In carnage mode the button is raised a further 65 units from the bottom edge; otherwise
		// it sits 1.2 of its own height above the bottom, against the right edge.
		if(carnageMode){
			pauseButtonData.setPosition(
					pauseButtonFace,
					new Vector2(sceneManager.getContext().getCameraWidth()-(pauseButtonFace.getWidthScaled()*1.1f), 
							sceneManager.getContext().getCameraHeight() - (65) - (pauseButtonFace.getHeightScaled()*1.2f))
							);
		}else{
			pauseButtonData.setPosition(
					pauseButtonFace,
					new Vector2(sceneManager.getContext().getCameraWidth()-(pauseButtonFace.getWidthScaled()*1.1f), 
							sceneManager.getContext().getCameraHeight() - (pauseButtonFace.getHeightScaled()*1.2f))
							);
		}
		pauseButtonFace.setUserData(pauseButtonData);				
		this.attachChild(pauseButtonFace);
		addToTouchableSprites(pauseButtonFace);
		
	}
	
	/**
	 * Rebuilds the remaining-use badge on each power button from the current mode's seasonStatus
	 * counters; the constructor and each power button press call it.
	 */
	public void updatePowers(){
		
		

		/************** BUTOANELE **************/
				
				AnimatedSprite sign2;
				
				for (AnimatedSprite sprite : powerButtons) {					
					// Removes the previous badge first, so repeated calls replace it and do not
					// stack new sprites on the button.
					sprite.detachChildren();					
					int left = 0;
					
					// A button is matched by its user data against the three ElementData fields; a
					// sprite that matches none keeps left at 0 and is drawn as used up.
					if(sprite.getUserData().equals(bombButtonData)){
						if(carnageMode){
							left = gameScene.seasonStatus.getBombCarnage();
						}else{
							left = gameScene.seasonStatus.getBomb();
						}				
					}else if(sprite.getUserData().equals(fireButtonData)){
						if(carnageMode){
							left = gameScene.seasonStatus.getFireCarnage();
						}else{
							left = gameScene.seasonStatus.getFire();
						}	
					}else if(sprite.getUserData().equals(windButtonData)){
						if(carnageMode){
							left = gameScene.seasonStatus.getWindCarnage();
						}else{
							left = gameScene.seasonStatus.getWind();
						}	
					}
						
						// With uses left, the button takes tile 0 at full opacity, and the badge
						// is placed from its scaled size. For example, a button 100 wide and 80
						// high scaled puts the badge at (75, 75.2).
						if(left != 0){
							sprite.setAlpha(1);
							
							sprite.setCurrentTileIndex(0);
							
							sign2= new AnimatedSprite(0, 0, resourcesLoader.getXText(), sceneManager.getVBO());
							sign2.setScaleCenter(0, 0);
							sign2.setCurrentTileIndex(0);
							sign2.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0019f));
							sign2.setPosition((sprite.getWidthScaled()*0.75f), (sprite.getHeightScaled()*0.94f));
							sprite.attachChild(sign2);
							
							SpriteNumber leftNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(), sceneManager.getVBO());
							leftNumber.setNumber(left);
							leftNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0016f));
							leftNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.011f));
							leftNumber.setPosition(sign2.getX()+sign2.getWidthScaled()*0.86f, sign2.getY()+sign2.getHeightScaled()*0.49f-leftNumber.getHeightScaled()/2);
							leftNumber.attachToScene(sprite);
						
						}else{
							// With no uses left, the button and badge are dimmed to 0.4 and
							// switched to tile 1, and the badge is placed from the unscaled size
							// at 64% of the height instead of 94%.
							sprite.setAlpha(0.4f);
							sign2= new AnimatedSprite(0, 0, resourcesLoader.getXText(), sceneManager.getVBO());
							sign2.setCurrentTileIndex(1);
							sign2.setAlpha(0.4f);
							sign2.setScaleCenter(0, 0);
							sign2.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0019f));
							sign2.setPosition((sprite.getWidth()*0.75f), (sprite.getHeight()*0.64f));
							sprite.attachChild(sign2);
							sprite.setCurrentTileIndex(1);
							
							SpriteNumber leftNumber = new SpriteNumber(resourcesLoader.getLifeNumbers(), sceneManager.getVBO());
							leftNumber.setNumber(left);
							leftNumber.setAlpha(0.4f);
							leftNumber.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0016f));
							leftNumber.setDistanceBetweenNumbers(sceneManager.getContext().getDisplayWidthPortion(-0.011f));
							leftNumber.setPosition(sign2.getX()+sign2.getWidthScaled()*0.86f, sign2.getY()+sign2.getHeightScaled()*0.49f-leftNumber.getHeightScaled()/2);
							leftNumber.attachToScene(sprite);
							
						}										
					}
	}
	
	/**
	 * In carnage mode the text is right-aligned again after each change because its width grows
	 * with the number of digits; otherwise the value goes to the score bar.
	 */
	public void setScore(int s){
		if(carnageMode){
			currentScoreText.setText("Score "+s);
			currentScoreText.setX(sceneManager.getContext().getCameraWidth() - (currentScoreText.getWidthScaled()*1.4f));
		}else{
			scoreBar.setScore(s);
		}
	}
	
	/**
	 * Unregisters the four buttons from gameScene so they stop receiving touches; hudEnabled
	 * registers them again.
	 */
	public void hudDisabled()
	{
		isHudEnabled = false;
		sceneTouch(false);
	}
	
	public void hudEnabled()
	{
		isHudEnabled = true;
		sceneTouch(true);
	}
	
	public boolean isHudEnabled()
	{
		return isHudEnabled;
	}
	
	private void addToTouchableSprites(final Sprite sprite)
	{
		touchableSprites.add(sprite);
	}
	
	/**
	 * Registers on gameScene and not on the HUD, because the scene is what sends touches to its
	 * touch areas; calling it with true twice registers each sprite twice.
	 */
	private void sceneTouch(boolean isTouch)
	{
		if (isTouch)
		{
			for (final Sprite s: touchableSprites)
				gameScene.registerTouchArea(s);
		}
		else
		{
			for (final Sprite s: touchableSprites)
				gameScene.unregisterTouchArea(s);
		}
	}
	
	/**
	 * The timer belongs to the HUD's update handlers, so it runs only while the HUD is being
	 * updated.
	 */
	private void udateSStatus(){
		
		// Ticks every 1.4 s of game time, not every second, so one displayed "second" lasts 1.4 s.
		// In carnage mode the count goes up only when not paused; in normal mode it goes down
		// only when not paused.
		this.registerUpdateHandler(new TimerHandler(1.4f, true, new ITimerCallback(){

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					// In carnage mode the count goes up before it is shown, so the first tick
					// after reaching 0 displays 00:01.
					if(carnageMode && !gameScene.pauseMenuScene.isPaused())
						gameScene.getGameEngine().timeRemain = gameScene.getGameEngine().timeRemain + 1;
					//time
					
					if(gameScene.getGameEngine().timeRemain>=0){
						if(!gameScene.pauseMenuScene.isPaused()){	
							
							// Splits timeRemain into minutes and seconds; for example, 125 gives 2
							// and 5, shown as "  2" and "05", and in normal mode 125 then becomes
							// 124.
							int min = gameScene.getGameEngine().timeRemain/60;
							int sec = gameScene.getGameEngine().timeRemain%60;;
													
							
						//Actualizeaza secunde
							
							if(sec < 10){
								daysecNumber.setText("0"+Integer.toString(sec));
							}else{
								daysecNumber.setText(Integer.toString(sec));
							}
						
							//Actualizeaza minutele
							
							if(min <10){
								// Pads a one-digit minute with two spaces to keep the field width,
								// and moves the MIN caption to 0.6 of the field's width to stay
								// under the digit.
								dayMinNumber.setText("  "+Integer.toString(min));
								minText.setPosition(dayMinNumber.getX() + (dayMinNumber.getWidthScaled()*0.6f) - (minText.getWidthScaled()/2), dayMinNumber.getY() + (dayMinNumber.getHeightScaled()*1.1f));
							}else{
								dayMinNumber.setText(Integer.toString(min));
							}
			
							// At exactly 0 the value stays 0, so the normal-mode countdown stops
							// there and the readout holds at 00.
							if(gameScene.getGameEngine().timeRemain == 0){
								gameScene.getGameEngine().timeRemain = 0;
							}else{
								if(!carnageMode){
									gameScene.getGameEngine().timeRemain = gameScene.getGameEngine().timeRemain - 1;
								}
							}
						}
					}
				
				}
			}));
		
	}
	
	protected Entity getEntity(){
		return this;
	}
	
	/**
	 * Returns the HUD itself, which is why the constructor attaches the burn sprites to the HUD.
	 */
	protected Entity getScene(){
		return this;
	}
	
}
