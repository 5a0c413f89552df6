/*
 * Builds and runs a one-off tutorial overlay for the game scene. The constructor uses the tutorial
 * number to pick a layout. Each layout can dim the screen with a backdrop, center a title and an
 * info sprite inside a holder, add an icon, move a stored tutorial stock into the player's counts,
 * spawn a demo zombie through the game engine, or lay a transparent full-screen touch area. A tap
 * on that area calls setActive(false). The overlay then stays active while a two-second tween, run
 * by its own TweenManager, fades every layer to zero. When the tween completes it clears active
 * and detaches its children. The tween advances only in onManagedUpdate, so the entity must stay
 * attached and updated until the fade ends.
 */
package bogdan.zombitap.graphics;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import bogdan.framework.SceneManager;
import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.GameEngine;
import bogdan.zombitap.engine.zombi.BatZombi;
import bogdan.zombitap.engine.zombi.BlobZombi;
import bogdan.zombitap.engine.zombi.FatZombi;
import bogdan.zombitap.engine.zombi.HumanZombi;
import bogdan.zombitap.engine.zombi.SimpleZombi;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.resources.ResourcesLoader;
import bogdan.zombitap.scenes.GameScene;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class Tutorial extends Entity {
   
	private ElementData      playButtonData;
	private Sprite           playButtonFace;
	protected GameEngine     gameEngine;
	/**
	 * Tutorial number chosen by the caller; it selects the switch case in the constructor, and a
	 * number with no case builds nothing.
	 */
	int tutorial;

	/**
	 * Starts false and becomes true only in a case that actually builds an overlay;
	 * setActive(false) keeps it true until the fade-out tween completes.
	 */
	boolean 				active;
	private GameScene       gameScene;
	private SceneManager    sceneManager;
	/**
	 * Private tween manager that drives only this overlay's fade; it is stepped by
	 * onManagedUpdate.
	 */
	private TweenManager 	twManager;
	private ResourcesLoader resourcesLoader;
	/**
	 * Full-screen dimming sprite; it stays null when the chosen case builds nothing, and the
	 * accessor checks for that.
	 */
	private Sprite back;
	// The backdrop's alpha as built, kept so the fade scales it rather than overriding it.
	private float backAlpha = 1f;
	/**
	 * Holder entity that carries the title and info sprites, so moving it positions the whole text
	 * block at once.
	 */
	private Entity hold;
	private Sprite titleSprite;
	private Sprite dataSprite;
	/**
	 * Narrower of the title and info sprites by unscaled width; it is shifted to sit centered over
	 * the wider one.
	 */
	private Sprite min;
	/**
	 * Wider of the title and info sprites by unscaled width; the holder is centered on the camera
	 * from its width.
	 */
	private Sprite max;
	/**
	 * Invisible full-screen touch area whose first ACTION_DOWN dismisses the overlay; only cases
	 * 2, 3, 5, 8, 10 and 12 create it.
	 */
	private Rectangle hitZone;
	/**
	 * Demo zombie of case 3, kept in a field so the touch handler can hand the same instance back
	 * to gameEngine.removeHuman.
	 */
	private HumanZombi humanZombi;
	
	/**
	 * pgameEngine must not be null, because it is dereferenced right away. A number with no case,
	 * such as 4, builds no children, leaves active false and leaves back null, so backAlpha keeps
	 * its value of 1.
	 */
	public Tutorial(GameScene pGameScene, int tutorial, SceneManager pSceneManager, GameEngine pgameEngine) {
		gameEngine=pgameEngine;
		this.tutorial=tutorial;
		active = false;
		// Gives the engine a back-reference to this overlay before any case runs, including the
		// cases that spawn tutorial zombies through the engine.
		gameEngine.tutorial = this;
		
		gameScene = pGameScene;
		sceneManager = pSceneManager;	 
		
		// Registers the accessor so Tween.to on a Tutorial resolves to myAccesor; this must happen
		// before setActive(false) starts the fade.
		Tween.registerAccessor(Tutorial.class, new myAccesor());				
		twManager = new TweenManager();	
		
		resourcesLoader=pSceneManager.getContext().getResourceLoader();  
		
		switch(tutorial){
		case 1:
			// info about zombies 
			{
			// Zombie info: the backdrop keeps its alpha as built, and no touch area is added here,
			// so this case sets active but never calls setActive(false) itself.
			active=true;
			
			back = new Sprite(0, 0,resourcesLoader.getBackgroundFade(), pSceneManager.getVBO());           
			back.setWidth(ZombiTapActivity.CAMERA_WIDTH);
			back.setHeight(ZombiTapActivity.CAMERA_HEIGHT);
			back.setPosition(0, 0);
			attachChild(back);	
			
			hold=new Entity();
			attachChild(hold);			
			hold.setPosition(0, 150);
			
			
			titleSprite=new Sprite(0, 0,resourcesLoader.getHowToPlayTitle(), pSceneManager.getVBO());
			titleSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
			hold.attachChild(titleSprite);
		
			// Starting the info sprite at the title's scaled height stacks it directly under the
			// title inside the holder.
			dataSprite=new Sprite(0, titleSprite.getHeightScaled(),resourcesLoader.getHowToPlayData(tutorial), pSceneManager.getVBO());
			dataSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
			hold.attachChild(dataSprite);
			
			min=titleSprite;
			max=dataSprite;
			// Picks min and max by unscaled width; on a tie the title stays min and is shifted by
			// zero.
			if(titleSprite.getWidth()>dataSprite.getWidth()){
				min=dataSprite;
				max=titleSprite;
			}		
			
			// Centers the narrower sprite inside the wider one. With a title 300 wide and info 500
			// wide, the title gets x = (500-300)/2 = 100 and the info sprite stays at 0.
			min.setX((max.getWidth()-min.getWidth())/2);
			// Centers the holder on the camera from the wider sprite's unscaled width; with a
			// camera 800 wide and max 500 wide, the holder sits at x 150.
			hold.setX((ZombiTapActivity.CAMERA_WIDTH-max.getWidth())/2);
			
			final SimpleZombi sz=new SimpleZombi(0,0.5f);
					
			// Spawns the demo zombie just under the text block in scene space. With a holder y of
			// 150, an info y of 40 and a scaled info height of 200, y = 150 + 40 + 200×1.2 = 430.
			gameEngine.addTutZombie(sz,hold.getY()+dataSprite.getY()+dataSprite.getHeightScaled()*1.2f,0);
			break;
			}
		case 2:
			// instructions about dynamite 
			{
			
			// Runs only while a tutorial bomb stock is pending. The stock is added to the bomb
			// count and then zeroed, so with 1 bomb and 3 pending the count becomes 4 with 0
			// pending. A second instance for case 2 then builds nothing and stays inactive.
			if(gameScene.seasonStatus.getTutorialBombs()!=0){
				gameScene.seasonStatus.setBomb(gameScene.seasonStatus.getBomb()+gameScene.seasonStatus.getTutorialBombs());
				gameScene.seasonStatus.setTutorialBombs(0);
				
				// Refreshes the HUD so it shows the bomb count just changed.
				gameScene.gameHud.updatePowers();
				active=true;
				back = new Sprite(0, 0,resourcesLoader.getBackgroundFade(), pSceneManager.getVBO());           
				back.setWidth(ZombiTapActivity.CAMERA_WIDTH);
				back.setHeight(ZombiTapActivity.CAMERA_HEIGHT);
				back.setPosition(0, 0);
				attachChild(back);	
				// This alpha of 0.6 is captured at the end of the constructor as backAlpha, so the
				// fade scales down from 0.6 rather than jumping to 1.
				back.setAlpha(0.6f);
				
				hold=new Entity();
				attachChild(hold);			
				hold.setPosition(0, 120);
				
				
				titleSprite=new Sprite(0, 0,resourcesLoader.getHowToPlayTitle(), pSceneManager.getVBO());
				titleSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
				hold.attachChild(titleSprite);
			
				dataSprite=new Sprite(0, titleSprite.getHeightScaled(),resourcesLoader.getHowToPlayData(tutorial), pSceneManager.getVBO());
				dataSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
				hold.attachChild(dataSprite);
				
				AnimatedSprite dynamite=new AnimatedSprite(0,0,resourcesLoader.getBombBurning(), pSceneManager.getVBO());
				dynamite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0038f));
				// Position is in the info sprite's local space: horizontally centered and 1.5 info
				// heights down. As a grandchild of the holder it lies three levels below this
				// entity, which setEntityAlpha still reaches.
				dynamite.setPosition(dataSprite.getWidthScaled()/2-dynamite.getWidthScaled()*0.5f,dataSprite.getHeightScaled()*1.5f);
				// Loops two frames of 100 ms each.
				dynamite.animate(new long[] {100, 100});
				dataSprite.attachChild(dynamite);

				min=titleSprite;
				max=dataSprite;
				if(titleSprite.getWidth()>dataSprite.getWidth()){
					min=dataSprite;
					max=titleSprite;
				}		
				
				min.setX((max.getWidth()-min.getWidth())/2);
				hold.setX((ZombiTapActivity.CAMERA_WIDTH-max.getWidth())/2);
					
				// Covers the whole camera. Returning true reports every event as handled, so the
				// overlay absorbs taps while it is registered.
				hitZone=new Rectangle(0, 0,ZombiTapActivity.CAMERA_WIDTH ,ZombiTapActivity.CAMERA_HEIGHT, sceneManager.getVBO()){
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						// Only the finger-down action dismisses the overlay. Unregistering the
						// area right after stops later taps from starting another fade.
						if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
							setActive(false);
							hitZone.setVisible(false);
							gameScene.unregisterTouchArea(hitZone);
						}
						return true;   				
					}};
					// The red color never shows, because the alpha is set to 0 on the next line.
					hitZone.setColor(Color.RED);
					hitZone.setAlpha(0);
					gameScene.registerTouchArea(hitZone);
					attachChild(hitZone);
				}
			break;
			}
		case 3:
			// Unlike the other cases, active is set before the braces, so this case always turns
			// the overlay on.
			active=true;
			{
			back = new Sprite(0, 0,resourcesLoader.getBackgroundFade(), pSceneManager.getVBO());           
			back.setWidth(ZombiTapActivity.CAMERA_WIDTH);
			back.setHeight(ZombiTapActivity.CAMERA_HEIGHT);
			back.setPosition(0, 0);
			attachChild(back);	
			
			hold=new Entity();
			attachChild(hold);			
			hold.setPosition(0, 150);
			
			
			titleSprite=new Sprite(0, 0,resourcesLoader.getHowToPlayTitle(), pSceneManager.getVBO());
			titleSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
			hold.attachChild(titleSprite);
		
			dataSprite=new Sprite(0, titleSprite.getHeightScaled(),resourcesLoader.getHowToPlayData(tutorial), pSceneManager.getVBO());
			dataSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
			hold.attachChild(dataSprite);
			
			min=titleSprite;
			max=dataSprite;
			if(titleSprite.getWidth()>dataSprite.getWidth()){
				min=dataSprite;
				max=titleSprite;
			}		
			
			min.setX((max.getWidth()-min.getWidth())/2);
			hold.setX((ZombiTapActivity.CAMERA_WIDTH-max.getWidth())/2);
			
				// create a zombie
				humanZombi= new HumanZombi(null,0,0.5f);
				
				// Places the human zombie 1.3 info heights below the info sprite's top. The third
				// argument is negative 1.5 times the scaled info width.
				gameEngine.addTutZombie(humanZombi,hold.getY()+dataSprite.getY()+dataSprite.getHeightScaled()*1.3f,-dataSprite.getWidthScaled()*1.5f);
				hitZone=new Rectangle(0, 0,ZombiTapActivity.CAMERA_WIDTH ,ZombiTapActivity.CAMERA_HEIGHT, sceneManager.getVBO()){
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
							
							setActive(false);
							
							// Removes the demo human through the engine in the same tap that
							// starts the fade.
							gameEngine.removeHuman(humanZombi);
							hitZone.setVisible(false);
							gameScene.unregisterTouchArea(hitZone);
						}
						return true;   				
					}};
					hitZone.setColor(Color.RED);
					hitZone.setAlpha(0);
					gameScene.registerTouchArea(hitZone);
					attachChild(hitZone);
					
			break;
			}
		case 5:
			// intro to meteor 
			{
			// Same one-time pattern as the bombs: the pending fire stock moves into the fire count
			// and is zeroed, and the overlay is built only when that stock was nonzero.
			if(gameScene.seasonStatus.getTutorialFire()!=0){
				gameScene.seasonStatus.setFire(gameScene.seasonStatus.getFire()+gameScene.seasonStatus.getTutorialFire());
				gameScene.seasonStatus.setTutorialFire(0);
				gameScene.gameHud.updatePowers();
				active=true;
				back = new Sprite(0, 0,resourcesLoader.getBackgroundFade(), pSceneManager.getVBO());           
				back.setWidth(ZombiTapActivity.CAMERA_WIDTH);
				back.setHeight(ZombiTapActivity.CAMERA_HEIGHT);
				back.setPosition(0, 0);
				attachChild(back);	
				back.setAlpha(0.6f);
				
				hold=new Entity();
				attachChild(hold);			
				hold.setPosition(0, 120);
				
				
				titleSprite=new Sprite(0, 0,resourcesLoader.getHowToPlayTitle(), pSceneManager.getVBO());
				titleSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
				hold.attachChild(titleSprite);
			
				dataSprite=new Sprite(0, titleSprite.getHeightScaled(),resourcesLoader.getHowToPlayData(tutorial), pSceneManager.getVBO());
				dataSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
				hold.attachChild(dataSprite);
				
				Sprite meteor_mc=new Sprite(0,0,resourcesLoader.getMeteorButton(), pSceneManager.getVBO());
				meteor_mc.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0036000002f));
				// The meteor icon is offset from center by 0.4 of its own width rather than half,
				// and sits 1.55 info heights down in the info sprite's space.
				meteor_mc.setPosition(dataSprite.getWidthScaled()/2-meteor_mc.getWidthScaled()*0.4f,dataSprite.getHeightScaled()*1.55f);
				dataSprite.attachChild(meteor_mc);
				
				min=titleSprite;
				max=dataSprite;
				if(titleSprite.getWidth()>dataSprite.getWidth()){
					min=dataSprite;
					max=titleSprite;
				}		
				
				min.setX((max.getWidth()-min.getWidth())/2);
				hold.setX((ZombiTapActivity.CAMERA_WIDTH-max.getWidth())/2);
				
				hitZone=new Rectangle(0, 0,ZombiTapActivity.CAMERA_WIDTH ,ZombiTapActivity.CAMERA_HEIGHT, sceneManager.getVBO()){
							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
								if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
									setActive(false);
									hitZone.setVisible(false);
									gameScene.unregisterTouchArea(hitZone);
								}
								return true;   				
							}};
							hitZone.setColor(Color.RED);
							hitZone.setAlpha(0);
							gameScene.registerTouchArea(hitZone);
							attachChild(hitZone);
			}			
			break;
			}
		case 6:
			// intro to Zombie Type
			{
			active=true;
			back = new Sprite(0, 0,resourcesLoader.getBackgroundFade(), pSceneManager.getVBO());           
			back.setWidth(ZombiTapActivity.CAMERA_WIDTH);
			back.setHeight(ZombiTapActivity.CAMERA_HEIGHT);
			back.setPosition(0, 0);
			attachChild(back);	
			
			hold=new Entity();
			attachChild(hold);			
			hold.setPosition(0, 150);
			
			
			titleSprite=new Sprite(0, 0,resourcesLoader.getHowToPlayTitle(), pSceneManager.getVBO());
			titleSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
			hold.attachChild(titleSprite);
		
			dataSprite=new Sprite(0, titleSprite.getHeightScaled(),resourcesLoader.getHowToPlayData(tutorial), pSceneManager.getVBO());
			dataSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
			hold.attachChild(dataSprite);
			
			min=titleSprite;
			max=dataSprite;
			if(titleSprite.getWidth()>dataSprite.getWidth()){
				min=dataSprite;
				max=titleSprite;
			}		
			
			min.setX((max.getWidth()-min.getWidth())/2);
			hold.setX((ZombiTapActivity.CAMERA_WIDTH-max.getWidth())/2);
			
			// add a fat zombie
			final FatZombi sz1=new FatZombi(null,1,3,0.25f);
					
			gameEngine.addTutZombie(sz1,hold.getY()+dataSprite.getY()+dataSprite.getHeightScaled()*1.75f,-10);			

			break;
			}
		case 8:
			// intro to Upgrades
			{
			// The upgrades intro appears only while the fence upgrade level is 2 or lower; it
			// changes no counts.
			if(ZombiTapApplication.getInstance_2().getUpgrade_fence()<=2){
				active=true;
				back = new Sprite(0, 0,resourcesLoader.getBackgroundFade(), pSceneManager.getVBO());           
				back.setWidth(ZombiTapActivity.CAMERA_WIDTH);
				back.setHeight(ZombiTapActivity.CAMERA_HEIGHT);
				back.setPosition(0, 0);
				attachChild(back);	
				back.setAlpha(0.6f);
				
				hold=new Entity();
				attachChild(hold);			
				hold.setPosition(0, 120);
				
				
				titleSprite=new Sprite(0, 0,resourcesLoader.getHowToPlayTitle(), pSceneManager.getVBO());
				titleSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
				hold.attachChild(titleSprite);
			
				dataSprite=new Sprite(0, titleSprite.getHeightScaled(),resourcesLoader.getHowToPlayData(tutorial), pSceneManager.getVBO());
				dataSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
				hold.attachChild(dataSprite);
				
				min=titleSprite;
				max=dataSprite;
				if(titleSprite.getWidth()>dataSprite.getWidth()){
					min=dataSprite;
					max=titleSprite;
				}		
				
				min.setX((max.getWidth()-min.getWidth())/2);
				hold.setX((ZombiTapActivity.CAMERA_WIDTH-max.getWidth())/2);
				
				hitZone=new Rectangle(0, 0,ZombiTapActivity.CAMERA_WIDTH ,ZombiTapActivity.CAMERA_HEIGHT, sceneManager.getVBO()){
							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
								if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
									setActive(false);
									hitZone.setVisible(false);
									gameScene.unregisterTouchArea(hitZone);
								}
								return true;   				
							}};
							hitZone.setColor(Color.RED);
							hitZone.setAlpha(0);
							gameScene.registerTouchArea(hitZone);
							attachChild(hitZone);
			}				
			break;
			}
		case 10:
			// intro to wind 
			{
			// Same one-time transfer, applied to the wind stock.
			if(gameScene.seasonStatus.getTutorialWind()!=0){
				gameScene.seasonStatus.setWind(gameScene.seasonStatus.getWind()+gameScene.seasonStatus.getTutorialWind());
				gameScene.seasonStatus.setTutorialWind(0);
				gameScene.gameHud.updatePowers();
				active=true;
				back = new Sprite(0, 0,resourcesLoader.getBackgroundFade(), pSceneManager.getVBO());           
				back.setWidth(ZombiTapActivity.CAMERA_WIDTH);
				back.setHeight(ZombiTapActivity.CAMERA_HEIGHT);
				back.setPosition(0, 0);
				attachChild(back);	
				back.setAlpha(0.6f);
				
				hold=new Entity();
				attachChild(hold);			
				hold.setPosition(0, 120);
				
				
				titleSprite=new Sprite(0, 0,resourcesLoader.getHowToPlayTitle(), pSceneManager.getVBO());
				titleSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
				hold.attachChild(titleSprite);
			
				dataSprite=new Sprite(0, titleSprite.getHeightScaled(),resourcesLoader.getHowToPlayData(tutorial), pSceneManager.getVBO());
				dataSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
				hold.attachChild(dataSprite);
				
				Sprite tornado_mc=new Sprite(0,0,resourcesLoader.getTornadoButton(), pSceneManager.getVBO());
				tornado_mc.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0040f));
				// The tornado icon is larger (0.0040 of display width) and is offset by 0.28 of
				// its width, 1.85 info heights down.
				tornado_mc.setPosition(dataSprite.getWidthScaled()/2-tornado_mc.getWidthScaled()*0.28f,dataSprite.getHeightScaled()*1.85f);
				dataSprite.attachChild(tornado_mc);
				
				min=titleSprite;
				max=dataSprite;
				if(titleSprite.getWidth()>dataSprite.getWidth()){
					min=dataSprite;
					max=titleSprite;
				}		
				
				min.setX((max.getWidth()-min.getWidth())/2);
				hold.setX((ZombiTapActivity.CAMERA_WIDTH-max.getWidth())/2);
				
				hitZone=new Rectangle(0, 0,ZombiTapActivity.CAMERA_WIDTH ,ZombiTapActivity.CAMERA_HEIGHT, sceneManager.getVBO()){
							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
								if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
									setActive(false);
									hitZone.setVisible(false);
									gameScene.unregisterTouchArea(hitZone);
								}
								return true;   				
							}};
							hitZone.setColor(Color.RED);
							hitZone.setAlpha(0);
							gameScene.registerTouchArea(hitZone);
							attachChild(hitZone);
			}		
			
			break;
			}
		case 12:
			// intro to coins 
			{
			// Same one-time transfer, applied to coins; the HUD refresh below still goes through
			// updatePowers.
			if(gameScene.seasonStatus.getTutorialCoins()!=0){
				gameScene.seasonStatus.setCoins(gameScene.seasonStatus.getCoins()+gameScene.seasonStatus.getTutorialCoins());
				gameScene.seasonStatus.setTutorialCoins(0);
				gameScene.gameHud.updatePowers();
				active=true;
				back = new Sprite(0, 0,resourcesLoader.getBackgroundFade(), pSceneManager.getVBO());           
				back.setWidth(ZombiTapActivity.CAMERA_WIDTH);
				back.setHeight(ZombiTapActivity.CAMERA_HEIGHT);
				back.setPosition(0, 0);
				attachChild(back);	
				back.setAlpha(0.6f);
				
				hold=new Entity();
				attachChild(hold);			
				hold.setPosition(0, 120);
				
				
				titleSprite=new Sprite(0, 0,resourcesLoader.getHowToPlayTitle(), pSceneManager.getVBO());
				titleSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
				// The title is hidden but stays attached, so its width still counts in the min/max
				// centering below.
				titleSprite.setVisible(false);
				hold.attachChild(titleSprite);
			
				dataSprite=new Sprite(0, titleSprite.getHeightScaled()*1.5f,resourcesLoader.getHowToPlayData(tutorial), pSceneManager.getVBO());
				dataSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0023999999f));
				// Overwrites the y given at construction: the info sprite ends 1.2 of its own
				// scaled height below the holder's origin.
				dataSprite.setY(dataSprite.getHeightScaled()*1.2f);
				hold.attachChild(dataSprite);
				min=titleSprite;
				max=dataSprite;
				if(titleSprite.getWidth()>dataSprite.getWidth()){
					min=dataSprite;
					max=titleSprite;
				}		
				
				min.setX((max.getWidth()-min.getWidth())/2);
				hold.setX((ZombiTapActivity.CAMERA_WIDTH-max.getWidth())/2);
				
				hitZone=new Rectangle(0, 0,ZombiTapActivity.CAMERA_WIDTH ,ZombiTapActivity.CAMERA_HEIGHT, sceneManager.getVBO()){
							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
								if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
									setActive(false);
									hitZone.setVisible(false);
									gameScene.unregisterTouchArea(hitZone);
								}
								return true;   				
							}};
							hitZone.setColor(Color.RED);
							hitZone.setAlpha(0);
							gameScene.registerTouchArea(hitZone);
							attachChild(hitZone);
			}				
			
			break;
			}
		case 16:
			// intro to blobs
			{
			active=true;
			
			back = new Sprite(0, 0,resourcesLoader.getBackgroundFade(), pSceneManager.getVBO());           
			back.setWidth(ZombiTapActivity.CAMERA_WIDTH);
			back.setHeight(ZombiTapActivity.CAMERA_HEIGHT);
			back.setPosition(0, 0);
			attachChild(back);	
			
			hold=new Entity();
			attachChild(hold);			
			hold.setPosition(0, 150);
			
			
			titleSprite=new Sprite(0, 0,resourcesLoader.getHowToPlayTitle(), pSceneManager.getVBO());
			titleSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
			hold.attachChild(titleSprite);
		
			dataSprite=new Sprite(0, titleSprite.getHeightScaled(),resourcesLoader.getHowToPlayData(tutorial), pSceneManager.getVBO());
			dataSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
			hold.attachChild(dataSprite);
			
			min=titleSprite;
			max=dataSprite;
			if(titleSprite.getWidth()>dataSprite.getWidth()){
				min=dataSprite;
				max=titleSprite;
			}		
			
			min.setX((max.getWidth()-min.getWidth())/2);
			hold.setX((ZombiTapActivity.CAMERA_WIDTH-max.getWidth())/2);
			// The blob demo zombie takes the engine's gen value and the engine itself, unlike the
			// simple zombie of case 1.
			final BlobZombi szb=new BlobZombi(gameEngine.gen,gameEngine,0,0.5f);
					
			gameEngine.addTutZombie(szb,hold.getY()+dataSprite.getY()+dataSprite.getHeightScaled()*1.2f,0);
			break;
			}
		case 21:
			// intro to bats
			{
			active=true;
			
			back = new Sprite(0, 0,resourcesLoader.getBackgroundFade(), pSceneManager.getVBO());           
			back.setWidth(ZombiTapActivity.CAMERA_WIDTH);
			back.setHeight(ZombiTapActivity.CAMERA_HEIGHT);
			back.setPosition(0, 0);
			attachChild(back);	
			
			hold=new Entity();
			attachChild(hold);			
			hold.setPosition(0, 150);
			
			
			titleSprite=new Sprite(0, 0,resourcesLoader.getHowToPlayTitle(), pSceneManager.getVBO());
			titleSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
			hold.attachChild(titleSprite);
		
			dataSprite=new Sprite(0, titleSprite.getHeightScaled(),resourcesLoader.getHowToPlayData(tutorial), pSceneManager.getVBO());
			dataSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(0.0022f));
			hold.attachChild(dataSprite);
			
			min=titleSprite;
			max=dataSprite;
			if(titleSprite.getWidth()>dataSprite.getWidth()){
				min=dataSprite;
				max=titleSprite;
			}		
			
			min.setX((max.getWidth()-min.getWidth())/2);
			hold.setX((ZombiTapActivity.CAMERA_WIDTH-max.getWidth())/2);
			final BatZombi szt=new BatZombi(gameEngine.gen,gameEngine,0,0.5f);
					
			// The bat spawns lower than the other demo zombies, 2.2 info heights below the info
			// sprite's top.
			gameEngine.addTutZombie(szt,hold.getY()+dataSprite.getY()+dataSprite.getHeightScaled()*2.2f,0);
			break;
			}
		default:
			break;
		}	
		// Records the backdrop alpha as built, either 0.6 or the sprite's default, so the accessor
		// can scale the fade by it.
		if(back!=null) backAlpha=back.getAlpha();
		
	
	}
	
	 public boolean isActive(){
		 return active;
	 }
	 
	 /**
	  * Passing true only sets the flag; there is no fade-in. Passing false starts a new fade-out
	  * tween on every call.
	  */
	 public void setActive(boolean activeState) {
		 active=activeState;
		 if(!active){
			 // stay active while fading out; deactivate once the fade completes
			 active=true;
			 TweenCallback downCallback=new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// Only the COMPLETE event ends the overlay; other callback types are
						// ignored.
						if(type==TweenCallback.COMPLETE){
							Tutorial.this.active=false;							
							// Removes the backdrop, the holder and the touch area in one step, so
							// nothing of the overlay remains drawn once it is inactive.
							Tutorial.this.detachChildren();
						}			
					}
		            }; 
			// Tweens the alpha from its current value to 0 over 2 seconds, linearly, with no
			// delay. The tween runs on twManager, so it advances only while onManagedUpdate runs.
			Tween.to(Tutorial.this, myAccesor.ALPHA_TWEEN_TYPE, 2.0f).
    		target(0).
    		delay(0).
    		ease(Linear.INOUT).
    		setCallback(downCallback).
    		start(twManager);
			}	
	 }
	  
	 
	 /**
	  * Sets alpha on the entity and on its descendants down to four levels: children i,
	  * grandchildren j, great-grandchildren k and the level below them, m. Anything nested deeper
	  * keeps its own alpha.
	  */
	 private static void setEntityAlpha(Entity entity, float alpha) {
            entity.setAlpha(alpha);

            for (int i = 0; i < entity.getChildCount(); i++) {                   
                entity.getChildByIndex(i).setAlpha(alpha);
                if(entity.getChildByIndex(i).getFirstChild()!=null){
                	// The cast to Entity lets the loop walk the child's own children through the
                	// same indexed calls.
                	Entity child = (Entity) entity.getChildByIndex(i);
                	if(child.getFirstChild()!=null){
                		for(int j=0;j<child.getChildCount();j++){
                			child.getChildByIndex(j).setAlpha(alpha);
                			if(child.getChildByIndex(j)!=null){
                				for(int k=0;k<child.getChildByIndex(j).getChildCount();k++){
                					child.getChildByIndex(j).getChildByIndex(k).setAlpha(alpha);
                					if(child.getChildByIndex(j).getChildByIndex(k)!=null){
                						for(int m=0;m<child.getChildByIndex(j).getChildByIndex(k).getChildCount();m++){
                                			child.getChildByIndex(j).getChildByIndex(k).getChildByIndex(m).setAlpha(alpha);
                                		}
                					}
                				}
                			}           			
                		}
                	}
                }
            }
    }
	 @Override
		protected synchronized void onManagedUpdate(float pSecondsElapsed) {
			super.onManagedUpdate(pSecondsElapsed);     
			twManager.update(pSecondsElapsed);
		}
	
	/**
	 * Maps tween type 1 onto the overlay's alpha so the Tween engine can read and write it.
	 */
	private static class myAccesor implements TweenAccessor<Tutorial> {

		public static final int ALPHA_TWEEN_TYPE = 1;
		
		@Override
		public int getValues(Tutorial target, int tweenType, float[] values) {			
			if(tweenType==1){
				values[0]=target.getAlpha();
			}
			// Reports one tweened value for every type, even though only type 1 fills values[0].
			return 1;
		}

		@Override
		public void setValues(Tutorial target, int tweenType, float[] values) {	
			if(tweenType==1){
				// This first sets every layer, the backdrop included, to the raw tween value.
				setEntityAlpha(target,values[0]);	
				// The backdrop is then reset to its scaled share: a tween value of 0.5 with a
				// backAlpha of 0.6 gives the backdrop 0.3, and at the end of the fade all layers
				// reach 0.
				if(target.back!=null) target.back.setAlpha(values[0]*target.backAlpha);
			}
			
		}	
	}
}
