/*
 * A zombie that, when killed by a tap or a swipe, leaves a new Blob at its spot walking in its
 * direction. It has 100 life, a radius taken from SimpleZombi's scaled by its visual's x scale,
 * speed 80 times its bonus and a score of 5 to 7. The generator and game engine passed to the
 * constructor are where the new blob is registered.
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
import bogdan.zombitap.graphics.BlobZombiMC;
import bogdan.zombitap.graphics.ZombiMC;

public class BlobZombi extends DefaultZombi{

    public static float RADIUS = 45f; 
    private int Damage = 1;
    private Generator generator;
    private GameEngine gEng;
    public BlobZombi(Generator pg, GameEngine gEngine, int id, float sp)
    {
        super(sp, id);
        generator = pg;
        gEng = gEngine;
    }
    
    @Override
    public ZombiMC createMC() {
        int tid = (int)(Math.random() * 3);
        // Look 0, 1 or 2, chosen at random.
        return new BlobZombiMC(getSpeedBonus(),tid);
    }
    
    @Override
    public float getSpeed(){
        return 80f * getSpeedBonus();
    }
    @Override
    public int getScore() {
        return (int)(Math.random() * 3) + 5;
    }
    
    @Override
    public float getRadius() {
        // Uses SimpleZombi's radius constant, not this class's own.
        return SimpleZombi.RADIUS * getMC().getScaleX();
    }
    
    
    @Override
    public void hitMe(GameEngine pgameEngine, Ability ab) {
        if(isDead() || isPastFence())
            return;
        
        
        
        ab.hitMe(this);
        
        if(!(ab instanceof BlobAbility)) // BlobAbility deals no damage
            setLife(getLife() - ab.getDamage(this));
        
        
        if(isDead()){
            if(ab instanceof SwipeAbility || ab instanceof TapAbility){
                
                // Spawn a blob where this zombie died
                Zombi z = null;
                // Blob with id 7 and speed bonus 0. It copies the dead zombie's position,
                // direction and rotation.
                z = new Blob(7,0);
                z.setY(getY());
                z.setDir(getDir());
                z.setX(getX());
                z.setRotation(getRotation());
                
                
                // During the tutorial the blob goes to the tutorial list, placed at y minus 70% of
                // its scaled animation height; otherwise the generator takes it.
                if(gEng.tutorial.isActive()){
                    gEng.addTutZombie(z, z.getY() - z.getMC().getAnim().getHeightScaled() * 0.7f,0);
                }else{
                    generator.addDinamicBlob(z);
                }
                
                
                // The blob's visual needs the engine and its starting coordinates set by hand.
                z.getMC().gEng = gEng;
                z.getMC()._x = getX();
                z.getMC()._y = getY();
                
                
                // A positive direction walks front and any other direction walks back, matching
                // the dead zombie.
                if(getDir() > 0)
                    z.getMC().walkFront();
                else
                    z.getMC().walkBack();
                
                // The blob zombie itself dies only after the blob is spawned.
                getMC().dieSmash();
            }else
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
