/*
 * Builds the achievements screen: a title, a back button and a grid of 16 medal sprites, each
 * showing an unlocked or locked tile with a progress label underneath. init sets the background,
 * and standardLabes then creates the widgets. For each slot, updateMedals compares one of the
 * static counters with a threshold to pick the tile and label text. positionLevels is run twice:
 * first to measure the grid's extent, then to centre the grid using that extent. The static
 * counters are shared by every instance and are written through the static setters from outside
 * this scene.
 */
package bogdan.zombitap.scenes;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSettingsManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;

public class MedalsScene extends FadeableScene{

	
	/**
	 * Progress counters read by updateMedals; because they are static, values set before the scene
	 * is built decide which medals appear unlocked.
	 */
	private static int Smashed=0;
	private static int SaveCats=0;
	private static int SaveKids=0;
	private static int ShareScore=0;
	/**
	 * Appended to, never replaced, by setFriendsBeaten; medal 9 unlocks once it holds 5 entries,
	 * duplicates included.
	 */
	private static List<String> FriendsBeaten = new ArrayList<String>();
	private static int Resets=0;
	private static int Killer=0;
	private static int MaxCombos=0;
	private static int KingStars=0;
	public static  int ShowTimerBadge=0;
	
	private ResourcesLoader resourcesLoader;
	private DefaultSoundManager soundManager;
	private DefaultSettingsManager defaultSettingsManager = (DefaultSettingsManager) GameApplication.getInstance().getSettingsManager();
	/**
	 * Parent of the 16 slot entities; child index i is medal i, which is how updateMedals and
	 * positionLevels address slots.
	 */
	private Entity medalsContainer = new Entity(); 
	/**
	 * Bounding extents of the slot positions visited by positionLevels; getlenght turns them into
	 * the grid size used for centring.
	 */
	float minX = 0;
	float minY = 0;
	float maxX = 0;
	float maxY = 0;
	/**
	 * Scaled size of the most recently created medal sprite; updateMedals uses it to wrap and
	 * place the progress text.
	 */
	float width = 10;
	float height = 10;
	@Override
	public void init(SceneManager sm) {
		super.init(sm);
		soundManager = GameApplication.getInstance().getSoundManager();
		setBackground(getSceneManager().getContext().getResourceLoader().getBackground2());
		resourcesLoader = getSceneManager().getContext().getResourceLoader();
		
		ZombiTapApplication.getInstance_2().getHighscoreCache().getMedalsSaved("season1");
		
		standardLabes();
		// Applies the z-indices set in standardLabes (title 10, back button 50) so the back button
		// draws above the other entities.
		this.sortChildren(true);

	}
	
	@Override
	public boolean handleBack() {
		// Hardware back pops this scene off the scene manager, returning to whatever scene pushed
		// it.
		getSceneManager().popScene();
		return true;
	}
	
	private void standardLabes()
	{
		Sprite titleFace = new Sprite(0,0,resourcesLoader.getAchievements(),this.getVBO());
		titleFace.setScaleCenter(0, 0);
		// The title scales with display width and is scaled from its top-left corner, so the
		// position below can centre it using getWidthScaled.
		titleFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0025f));
		titleFace.setZIndex(10);
		// When getICS() is true the title sits at 6% of camera height instead of 9%.
		if(getSceneManager().getContext().getICS()){
			titleFace.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f-titleFace.getWidthScaled()/2,
					  getSceneManager().getContext().getCameraHeight() *0.06f-titleFace.getHeightScaled()/2);
		}else{
			titleFace.setPosition(getSceneManager().getContext().getCameraWidth()*0.5f-titleFace.getWidthScaled()/2,
					  getSceneManager().getContext().getCameraHeight() *0.09f-titleFace.getHeightScaled()/2);
		}
		this.attachChild(titleFace);
		

		// Holds the button's click and resize state; the touch handler below reads it through the
		// captured final reference.
		final ElementData backButtonData = new ElementData(this);
		AnimatedSprite backButtonFace = new AnimatedSprite(0f,0f,resourcesLoader.getMenuBackButton() ,this.getVBO()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				// Press shows tile 1 and grows the button; release shrinks it back, restores tile
				// 0 and then fires the action.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					this.setCurrentTileIndex(1);
					backButtonData.increaseSize(this, MedalsScene.this.getSceneManager().getContext().getDisplayWidthPortion(0.0025f),0.5f);
				}

				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					backButtonData.decreaseSize(this, MedalsScene.this.getSceneManager().getContext().getDisplayWidthPortion(0.0023f),0.3f);
					this.setCurrentTileIndex(0);
					// hasBeenClicked guards onBackPressed so that only the first release triggers
					// it, even if further touch-up events arrive while the scene closes.
					if(!backButtonData.hasBeenClicked())
					{
						backButtonData.clicked();
						soundManager.playClick();
						MedalsScene.this.getSceneManager().getContext().onBackPressed();
					}
				}
				// Returning true consumes every touch on the button, including moves and cancels.
				return true;


			}
		};
		backButtonFace.setScaleCenter(0, 0);
		backButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0023f));
		backButtonFace.setZIndex(50);

		backButtonData.isClickable = true;

		if(getSceneManager().getContext().getICS()){
			backButtonData.setPosition(backButtonFace,new Vector2(backButtonFace.getWidthScaled()*0.09f,
					getSceneManager().getContext().getCameraHeight() -75f-backButtonFace.getHeightScaled()));
		}else{
			backButtonData.setPosition(backButtonFace,new Vector2(backButtonFace.getWidthScaled()*0.09f,
					getSceneManager().getContext().getCameraHeight() -backButtonFace.getHeightScaled()*1.2f));
		}
		backButtonFace.setUserData(backButtonData);

		this.registerTouchArea(backButtonFace);
		this.attachChild(backButtonFace);
		
		// Horizontal and vertical gaps between grid cells, taken as a fraction of display size.
		float distaceBetweenX = getSceneManager().getContext().getDisplayWidthPortion(0.075f*0.25f);
		float distaceBetweenY = getSceneManager().getContext().getDisplayHeightPortion(0.033f*0.25f);
	 // Each slot entity is attached to the container before updateMedals(i) runs, since
	 // updateMedals attaches its label to medalsContainer child i.
	 for(int i=0 ;i<16;i++)
	  {
		 Entity medalSlot = new Entity();
		 medalsContainer.attachChild(medalSlot);

	 ElementData medalButtonData = new ElementData(this);
		AnimatedSprite medalButtonFace = new AnimatedSprite(0f,0f,resourcesLoader.getMedals() ,this.getVBO());
			medalButtonFace.setScaleCenter(0, 0);
			medalButtonFace.setScale(getSceneManager().getContext().getDisplayHeightPortion(0.0013f));
			// Recorded before updateMedals is called, because the label's wrap width and its
			// position depend on these values.
			width=medalButtonFace.getWidthScaled();
			height=medalButtonFace.getHeightScaled();
			// The medal sheet alternates tiles per medal: unlocked medal i uses tile 2i, locked
			// uses 2i+1; for example medal 3 shows tile 6 or tile 7.
			medalButtonFace.setCurrentTileIndex(updateMedals(i) ? i*2 : i*2+1);
			medalButtonData.isClickable = true;
			medalButtonFace.setUserData(medalButtonData);
			this.registerTouchArea(medalButtonFace);
			medalSlot.attachChild(medalButtonFace);
	  }
	 // A first pass from (0,0) fills minX..maxY with the grid's extent, which the second pass
	 // needs.
	 positionLevels(0f, 0f, distaceBetweenX, distaceBetweenY);
	 if(getSceneManager().getContext().getICS()){
	 // A second pass offsets the grid so that its centre lands at 36.5% of camera width and at a
	 // height that depends on getICS().
	 positionLevels(getSceneManager().getContext().CAMERA_WIDTH*0.365f-getlenght(minX, maxX)/2,
			 getSceneManager().getContext().CAMERA_HEIGHT*0.54f-getSceneManager().getContext().CAMERA_AD-getlenght(minY, maxY)/2, distaceBetweenX, distaceBetweenY);
		}else{
			 positionLevels(getSceneManager().getContext().CAMERA_WIDTH*0.365f-getlenght(minX, maxX)/2,
					 getSceneManager().getContext().CAMERA_HEIGHT*0.5f-getlenght(minY, maxY)/2, distaceBetweenX, distaceBetweenY);
		}
	 attachChild(medalsContainer);
	}
	 
	 
	 /**
	  * Attaches a hidden progress label below slot i, then returns true if that medal's counter
	  * reaches its threshold. Otherwise it returns false and makes the label visible with
	  * "count/target"; for example, Smashed=3 gives "3/5" on medal 1. Slot i must already exist in
	  * medalsContainer.
	  */
	 public boolean updateMedals(int i)
	 {
		 Text timeUntilDayText = new Text(0, 0,
					resourcesLoader. getZombiFontLarge(), "000/000", this.getVBO());
		 timeUntilDayText.setScale(0.5f);
		 timeUntilDayText.setAlpha(0.6f);
		 timeUntilDayText.setVisible(false);
		 timeUntilDayText.setTextOptions(new TextOptions(AutoWrap.WORDS, width, HorizontalAlign.CENTER));
		 timeUntilDayText.setHorizontalAlign(HorizontalAlign.CENTER);
		 // Places the label just below the medal, at 98% of its height, horizontally offset from
		 // 30% of the medal's width.
		 timeUntilDayText.setPosition(width*0.3f-timeUntilDayText.getWidthScaled()*0.5f,height*0.98f);
		 medalsContainer.getChildByIndex(i).attachChild(timeUntilDayText);
		// Medals are numbered from 1 here, so case k handles slot index k-1.
		switch (i+1) {
		case 1: 
			if(getSmashed()>=5)return true;
			else {
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(Smashed+"/5");
			} 
			break;
		case 2:
			if(getSmashed()>=10)return true;
			else { 
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(Smashed+"/10");
			}
			break;
		case 3:
			if(getSmashed()>=25)return true;
			else {
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(Smashed+"/25");
			}break;
		case 4:
			if(getSmashed()>=75)return true;
			else {
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(Smashed+"/75");
			}break;
		case 5:
			if(getSaveCats()>=5)return true;
			else {
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(SaveCats+"/5");
			}break;
		case 6:
			if(getSaveKids()>=10)return true;
			else {
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(SaveKids+"/10");
			}break;
		case 7:
			if(getSaveKids()>=30)return true;
			else {
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(SaveKids+"/30");
			}break;
		case 8:
			if(getShareScore()>=1)return true;
			else {
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(ShareScore+"/1");
			}break;
		case 9:
			// With a null list the label falls back to a fixed "0/5".
			if(getFriendsBeaten()!=null ){
				if(getFriendsBeaten().size()>=5)return true;
				else {
					timeUntilDayText.setVisible(true);
					timeUntilDayText.setText(getFriendsBeaten().size()+"/5");
					}break;
			}else { 
				timeUntilDayText.setVisible(true);
				timeUntilDayText.setText("0/5");
				break;
			}
		case 10:
			// Unlocks at 7200 seconds of recorded play; below that, the label is left hidden and
			// handed to udateSStatus, which shows and refreshes it.
			if(ZombiTapApplication.getInstance_2().getTimeSpent()>=7200)return true;
			else {
				// shown by the timer in udateSStatus
				timeUntilDayText.setText(Float.toString(ZombiTapApplication.getInstance_2().getTimeSpent()/7200)+"%");
			udateSStatus(timeUntilDayText,this);
			}break;
		case 11:
			if(getResets()>=15)return true;
			else {
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(getResets()+"/15");
			}break;
		case 12:
			if(getKiller()>=5)return true;
			else { timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(getKiller()+"/5");
			}
			break;
		case 13:
			if(getMaxCombos()>=5)return true;
			else {
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(getMaxCombos()+"/5");
			}break;
		case 14:
			if(getMaxCombos()>=10)return true;
			else {
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(getMaxCombos()+"/10");
			}break;
		case 15:
			if(getMaxCombos()>=25)return true;
			else {
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(getMaxCombos()+"/25");
			}break;
		case 16:
			if(getKingStars()>=15)return true;
			else {
			timeUntilDayText.setVisible(true);
			timeUntilDayText.setText(getKingStars()+"/15");
			}break;
		default:
			break;
		}
		 
		return false;
	 }

	 /**
	  * Adds the absolute values of the two extents; with min 0 and max 720 this gives 720, which
	  * the second layout pass halves to centre the grid.
	  */
	 public float getlenght(float min,float max )
	 {
		 return Math.abs(min)+Math.abs(max);
	 }
	
		/**
		 * Lays out the 16 slots left to right, wrapping to a new row when the next cell would pass
		 * 99% of camera width, and widens the min/max fields to cover every next position
		 * computed. Example with camera width 1000 and gap 20: each cell is 220 wide, and x runs
		 * 0, 240, 480, 720. After 720 the check gives 960+240 > 990, so the next slot wraps to
		 * x=0. That makes 4 columns and 4 rows.
		 */
		public void positionLevels(final float currentPosX, final float currentPosY,
				final float distaceBetweenX,final float distaceBetweenY)
		{
			float PosX=currentPosX;
			float PosY=currentPosY;
		for (int i=0;i<16;i++){
		medalsContainer.getChildByIndex(i).setPosition(PosX, PosY);
		// The cell pitch comes from camera size, not from the sprite size measured in
		// standardLabes.
		float width = getSceneManager().getContext().getCameraWidth() * 0.22f;
		float height = getSceneManager().getContext().getCameraHeight() * 0.17f;
		PosX=medalsContainer.getChildByIndex(i).getX()+width+distaceBetweenX;
		// The next X is tested with a whole extra cell and gap added, so a row never starts a cell
		// that would cross the 99% limit.
		if(PosX+width+distaceBetweenX >getSceneManager().getContext().CAMERA_WIDTH*0.99f)
		{
			PosX=currentPosX;
			 PosY=medalsContainer.getChildByIndex(i).getY()+height+distaceBetweenY;
		}
		// The extents track the next position, after any wrap, rather than the slot just placed.
		if(PosY > maxY){
			maxY = PosY;
		}
		if(PosY < minY){
			minY = PosY;
		}
		if(PosX > maxX){
			maxX = PosX;
		}
		if(PosX < minX){
			minX = PosX;
		}
		}
		
		}


public static int getKingStars() {
	return KingStars;
}

public static void setKingStars(int kingStars) {
	KingStars = kingStars;
}

public static int getMaxCombos() {
	return MaxCombos;
}

public static void setMaxCombos(int maxCombos) {
	MaxCombos = maxCombos;
}

public static int getKiller() {
	return Killer;
}

public static void setKiller(int killer) {
	Killer = killer;
}

public static int getResets() {
	return Resets;
}

public static void setResets(int resets) {
	Resets =resets;
}

/**
 * Returns the live static list, so callers see later additions and can change it.
 */
public static List<String> getFriendsBeaten() {
	return FriendsBeaten;
}

public static void setFriendsBeaten(String fri) {
	FriendsBeaten.add(fri);
}

public static int getShareScore() {
	return ShareScore;
}

public static void setShareScore(int shareScore) {
	ShareScore = shareScore;
}

public static int getSaveKids() {
	return SaveKids;
}

public static void setSaveKids(int saveKids) {
	SaveKids = saveKids;
}

public static int getSaveCats() {
	return SaveCats;
}

public static void setSaveCats(int saveCats) {
	SaveCats = saveCats;
}

public static int getSmashed() {
	return Smashed;
}

public static void setSmashed(int smashed) {
	Smashed = smashed;
}

/**
 * Every 0.8 s, refreshes label t with the percentage of 7200 seconds played, including time since
 * the current session began, and makes it visible.
 */
public void udateSStatus(final Text t,final FadeableScene scene){
 final Text te = t;
	scene.registerUpdateHandler(new TimerHandler(0.8f, true, new ITimerCallback() {
		
		
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			// Total seconds played: the stored time plus the milliseconds elapsed since
			// currentTimeEntered, converted to seconds.
			long timp=ZombiTapApplication.getInstance_2().getTimeSpent()+((System.currentTimeMillis()-ZombiTapApplication.getInstance_2().currentTimeEntered)/1000);
			// The timer removes itself once the total reaches 7200 s, but the text is still
			// written on that tick.
			if(timp/7200>=1) scene.unregisterUpdateHandler(pTimerHandler);
			// For example, 3600 seconds gives " 50%"; the cast truncates, so 7199 seconds gives "
			// 99%".
			te.setText(" "+(int)((double)timp/7200*100)+"%");
			 te.setVisible(true);
			}	 
	}));
}

public static int getShowTimerBadge() {
	return ShowTimerBadge;
}

public static void setShowTimerBadge(int badgeshow) {
	ShowTimerBadge = badgeshow;
} 
}
