/*
 * Animates a human figure on the zombie sprite base. The walk methods start looping frame runs:
 * front and back are timed by speed, while sideways runs at a fixed rate. The jumps play one-shot
 * arcs with a sound, and the death methods play a one-shot fall with a sound chosen by id. The
 * walk field stops a loop that is already running from being restarted. Sideways walking mirrors
 * the entity and moves the inner sprite, and walkFront and walkLeft restore the x offset.
 */
package bogdan.zombitap.graphics;

import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.zombi.HumanZombi;

public class HumanMC extends ZombiMC {
	private int walk=-1;
	private float speed;
	private DefaultSoundManager soundManager;
	/**
	 * Texture index, also passed to playKidNoo on death.
	 */
	private int id;
	
	public HumanMC(float speed,int id) {
		super(ZombiTapApplication.getInstance_2().getResourceLoader().getHumanTexture(id),
				ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnGround(),
				ZombiTapApplication.getInstance_2().getResourceLoader().getBloodOnAir(),
				ZombiTapApplication.getInstance_2().getResourceLoader().getContext().getVertexBufferObjectManager());
		hitZone(HumanZombi.RADIUS,20,-20);
		
		soundManager=GameApplication.getInstance().getSoundManager();
		getAnim().setPosition(-50, -103);
		this.speed=speed;
		this.id=id;

	}

	@Override
	public void walkFront() {
		if(walk!=0){
			walk=0;
			// Restores the x offset that walkRight changes.
			getAnim().setPosition(-50, getAnim().getY());
			// Each frame lasts 40/speed ms, truncated: speed 2 gives 20 ms, speed 3 gives 13 ms.
			long onit=(long)(40/speed);
			long []fd=new long[]{onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit,onit};
			int []frames=new int[22];
			// Entries 0 and 1 stay 0; the run climbs once from 0 to 11 and then loops.
			frames[2]=frames[3]=1;
			frames[4]=frames[5]=2;
			frames[6]=3;
			frames[7]=frames[8]=4;
			frames[9]=frames[10]=5;
			frames[11]=frames[12]=6;
			frames[13]=frames[14]=7;
			frames[15]=frames[16]=8;
			frames[17]=9;
			frames[18]=frames[19]=10;
			frames[20]=frames[21]=11;
			getAnim().animate(fd,frames,true);
		}
	}

	@Override
	public void walkBack() {
		if(walk!=0){
			walk=0;
			long sp=(long)(40/speed);
			long []fd=new long[]{sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
			// Frames 42 to 53 use the same speed-based timing; the x offset is not reset here.
			int []frames=new int[]{42,42,43,43,44,45,45,46,46,47,47,48,48,49,49,50,51,51,52,52,53,53};
			getAnim().animate(fd,frames,true);
		}
	}

	@Override
	public void walkLeft() {
		if(walk!=1){
			walk=1;
			setScaleX(Math.abs(getScaleX()));
			getAnim().setPosition(-50, getAnim().getY());
			walkSide();
		}
	}

	@Override
	public void walkRight() {
		if(walk!=2){
			walk=2;
			setScaleX(-Math.abs(getScaleX()));
			// The inner sprite moves left by 70% of its scaled width, e.g. to x -98 for a width of
			// 140, in place of the -50 used by the other directions.
			getAnim().setPosition(-getAnim().getWidthScaled()*0.7f, getAnim().getY());
			walkSide();
		}
	}
	
	private void walkSide(){
		// Fixed at 150 ms per frame regardless of speed: 12 frames, 1800 ms per loop.
		int sp=150;
		long []fd=new long[]{sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		getAnim().animate(fd,new int[]{30,31,32,33,34,35,36,37,38,39,40,41},true);
	}

	@Override
	public void jump() {
		soundManager.playKidJump();
		int sp=120;
		long []fd=new long[]{sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		// 16 × 120 ms = 1920 ms, ending on the first front-walk frames. walk is cleared, so a
		// following walkFront restarts the walk animation.
		walk=-1;
		getAnim().animate(fd,new int[]{22,23,24,24,25,25,25,25,25,24,23,22,2,3,4,5},false);
	}

	@Override
	public void jumpBack() {
		soundManager.playKidJump();
		int sp=120;
		long []fd=new long[]{sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		// The same 1920 ms arc using back frames, ending on the first back-walk frames 42 to 45.
		getAnim().animate(fd,new int[]{26,27,28,28,29,29,29,29,29,28,27,26,42,43,44,45},false);
	}

	/**
	 * Humans have no strike; both swipe calls do nothing.
	 */
	@Override
	public void SwipeFront(float angle,boolean left,boolean right) {
		
	}

	@Override
	public void SwipeBack(float angle,boolean left,boolean right) {
		
	}

	@Override
	public void dieSmash() {
		super.dieSmash();
		// Ten 150 ms frames, 1500 ms in all, play frames 12 to 21 once.
		int sp=150;
		long []fd=new long[]{sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		soundManager.playKidNoo(id);
		soundManager.playDeadZombie();
		getAnim().animate(fd,new int[]{12,13,14,15,16,17,18,19,20,21},false);
	}

	@Override
	public void dieSwipe(float angle) {
		super.dieSwipe(angle);
		int sp=150;
		// Each of frames 12 to 21 is shown twice, so this fall lasts 20 × 150 = 3000 ms.
		long []fd=new long[]{sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp,sp};
		getAnim().animate(fd,new int[]{12,12,13,13,14,14,15,15,16,16,17,17,18,18,19,19,20,20,21,21},false);
		soundManager.playKidNoo(id);
		soundManager.playDeadZombie();
	}

}
