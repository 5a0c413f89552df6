/*
 * A boss zombie with 5000 life and worth 150 points, which needs five swipes for one to land,
 * while bomb, meteor and tornado hits always land. Each landed hit lowers life, sometimes plays a
 * blood-spray sprite and plays a recoil swing on the movie clip. A killing blow then picks a death
 * animation by ability type, and dieOnFence always smashes it.
 */
package bogdan.zombitap.engine.zombi;

import bogdan.zombitap.engine.GameEngine;
import bogdan.zombitap.engine.Generator;
import bogdan.zombitap.engine.abilities.Ability;
import bogdan.zombitap.engine.abilities.BombAbility;
import bogdan.zombitap.engine.abilities.MeteorsAbility;
import bogdan.zombitap.engine.abilities.SwipeAbility;
import bogdan.zombitap.engine.abilities.TornadoAbility;
import bogdan.zombitap.engine.other.Fence;
import bogdan.zombitap.graphics.HulkBossZombiMC;
import bogdan.zombitap.graphics.ZombiMC;

import org.andengine.entity.sprite.AnimatedSprite;

public class HulkBossZombi extends DefaultZombi {
	
	public static float RADIUS=110;
	private int Damage=10;
	/**
	 * Swipes since the last one that landed; it holds 0 to 4 between calls because the fifth
	 * resets it.
	 */
	private int countSwipe=0;
	/**
	 * Starts at 2 so the first landed hit already sprays blood; after that the spray plays on
	 * every third landed hit, e.g. hits 1, 4 and 7.
	 */
	private int countBlood=2;
	/**
	 * NaN means not yet read: the sprite's x is cached on the first hit so later hits do not shift
	 * it another 77 units left each time.
	 */
	private float bloodX=Float.NaN;
	private Generator generator;
	
	public HulkBossZombi(Generator pg,int id,float sp){
		super(sp,id);
		generator = pg;
	}
	
	@Override
	public ZombiMC createMC() {
		return new HulkBossZombiMC(this.getSpeedBonus(),this.getId());
	}

	@Override
	public int getMaxLife(){
		return 5000;
	}
	
	@Override
	public float getSpeed(){
		return 80*getSpeedBonus();
	}
	
	@Override
	public int getScore() {
		return 150;
	}


	public float getRadius(){
		return HulkZombi.RADIUS*this.getMC().getScaleX();
	}
	
	@Override
	public void hitMe(GameEngine pgameEngine,Ability ab) {
		if (this.isDead() || this.isPastFence()) return;
		
		// only every fifth swipe counts
		if (ab instanceof SwipeAbility){
			countSwipe++;
			// Swipes one to four stop here with no effect, not even the ability's own hitMe; the
			// fifth resets the counter and lands.
			if (countSwipe<5) return;
			if (countSwipe==5) countSwipe=0;
		}

		ab.hitMe(this);
		
		if (ab instanceof SwipeAbility || ab instanceof BombAbility || ab instanceof MeteorsAbility|| ab instanceof TornadoAbility) {
			this.setLife(this.getLife() - ab.getDamage(this));
			
			//animatie sange aer
			if (Float.isNaN(bloodX)) bloodX=getMC().getBlood_air().getX()-77;
			// Moves the spray to the cached x at y -180 and enlarges it by half.
			this.getMC().getBlood_air().setPosition(bloodX,-180);
			this.getMC().getBlood_air().setScale(1.5f);
			countBlood++; if (countBlood>2){
				this.getMC().getBlood_air().setVisible(true);
				// Plays once at 200 ms per frame and hides the sprite when done, so it stays
				// hidden between sprays.
				this.getMC().getBlood_air().animate(200,false, new AnimatedSprite.IAnimationListener() {
					
					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite,int pInitialLoopCount) { }
					
					@Override
					public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
							int pInitialLoopCount) { }
					
					@Override
					public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
							int pNewFrameIndex) { }
					
					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						pAnimatedSprite.setVisible(false);					
					}
				});
				countBlood=0;
			}
		
			if (ab instanceof SwipeAbility) {
				if (getDir()>0){
					this.getMC().SwipeFront(((SwipeAbility) ab).getAngle(),((SwipeAbility) ab).getleft2right(),((SwipeAbility) ab).getright2left());
				}else{
					this.getMC().SwipeBack(((SwipeAbility) ab).getAngle(),((SwipeAbility) ab).getleft2right(),((SwipeAbility) ab).getright2left());
				}
			}else{
				// Non-swipe hits carry no swipe direction, so the recoil gets a random one at a
				// 30-degree angle; exactly one of the two direction flags is true.
				boolean directie=false;
				if (Math.random()<0.5) directie=true;
				if (getDir()>0){
						this.getMC().SwipeFront(30,directie,!directie?true:false);
				}else{
						this.getMC().SwipeBack(30,directie,!directie?true:false);
				}
			}
		}
		
		if (this.isDead()) {
			if (ab instanceof SwipeAbility) {
				this.getMC().dieSwipe(((SwipeAbility)ab).getAngle());
			}else if (ab instanceof BombAbility) {
				this.getMC().dieSmash();
			}else if (ab instanceof MeteorsAbility) {
				this.getMC().dieSmash();
			}else if (ab instanceof TornadoAbility) {
				this.t_hit=true;
			}
		}
	}

	@Override
	public void dieOnFence(Fence fn) {
		this.getMC().dieSmash();
	}

	@Override
	public int getDamage() {
		 return Damage;
	}

}
