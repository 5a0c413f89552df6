/*
 * Keeps interaction state for one sprite on a scene: a click flag that clears itself through a
 * scene timer, and a pressed flag that drives grow and shrink timers. Each resize tick moves the
 * sprite's scale part of the way toward a target with Animation.exponantial and re-centers it on
 * centerPosition. Only setPosition fills centerPosition, so it must run before increaseSize or
 * decreaseSize. Alpha bounds, showTime and userData are plain stored values.
 */
package bogdan.zombitap.other;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

public class ElementData

{

	private boolean hasBeenClicked;
	public boolean isClickable;
	
	/**
	 * Set by increaseSize and cleared by decreaseSize; each running resize timer checks it on
	 * every tick and unregisters itself once it no longer matches its direction.
	 */
	private boolean isPressed;
	private Object userData;	

	public float maximumAlpha = 1;

	// Holds the position in the middle of the sprite
	private Vector2 centerPosition = null;
	private float showTime = 0.03f;

	// Animation related variables
	private float maxAlpha;
	private float minAlpha;

	// Other variables
	private final Scene scene;
	private final Animation animation;

	/**************************************************
	 * Constructor
	 **************************************************/
	public ElementData(Scene pScene)
	{
		scene = pScene;
		animation = new Animation();

		// Set all the default values for maximum and minimum alpha values
		maxAlpha = 1;
		minAlpha = 0;
	}

	/**************************************************
	 * Public Methods
	 **************************************************/
	public void clicked()
	{		
		hasBeenClicked = true;
		
		// The timer repeats but unregisters itself on its first tick, so the flag clears about 0.5
		// s later; each call adds its own timer, and the earliest one clears the flag.
		scene.registerUpdateHandler(
				new TimerHandler(0.5f, true, new ITimerCallback()
				{

					@Override
					public void onTimePassed(final TimerHandler pTimerHandler)
					{
						hasBeenClicked = false;
						scene.unregisterUpdateHandler(pTimerHandler);
					}
				}));
	}

	public boolean hasBeenClicked()
	{		
		return hasBeenClicked;
	}	

	public void increaseSize(final Sprite penguinHole, final float increasedSize, final float speed)
	{
		// The guard stops a second press from adding a second grow timer; this timer ends at its
		// next 0.05 s tick after decreaseSize clears the flag.
		if (!isPressed)
		{
			isPressed = true;
			scene.registerUpdateHandler(
					new TimerHandler(0.05f, true, new ITimerCallback()
					{

						@Override
						public void onTimePassed(final TimerHandler pTimerHandler)
						{
							if (isPressed)
							{
								// Each tick covers a speed share of the remaining gap, e.g. scale
								// 1, target 1.2, speed 0.5 gives 1.1, then 1.15.
								penguinHole.setScale(animation.exponantial(penguinHole.getScaleX(), increasedSize, speed));
								// Top-left at center minus half the scaled size keeps the sprite
								// growing around its middle; setPosition then recomputes that same
								// center.
								setPosition(penguinHole,
										new Vector2(centerPosition.x - penguinHole.getWidthScaled()/2, centerPosition.y - penguinHole.getHeightScaled()/2));
							}
							else
							{
								scene.unregisterUpdateHandler(pTimerHandler);
							}
						}
					}));
		}
	}

	public void decreaseSize(final Sprite penguinHole, final float decreasedSize, final float speed)
	{
		if (isPressed)
		{
			isPressed = false;

			scene.registerUpdateHandler(
					new TimerHandler(0.03f, true, new ITimerCallback()
					{

						@Override
						public void onTimePassed(final TimerHandler pTimerHandler)
						{
							if (!isPressed)
							{
								penguinHole.setScale(animation.exponantial(penguinHole.getScaleX(), decreasedSize, speed));
								setPosition(penguinHole,
										new Vector2(centerPosition.x - penguinHole.getWidthScaled()/2, centerPosition.y - penguinHole.getHeightScaled()/2));
							}
							else
							{
								scene.unregisterUpdateHandler(pTimerHandler);
							}
						}
					}));
		}
	}

	public void setPosition(Sprite face, Vector2 position)
	{
		face.setPosition(position.x, position.y);
		// The middle of the sprite at its current scale, read by the resize timers to hold that
		// middle fixed.
		centerPosition = new Vector2(position.x + face.getWidthScaled() / 2, position.y
				+ face.getHeightScaled() / 2);
	}

	public void setMaxAlpha(float alpha)
	{
		maxAlpha = alpha;
	}

	public void setMinAlpha(float alpha)
	{
		minAlpha = alpha;
	}

	public float getMaxAlpha()
	{
		return maxAlpha;
	}

	public float getMinAlpha()
	{
		return minAlpha;
	}

	public void setShowTime(float showTime)
	{
		this.showTime = showTime;
	}

	public float getShowTime()
	{
		return showTime;
	}

	public void setUserData(Object userData)
	{
		this.userData = userData;
	}

	public Object getUserData()
	{
		return userData;
	}	
}
