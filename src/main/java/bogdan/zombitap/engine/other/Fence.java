/*
 * Builds a row of fence parts from loaded part data and works out damage against it. The
 * constructor creates one FencePart per part record. Each part is an animated sprite whose tile
 * shows its wear, plus a hidden break-effect sprite. Textures come from the fence upgrade level,
 * or from the carnage upgrade level in carnage mode, and the fence attaches itself to the given
 * fence layer. hitFence lowers the life of parts near a hit's x, moves their wear tiles and
 * reports whether a part in reach is broken. zombiNear and isPastFence compare a zombie's y with
 * the fence's y, according to the zombie's direction.
 */
package bogdan.zombitap.engine.other;

import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.zombi.Zombi;
import bogdan.zombitap.levels.FenceLoader;
import bogdan.zombitap.resources.ResourcesLoader;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Fence extends Entity{
    
    /**
     * Shared by the whole fence. hitFence sets it true once it finds a broken part in reach, and
     * every FencePart constructor resets it to false.
     */
    private boolean damaged;
    private DefaultSoundManager soundManager = GameApplication.getInstance().getSoundManager();
    private ResourcesLoader resourcesLoader = ZombiTapApplication.getInstance_2().getResourceLoader();
    /**
     * Vertex buffer manager used by every sprite that the parts create.
     */
    private VertexBufferObjectManager vbo = resourcesLoader.getContext().getVertexBufferObjectManager();

    /**
     * One entry per part record, in the loader's order; hitFence scans all of them.
     */
    private FencePart[] parts;
    /**
     * One fence segment placed at its record's x,y relative to the fence. Its health is shown by
     * which tile of its animation is displayed, and the last tile means broken.
     */
    public class FencePart extends Entity{
        
        AnimatedSprite animation;
        
        
        private float maxlife;
        private float life;
        
        private AnimatedSprite smash;
        
        public FencePart(FenceLoader.FnPart fnPart, ITiledTextureRegion text){
            animation = new AnimatedSprite(0, 0, text,vbo);
            // Frozen on tile 0, the undamaged look. hitFence later selects tiles directly instead
            // of playing the animation.
            animation.stopAnimation(0);
            setPosition(fnPart.x,fnPart.y);
            // Shifts the sprite up by its full height and left by half its width, so the part's
            // position is the bottom centre of the image.
            animation.setPosition(-animation.getWidth()/2f, -animation.getHeight());
            attachChild(animation);
            
            // Both start at the record's life; the ratio life/maxlife later picks the wear tile.
            maxlife = life = fnPart.life;
            damaged = false;
            
            
            // Hidden until a hit lands.
            smash = new AnimatedSprite(0, 0, resourcesLoader.getWallBreak(), vbo);
            smash.setVisible(false);
            smash.setScale(1.2f);
            // Scaled by 1.2 and shifted left by 35% of its width, aligned with the top of the
            // fence image.
            smash.setPosition(animation.getX() - smash.getWidth() * 0.35f, animation.getY());
            
            attachChild(smash);
            
        }
        public int getCurrentTileIndex(){
            return animation.getCurrentTileIndex();
        }
        public int getTileCount(){
            return animation.getTileCount();
        }
        public void stopAnimation(int i){
           animation.stopAnimation(i); 
        }
    }
    
    private Entity back;
    public Fence(FenceLoader.Fn fn, Entity fenceLayer, Entity fenceBackLayer, boolean carnageMode){
        
        
        // Only the fence's y is set here; each part takes its own position from its record.
        setY(fn.y);
        parts = new FencePart[fn.part.size()];
        for(int i = 0; i < parts.length; i++){
            FencePart fp = null;
            
            // Upgrade level 1 to 4 selects the texture set, and the part record's id picks the
            // texture inside that set.
            int fence_upgrade = ZombiTapApplication.getInstance_2().getUpgrade_fence();
            if(carnageMode)
                fence_upgrade = ZombiTapApplication.getInstance_2().getUpgrade_fenceCarnage();
            
            switch(fence_upgrade){
            case 1:
                fp = new FencePart(fn.part.get(i),resourcesLoader.getFence1(fn.part.get(i).id));
                break;
            case 2:
                fp = new FencePart(fn.part.get(i),resourcesLoader.getFence2(fn.part.get(i).id));
                break;
            case 3:
                fp = new FencePart(fn.part.get(i),resourcesLoader.getFence3(fn.part.get(i).id));
                break;
            case 4:
                fp = new FencePart(fn.part.get(i),resourcesLoader.getFence4(fn.part.get(i).id));
                break;
            }
            parts[i] = fp;
            attachChild(fp);
        }
        
        
        // The fence adds itself to the scene layer, so callers do not attach it.
        fenceLayer.attachChild(this);
        
        back = fenceBackLayer;
        
        
    }
    public boolean isDamaged() {
        return damaged;
    }
    /**
     * Returns true when the fence still holds at x and false when a part in reach is broken. Reach
     * d is 4% of the camera width plus a third of the hit radius, so a radius of 30 adds 10 units.
     * An x outside the screen width counts as no hit.
     */
    public boolean hitFence(float x, int damage, float radius){
        float d = ZombiTapActivity.CAMERA_WIDTH * 0.04f + radius / 3f;
        
        if( x < 0 || x > ZombiTapActivity.CAMERA_WIDTH)
            return true; // no hit
        
        
       
        // Find the parts within reach of the hit
        int[] pos = new int[5];
        int count = 0;
        
        // Collects the indices of parts whose x lies within d of the hit.
        for(int i = 0; i < parts.length; i++){ 
            float dc = Math.abs(x - parts[i].getX());
            
            if(dc < d){
                pos[count] = i; 
                ++count;
            }
        }
        
        boolean hitzone = false;
        
        for(int i = 0; i < count; i++){
            FencePart p = parts[pos[i]];
            
            // A part already on its last tile is broken, and a hit on it only marks the hit zone.
            if(p.getCurrentTileIndex() < p.getTileCount() - 1){
            
                // Damage that leaves life above zero wears the part; any other damage breaks it.
                if(p.life - damage > 0){
                    p.life -= damage;
                    float km = p.life / p.maxlife;
                    
                    soundManager.playFenceHitZombi();
                    // The hit sound is chosen by the regular fence upgrade level.
                    switch(ZombiTapApplication.getInstance_2().getUpgrade_fence()){
                        case 1:
                            soundManager.playFence12Hit();
                            break;
                        case 2:
                            soundManager.playFence12Hit();
                            break;
                        case 3:
                            soundManager.playFence3Hit();
                            break;
                        case 4:
                            soundManager.playFence4Hit();
                            break;
                    }
                    
                    

                    // The wear tile grows as life drops. With 5 tiles, maxlife 100 and life now
                    // 70, km is 0.7 and round(5 - 3.5) is 2, minus 1 gives tile 1. At life 90,
                    // round(0.5) - 1 gives 0, the first tile.
                    int a_pos = Math.round(p.getTileCount() - p.getTileCount() * km)-1;
                    
                    if(a_pos < 0)
                            a_pos = 0;
                    
                    
                    p.stopAnimation(a_pos);
                    //Efectul de WallBreak
                    p.smash.setVisible(true);
                    // Mirrors the break effect horizontally on about half of the hits.
                    if(Math.random() < 0.5)
                        p.smash.setScaleX(-Math.abs(p.smash.getScaleX()));
                    // Plays the break effect once, at 250 ms per frame.
                    p.smash.animate(250,false);
                    
                    
                }else 
                    if(p.life - damage <= 0){
                        // Life is clamped to zero and the part is shown on its last tile, so later
                        // hits take the already-broken branch.
                        p.life = 0;
                        p.stopAnimation(p.getTileCount()-1);
                        hitzone = true;

                        
                        switch(ZombiTapApplication.getInstance_2().getUpgrade_fence()){
                            case 1:
                                soundManager.playFence12Break();
                                break;
                            case 2:
                                soundManager.playFence12Break();
                                break;
                            case 3:
                                soundManager.playFence34Break();
                                break;
                            case 4:
                                soundManager.playFence34Break();
                                break;
                        }
                        
                      //Efectul de WallBreak
                        p.smash.setVisible(true);
                        if(Math.random() < 0.5)
                            p.smash.setScaleX(-Math.abs(p.smash.getScaleX()));
                        p.smash.animate(250,false);
                    }
            }else{
                hitzone = true;
            }
        }
        
        // Only a broken part within reach lets the hit through and marks the fence as damaged.
        if(!hitzone){
            return true; //no hit
        }
        else{// a part in reach is broken
            damaged = true; 
            return false;
        }
    }
    /**
     * True when the zombie's leading edge is within sp of the fence line. For a positive direction
     * that edge is y plus radius; otherwise it is y.
     */
    public boolean zombiNear(Zombi z,float sp){
        boolean result = true;
        if(z.getDir() > 0){
            result = Math.abs((z.getY() + z.getRadius()) - getY()) <= sp;
        }else{
            result = Math.abs(z.getY() - getY()) <= sp;
        }
        return result;
    }
    /**
     * With a positive direction the zombie is past once its y exceeds the fence's y. With any
     * other direction its y must drop below the fence's y minus twice its radius.
     */
    public boolean isPastFence(Zombi z){
        
        boolean result = true;
        if(z.getDir() > 0){
            result = (z.getY() > getY());
        }else{
            result = (z.getY() < getY() - z.getRadius() * 2);
        }
        return result;
    }
    
    
    
    
}
