/*
 * Draws a blob zombie: the inherited animated sprite from getAnim plays the walk and death cycles,
 * while a second, semi-transparent looping sprite called blob is layered over it and hidden on
 * death. Each walk method picks a tile sequence, mirrors and repositions the sprites, and is
 * guarded by the walk field so a repeated call does not restart the cycle. The walk listeners
 * share growl_zombie and nextGrowl, so a growl plays after a random 1 to 7 completed loops,
 * whichever walk cycle is running. Each death method forces the body scale positive, hides the
 * blob and plays a one-shot tile run.
 */
package bogdan.zombitap.graphics;

import android.util.Log;

import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.zombi.BlobZombi;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;

public class BlobZombiMC extends ZombiMC {
    private AnimatedSprite blob_explosion;
    private AnimatedSprite blob;
    /**
     * Blob x after the constructor places it; mirrored walks offset from this saved value rather
     * than the current x, so repeated flips land in the same spot instead of drifting.
     */
    private float blobX;
    /**
     * Speed factor for walk timing: front and back cycles use 40/speed milliseconds per frame
     * entry, e.g. speed 2 gives 20 ms, and the long cast truncates.
     */
    private float speed;
    /**
     * Walk mode: -1 before any walk, 0 front or back, 1 left, 2 right. Front and back share 0, so
     * after walkFront a walkBack call is ignored until a side walk changes the mode.
     */
    private int walk = -1;
    /**
     * Loops counted since the last growl, compared with nextGrowl in every walk listener.
     */
    private int growl_zombie = 0;
    private Random random=new Random();
    /**
     * Loops to wait before the next growl, 1 to 7 inclusive, since nextInt(7) returns 0 to 6.
     */
    int nextGrowl=random.nextInt(7)+1;

    private DefaultSoundManager soundManager= GameApplication.getInstance().getSoundManager();

    public BlobZombiMC(float speed,  int drawable) {
        super(ZombiTapApplication.getInstance_2().getResourceLoader().getZombiTexture(drawable),
                ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnGround(),
                ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnAir(),
                ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
        hitZone(BlobZombi.RADIUS,0,-30f);;
        getAnim().setPosition(-77f,-83f);
        this.speed=speed;
        blob =new AnimatedSprite(0, 0,
                ZombiTapApplication.getInstance_2().getResourceLoader().getBlobZombie(),
                ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
        // Places the blob 40% of its own width to the right of the body and 10% of its width above
        // it; both offsets are based on width.
        blob.setPosition(getAnim().getX()+blob.getWidthScaled()*0.4f, getAnim().getY()-blob.getWidthScaled()*0.1f);
        blobX = blob.getX();
        attachChild(blob);
        // One duration per entry of the 22-entry pFrames below, so the blob loops at the same
        // 40/speed pace as walkFront's body cycle.
        long[] pFrameDurations ={(long) (40/speed),(long) (40/speed),(long) (40/speed)
                ,(long) (40/speed),(long) (40/speed),(long) (40/speed)
                ,(long) (40/speed),(long) (40/speed),(long) (40/speed)
                ,(long) (40/speed),(long) (40/speed),(long) (40/speed)
                ,(long) (40/speed),(long) (40/speed),(long) (40/speed)
                ,(long) (40/speed),(long) (40/speed),(long) (40/speed)
                ,(long) (40/speed),(long) (40/speed),(long) (40/speed),(long) (40/speed)};
        // Most tiles appear twice, doubling their time on screen; tiles 3 and 9 appear only once.
        int[] pFrames ={0, 0,1,1,2,2,3,4,4,5,5,6,6,7,7,8,8,9,10,10,11,11};
        blob.animate(pFrameDurations,pFrames,true);
        blob.setAlpha(0.8f);
    }


    @Override
    public void jump() {
    }

    @Override
    public void jumpBack() {
    }

    @Override
    public void SwipeFront(float speed, boolean front, boolean back) {
    }

    @Override
    public void SwipeBack(float speed, boolean front, boolean back) {
    }

    @Override
    public void walkFront() {
	    // Skips the restart when already in mode 0, so repeated calls keep the running cycle and
	    // its growl count.
	    if(walk!=0) {
            this.walk = 0;
            long[] pFrameDurations = {(long) (40 / speed), (long) (40 / speed), (long) (40 / speed)
                    , (long) (40 / speed), (long) (40 / speed), (long) (40 / speed)
                    , (long) (40 / speed), (long) (40 / speed), (long) (40 / speed)
                    , (long) (40 / speed), (long) (40 / speed), (long) (40 / speed)
                    , (long) (40 / speed), (long) (40 / speed), (long) (40 / speed)
                    , (long) (40 / speed), (long) (40 / speed), (long) (40 / speed)
                    , (long) (40 / speed), (long) (40 / speed), (long) (40 / speed), (long) (40 / speed)};
            int[] pFrames = {0, 0, 1, 1, 2, 2, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 10, 10, 11, 11};
            // Half the time both sprites get a negative x scale and are shifted: the blob to 10%
            // of its width left of blobX, the body to 25% of its width. Otherwise their scale and
            // positions stay as they were.
            if (Math.random() < 0.5) {
                getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
                blob.setScaleX(-Math.abs(blob.getScaleX()));
                blob.setPosition(blobX - blob.getWidthScaled() * 0.1f, getAnim().getY());
                getAnim().setPosition(getAnim().getWidthScaled()*0.25f,getAnim().getY());
            }
            getAnim().animate(pFrameDurations, pFrames, true,new AnimatedSprite.IAnimationListener() {
                @Override
                public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
                }

                @Override
                public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
                    // Position 0 to 1 occurs once per loop, so growl_zombie counts loops. Example:
                    // with nextGrowl 3, the third loop plays the growl, resets the count and draws
                    // a new target.
                    if(pOldFrameIndex==0&&pNewFrameIndex==1){
                        growl_zombie +=1;
                    }
                    if(growl_zombie ==nextGrowl){
                        growl_zombie = 0;
                        soundManager.playZombieGrowl();
                        random=new Random();
                        nextGrowl=random.nextInt(7)+1;
                    }
                }

                @Override
                public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
                }

                @Override
                public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                    pAnimatedSprite.setVisible(false);
                }

            });
        }
    }

    @Override
    public void walkBack() {
	    if(walk!=0){
            this.walk=0;
            long[] pFrameDurations ={(long) (40/speed),(long) (40/speed),(long) (40/speed)
                    ,(long) (40/speed),(long) (40/speed),(long) (40/speed)
                    ,(long) (40/speed),(long) (40/speed),(long) (40/speed)
                    ,(long) (40/speed),(long) (40/speed),(long) (40/speed)
                    ,(long) (40/speed),(long) (40/speed),(long) (40/speed)
                    ,(long) (40/speed),(long) (40/speed),(long) (40/speed)
                    ,(long) (40/speed)};
            // Rises from tile 64 to 69 and falls back to 65, so wrapping to 64 continues the
            // swing; pFrameDurations above has the same 19 entries.
            int[] pFrames ={64,64,65,65,66,66,67,68,68,69,69,68,68,67,67,66,66,65,65};
            if(Math.random()<0.5){
                getAnim().setScaleX(-Math.abs(getAnim().getScaleX()));
                blob.setScaleX(-Math.abs(blob.getScaleX()));
                blob.setPosition(blobX-blob.getWidthScaled()*0.1f,getAnim().getY());
                getAnim().setPosition(getAnim().getWidthScaled()*0.25f,getAnim().getY());
            }
            getAnim().animate(pFrameDurations,pFrames,true,new AnimatedSprite.IAnimationListener() {
                @Override
                public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
                }

                @Override
                public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
                    // This cycle starts at tile 64, but the listener reports positions in the
                    // sequence, so the counter triggers on 0 to 1.
                    if(pOldFrameIndex==0&&pNewFrameIndex==1){
                        growl_zombie +=1;
                    }
                    if(growl_zombie ==nextGrowl){
                        growl_zombie = 0;
                        soundManager.playZombieGrowl();
                        random=new Random();
                        nextGrowl=random.nextInt(7)+1;
                    }
                }

                @Override
                public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
                }

                @Override
                public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                    pAnimatedSprite.setVisible(false);
                }

            });
        }
    }

    @Override
    public void walkLeft() {
	    if(walk!=1){
            this.walk=1;
            // Side walks mirror the whole entity rather than the body sprite: left forces a
            // positive x scale, and walkRight forces a negative one.
            setScaleX(Math.abs(getScaleX()));
            // Returns the body to the constructor's x of -77, undoing any shift made by a mirrored
            // front or back walk.
            getAnim().setPosition(-77f,getAnim().getY());
            walkSide();
        }
    }

    @Override
    public void walkRight() {
	    if(walk!=2){
            walk=2;
            setScaleX(-Math.abs(getScaleX()));
            // Moves the body 70% of its width to the left, the same placement the death cycles
            // use.
            getAnim().setPosition(-getAnim().getWidthScaled()*0.7f,getAnim().getY());
            walkSide();
        }
    }
    private void walkSide(){
        // Fixed 150 ms per tile regardless of speed: 12 tiles give a 1.8 s loop, which also sets
        // the growl pace during side walks.
        int frameDuration=150;
        long[] pFrameDurations ={frameDuration,frameDuration,frameDuration,frameDuration,frameDuration
                ,frameDuration,frameDuration,frameDuration,frameDuration
                ,frameDuration,frameDuration,frameDuration};
        int[] pFrames ={52,53,54,55,56,57,58,59,60,61,62,63};
        getAnim().animate (pFrameDurations,pFrames,true,new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
                if(pOldFrameIndex==0&&pNewFrameIndex==1){
                    growl_zombie +=1;
                }
                if(growl_zombie ==nextGrowl){
                    growl_zombie = 0;
                    soundManager.playZombieGrowl();
                    random=new Random();
                    nextGrowl=random.nextInt(7)+1;
                }
            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                pAnimatedSprite.setVisible(false);
            }

        });
    }

    @Override
    public void dieSmash() {
        // Superclass death handling runs before this class starts its own death tiles.
        super.dieSmash();
        int frameDuration=150;
        long[] pFrameDurations ={frameDuration,frameDuration,frameDuration,frameDuration,frameDuration
                ,frameDuration,frameDuration,frameDuration,frameDuration,frameDuration};
        // Ten tiles at 150 ms each play once, about 1.5 s, with no listener.
        int[] pFrames ={12,13,14,15,16,17,18,19,20,21};
        // The body's scale is forced positive and the random mirror goes on the entity instead, so
        // a flip left on the body by a walk does not carry into the death pose.
        getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
        if(Math.random() < 0.5){
            setScaleX(-Math.abs(getScaleX()));
        }
        soundManager.playDeadZombie();
        getAnim().setPosition(-getAnim().getWidthScaled()*0.7f,getAnim().getY());
        // Resetting the blob to tile 0 and hiding it removes the overlay for the death animation.
        blob.setCurrentTileIndex(0);
        blob.setVisible(false);
        getAnim().animate(pFrameDurations,pFrames,false);
    }

    @Override
    public void dieTornado() {
        // Follows the same steps as dieSmash, including the superclass dieSmash call.
        super.dieSmash();
        int frameDuration=150;
        long[] pFrameDurations ={frameDuration,frameDuration,frameDuration,frameDuration,frameDuration
                ,frameDuration,frameDuration,frameDuration,frameDuration,frameDuration};
        int[] pFrames ={12,13,14,15,16,17,18,19,20,21};
        getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
        if(Math.random() < 0.5){
            setScaleX(-Math.abs(getScaleX()));
        }
        soundManager.playDeadZombie();
        getAnim().setPosition(-getAnim().getWidthScaled()*0.7f,getAnim().getY());
        blob.setCurrentTileIndex(0);
        blob.setVisible(false);
        getAnim().animate(pFrameDurations,pFrames,false);
    }

    @Override
    public void dieSwipe(float angle) {
        super.dieSwipe(angle);
        // The angle is truncated, shifted by 360, reduced modulo 360 and rounded to the nearest
        // multiple of 45. Example: -30 gives 330, and 330/45 = 7.33 rounds to 7, giving 315. 350
        // rounds to 8, giving 360, which is why 360 shares case 0. Below -360, Java's remainder
        // stays negative, e.g. -400 gives -40, which rounds to -45 and reaches default.
        int angleIndex = (int)angle;
        angleIndex+=360;
        angleIndex = angleIndex%360;
        angleIndex = (int) ((Math.round(angleIndex/45f))*45);
        int[] pFrames;
        int frameDuration=150;
        long[] pFrameDurations ={frameDuration,frameDuration,frameDuration,frameDuration,frameDuration
                ,frameDuration,frameDuration,frameDuration,frameDuration,frameDuration};
        // Opposite directions share a tile set, and both diagonal pairs use the same tiles,
        // differing only in how the entity is mirrored.
        switch (angleIndex) {
            case 0:case 360:
                pFrames = new int[]{22,23,24,25,26,27,28,29,30,31};
                setScaleX(-Math.abs(getScaleX()));
                break;
            case 45:case 225:
                pFrames = new int[]{42,43,44,45,46,47,48,49,50,51};
                setScaleX(-Math.abs(getScaleX()));
                getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
                getAnim().setPosition(-getAnim().getWidthScaled()*0.7f,getAnim().getY());
                break;
            case 90:case 270:
                pFrames = new int[]{32,33,34,35,36,37,38,39,40,41};
                getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
                if(Math.random() < 0.5){
                    setScaleX(-Math.abs(getScaleX()));
                }
                getAnim().setPosition(-getAnim().getWidthScaled()*0.7f,getAnim().getY());
                break;
            case 135:case 315:
                pFrames = new int[]{42,43,44,45,46,47,48,49,50,51};
                setScaleX(Math.abs(getScaleX()));
                getAnim().setScaleX(Math.abs(getAnim().getScaleX()));
                getAnim().setPosition(-getAnim().getWidthScaled()*0.7f,getAnim().getY());
                break;
            // 180 keeps the current scales and body position.
            case 180:
                pFrames = new int[]{22,23,24,25,26,27,28,29,30,31};
                break;
            default:

                // Unmatched angles are logged and return before the sound, the animation and the
                // hiding of the blob.
                Log.v("my", "unghi mort:" +angleIndex);
                return;
        }
        soundManager.playDeadZombie();
        getAnim().animate(pFrameDurations ,pFrames,false);
        blob.setCurrentTileIndex(0);
        blob.setVisible(false);
    }
}
