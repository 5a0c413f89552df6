/*
 * Shows a five-page how-to-play tutorial, where each page is an entity holding an instruction
 * image and a walking zombie that fades and slides in and out as the arrow buttons are tapped.
 * init builds the title, the two arrows, the back button and the first page. An arrow tap changes
 * currentTutorial, kills the page's running tweens and starts a fade-out and slide-off. When the
 * slide-off completes, tut_fade detaches the page, updates which arrows are shown and touchable,
 * and calls addTutorial for the new index. All motion runs through one TweenManager that
 * onManagedUpdate advances, using a custom accessor for alpha and x.
 */
package bogdan.zombitap.scenes;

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
import bogdan.zombitap.engine.zombi.BatZombi;
import bogdan.zombitap.engine.zombi.BlobZombi;
import bogdan.zombitap.engine.zombi.FatZombi;
import bogdan.zombitap.engine.zombi.HumanZombi;
import bogdan.zombitap.engine.zombi.SimpleZombi;
import bogdan.zombitap.engine.zombi.Zombi;
import bogdan.zombitap.graphics.ZombiMC;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class HowToPlayScene extends FadeableScene  {
	
	private ResourcesLoader resourcesLoader;
	/**
	 * Parent of the current tutorial page; it is attached before the title and buttons and keeps
	 * the default z-index, so after sortChildren it is drawn beneath them.
	 */
	private Entity tutLayer;
	
	private ElementData rightButtonData;
	private AnimatedSprite rightButtonFace;
	
	private ElementData leftButtonData;
	private AnimatedSprite leftButtonFace;
	
	private Sprite titleFace;
	private Sprite tutorialSprite;
	
	/**
	 * The narrower and the wider of the title and the current tutorial image, judged by unscaled
	 * width; max's width sets the page's centred and off-screen x positions.
	 */
	private Sprite min, max; 
	
	/**
	 * Index of the shown page, kept within 1..5 by the arrow handlers, which return early at the
	 * ends.
	 */
	private int currentTutorial = 1;
	
    private TweenManager manager ;
    private ComboSprite mc_tut;
    
    /**
     * Direction of the next page change: true when the right arrow was tapped, so the old page
     * leaves to the left and the new one enters from the right; false for the reverse.
     */
    private boolean left = true;
    
    /**
     * Taken from the application in init and used by every button for its click sound.
     */
    private DefaultSoundManager soundManager;
	
	public HowToPlayScene() {
		setBackground(new Background(0, 0.3f, 0.8f));
	}
	
	@Override
	public void init(SceneManager sceneManager) {
		super.init(sceneManager);
		soundManager = GameApplication.getInstance().getSoundManager();
		// Replaces the solid colour set in the constructor with the loaded background image.
		setBackground(getSceneManager().getContext().getResourceLoader().getBackground2());
	
		resourcesLoader = getSceneManager().getContext().getResourceLoader();

        // Tweens
		Tween.registerAccessor(Entity.class,new myAccesor());
        manager = new TweenManager();
       
        tutLayer = new Entity();
        attachChild(tutLayer);
        
		standardLabes();
		// Sorts by z-index so the title (10) and buttons (50) are drawn over the page layer.
		sortChildren(true);
	}
	
	private void standardLabes(){
		titleFace = new Sprite(0, 0, resourcesLoader.getHowToPlayTitle(), getVBO());
		// With the scale centre at the origin, the position can be computed from getWidthScaled
		// and getHeightScaled; the title is centred horizontally at 16% of the camera height.
		titleFace.setScaleCenter(0,0);
		titleFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0025f));
		titleFace.setZIndex(10);
		
		titleFace.setPosition(getSceneManager().getContext().getCameraWidth() * 0.5f - titleFace.getWidthScaled() / 2,
				getSceneManager().getContext().getCameraHeight() * 0.16f - titleFace.getHeightScaled() / 2);
		attachChild(titleFace);
		
		leftButtonData = new ElementData(this);
		leftButtonFace = new AnimatedSprite(0, 0, resourcesLoader.getArrowButton(), getVBO()){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// Tile 1 is shown while pressed and tile 0 again on release.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					setCurrentTileIndex(1);
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setCurrentTileIndex(0);
					// The handler body runs only while hasBeenClicked reports false; clicked() is
					// called before anything else.
					if(leftButtonData.hasBeenClicked() == false){
						leftButtonData.clicked();
						soundManager.playClick();
						
						// Page 1 has no previous page, so nothing moves and the touch is reported
						// as unhandled.
						if(currentTutorial == 1)
							return false;
						
						left = false;
						currentTutorial--;
						
						// Tweens from the previous transition are killed so they cannot fight the
						// new ones over alpha and x.
						killTutTweens();
						mc_tut.setTweensToBeAdded(Tween.to(mc_tut, myAccesor.l1_A, 0.5f).target(0).ease(Linear.INOUT).start(manager));
						// The page fades out in 0.5 s and slides right past the screen in 1 s.
						// Only the slide tween carries the page as user data and the callback, so
						// the next page is built after the full second.
						mc_tut.setTweensToBeAdded(Tween.to(mc_tut, myAccesor.l1_Left, 1).target(ZombiTapActivity.CAMERA_WIDTH * 1.2f).ease(Expo.OUT).setUserData(mc_tut).setCallback(tut_fade).start(manager));
					}
				}
				return true;	    
			}
		};
		leftButtonFace.setScaleCenter(0,0);
		leftButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0022f));
		leftButtonFace.setZIndex(50);
		leftButtonData.isClickable = true;
		
		// Placed at 9% of its own width from the left edge, with its centre at 67% of the camera
		// height minus the ad band.
		leftButtonData.setPosition(leftButtonFace, new Vector2(leftButtonFace.getWidthScaled() * 0.09f,
				(getSceneManager().getContext().getCameraHeight() - ZombiTapActivity.CAMERA_AD) * 0.67f - leftButtonFace.getHeightScaled() * 0.5f));
		leftButtonFace.setUserData(leftButtonData);
		// Hidden and left unregistered for touch until tut_fade finds a page above 1.
		leftButtonFace.setVisible(false);
		attachChild(leftButtonFace);
		
		rightButtonData = new ElementData(this);
		rightButtonFace = new AnimatedSprite(0, 0, resourcesLoader.getArrowButton(), getVBO()){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
					setCurrentTileIndex(1);
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setCurrentTileIndex(0);
					if(rightButtonData.hasBeenClicked() == false){
						rightButtonData.clicked();
						soundManager.playClick();
						
						// Page 5 is the last, so the right arrow does nothing there.
						if(currentTutorial == 5)
							return false;
						
						left = true;
						currentTutorial++;
						
						killTutTweens();
						mc_tut.setTweensToBeAdded(Tween.to(mc_tut, myAccesor.l1_A, 0.5f).target(0).ease(Linear.INOUT).start(manager));
						// The old page slides left until its x equals minus the wider element's
						// width, then tut_fade swaps in the next page.
						mc_tut.setTweensToBeAdded(Tween.to(mc_tut, myAccesor.l1_Left, 1).target(-max.getWidth()).ease(Expo.OUT).setUserData(mc_tut).setCallback(tut_fade).start(manager));
					}
				}
			    return true;	    
			}
		};
		rightButtonFace.setScaleCenter(0,0);
		rightButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0022f));
		// Negating the x scale mirrors the same arrow texture so it points the other way.
		rightButtonFace.setScaleX(-rightButtonFace.getScaleX());
		
		rightButtonFace.setZIndex(50);
		rightButtonData.isClickable = true;
		
		rightButtonData.setPosition(rightButtonFace, new Vector2(getSceneManager().getContext().getCameraWidth() * 0.9f - rightButtonFace.getWidthScaled(),
				(getSceneManager().getContext().getCameraHeight() - ZombiTapActivity.CAMERA_AD) * 0.67f - rightButtonFace.getHeightScaled() * 0.5f));
		rightButtonFace.setUserData(rightButtonData);
		// The right arrow is touchable from the start, because the first page always has a next
		// one.
		registerTouchArea(rightButtonFace);
		attachChild(rightButtonFace);
		
		final ElementData backButtonData = new ElementData(this);
		 AnimatedSprite backButtonFace = new AnimatedSprite(0, 0, resourcesLoader.getMenuBackButton(), getVBO()){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setCurrentTileIndex(1);
					// The button grows on press and shrinks back on release, and onBackPressed on
					// the context is called only on release.
					backButtonData.increaseSize(this,getSceneManager().getContext().getDisplayWidthPortion(0.0025f), 0.5f);
				}
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					backButtonData.decreaseSize(this, getSceneManager().getContext().getDisplayWidthPortion(0.0023f), 0.3f);
					setCurrentTileIndex(0);
					if(backButtonData.hasBeenClicked() == false){
						backButtonData.clicked();
						soundManager.playClick();
						getSceneManager().getContext().onBackPressed();
					}
				}
			    return true;	    
			}
		};
		backButtonFace.setScaleCenter(0,0);
		backButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0023f));
		backButtonFace.setZIndex(50);
		backButtonData.isClickable = true;
		
		// When getICS() is true the button sits 75 units higher plus its own height above the
		// bottom; otherwise it sits 1.2 times its scaled height above the bottom.
		if(getSceneManager().getContext().getICS())
			backButtonData.setPosition(backButtonFace, new Vector2(backButtonFace.getWidthScaled() * 0.09f,
					getSceneManager().getContext().getCameraHeight() - 75 - backButtonFace.getHeightScaled()));
		else
			backButtonData.setPosition(backButtonFace, new Vector2(backButtonFace.getWidthScaled() * 0.09f,
					getSceneManager().getContext().getCameraHeight() - backButtonFace.getHeightScaled() * 1.2f));
		backButtonFace.setUserData(backButtonData);
		registerTouchArea(backButtonFace);
		attachChild(backButtonFace);
		
		addTutorial(currentTutorial);
	}
	
	/**
	 * Builds page tut as a fresh ComboSprite, places it off screen on the side chosen by left, and
	 * starts its fade-in and slide-to-centre tweens. The five cases differ only in the image
	 * index, the zombie type and the zombie offsets.
	 */
	private void addTutorial(int tut){
		
		mc_tut = new ComboSprite();
		
		switch(tut){
			
			case 1: {
				// The y given here is replaced by the setY call below.
				tutorialSprite = new Sprite(0, titleFace.getHeight(), resourcesLoader.getHowToPlayData(1), getVBO());
				tutorialSprite.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0022f));
				mc_tut.attachChild(tutorialSprite);
				
				min = titleFace;
				max = tutorialSprite;
				
				// Example: with a 400-wide title and a 300-wide image, min is the image and gets x
				// = (400 - 300) / 2 = 50. When the title is the narrower one, the title itself
				// moves, and it is a child of the scene, not of the page.
				if(titleFace.getWidth() > tutorialSprite.getWidth()){
					min = tutorialSprite;
					max = titleFace; 
				}
				
				tutorialSprite.setY(titleFace.getY() + titleFace.getHeight() * 2.2f);
				tutorialSprite.setScale(1.3f);
				
				min.setX((max.getWidth() - min.getWidth()) / 2);
				
				// Centres the wider element on screen; the x is replaced again after the switch by
				// the off-screen start position.
				mc_tut.setX((ZombiTapActivity.CAMERA_WIDTH - max.getWidth()) / 2f);
				
				SimpleZombi sz = new SimpleZombi(0, 0.5f);
				
				// mc_tut.getY() is 0 for the new entity, so the zombie's y comes from the image's
				// y plus 1.6 times its unscaled height.
				addTutZombie(sz,mc_tut.getY() + tutorialSprite.getY() + tutorialSprite.getHeight() * 1.6f, 0);
				
			}break;
			
			case 2: {
				tutorialSprite = new Sprite(0, titleFace.getHeight(), resourcesLoader.getHowToPlayData(3), getVBO());
				tutorialSprite.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0022f));
				mc_tut.attachChild(tutorialSprite);
				
				min = titleFace;
				max = tutorialSprite;
				
				if(titleFace.getWidth() > tutorialSprite.getWidth()){
					min = tutorialSprite;
					max = titleFace; 
				}
				
				tutorialSprite.setY(titleFace.getY() + titleFace.getHeight() * 2.2f);
				tutorialSprite.setScale(1.3f);
				
				min.setX((max.getWidth() - min.getWidth()) / 2);
				
				mc_tut.setX((ZombiTapActivity.CAMERA_WIDTH - max.getWidth()) / 2f);
				
				HumanZombi sz1 = new HumanZombi(null, 0, 0.5f);
				
				addTutZombie(sz1,mc_tut.getY() + tutorialSprite.getY() + tutorialSprite.getHeight() * 1.4f, -40);
				
			}break;
			
			case 3: {
				tutorialSprite = new Sprite(0, titleFace.getHeight(), resourcesLoader.getHowToPlayData(6), getVBO());
				tutorialSprite.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0022f));
				mc_tut.attachChild(tutorialSprite);
				
				min = titleFace;
				max = tutorialSprite;
				
				if(titleFace.getWidth() > tutorialSprite.getWidth()){
					min = tutorialSprite;
					max = titleFace; 
				}
				
				tutorialSprite.setY(titleFace.getY() + titleFace.getHeight() * 2.2f);
				tutorialSprite.setScale(1.3f);
				
				min.setX((max.getWidth() - min.getWidth()) / 2);
				
				mc_tut.setX((ZombiTapActivity.CAMERA_WIDTH - max.getWidth()) / 2f);
				
				FatZombi sz2 = new FatZombi(null, 1, 3, 0.25f);
				
				addTutZombie(sz2,mc_tut.getY() + tutorialSprite.getY() + tutorialSprite.getHeight() * 2f, 20);
				
			}break;
			
			case 4: {
				tutorialSprite = new Sprite(0, titleFace.getHeight(), resourcesLoader.getHowToPlayData(16), getVBO());
				tutorialSprite.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0022f));
				mc_tut.attachChild(tutorialSprite);
				
				min = titleFace;
				max = tutorialSprite;
				
				if(titleFace.getWidth() > tutorialSprite.getWidth()){
					min = tutorialSprite;
					max = titleFace; 
				}
				
				tutorialSprite.setY(titleFace.getY() + titleFace.getHeight() * 2.2f);
				tutorialSprite.setScale(1.3f);
				
				min.setX((max.getWidth() - min.getWidth()) / 2);
				
				mc_tut.setX((ZombiTapActivity.CAMERA_WIDTH - max.getWidth()) / 2f);
				
				BlobZombi sz3 = new BlobZombi(null, null, 3, 0.25f);
				
				addTutZombie(sz3,mc_tut.getY() + tutorialSprite.getY() + tutorialSprite.getHeight() * 1.6f, 20);
				
				
			}break;
			
			case 5: {
				tutorialSprite = new Sprite(0, titleFace.getHeight(), resourcesLoader.getHowToPlayData(21), getVBO());
				tutorialSprite.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0022f));
				
				min = titleFace;
				max = tutorialSprite;
				
				if(titleFace.getWidth() > tutorialSprite.getWidth()){
					min = tutorialSprite;
					max = titleFace; 
				}
				
				tutorialSprite.setY(titleFace.getY() + titleFace.getHeight() * 2.2f);
				tutorialSprite.setScale(1.3f);
				
				min.setX((max.getWidth() - min.getWidth()) / 2);
				
				mc_tut.setX((ZombiTapActivity.CAMERA_WIDTH - max.getWidth()) / 2f);
				
				BatZombi sz4 = new BatZombi(null, null, 3, 0.25f);
				
				addTutZombie(sz4,mc_tut.getY() + tutorialSprite.getY() + tutorialSprite.getHeight() * 3f, 20);
				
				// Here the image is attached after the zombie, so it is drawn above it; in the
				// other cases the zombie is drawn on top.
				mc_tut.attachChild(tutorialSprite);
				
			}break;
		}
		
		tutLayer.attachChild(mc_tut);
		
		 while(mc_tut.getTweensToBeAdded().size() > 0){
     		mc_tut.getTweensToBeAdded().get(0).kill();
     		mc_tut.getTweensToBeAdded().remove(0);
     	}
		
		// The page starts fully transparent, including its direct children, and reaches alpha 1
		// after 1.5 s.
		setEntityAlpha(mc_tut,0);
		
		// The start side matches the direction of travel: from 1.2 camera widths on the right
		// after a right-arrow tap, or from minus max's width after a left-arrow tap.
		if(left)
			mc_tut.setX(ZombiTapActivity.CAMERA_WIDTH * 1.2f);
		else
			mc_tut.setX(-max.getWidth());
		
		mc_tut.setTweensToBeAdded(Tween.to(mc_tut, myAccesor.l1_A, 1.5f).target(1).ease(Linear.INOUT).start(manager));
        // Both tweens are stored on the page so the next arrow tap can kill them mid-flight.
        mc_tut.setTweensToBeAdded(Tween.to(mc_tut, myAccesor.l1_Left, 2).target((ZombiTapActivity.CAMERA_WIDTH - max.getWidth()) / 2f).ease(Expo.OUT).start(manager));
		
	}
	
	/**
	 * Takes y before x. x is an offset from the zombie's base column and y is multiplied by a
	 * per-type factor. Example: a non-human with x = 20 gets x = 0.38 × CAMERA_WIDTH + 20, and y =
	 * 200 becomes 260.
	 */
	public void addTutZombie(Zombi simpleZombi, float y, float x){
		
		ZombiMC mc = simpleZombi.getMC();
		
		
		if(simpleZombi.isHuman()){
			// Human zombies are centred on the screen by their scaled animation width, then
			// shifted by x; for case 2, x = -40 moves them 40 units left of centre.
			mc.setX(ZombiTapActivity.CAMERA_WIDTH * 0.5f - mc.getAnim().getWidthScaled() / 2 + x);
			mc.setScale(2);
			mc.setY(1.48f * y);
		}
		else{
			mc.setX(ZombiTapActivity.CAMERA_WIDTH * 0.38f + x);
			mc.setScale(1.8f);
			mc.setY(1.3f * y);
		}
		
		// Copies the view's final position into the zombie object so the two agree.
		simpleZombi.setX(mc.getX());
		simpleZombi.setY(mc.getY());
		
		simpleZombi.setDir(-1);
		
		mc_tut.attachChild(mc);
			
		// Starts the walking animation so the zombie moves in place on the page.
		mc.walkFront();
		
	}
	
	private void killTutTweens(){
		// Kills and removes every tween recorded on the current page, front to back, leaving its
		// list empty.
		while(mc_tut.getTweensToBeAdded().size() > 0){
			mc_tut.getTweensToBeAdded().get(0).kill();
			mc_tut.getTweensToBeAdded().remove(0);
		}
	}
	
	 // Fade
    private TweenCallback tut_fade = new TweenCallback() {
		
		@Override
		public void onEvent(int eventType, BaseTween<?> source) {
			// Other callback events than COMPLETE are ignored.
			if(eventType == TweenCallback.COMPLETE){
				// The page entity comes from the slide tween's user data, so the page that
				// finished is the one detached, even if mc_tut has since been replaced.
				Entity z = (Entity) source.getUserData();
				z.detachSelf();
				
				// Arrows are shown and touchable only when a page exists in their direction, which
				// keeps currentTutorial within 1..5.
				if(currentTutorial > 1){
					leftButtonFace.setVisible(true);
					registerTouchArea(leftButtonFace);
				}else{
					leftButtonFace.setVisible(false);
					unregisterTouchArea(leftButtonFace);
				}
					
				if(currentTutorial < 5){
					rightButtonFace.setVisible(true);
					registerTouchArea(rightButtonFace);
				}else{
					rightButtonFace.setVisible(false);
					unregisterTouchArea(rightButtonFace);
				}
				
				// Builds the page for the index the arrow handler already set.
				addTutorial(currentTutorial);
			}
		}
	};
   
    /**
     * Sets the alpha of an entity and its direct children
     * 
     * @param entity the alpha will be set to this entity and every child of it
     */
    private static void setEntityAlpha(Entity entity, float alpha) {
        // Only the entity and its direct children are changed; deeper descendants keep their own
        // alpha.
        entity.setAlpha(alpha);
        for (int i = 0; i < entity.getChildCount(); i++) {
            entity.getChildByIndex(i).setAlpha(alpha);
            if(entity.getChildByIndex(i).getFirstChild() != null){
             	Entity cChild = (Entity) entity.getChildByIndex(i);
            }
        }
    }
    
	@Override
    protected synchronized void onManagedUpdate( float pSecondsElapsed) {   
    	super.onManagedUpdate(pSecondsElapsed);
    	// Update tweens
    	manager.update(pSecondsElapsed);
    }
	 
	/**
	 * Page entity that also records the tweens started on it, so killTutTweens can stop them;
	 * setTweensToBeAdded appends rather than replaces.
	 */
	private class ComboSprite extends Entity{
	    
	    private ArrayList<Tween> tweensToBeAdded = new ArrayList<Tween>();

		public ArrayList<Tween> getTweensToBeAdded() {
			return tweensToBeAdded;
		}
		public void setTweensToBeAdded(Tween tween) {
			this.tweensToBeAdded.add(tween);
		}
	    
	}
	
	/**
	 * Maps tween type 5 to alpha and type 0 to x; getValues always reports one value, and any
	 * other type is ignored by setValues.
	 */
	private static class myAccesor implements TweenAccessor<Entity>{

        public static final int l1_A = 5;
        public static final int l1_Left = 0;
        public static final int l1_Up = 1;

        @Override
        public int getValues(Entity z, int tweenType, float[] arg) {
      	  if(tweenType == l1_A) arg[0] = z.getAlpha();
      	  if(tweenType == l1_Left) arg[0] = z.getX();
      	  return 1; // return number of values for tweentype
        }

        @Override
        public void setValues(Entity z, int tweenType, float[] arg) {

      	  switch (tweenType) {

      	  case l1_A:
      		  // Alpha goes through setEntityAlpha so a page's image and zombie fade along with it.
      		  setEntityAlpha(z, arg[0]);
      		  break;
      		  case l1_Left:
      			  z.setX(arg[0]);
      	  		  break;
      		  default:
      			  break;
      	  }
        }
	}
}
