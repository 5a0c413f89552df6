/*
 * Animated treasure sprite that loops through four idle animations in a fixed cycle and can be
 * switched to a scared loop. Each animation registers this object as its listener. Every finished
 * loop counts down noState, and when the count reaches zero the next animation in the cycle
 * starts. A zombie can be recorded as its master.
 */
package bogdan.zombitap.engine.other;

import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.zombi.Zombi;
import bogdan.zombitap.graphics.TreasureMC;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;

public class Treasure extends TreasureMC implements AnimatedSprite.IAnimationListener{
    /**
     * Which idle animation is running: 0, 1, 2 or 3, where 3 is frames 3-4 played in reverse. Read
     * by the switch in onAnimationLoopFinished.
     */
    private int state;
    /**
     * Loops left before the next animation in the cycle starts.
     */
    private int noState;
    
    public Treasure(int id) {
        super(ZombiTapApplication.getInstance_2().getResourceLoader().getTreasure(id));
        anim0();
    }
    private void anim0()
    {
        // Every frame lasts 350 ms.
        long[] frameLength = new long[]{350,350,350,350};
        int[] frame2 = new int[]{0,1,2,1};
        animate(frameLength,frame2,true,this);
        
        state = 0;
        // (int)(random * 6) + 2 gives 2 to 7 loops of this animation.
        noState = (int)(Math.random() * 6) + 2;
    }
    private void anim1()
    {
        long[] frameLength = new long[]{350,350};
        int[] frame2 = new int[]{3,4};
        animate(frameLength,frame2,true,this);
        state = 1;
        // The transition animations run for one loop only.
        noState = 1;
    }
    private void anim1i()
    {
        long[] frameLength = new long[]{350,350};
        int[] frame2 = new int[]{4,3};
        animate(frameLength,frame2,true,this);
        state = 3;
        noState = 1;
    }
    private void anim2()
    {
        long[] frameLength = new long[]{350,350,350,350};
        int[] frame2 = new int[]{5,6,7,6};
        animate(frameLength,frame2,true,this);
        state = 2;
        noState = (int)(Math.random() * 6) + 2;
    }
    /**
     * Leaves state unchanged. The scared flag stops the cycle, so this loop keeps running.
     */
    private void animScare()
    {
        long[] frameLength = new long[]{350,350};
        int[] frame2 = new int[]{8,9};
        animate(frameLength,frame2,true,this);
    }
    
    @Override
    public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {  
    }

    @Override
    public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,int pOldFrameIndex, int pNewFrameIndex) {
    }
    @Override
    public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
        // Cycle order is 0 to 1 to 2 to 3 and back to 0.
        if(!scared){
            noState--;
            
            if(noState <= 0){
                switch(state){
                    case 0:
                        anim1();
                        break;
                    case 1:
                        anim2();
                        break;
                    case 2:
                        anim1i();
                        break;
                    case 3:
                        anim0();
                        break;
                }
            }
        }
    }
    @Override
    public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
    }
    /**
     * The sprite itself serves as the display object.
     */
    public IEntity getMC() {
        return this;
    }
    
    private Zombi master = null;
    
    public Zombi getMaster() {
        return master;
    }
    public void setMaster(Zombi master) {
        this.master = master;
    }
    public boolean hasMaster(){
        return master != null;
    }
    private boolean scared = false;
    /**
     * Only the first call starts the scared loop. The flag is never cleared in this class, so the
     * idle cycle stops for good.
     */
    public void scareTheShitOutOfTheCat(){
        if(!scared)
            animScare();
        scared = true;
    }
    
}
