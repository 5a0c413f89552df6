/*
 * Draws a vertical score meter and animates it on a repeating timer. setScore sets a target value,
 * and each tick moves the displayed value a tenth of the way toward it. It then updates the three
 * star tiles, moves the score number along the frame, resizes the background strip and shows or
 * hides the best-score labels. Every ratio divides by maxScore, so the timer does nothing until
 * setMaxScore gets a positive value. setLowScore and setMiddleScore set the star and bar
 * thresholds, and a changed high score moves its marker on the next tick.
 */
package bogdan.zombitap.scenes.com;

import bogdan.framework.SceneManager;
import bogdan.zombitap.other.SpriteNumber;
import bogdan.zombitap.resources.ResourcesLoader;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class ScoreBar extends Entity {

	/**
	 * Displayed, eased score. It starts at 1 while score is 0, so the first ticks still differ
	 * after rounding and lay out the labels; it eases down below 0.5, and then the updates stop.
	 */
	private float currentScore;
	private int maxScore;
	private int highScore;
	private int score;
	
	private Rectangle highScoreLine;
	private Sprite	  scoreBarHead;
	private Sprite 	  scoreBarFire;
	private Sprite    scoreBarFrame;
	private Sprite    scoreBarBackground;
	private AnimatedSprite stars[];
	private Text 	  highScoreNumber;
	private Text      highScoreText;
	private Text      currentScoreText;
	private SpriteNumber	  currentScoreNumber;
	
	private int       middleScore;
	private int       lowScore;
	
	
	private static float starRatio = 0.25f;
	/**
	 * Fractions of the frame's scaled height. A ratio of 0 puts a label at 91% of that height from
	 * the frame's Y, and a ratio of 1 puts it at 91% − 79% = 12%.
	 */
	private static float frameDown = 0.91f;
	private static float frameUp   = 0.79f;
	/**
	 * Background strip height in pixels when currentScore is 0; updateBar scales it down from
	 * here.
	 */
	private static float backgroundMaxHeight = 210f;

	private SceneManager sceneManager;
	private ResourcesLoader resourcesLoader;

	public ScoreBar(SceneManager pSceneManager)
	{

		stars = new AnimatedSprite[3]; 
		maxScore=0;
		middleScore = 0;
		lowScore = 0;
		score=0;
		currentScore=1;
		highScore=0;
		
		this.sceneManager = pSceneManager;
		this.resourcesLoader = sceneManager.getContext().getResourceLoader();
		addLabels();
		registerUpdate();
		
	}

	/**
	 * attachChild order sets the draw order: the fire is drawn first, then the background and
	 * head, then the frame, with the texts, line and stars on top. The best-score text, number and
	 * line start hidden, and each star starts on tile 1.
	 */
	private void addLabels() {
		
		scoreBarFire = new Sprite(0, 0, resourcesLoader.getScoreBarFire(), sceneManager.getVBO());	
		scoreBarFire.setPosition(13,9);
		attachChild(scoreBarFire);
		
		scoreBarBackground = new Sprite(0, 0, resourcesLoader.getScoreBarBackground(), sceneManager.getVBO());	
		scoreBarBackground.setPosition(10,5);
		scoreBarBackground.setWidth(37);
		attachChild(scoreBarBackground);
		
		scoreBarHead = new Sprite(0, 0, resourcesLoader.getScoreBarHead(), sceneManager.getVBO());	
		scoreBarHead.setPosition(10,5);
		scoreBarHead.setWidth(37);
		attachChild(scoreBarHead);
		
		scoreBarFrame = new Sprite(0, 0, resourcesLoader.getScoreBarFrame(), sceneManager.getVBO());	
		attachChild(scoreBarFrame);
		
		currentScoreText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "SCORE", sceneManager.getVBO()); 
		currentScoreText.setX(-87);
		currentScoreText.setScale(0.6f);
		currentScoreText.setAlpha(0.6f);
		attachChild(currentScoreText);
		
		currentScoreNumber = new SpriteNumber(resourcesLoader.getlevelNumbers(), sceneManager.getVBO());

		currentScoreNumber.setNumber(0);
		currentScoreNumber.attachToScene(this);
		
		highScoreText = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "BEST", sceneManager.getVBO()); 
		highScoreText.setX(-82);
		highScoreText.setScale(0.6f);
		highScoreText.setAlpha(0.6f);
		highScoreText.setVisible(false);
		attachChild(highScoreText);
		
		// Starts as "null"; updateInteractions keeps the best labels hidden while this text is
		// still "null".
		highScoreNumber = new Text(0, 0, resourcesLoader.getZombiFontLarge(), "null", sceneManager.getVBO()); 
		highScoreNumber.setScale(0.7f);
		highScoreNumber.setAlpha(0.71f);
		highScoreNumber.setVisible(false);
		attachChild(highScoreNumber);
		
		// The line is as wide as the scaled frame; updateHighScore moves it to the high-score
		// height.
		highScoreLine = new Rectangle(0, 0, scoreBarFrame.getWidthScaled(), 2, sceneManager.getVBO());
		highScoreLine.setVisible(false);
		attachChild(highScoreLine);
		
		stars[0] = new AnimatedSprite(0, 0, resourcesLoader.getBigStarTexture(), sceneManager.getVBO());
		stars[0].setPosition(-55,-21);
		stars[0].setScale(starRatio);
		stars[0].setCurrentTileIndex(1);
		attachChild(stars[0]);
		
		stars[1] = new AnimatedSprite(0, 0, resourcesLoader.getBigStarTexture(), sceneManager.getVBO());
		stars[1].setPosition(-55,35);
		stars[1].setScale(starRatio);
		stars[1].setCurrentTileIndex(1);
		attachChild(stars[1]);
		
		stars[2] = new AnimatedSprite(0, 0, resourcesLoader.getBigStarTexture(), sceneManager.getVBO());
		stars[2].setPosition(-55,94);
		stars[2].setScale(starRatio);
		stars[2].setCurrentTileIndex(1);
		attachChild(stars[2]);
	}
	
	private void registerUpdate()
	{
		// Repeats every 1/20 s.
		registerUpdateHandler(new TimerHandler(1f / 20f, true, new ITimerCallback() 
		{
			// Captured when the callback is created, so it starts at 0 from the constructor. A
			// high score set later makes it differ once, which runs updateHighScore once.
			int lastHighScore=highScore;
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				// Both branches run the same steps, so work happens whenever maxScore is non-zero,
				// and only while the rounded displayed score differs from score. updateStars runs
				// before updateCurrentScore, so the stars use the previous tick's value.
				if(maxScore != 0 && currentScore <= maxScore)
				{
					if(score != Math.round(currentScore))
					{
						updateStars();
						updateCurrentScore();
						updateBar();
						updateInteractions();
					}
					if(lastHighScore != highScore)
					{
						updateHighScore();
						lastHighScore = highScore;
					}
					
				}
				else if(maxScore != 0 && currentScore >= maxScore)
				{
					if(score != Math.round(currentScore))
					{
						updateStars();
						updateCurrentScore();
						updateBar();
						updateInteractions();
					}
					if(lastHighScore != highScore)
					{
						updateHighScore();
						lastHighScore = highScore;
					}
				}
			}
			//==========================================================================================
			private void updateStars(){
				
				// stars[2] switches to tile 0 at lowScore, stars[1] at middleScore and stars[0] at
				// maxScore; below lowScore no tile changes. Example with low 30, middle 60, max
				// 100 and currentScore 45: only stars[2] is on tile 0.
				if(maxScore != 0){
				if(currentScore >= maxScore)
				{
					stars[2].setCurrentTileIndex(0);
					stars[1].setCurrentTileIndex(0);
					stars[0].setCurrentTileIndex(0);
				}
				else if(currentScore >= middleScore)
				{
					stars[2].setCurrentTileIndex(0);
					stars[1].setCurrentTileIndex(0);
					stars[0].setCurrentTileIndex(1);
				}
				else if(currentScore >= lowScore)
				{
					stars[2].setCurrentTileIndex(0);
					stars[1].setCurrentTileIndex(1);
					stars[0].setCurrentTileIndex(1);
				}
				}
				
			}
			//============================================================================================
			private void updateCurrentScore()
			{
				// Moves a tenth of the remaining gap per tick. Example with score 100: 1 becomes
				// 10.9, then 19.81, and the updates stop once Math.round reaches 100, near 99.5.
				currentScore += (score - currentScore) * 0.1f;
				float currentRatio = currentScore / (float)maxScore;
				if(currentRatio > 1)
					currentRatio = 1f;
				
				
				// Example: frame height 200 and ratio 0.5 give Y = frameY + 182 − 79 = frameY +
				// 103.
				float currentScorePoxY = scoreBarFrame.getY()+scoreBarFrame.getHeightScaled()*frameDown-scoreBarFrame.getHeightScaled()*currentRatio*frameUp;
				
				currentScoreNumber.setNumber(Math.round(currentScore));
				currentScoreNumber.setScale(0.3f);
				// This runs after setNumber and setScale, so the 1.2-width left offset matches the
				// new digits.
				currentScoreNumber.setPosition(-currentScoreNumber.getWidthScaled()*1.2f, currentScorePoxY) ;
				currentScoreNumber.setDistanceBetweenNumbers(-1.2f);
				// getEntity is needed because this inside the callback is the timer callback, not
				// the ScoreBar.
				currentScoreNumber.attachToScene(getEntity());
				
				// Keeps the SCORE text 1.06 number-heights before the number on the Y axis.
				currentScoreText.setY(currentScoreNumber.getY() - currentScoreNumber.getHeightScaled()*1.06f);
			}
			//============================================================================================
			private void updateBar(){
				
				float scaledMax = maxScore * 1.2f;
				
				// A lower score uses a larger divisor: 1.6 × max up to lowScore, 1.4 × max up to
				// middleScore, 1.2 × max above that. Example: max 100, low 30, middle 60 and
				// currentScore 50 give a divisor of 140, a ratio of 1 − 50/140 ≈ 0.64, and about
				// 135 px of background.
				if(currentScore <= lowScore)
				{
					scaledMax = maxScore * 1.6f;
				}
				else if(currentScore <= middleScore)
				{
					scaledMax = maxScore * 1.4f;
				}
				else{
					scaledMax = maxScore * 1.2f;
				}
				
				float currentRatio = 1 - (float)currentScore / (float)scaledMax;
				// At currentScore = max the ratio is still 1 − 1/1.2 ≈ 0.17. This clamp only acts
				// past 1.2 × maxScore.
				if(currentRatio < 0)
					currentRatio = 0;
				scoreBarBackground.setHeight(backgroundMaxHeight * currentRatio);
				// The head sits at the far end of the background strip.
				scoreBarHead.setY(scoreBarBackground.getY() + scoreBarBackground.getHeight());
				
				
					// The head first resets to its texture height. If less than 23 of the 210 px
					// are uncovered, it takes that remainder; if the background is under 23 px, it
					// takes the background height instead, and that later check wins.
					scoreBarHead.setHeight(resourcesLoader.getScoreBarHead().getHeight());
					if((backgroundMaxHeight - backgroundMaxHeight * currentRatio) < 23)
					scoreBarHead.setHeight(backgroundMaxHeight - backgroundMaxHeight * currentRatio);
					if(backgroundMaxHeight * currentRatio < 23)
					scoreBarHead.setHeight(backgroundMaxHeight * currentRatio);	

			}
			//=============================================================================================
			private void updateHighScore()
			{
				// Uses the same position formula as the current score, so the line marks where the
				// score number sits at that value; the ratio is capped at 1.
				float highScoreRatio = highScore / (float)maxScore;
				if(highScoreRatio > 1)
					highScoreRatio = 1f;
	
				float highScorePositionY = scoreBarFrame.getY()+scoreBarFrame.getHeightScaled()*frameDown-scoreBarFrame.getHeightScaled()*highScoreRatio*frameUp;
				
				highScoreNumber.setText(Integer.toString(highScore));
				// The horizontal offsets scale with the width of currentScoreNumber as it is at
				// this moment.
				highScoreNumber.setPosition(-currentScoreNumber.getWidthScaled()*2.3f, highScorePositionY); 
				highScoreText.setX(-currentScoreNumber.getWidthScaled()*2.9f);
				highScoreText.setY(highScoreNumber.getY() - highScoreNumber.getHeightScaled()*1.3f);
				highScoreLine.setX(-currentScoreNumber.getWidthScaled()*2.3f);
				highScoreLine.setY(highScorePositionY);
			}
			//===============================================================================================
			private void updateInteractions(){
				
				// Hides the best labels while the SCORE text's Y is more than 10 less than the
				// high-score number's Y. Otherwise it shows them, but only once that number's text
				// is no longer "null".
				if(currentScoreText.getY() < highScoreNumber.getY() - 10)
				{
					highScoreText.setVisible(false);
					highScoreNumber.setVisible(false);
				}
				else if(currentScoreText.getY() >= highScoreNumber.getY() - 10 && highScoreNumber.getText() != "null")
				{
					highScoreText.setVisible(true);
					highScoreNumber.setVisible(true);
				}
			}
			
		}));
	}
	
	//======================================================================================================
	public int getMaxScore() {
		return maxScore;
	}

	/**
	 * Values of 0 or below are ignored, so once set, maxScore cannot return to 0.
	 */
	public void setMaxScore(int maxScore) {
		if(maxScore > 0)
		this.maxScore = maxScore;
	}
	
	public int getHighScore() {
		return highScore;
	}

	/**
	 * Values of 0 or below are ignored.
	 */
	public void setHighScore(int highScore) {
		if(highScore > 0)
		this.highScore = highScore;
	}

	public int getScore() {
		return score;
	}

	/**
	 * Values of 0 or below are ignored, so the target cannot be set back to 0 here.
	 */
	public void setScore(int score) {
		if(score>0)
		this.score = score;
	}
	
	private Entity getEntity()
	{
		return this;
	}

	/**
	 * There is no range check; updateStars and updateBar test the thresholds in the order max,
	 * middle, low.
	 */
	public void setMiddleScore(int middleScore)
	{
		this.middleScore = middleScore;
	}

	public void setLowScore(int lowScore) 
	{
		this.lowScore = lowScore;
	}
	
}
