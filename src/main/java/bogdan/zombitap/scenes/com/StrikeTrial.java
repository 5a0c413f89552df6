/*
 * Draws a fading trail of rotated head and tail sprites behind touch movement. A newPoint call is
 * drawn when it moves more than minDistance on either axis from the last point and is not a down
 * or up event. Each drawn call attaches one head and one tail to the scene entity. Each sprite's
 * scale then tweens to 0 over 2 seconds, and the sprite detaches itself when the tween completes.
 * update must be called every frame with the elapsed seconds, because the tweens advance only
 * through it.
 */
package bogdan.zombitap.scenes.com;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import bogdan.zombitap.other.Vector2;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class StrikeTrial {
	
	private TouchEvent touchEvent;
	
	private ITextureRegion strikeHeadTexture;
	private ITextureRegion strikeTailTexture;
	
	private VertexBufferObjectManager vbo;
	private Entity scene;
	private Vector2 lastPoint;
	private float minDistance;
	
	/**
	 * getValues reads scaleX, and setValues writes it to both axes. A tail whose scaleX starts at
	 * 0.3 therefore also takes that Y scale on its first tween step.
	 */
	private static class MyAccesor implements TweenAccessor<Sprite> {

		public static final int headScale = 1;
		
		@Override
		public int getValues(final Sprite sprite, final int tweenType, final float[] returnValues) {
			switch (tweenType) {
			case headScale:
				returnValues[0] = sprite.getScaleX();
				return 1;
			}
			return 1;
		}
		
		@Override
	    public void setValues(final Sprite target, final int type, final float[] values)
	    {
			switch (type) {
			case headScale:
				target.setScale(values[0]);
				return;
			}
	    }
		
	}
	
	private TweenManager tweenManager;
	
	public StrikeTrial(Entity pScene, ITextureRegion pStrikeHead, ITextureRegion pStrikeTail, VertexBufferObjectManager pVbo, float pMinDistance){
		scene = pScene;
		strikeHeadTexture = pStrikeHead;
		strikeTailTexture = pStrikeTail;
		vbo = pVbo;
		minDistance = pMinDistance;
		
		lastPoint = new Vector2();
		
		// Registration is static on Tween, so each new StrikeTrial replaces the Sprite accessor
		// used by all tweens.
		Tween.registerAccessor(Sprite.class, new MyAccesor());
		tweenManager = new TweenManager();
	}
	
	public void newPoint(float pX, float pY, TouchEvent pTouchEvent){
		touchEvent = pTouchEvent;
		
		Vector2 diff = new Vector2(Math.abs(lastPoint.x - pX), Math.abs(lastPoint.y - pY));
		// lastPoint also moves on down and up events that pass this check. A down event far from
		// the old point therefore starts the new stroke there without drawing a segment.
		if(diff.x > minDistance || diff.y > minDistance)
		{	
			if(touchEvent.getAction() != TouchEvent.ACTION_DOWN && touchEvent.getAction() != TouchEvent.ACTION_UP){
			//the new trail created	
			
					
					final Sprite strikeHead = new Sprite(0, 0, strikeHeadTexture, vbo);
					strikeHead.setScaleCenter(0, 0);
					strikeHead.setScale(0.3f);
					// Centres the 0.3-scaled head on the touch point.
					strikeHead.setPosition(pX - strikeHead.getWidthScaled() / 2, pY - strikeHead.getHeightScaled() / 2);
					// Example: from (0,0) to (10,0), getRotation gives 90, so the head is rotated
					// to 180.
					strikeHead.setRotation(getRotation(lastPoint, new Vector2(pX, pY)) + 90);
					scene.attachChild(strikeHead);
					headTween(strikeHead);
					
					// The head's local point (width, 0), after its rotation and scale, anchors the
					// tail, which rotates about its own origin to line up with the head.
					float[] headCoordinates = strikeHead.convertLocalToSceneCoordinates(strikeHead.getWidth(), 0);

					final Sprite strikeTail = new Sprite(0, 0, strikeTailTexture, vbo);
					strikeTail.setScaleCenter(0, 0);
					strikeTail.setPosition(headCoordinates[0], headCoordinates[1]);
					strikeTail.setRotationCenter(0, 0);
					strikeTail.setRotation(strikeHead.getRotation());
					strikeTail.setScaleX(0.3f);
					scene.attachChild(strikeTail);
					headTween(strikeTail);
				}
				lastPoint.set(pX, pY);
		}
	}
	
	/**
	 * Returns minus atan2(dx, dy) of last − pos in degrees, or 0 if either point is null. Example:
	 * a diff of (−10, 0) gives atan2 = −90°, so the result is 90.
	 */
	private float getRotation(Vector2 lastPoint2, Vector2 pos) {
		float angle = 0;
		if(lastPoint2 != null && pos != null){ 
		final Vector2 diff = new Vector2(lastPoint2.x - pos.x, lastPoint2.y - pos.y);
		final float direction =  (float) (Math.toDegrees(Math.atan2(diff.x, diff.y)));
		angle = -direction;		
		} 
		
		return angle;
	}
	
	private void headTween(final Sprite strikeHead){
		// Scale falls linearly from its current value to 0 over 2 seconds of the time passed to
		// update.
		Tween.to(strikeHead, MyAccesor.headScale, 2f).target(0.0f).ease(Linear.INOUT).setCallback(tweenEnd(strikeHead))
		.start(tweenManager);
	}
	
	private TweenCallback tweenEnd(final Sprite sprite)
	{
		TweenCallback end = new TweenCallback() {
			@Override
			public void onEvent(int t, BaseTween<?> src) {
				// Only the COMPLETE event removes the sprite, once it has shrunk to 0.
				if(t == TweenCallback.COMPLETE){
					sprite.detachSelf();
				}
			}
		};
		return end;
	}
	
	public void update(float pSecondsElapsed)
	{
		tweenManager.update(pSecondsElapsed);
	}

	public float getMinDistance() {
		return minDistance;
	}

	public void setMinDistance(float minDistance) {
		this.minDistance = minDistance;
	}
	
	
}
