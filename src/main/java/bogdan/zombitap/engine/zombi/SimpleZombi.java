/*
 * The basic zombie moves at 80 times its speed bonus, is worth 4 points, deals 1 damage at the
 * fence and has a radius of 45 scaled with its sprite.
 */
package bogdan.zombitap.engine.zombi;

import bogdan.zombitap.engine.other.Fence;
import bogdan.zombitap.graphics.SimpleZombiMC;
import bogdan.zombitap.graphics.ZombiMC;

public class SimpleZombi extends DefaultZombi{

	public static float RADIUS=45;
	private int Damage=1;
	
	public SimpleZombi(int id,float sp){
		super(sp,id);
	}
	@Override
	public ZombiMC createMC(){
			// Three sprite variants per id: id 1 picks 3, 4 or 5.
			int tid=(getId()*3)+(int)(Math.random()*3);
			return new SimpleZombiMC(this.getSpeedBonus(),tid);
	}
	
	@Override
	public float getSpeed(){
		return 80*getSpeedBonus();
	}
	
	@Override
	public int getScore() {
		return 4;
	}


	public float getRadius(){
		return RADIUS*this.getMC().getScaleX();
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
