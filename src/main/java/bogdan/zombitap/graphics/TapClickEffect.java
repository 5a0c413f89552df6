/*
 * A one-shot tap marker: centres a five-tile animation on the touch point, plays it once, then
 * removes itself from the scene on the engine update thread. The object is its own animation
 * listener and its own Runnable. Clearing scene after the detach makes it inert.
 */
package bogdan.zombitap.graphics;

import bogdan.framework.FadeableScene;
import bogdan.zombitap.app.ZombiTapApplication;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

public class TapClickEffect extends AnimatedSprite implements IAnimationListener, Runnable  {
	private FadeableScene scene;
	
	public TapClickEffect(FadeableScene scene, float x, float y) {
		super(x, y, ZombiTapApplication.getInstance_2().getResourceLoader().getTapClick(), 
				ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
		// Five frames of 100 ms over tiles 0 to 4, half a second in all. The x and y given to
		// super are then replaced by the centred position.
		long spd[] = new long[] {100, 100, 100, 100, 100};
		setPosition(x-getWidth()/2, y-getHeight()/2);
		this.scene = scene;
		animate(spd, 0, 4, false, this);
	}

	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
			int pInitialLoopCount) {
	}

	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
			int pOldFrameIndex, int pNewFrameIndex) {
	}

	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
			int pRemainingLoopCount, int pInitialLoopCount) {
	}

	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		// Scene is null when no scene was given or the detach has already run.
		if(scene != null) {
			// The detach is posted to the update thread rather than done inside the animation
			// callback.
			scene.getSceneManager().getContext().getEngine().runOnUpdateThread(this);
		}
	}

	@Override
	public void run() {
		synchronized (scene) {
			detachSelf();
			scene = null;
		}
	}
}
