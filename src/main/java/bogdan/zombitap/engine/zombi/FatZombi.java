/*
 * Models a sturdy zombie with 200 life that only swipe, bomb, meteor and tornado hits can hurt.
 * hitMe applies the damage, then picks a death animation by ability type. When a swipe kills an
 * original (generation 0), it also spawns two shrunken generation-1 children through the shared
 * Generator, checking the engine's fences and frame time before each child enters play.
 */
package bogdan.zombitap.engine.zombi;

import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.engine.GameEngine;
import bogdan.zombitap.engine.Generator;
import bogdan.zombitap.engine.abilities.Ability;
import bogdan.zombitap.engine.abilities.BombAbility;
import bogdan.zombitap.engine.abilities.MeteorsAbility;
import bogdan.zombitap.engine.abilities.SwipeAbility;
import bogdan.zombitap.engine.abilities.TornadoAbility;
import bogdan.zombitap.engine.other.Fence;
import bogdan.zombitap.graphics.FatZombiMC;
import bogdan.zombitap.graphics.ZombiMC;

public class FatZombi extends DefaultZombi {
	
	public static float RADIUS=49;
	private int Damage=2;
	private int generation=0;
	private Generator generator;
	
	public FatZombi(Generator pg,int pgeneration,int id,float sp){
		super(sp,id);
		generator = pg;
		generation=pgeneration;
	}
	@Override
	public int getMaxLife(){
		return 200;
	}
	
	@Override
	public ZombiMC createMC(){
		return new FatZombiMC(this.getSpeedBonus(),this.getId());
	}
	
	@Override
	public float getSpeed(){
		return 80*getSpeedBonus();
	}
	
	@Override
	public int getScore() {
		// An original is worth 8 points and each of its children 4.
		return generation==0?8:4;
	}

	public float getRadius(){
		// Grows and shrinks with the sprite: a child scaled to 0.7 has a radius of about 34
		// instead of 49.
		return RADIUS*this.getMC().getScaleX();
	}
	
	@Override
	public void hitMe(GameEngine pgameEngine,Ability ab) {
		if (this.isDead() || this.isPastFence()) return;

		ab.hitMe(this);
		
		if (ab instanceof SwipeAbility || ab instanceof BombAbility || ab instanceof MeteorsAbility || ab instanceof TornadoAbility) 
			this.setLife(this.getLife() - ab.getDamage(this));
		
		if (this.isDead()) {
			if (ab instanceof SwipeAbility) {
				// a first-generation fat zombie splits into two smaller ones
				if (generation==0){
					for (int i=0;i<2;i++) 
					{
						Zombi z=new FatZombi(generator,this.generation+1,this.getId(),1.1f);
						// Drops the child 0, 20, 40 or 60 units below the parent at random.
						z.setY(this.getY()+(int)(Math.random()*4)*20);
						z.setDir(this.getDir());
						
						// The first child lands 60 units to one side of the parent and the second
						// 60 to the other, then each is clamped so its circle stays within the
						// camera width.
						z.setX(this.getX()+60);
						if (i>0) z.setX(this.getX()-60);
						if (z.getX()<z.getRadius()) z.setX(z.getRadius());
						else 
							if (z.getX()>ZombiTapActivity.CAMERA_WIDTH-z.getRadius()) z.setX(ZombiTapActivity.CAMERA_WIDTH-z.getRadius());
						z.getMC().setScale(z.getMC().getScaleX()*0.7f);
						z.setRotation(this.getRotation());
						
						// Uses fence1 unless it is null, but a child heading in the negative
						// direction uses fence2 when one exists.
						Fence fn=pgameEngine.fence1;
						if (fn==null) fn=pgameEngine.fence2;
						if (z.getDir()<0){
							if (pgameEngine.fence2!=null) fn=pgameEngine.fence2;
						}
						// A child that would reach the fence within one frame of travel (speed
						// times elapsed seconds) is never added to the Generator.
						if (!fn.zombiNear(z,z.getSpeed()*pgameEngine.pSecondsElapsed)) {
							generator.addDinamicZombie(z); 
							if (this.getDir()>0) z.getMC().walkFront();else z.getMC().walkBack();
						}
					}
				}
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
