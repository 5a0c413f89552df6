/*
 * Plays a bomb blast in two stages: the passed bomb sprite shows tiles 2 and 3, then this sprite,
 * centred on the given point and drawn at double size, runs its 15 explosion tiles with a big
 * explosion sound. Because the same object listens to both animations, onAnimationFinished tells
 * the stages apart by sprite identity.
 */
package bogdan.zombitap.graphics;

import bogdan.framework.FadeableScene;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;

import org.andengine.entity.sprite.AnimatedSprite;

/**
 * One-shot effect: plays tiles 2 and 3 on the given bomb sprite, then its own explosion, then
 * detaches itself on the update thread. This object listens to both animations.
 */
public class BombExplodeEffect extends AnimatedSprite implements AnimatedSprite.IAnimationListener,Runnable{


	private FadeableScene scene;
	private DefaultSoundManager soundManager;

	public BombExplodeEffect(FadeableScene scene,AnimatedSprite bm,float X, float Y) {
		super(X, Y, ZombiTapApplication.getInstance_2().getResourceLoader().getBombExplosion(), ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
		// Shifts by half the size so that (X, Y) becomes the centre, e.g. width 100 at X 300
		// starts at 250; scaling about the centre keeps it centred.
		this.setPosition(X-getWidth()/2,Y-getHeight()/2);
		this.setScaleCenter(getWidth()/2, getHeight()/2);
		setScale(2);
		this.scene=scene;
        soundManager = GameApplication.getInstance().getSoundManager();
		// Stays hidden while the bomb tiles play, until animateExplosion shows it.
		setVisible(false);
		animateBomb(bm);
	}

	private void animateBomb(AnimatedSprite bm) {
		bm.setVisible(true);
		long[] pFrameDurations;
		pFrameDurations = new long[] {100,100};
		int[] frames =new int[] {2,3};

		bm.animate(pFrameDurations,frames,false,this);
	}

	private void animateExplosion(){
		this.setVisible(true);
        soundManager.playExplosionBig();
		long[] pFrameDurations;
		pFrameDurations = new long[] {100,100,100,100,100 ,100,100,100,100,100 ,100,100,100,100,100 };
		// Tiles 0 through 14 inclusive, one 100 ms entry each, about 1.5 s, played once.
		this.animate(pFrameDurations,0,14,false,this);

	}

	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite,int pInitialLoopCount) {

	}

	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,int pOldFrameIndex, int pNewFrameIndex) {

	}

	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,int pRemainingLoopCount, int pInitialLoopCount) {

	}

	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		if(pAnimatedSprite!=this){
			pAnimatedSprite.setVisible(false);
			animateExplosion();
		}
		else if(scene!=null){
			// The detach is posted to the engine's update thread instead of running inside the
			// callback. run clears scene afterwards, so this branch posts only while scene is
			// still set.
			scene.getSceneManager().getContext().getEngine().runOnUpdateThread(this);
		}
	}

	@Override
	public void run() {
		synchronized (scene) {
			this.detachSelf();
			scene=null;
		}
	}

}
