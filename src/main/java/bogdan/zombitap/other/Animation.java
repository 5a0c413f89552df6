package bogdan.zombitap.other;

import org.andengine.entity.sprite.AnimatedSprite;

/**
 * Holds state between calls, so one instance should drive one animation at a time; the first-run
 * flags and the bounce direction are shared by every sprite passed in.
 */
public class Animation {
	
	private int leftRightAnimationSign = 1;	
	private boolean simplePositiveFirstRun = false;
	private boolean simpleNegativeFirstRun = false;

	//define an animation between given frames from an animated sprite (we use an animated sprite as the game works)
	public void interChanging(AnimatedSprite animatedSprite, int minFrame, int maxFrame)
	{
		int currentFrame = animatedSprite.getCurrentTileIndex();

		if(currentFrame<minFrame || currentFrame>maxFrame)
			currentFrame=maxFrame;
		
		// Flipping at either end makes the frames bounce, e.g. range 2..5 from frame 3 with sign 1
		// shows 4, 5, 4, 3, 2, 3.
		if(currentFrame == maxFrame || currentFrame ==  minFrame)
			leftRightAnimationSign *= -1;

		currentFrame += leftRightAnimationSign;
		if(currentFrame >= minFrame && currentFrame<=maxFrame)
			animatedSprite.setCurrentTileIndex(currentFrame);

	}

	//run a positive animation between given frames
	//must have a condition for boolean so it can return true at the end of the function
	public boolean simplePositive(AnimatedSprite animatedSprite, int startFrame, int endFrame)
	{
		boolean result = true;
		int currentFrame = animatedSprite.getCurrentTileIndex();
		
		// The first call restarts from startFrame and shows startFrame+1, e.g. 0..3 shows 1, 2, 3
		// and returns true on the third call, clearing the flag so the next call starts over.
		if (! simplePositiveFirstRun) {
			currentFrame = startFrame;
            simplePositiveFirstRun = true;
        }
		
		currentFrame++;
		if(currentFrame >= startFrame && currentFrame <= endFrame)
			animatedSprite.setCurrentTileIndex(currentFrame);		

		//return true if the animation is finished
        if ( currentFrame == endFrame )
            simplePositiveFirstRun = false;
    	else result = false;
        
        return result;
	}
	
	//run a negative animation between given frames
	//must have a condition for boolean so it can return true at the end of the function
	public boolean simpleNegative(AnimatedSprite animatedSprite, int startFrame, int endFrame)
	{
		boolean result = true;
		int currentFrame = animatedSprite.getCurrentTileIndex();
		
		// Mirror of simplePositive with startFrame as the higher frame, e.g. 3..0 shows 2, 1, 0.
		if (!simpleNegativeFirstRun) {
			currentFrame = startFrame;
            simpleNegativeFirstRun = true;
        }
		
		currentFrame--;
		if(currentFrame >= endFrame && currentFrame <= startFrame)
			animatedSprite.setCurrentTileIndex(currentFrame);
		
		//return true if the animation is finished
        if ( currentFrame == endFrame )
            simpleNegativeFirstRun = false;
    	else result = false;

        return result;
	}
	
	public float exponantial(float startValue, float endValue, float speed)
	{
		// Moves the fraction speed of the way, e.g. 1 toward 2 at 0.2 gives 1.2; repeated calls
		// close in without landing exactly.
		float diffValue = endValue - startValue;

		float addValue = startValue + diffValue * speed;

		return addValue;
	}

	public float linear(float startValue, float endValue, float speed)
	{
		// Steps at most speed toward endValue and returns endValue once within one step, e.g. 1 to
		// 2 at 0.3 gives 1.3, from 1.9 gives 2.
		int sign = 1;
		if (startValue > endValue)
		{
			sign = -1;
			if(sign*speed+startValue>endValue)
				endValue = startValue+sign*speed;
		}
		else if(sign*speed+startValue<endValue)
			endValue = startValue+sign*speed;

		
		return endValue;
	}
}
