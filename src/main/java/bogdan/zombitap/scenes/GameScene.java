/*
 * Runs one level, or a wave-based "carnage" run when a wave list is given. init builds the HUD,
 * the pause, lose, win and friend-beaten overlays and the layers, all hidden, then starts a
 * background thread (run) that loads the level and world, creates the GameEngine in startLevel and
 * unhides everything. Each frame, onManagedUpdate steps the engine while play is active, copies
 * its score and hands off to levelLost, levelLostZombi or levelWon. Touches go through
 * ControllerHandler, and the abilities it returns are added to the engine. startLevel,
 * onManagedUpdate and onSceneTouchEvent are synchronized on the scene, so creating the engine
 * never overlaps a frame update or a touch.
 */
package bogdan.zombitap.scenes;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.HighscoreCache;
import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.GameEngine;
import bogdan.zombitap.engine.abilities.Ability;
import bogdan.zombitap.engine.abilities.BombAbility;
import bogdan.zombitap.engine.abilities.TapAbility;
import bogdan.zombitap.graphics.BackgroundWorld;
import bogdan.zombitap.graphics.BombExplodeEffect;
import bogdan.zombitap.graphics.TapClickEffect;
import bogdan.zombitap.graphics.Tutorial;
import bogdan.zombitap.levels.FacebookLevelItem;
import bogdan.zombitap.levels.FacebookMapStatus;
import bogdan.zombitap.levels.GameStatus;
import bogdan.zombitap.levels.LevelAddOn;
import bogdan.zombitap.levels.LevelData;
import bogdan.zombitap.levels.LevelMapItem;
import bogdan.zombitap.levels.LevelStatusFactory;
import bogdan.zombitap.levels.LevelStatusItem;
import bogdan.zombitap.levels.MapLoader;
import bogdan.zombitap.resources.ResourcesLoader;
import bogdan.zombitap.scenes.com.ControllerHandler;
import bogdan.zombitap.scenes.com.FriendBeatenScene;
import bogdan.zombitap.scenes.com.GameHud;
import bogdan.zombitap.scenes.com.LoseScene;
import bogdan.zombitap.scenes.com.PauseMenuScene;
import bogdan.zombitap.scenes.com.SwipeEffect;
import bogdan.zombitap.scenes.com.WinScene;

import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

public class GameScene extends FadeableScene implements Runnable {

    private LevelData level = null;
    private BackgroundWorld world = null;
    private boolean exited = false;
    /**
     * Set after the first wall-zombie loss so the per-frame loss and win checks are not run again.
     */
    private boolean SmashWallZombi = false;
    /**
     * True exactly when the constructor received a non-null wave list. It switches loading to
     * waves and makes a loss save wave and score instead of costing a life.
     */
    public boolean carnageMode = false;
    
    private Entity backLayer, pauseLayer, gameLayer, effectLayer, tutLayer, achievementLayer;
    private Sprite shadowLayer;
    private LoseScene loseScene;
    public WinScene winScene;
    private FriendBeatenScene friendBeaten;
    
    public PauseMenuScene pauseMenuScene;
    private GameEngine  gameEngine;
    private Tutorial tut;
    
    public GameHud gameHud;
    private DefaultSoundManager soundManager;
    private ResourcesLoader resourcesLoader;
    private SwipeEffect swipeEff;    
    /**
     * Copied from the engine on each active frame and reset to 0 in startLevel.
     */
    private int score;
    
	public GameStatus seasonStatus;
	public LevelMapItem mi;
	private LevelStatusItem li;
	private LevelAddOn addOn;
	private List<FacebookLevelItem> faceItems ;
	private List<LevelData> waves;
	private boolean facebookSync;
	private boolean internetSync;
	private FacebookMapStatus facebookMapStatus;
	private boolean gameOver;
	private ControllerHandler controllerHandler;
	

    public GameEngine getGameEngine() {
		return gameEngine;
	}

	public boolean getGameOver(){
		return gameOver;
	}
	
	/**
	 * Restarts with a new GameScene built from the same arguments when the context's game status
	 * is playable; otherwise pops back to the previous scene.
	 */
	public void Resets(){
		if(getSceneManager().getContext().getGameStatus().isPlayable()){
			getSceneManager().switchScene(new GameScene(seasonStatus, mi,li,facebookSync,internetSync,facebookMapStatus,addOn,waves));
		}else{
			getSceneManager().popScene();
		}
	}
	
	public GameScene(GameStatus pSeasonStatus, LevelMapItem pMi,LevelStatusItem pLi,boolean facebookSync, boolean internetSync, FacebookMapStatus pFacebookMapStatus,LevelAddOn pAddOn, List<LevelData> waves) {
		seasonStatus = pSeasonStatus;
		mi = pMi;
		li = pLi;
		addOn = pAddOn;
		this.waves = waves;
		
		if(waves!=null){
			this.carnageMode = true;
		}
		
		this.facebookSync = facebookSync;
		this.internetSync = internetSync;
		this.facebookMapStatus = pFacebookMapStatus;
		// Starts true so onManagedUpdate skips game processing until startLevel has created the
		// engine.
		this.gameOver = true;
		controllerHandler = new ControllerHandler();
	}
	
    @Override
    public void init(SceneManager sm) {
        super.init(sm);
        Rectangle backgroundBlack = new Rectangle(0, 0, ZombiTapActivity.CAMERA_WIDTH, ZombiTapActivity.CAMERA_HEIGHT, getVBO());
        backgroundBlack.setColor(0,0,0);
        attachChild(backgroundBlack);
        soundManager = GameApplication.getInstance().getSoundManager();
        // Lets a touch area bound on action down keep receiving the move and up events of that
        // gesture.
        this.setTouchAreaBindingOnActionDownEnabled(true);

        resourcesLoader = getSceneManager().getContext().getResourceLoader();

        swipeEff = new SwipeEffect(controllerHandler.getFixedArray(),sm.getContext().getEngine().getVertexBufferObjectManager());
        gameHud = new GameHud(this, getSceneManager(), seasonStatus, mi,li, carnageMode);
        pauseMenuScene = new PauseMenuScene(this, getSceneManager(), seasonStatus,facebookSync,internetSync,facebookMapStatus,mi,li, carnageMode);
        
        loseScene = new LoseScene(this, getSceneManager(), seasonStatus,facebookSync,internetSync,facebookMapStatus,mi,li, carnageMode);
        winScene = new WinScene(this, getSceneManager(), seasonStatus,facebookSync,internetSync,facebookMapStatus,mi,li);
        friendBeaten = new FriendBeatenScene(this, getSceneManager(), seasonStatus,facebookMapStatus ,mi,li);
        
        this.backLayer = new Entity();
        this.gameLayer = new Entity();
        this.effectLayer = new Entity();
        this.tutLayer=new Entity();
        this.shadowLayer = new Sprite(0,0, resourcesLoader.getShadowLayer(), getVBO());
        this.pauseLayer = new Entity();
        this.achievementLayer = new Entity();
        
        pauseLayer.attachChild(pauseMenuScene);
        
        // Everything stays hidden until run() has loaded the level and made it visible.
        gameHud.setVisible(false);
        pauseMenuScene.setVisible(false);
        loseScene.setVisible(false);
        winScene.setVisible(false);
        friendBeaten.setVisible(false);
        backLayer.setVisible(false);
        gameLayer.setVisible(false);
        effectLayer.setVisible(false);
        this.tutLayer.setVisible(false);
        this.shadowLayer.setVisible(false);
        this.pauseLayer.setVisible(false);
        this.achievementLayer.setVisible(false);
        this.pauseLayer.setVisible(false);
        
        this.detachChildren();
        
        // Children draw in attach order: world, game entities, shadow, effects, HUD, tutorial,
        // result overlays, swipe trail, pause menu, and achievements on top.
        this.attachChild(backLayer);
        this.attachChild(gameLayer);
        this.attachChild(shadowLayer);
        this.attachChild(effectLayer);
        this.attachChild(gameHud);
        this.attachChild(this.tutLayer);
        this.attachChild(loseScene);
        this.attachChild(winScene);
        this.attachChild(friendBeaten);
        this.attachChild(swipeEff);
        this.attachChild(pauseLayer);
        this.attachChild(achievementLayer);
        
        gameHud.hudEnabled();
        
        // Loading runs on its own thread; the scene keeps updating meanwhile, with the game layers
        // hidden.
        new Thread(this).start();
    }
	
	
    @Override
    public void finish() {
        super.finish();
        
        // world stays null if run() has not finished or failed.
        if(world!=null){
        	world.cleanUp();
        }
        
    }

    /* handles the level being lost to an exploding wall zombie */
    public void levelLostZombi(){
    	soundManager.playKittenScream();
    	
		// Outside carnage mode a life is lost. In carnage mode the reached wave and the score go
		// into the cached level status instead. Unlike levelLost this leaves gameOver false; the
		// caller sets SmashWallZombi instead.
		if(!carnageMode){
			seasonStatus.killLife();
		}else{
			HighscoreCache cache = ZombiTapApplication.getInstance_2().getHighscoreCache();
			LevelStatusItem ls =cache.getLevelStatus(this.mi);
			ls.setWave(gameEngine.currentWave);
			ls.setScore(score);
		}
		
		 loseScene.showZombiKill(score);
    }

    public void levelLost() {
    	// Stops the update loop from stepping the engine.
    	gameOver = true;
    	if(!carnageMode){
    		seasonStatus.killLife();
    	}else{
    		HighscoreCache cache = ZombiTapApplication.getInstance_2().getHighscoreCache();
			LevelStatusItem ls =cache.getLevelStatus(this.mi);
			ls.setWave(gameEngine.currentWave);
			ls.setScore(score);
    	}
		
        loseScene.showLoseScene(score);
    }

    /**
     * Thresholds are checked from highest down, e.g. with S1=100, S2=200, S3=300 a score of 250
     * gives 2 and 50 gives 0. A score of 0 always gives 0 whatever the thresholds are.
     */
    private int getStars(LevelMapItem li,int score){
    	int stars = 0;
        if(score==0){
        	stars = 0;
        }else if(score >= li.getS3())
        {
        	stars = 3;
        }else if(score >= li.getS2())
        {
        	stars = 2;
        }else if(score >= li.getS1()){
        	stars = 1;
        }
    	return stars;
    }
    
    public void levelWon() {
    	gameOver = true;
        soundManager.playWin();
        // Zeroes the context's CAMERA_LEVSCENE_X and CAMERA_LEVSCENE_Y.
        getSceneManager().getContext().CAMERA_LEVSCENE_X=0;
    	getSceneManager().getContext().CAMERA_LEVSCENE_Y=0;
    	
        int stars = getStars(this.mi,this.score);
    	winScene.showWinScene(getSceneManager().getContext().getICS(), getSceneManager().getContext().getFCS(), score,stars);
    	HighscoreCache cache = ZombiTapApplication.getInstance_2().getHighscoreCache();
		LevelStatusItem ls =cache.getLevelStatus(this.mi);
    	// Stores this score in the cached status for the level whatever it was before.
    	ls.setScore(score);
    	
    	
    	//Count the levels of the season that have three stars
    	List<LevelMapItem> map = null;
    	try {
			 map = MapLoader.loadMap(MainScene.season);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	// Counts the levels of MainScene.season whose stored score earns three stars, e.g. levels
    	// at 3, 3 and 2 stars give 2.
    	int totalStars = 0;
		for(LevelMapItem mi : map){
			LevelStatusItem levelStatus = LevelStatusFactory.getLevelStatus(mi);
			int iStars = getStars(mi,levelStatus.getScore());
			if(iStars>2){
				totalStars++;
			}
		}
		
		
		// KingStars is updated only when the new count is not lower. Reaching exactly 15 calls
		// showMedals with 16.
		if(MedalsScene.getKingStars()<=totalStars){
			MedalsScene.setKingStars(totalStars);
			
			if(MedalsScene.getKingStars()==15){
				getGameEngine().showMedals(16);
			}
			
			ls.setScore(score);
			
		}
		
    }
    
    public void friendBeaten() {
    	
    	// Hides the win overlay and fades its shop and power buttons to zero alpha, then shows the
    	// friend-beaten overlay with the same context values and score.
    	winScene.setVisible(false);
    	winScene.getShopBack().setAlpha(0f);
		winScene.getShopButton().setAlpha(0f);
		winScene.getBombButton().setAlpha(0f);
		winScene.getFireButton().setAlpha(0f);
		winScene.getWindButton().setAlpha(0f);
    	
    	friendBeaten.showFriendBeatenScene(getSceneManager().getContext().getICS(), getSceneManager().getContext().getFCS(), score);

    }
    
    @Override
    public boolean handleBack() {
    	// While any result overlay is showing, back is not consumed. Otherwise it toggles pause,
    	// refreshing the HUD powers before resuming.
    	if(winScene.isLevelWon() || loseScene.isLevelLost() || friendBeaten.isFriendBeatenVisible()){
		  
		  return false;
	  }else{
	    if(pauseMenuScene.isPaused()) {
	        gameHud.updatePowers();
	        pauseMenuScene.resumeGame();
	        
	    } else {
	    	pauseMenuScene.pauseGame();
	    }
	    return true;
	  }
    }

    protected synchronized void startLevel() {
    
        // The engine gets the level, the game and achievement layers, the wave list and this
        // scene.
        gameEngine = new GameEngine(getSceneManager(), level, this.gameLayer,this.achievementLayer,waves, this);
        gameHud.updatePowers();
        
        backLayer.detachChildren();
        // Puts the loaded world's sprite behind everything in the back layer.
        backLayer.attachChild(world.getSprite());
        gameOver = false;
        score = 0;
        this.tutLayer.detachChildren();
        
        // Replaces any earlier tutorial with one built from the level's tutorial data.
        tut = new Tutorial(this,level.getTutorial(),getSceneManager(), gameEngine);
        tut.setPosition(0, 0);
        this.tutLayer.attachChild(tut);
        
    }
    
    @Override
    protected void onManagedDraw(GLState pGLState, Camera pCamera) {
        super.onManagedDraw(pGLState, pCamera);
    }

    @Override
    protected synchronized void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        
        // Any exception here, including while gameEngine is still null before loading, is printed
        // and the frame goes on.
        try{
        	gameEngine.processTween(pSecondsElapsed);
        	controllerHandler.timePass();
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        // Steps the game only while it is running, not paused and not won, and either not lost or
        // lost to a wall zombie. So after levelLostZombi the engine keeps stepping, because
        // gameOver is still false.
        if(!gameOver && !gameEngine.isGameOver() && !pauseMenuScene.isPaused() && (!gameEngine.isLost() || gameEngine.isZombieLost())  && !gameEngine.isWon() ){
	        gameEngine.process(pSecondsElapsed);
	        gameHud.setScore(gameEngine.getScore()); 
	        score = gameEngine.getScore();
	        // Once a wall-zombie loss is handled, no further loss or win handling happens in this
	        // scene.
	        if(!this.SmashWallZombi){
		        if(gameEngine.isLost()){
		        	if(gameEngine.isZombieLost()){
		        		levelLostZombi();
		        		this.SmashWallZombi = true;
		        	}else{
		        		levelLost();
		        	}
		        }
		        if(gameEngine.isWon()){
		        	levelWon();
		        }
	        }
        }
    }

    @Override
    public void run() {
        
        try {
        	if(carnageMode==false){
        		// Normal mode loads the level by season and map index.
        		level = LevelData.loadLevel(seasonStatus.getSeason(), mi.getIndex());
        		world = new BackgroundWorld(getSceneManager().getContext(), level);
        		startLevel();  
        		
        	}else if(carnageMode == true){
        		// Carnage mode starts from the first wave; the full list also goes to the engine.
        		level = waves.get(0);
        		world = new BackgroundWorld(getSceneManager().getContext(), level);
        		startLevel(); 
        	}
        

	        // Reached only if loading succeeded; on an exception the layers stay hidden.
	        gameHud.setVisible(true);
	        pauseMenuScene.setVisible(true);
	        loseScene.setVisible(true);
	        winScene.setVisible(true);
	        friendBeaten.setVisible(true);
	        backLayer.setVisible(true);
	        gameLayer.setVisible(true);
	        effectLayer.setVisible(true);
	        this.tutLayer.setVisible(true);
	        this.shadowLayer.setVisible(true);
	        this.pauseLayer.setVisible(true);
	        this.achievementLayer.setVisible(true);
	        this.pauseLayer.setVisible(true);
        
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    
	@Override
	public synchronized boolean onSceneTouchEvent(TouchEvent event) {
		
		// While paused, before init, or with a result overlay up, only the normal scene touch
		// handling runs, so overlay buttons still work.
		if(pauseMenuScene == null || pauseMenuScene.isPaused() || winScene.isLevelWon() || loseScene.isLevelLost() || friendBeaten.isFriendBeatenVisible()){
			return super.onSceneTouchEvent(event);
		}
		
		
		super.onSceneTouchEvent(event);
		 
		// A tap ability adds a click effect; a bomb adds an explosion effect and tells the engine
		// where it landed. Every non-null ability is then queued on the engine.
		Ability ab = controllerHandler.handleTouch(event,gameHud);
		if(ab!=null){
			if(ab instanceof TapAbility){
				effectLayer.attachChild(new TapClickEffect(this, event.getX(), event.getY()));
			}else if(ab instanceof BombAbility){
				effectLayer.attachChild(new BombExplodeEffect(this, gameHud.getBomb(), event.getX(), event.getY()));
				getGameEngine().AddBombUrma(event.getX(), event.getY());
			}
			
			addAbility(ab);
		}
		
		return true;
	}
	
	
	/**
	 * Dropped when the engine or its ability list does not exist yet.
	 */
	private void addAbility(Ability ab) {
		if(gameEngine != null && gameEngine.getAbilities() != null){
			gameEngine.getAbilities().add(ab);
		}
    }

	@Override
	protected void onFadeIn() {
		super.onFadeIn();
        soundManager.playNewMusic();
        
        // The ad shows only in carnage mode, and a full-screen ad is loaded either way.
        if(carnageMode){
        	getSceneManager().getContext().showAd(true);
        }else{
        	getSceneManager().getContext().showAd(false);
        }
        
        getSceneManager().getContext().loadAdFULL();
        
	}

	@Override
	protected void onFadeOut() {
		super.onFadeOut();
		// Fading out always shows the ad again.
		getSceneManager().getContext().showAd(true);
	}

}
