/*
 * A bat zombie with 400 life, a radius of 55 scaled by its visual's x scale, speed 80 times its
 * bonus and a score of 20 to 22. Its hitMe replaces the default one, so it has none of the medal
 * or combo tracking. Every kill except a tornado kill ends in the smash death, swipes included.
 */
package bogdan.zombitap.engine.zombi;

import bogdan.zombitap.engine.GameEngine;
import bogdan.zombitap.engine.Generator;
import bogdan.zombitap.engine.abilities.Ability;
import bogdan.zombitap.engine.abilities.BlobAbility;
import bogdan.zombitap.engine.abilities.BombAbility;
import bogdan.zombitap.engine.abilities.MeteorsAbility;
import bogdan.zombitap.engine.abilities.SwipeAbility;
import bogdan.zombitap.engine.abilities.TapAbility;
import bogdan.zombitap.engine.abilities.TornadoAbility;
import bogdan.zombitap.engine.other.Fence;
import bogdan.zombitap.graphics.BatZombiMC;
import bogdan.zombitap.graphics.ZombiMC;

public class BatZombi extends DefaultZombi{
    
    /**
     * Static, so it is shared by every bat.
     */
    public static float RADIUS = 55f;
    private int Damage = 1;
    private Generator generator;
    private GameEngine gEng;
    public BatZombi(Generator pg, GameEngine gEngine, int id, float sp)
    {
        super(sp, id);
        generator = pg;
        gEng = gEngine;
    }
    @Override
    public int getMaxLife() {
        return 400;
    }
    @Override
    public ZombiMC createMC() {
        
    // Visual variant 5. This runs from the base constructor, before this class's own fields are
    // set.
    return new BatZombiMC(getSpeedBonus(),5);
    }
    
    @Override
    public float getSpeed(){
        return 80f * getSpeedBonus();
    }
    @Override
    public int getScore() {
        // (int)(random * 3) gives 0 to 2, plus 20.
        return (int)(Math.random() * 3) + 20;
    }
    
    @Override
    public float getRadius() {
        return RADIUS * getMC().getScaleX();
    }
    
    
    @Override
    public void hitMe(GameEngine pgameEngine, Ability ab) {
        // Hits are ignored once the zombie is dead or past the fence.
        if(isDead() || isPastFence())
            return;
        
        
        
        // The ability acts on the zombie before any damage is taken.
        ab.hitMe(this);
        
        if(!(ab instanceof BlobAbility)) // BlobAbility deals no damage
            setLife(getLife() - ab.getDamage(this));
        
        
        // A tornado kill only sets the flag that isTornadoHit reports; it starts no death
        // animation here.
        if(isDead()){
            if((ab instanceof SwipeAbility) || (ab instanceof TapAbility)){
                getMC().dieSmash();
            }
            else if(ab instanceof BombAbility){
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

    /**
     * Reaching the fence also ends in the smash death.
     */
    @Override
    public void dieOnFence(Fence fn) {
        getMC().dieSmash();
    }
   
    
    @Override
    public int getDamage() {
        return Damage;
    }
    
}
