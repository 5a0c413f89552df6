/*
 * Base behaviour shared by the concrete zombies. It keeps life, direction, rotation, id and fence
 * state, and hands position to the visual object that the constructor creates through createMC,
 * which subclasses must override. Its hitMe applies an ability, lowers life, picks a death
 * animation, counts tap kills towards medals and tracks combos in the game engine's comboTime and
 * combos fields. Zombies order by ascending y.
 */
package bogdan.zombitap.engine.zombi;

import bogdan.zombitap.engine.GameEngine;
import bogdan.zombitap.engine.abilities.Ability;
import bogdan.zombitap.engine.abilities.BlobAbility;
import bogdan.zombitap.engine.abilities.BombAbility;
import bogdan.zombitap.engine.abilities.MeteorsAbility;
import bogdan.zombitap.engine.abilities.SwipeAbility;
import bogdan.zombitap.engine.abilities.TapAbility;
import bogdan.zombitap.engine.abilities.TornadoAbility;
import bogdan.zombitap.graphics.ZombiMC;
import bogdan.zombitap.scenes.MedalsScene;

public abstract class DefaultZombi implements Zombi{
    
    
    private float dir;
    private boolean overFence = false;
    /**
     * Default damage of 1; setDamage can change it.
     */
    private int Damage = 1;
    /**
     * Set when a tornado kills the zombie; subclasses set it too.
     */
    protected boolean t_hit = false;
    /**
     * Marks that this zombie has already been counted in the combo chain; later hits on it skip
     * the combo step.
     */
    private boolean swipeCombo = false;
    @Override
    public void setTornadoHit(boolean tt){
        t_hit = tt;
    }
    @Override
    public boolean isTornadoHit(){
        return t_hit;
    }
    @Override
    public int getMaxLife() {
        // Default maximum life. The shown subclasses override it only for bats, with 400.
        return 100;
    }
    @Override
    public int getLife() {
        return life;
    }
    @Override
    public float getSpeedBonus() {
        return speedBonus;
    }
    private float rot;//Rotatie
    @Override
    public void setRotation(float rotation) {
        rot = rotation;
    }
    @Override
    public float getRotation() {
        return rot;
    }
    @Override
    public boolean isDead(){
        // Life can go below zero, and any value at or below zero counts as dead.
        return getLife() <= 0;
    }
    
    public DefaultZombi(float pSpeedBonus, int pid)
    {
        // Must be set before createMC, because the subclass visuals read getSpeedBonus. createMC
        // runs before subclass field initializers, so it may only rely on state set here.
        speedBonus = pSpeedBonus;
        // Calls the overridable getMaxLife before subclass fields exist; the shown override
        // returns a constant.
        setLife(getMaxLife());
        setId(pid);
        mc = createMC();
    }
    
    @Override
    public float getX() {
        // Position lives in the visual, so these calls need createMC to have returned a visual.
        return mc.getX();
    }
    @Override
    public float getY() {
        return mc.getY();
    }
    @Override
    public void setX(float x) {
        mc.setX(x);
    }
    @Override
    public void setY(float y) {
        mc.setY(y);
    }
    @Override
    public void gotoPosition(float x, float y) {
        mc.setX(x);
        mc.setY(y);
        
    }
    
    @Override
    public void takeDamage(Ability ability) {
        // Lowers life without hitMe's dead, fence and jumping checks and without choosing a death
        // animation.
        setLife(getLife() - ability.getDamage(this));
    }
    @Override
    public ZombiMC createMC(){ 
        // Thrown from the constructor when a subclass does not provide a visual.
        throw new UnsupportedOperationException("You must subclass " + getClass().getName());
    }
    private ZombiMC mc;
    @Override
    public ZombiMC getMC(){
        return mc;
    }
    @Override
    public void passFence() {
        overFence = true;
     
    }
    
    
    @Override
    public void setDir(float d) {
        dir = d;
    }
    @Override
    public float getDir() {
        return dir;
    }
    
   
    @Override
    public boolean isPastFence(){
        return overFence;
    }
    @Override
    public boolean isHuman(){
        return false;
    }
    @Override
    public boolean isJumping(){
        return false;
    }
    private float speedBonus;
    private int life;
    
    
    
    @Override
    public void hitMe(GameEngine pgameEngine, Ability ab) {

        // Dead zombies, zombies past the fence and jumping zombies ignore the hit.
        if(isDead() || isPastFence() || isJumping())
            return; //Not a hit when jumping :)
        
        
        
        ab.hitMe(this);
        
        if(!(ab instanceof BlobAbility)) // BlobAbility deals no damage
            setLife(getLife() - ab.getDamage(this));
        
        
        if(isDead()){
            if(ab instanceof TapAbility){
                // Shows a medal on the kill that lifts the tap-kill count to 5, 10, 25 or 75. With
                // a count of 4, 4 < 5 and 4 + 1 == 5, so medal 1 shows and the count then becomes
                // 5.
                if(MedalsScene.getSmashed() < 5 && MedalsScene.getSmashed() + 1 == 5)
                    pgameEngine.showMedals(1);//medal1
                else
                if(MedalsScene.getSmashed() < 10 && MedalsScene.getSmashed() + 1 == 10)
                    pgameEngine.showMedals(2);//medal2
                else
                if(MedalsScene.getSmashed() < 25 && MedalsScene.getSmashed() + 1 == 25)
                    pgameEngine.showMedals(3);//medal3
                else
                if(MedalsScene.getSmashed() < 75 && MedalsScene.getSmashed() + 1 == 75)
                    pgameEngine.showMedals(4);//medal4
                // Counts every tap kill, whether or not a medal was shown.
                MedalsScene.setSmashed(MedalsScene.getSmashed() + 1);
                getMC().dieSmash();
            }else    
            if(ab instanceof SwipeAbility){
                // A swipe kill uses the swipe's angle for the death animation.
                getMC().dieSwipe(((SwipeAbility)ab).getAngle());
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
        
        // Combo tracking
        if(pgameEngine.comboTime == 0){
            pgameEngine.comboTime =  System.currentTimeMillis() / 1000;
            pgameEngine.combos = 1;
            // A chain started by a swipe marks this zombie as already counted.
            if(ab instanceof SwipeAbility){
                swipeCombo = true;
            }
        }else{
            if(!swipeCombo){

                // The window is measured from the chain's start and is never refreshed. With
                // comboTime 100, hits at second 100 or 101 extend the chain and a hit at 102
                // starts a new one. Humans never extend a chain.
                if(System.currentTimeMillis() / 1000 <= pgameEngine.comboTime  + 1 && !isHuman()){//Daca inca mai suntem in combo
 
                    // The best-combo record grows by one each time the current chain reaches it.
                    // Crossing 5, 10 or 25 shows medal 13, 14 or 15.
                    if(MedalsScene.getMaxCombos() <= pgameEngine.combos){
                        if(MedalsScene.getMaxCombos() < 5 && MedalsScene.getMaxCombos() + 1 == 5)
                            pgameEngine.showMedals(13);//medal1
                        else
                        if(MedalsScene.getMaxCombos() < 10 && MedalsScene.getMaxCombos() + 1 == 10)
                            pgameEngine.showMedals(14);//medal2
                        else
                        if(MedalsScene.getMaxCombos() < 25 && MedalsScene.getMaxCombos() + 1 == 25)
                            pgameEngine.showMedals(15);//medal3
                        MedalsScene.setMaxCombos(MedalsScene.getMaxCombos() + 1);
                    }
                    
                    
                
                
                    pgameEngine.combos++;
                    // The second hit creates the combo display, and later hits update its number.
                    if(pgameEngine.combos == 2){
                        pgameEngine.addnewCombo(this);
                    }else
                        if(pgameEngine.combos > 2){
                            pgameEngine.ChangeComboNumber(this);

                        }
                }else{
                    pgameEngine.comboTime = System.currentTimeMillis() / 1000;
                    pgameEngine.combos = 1;
                }

                // Counted once, so further hits on this zombie do not extend the chain.
                swipeCombo = true;
            }
        }
        
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setLife(int life) {
        this.life = life;
    }
    private int id;
    
    @Override
    public int getDamage() {
        return Damage;
    }
    
    @Override
    public void setDamage(int d) {
        Damage = d;
    }
    /**
     * Sorts by ascending y. Equal y values compare as equal.
     */
    @Override
    public int compareTo(Zombi another) {
        // Compares by sign instead of casting the float difference to int, so y gaps smaller than
        // 1 still order correctly.
        float dif = another.getY() - getY();
        
        if(dif <0) return 1;
        else if(dif > 0) return -1;
        else return 0;
    }
    
    
}
