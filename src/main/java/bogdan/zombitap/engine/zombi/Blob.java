/*
 * A small blob left behind by dying blob zombies. It has the default 100 life, a fixed unscaled
 * radius of 45, one of three random looks and a score of 1 to 3. Only tap, bomb, meteor and
 * tornado abilities damage it.
 */
package bogdan.zombitap.engine.zombi;

import bogdan.zombitap.engine.GameEngine;
import bogdan.zombitap.engine.Generator;
import bogdan.zombitap.engine.abilities.Ability;
import bogdan.zombitap.engine.abilities.BombAbility;
import bogdan.zombitap.engine.abilities.MeteorsAbility;
import bogdan.zombitap.engine.abilities.TapAbility;
import bogdan.zombitap.engine.abilities.TornadoAbility;
import bogdan.zombitap.engine.other.Fence;
import bogdan.zombitap.graphics.BlobMC;
import bogdan.zombitap.graphics.ZombiMC;

public class Blob extends DefaultZombi{

    public static float RADIUS = 45f; 
    private int Damage;
    private Generator generator;
    public Blob(int id, float sp)
    {
        super(sp, id);
        // Set after the base constructor, which has already built the visual.
        Damage = 1;
    }
    
    @Override
    public ZombiMC createMC() {
        // Picks look 0, 1 or 2.
        int tid = (int)(Math.random() * 3);
        return new BlobMC(getSpeedBonus(),tid);
    }
    
    @Override
    public float getSpeed(){
        return 80f * getSpeedBonus();
    }
    @Override
    public int getScore() {
        return (int)(Math.random() * 3) + 1;
    }
    
    @Override
    public float getRadius() {
        return 45f;
    }
    
    
    @Override
    public void hitMe(GameEngine pgameEngine, Ability ab) {
        if(isDead() || isPastFence())
            return;
        
        
        
        ab.hitMe(this);
        
        // Swipe and blob abilities still reach ab.hitMe but take no life.
        if(ab instanceof TapAbility || ab instanceof BombAbility || ab instanceof MeteorsAbility ||   ab instanceof TornadoAbility) 
            setLife(getLife() - ab.getDamage(this));
        
        
        // Bomb and meteor kills smash the blob. A tornado kill only sets the flag.
        if(isDead()){
            if(ab instanceof BombAbility){
                getMC().dieSmash();
            }
            else if(ab instanceof MeteorsAbility){
                getMC().dieSmash();
            }
            else if(ab instanceof TornadoAbility){
                t_hit = true;
            }
        }
        
    }

    @Override
    public void dieOnFence(Fence fn) {
        getMC().dieSmash();
    }
   
    
    @Override
    public int getDamage() {
        return Damage;
    }
    

    
}
