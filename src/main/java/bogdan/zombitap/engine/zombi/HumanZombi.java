/*
 * A human walker: isHuman returns true, it moves at 100 times its speed bonus, and it ignores hits
 * while dead, past the fence or jumping. Only tap, swipe and blob hits hurt it. A tap kill raises
 * MedalsScene's killer count. A blob kill puts a SimpleZombi in its place, sets its own score to 5
 * and hides its sprite.
 */
package bogdan.zombitap.engine.zombi;

import bogdan.zombitap.engine.GameEngine;
import bogdan.zombitap.engine.Generator;
import bogdan.zombitap.engine.abilities.Ability;
import bogdan.zombitap.engine.abilities.BlobAbility;
import bogdan.zombitap.engine.abilities.SwipeAbility;
import bogdan.zombitap.engine.abilities.TapAbility;
import bogdan.zombitap.engine.other.Fence;
import bogdan.zombitap.graphics.HumanMC;
import bogdan.zombitap.graphics.ZombiMC;
import bogdan.zombitap.scenes.MedalsScene;

public class HumanZombi extends DefaultZombi{
	
	public static float RADIUS=45;
	public boolean jumping=false;
	/**
	 * Stays -1 unless a blob kill sets it to 5.
	 */
	private int score=-1;
	private Generator generator;
	
	public HumanZombi(Generator generator,int id,float sp){
		super(sp,id);
		this.generator=generator;
	}
	@Override
	public ZombiMC createMC() {
		// Picks one of three sprite variants per id: id 2 gives 6, 7 or 8.
		int tid=(getId()*3)+(int)(Math.random()*3);
		return new HumanMC(this.getSpeedBonus(),tid);
	}

	@Override
	public float getSpeed(){
		return 100*getSpeedBonus();
	}
	
	@Override
	public int getScore() {
		return score;
	}

	@Override
	public float getRadius() {
		return RADIUS;
	}

	@Override
	public void dieOnFence(Fence fn) {
		this.getMC().dieSmash();

	}
	@Override
	public boolean isHuman(){
		return true;
	}
	
	@Override
	public void hitMe(GameEngine pgameEngine,Ability ab) {
		if (this.isDead() || this.isPastFence() || this.isJumping()) return;

		ab.hitMe(this);
		
		if (ab instanceof TapAbility || ab instanceof SwipeAbility ||ab instanceof BlobAbility)
			this.setLife(this.getLife() - ab.getDamage(this));
		
		if (this.isDead()) {
			if (ab instanceof TapAbility) {
				// True only when the count is 4, so medal 12 shows exactly as the fifth tap kill
				// is recorded.
				if (MedalsScene.getKiller()<5 && (MedalsScene.getKiller()+1==5)) pgameEngine.showMedals(12);
				MedalsScene.setKiller(MedalsScene.getKiller()+1);
				this.getMC().dieSmash();
			}else if (ab instanceof SwipeAbility) {
				this.getMC().dieSwipe(((SwipeAbility)ab).getAngle());
			}else if (ab instanceof BlobAbility) {
				// the human turns into a zombie
				score=5;
				// The new zombie copies position, direction and rotation, gets a 1.1 speed bonus,
				// and then starts walking the same way as the human.
				Zombi z=new SimpleZombi(this.getId(),1.1f);
				z.setY(this.getY());
				z.setDir(this.getDir());
				z.setX(this.getX());
				z.setX(this.getX());
				z.setRotation(this.getRotation());
				generator.addDinamicZombie(z); 
				if (this.getDir()>0) z.getMC().walkFront();else z.getMC().walkBack();
				this.getMC().dieSmash();
				this.getMC().getAnim().setVisible(false);
			}
		}
	}

	@Override
	public boolean isJumping() {
		return jumping;
	}
	
	public void jump(){
		this.getMC().jump();
	}
	public void jumpBack(){
		this.getMC().jumpBack();
	}

}
