/*
 * Spawns a level's zombies over time and removes those that leave the screen. The constructor
 * copies the level's entry list and publishes itself as the static instance that zombie
 * constructors receive. Each generate call adds the frame time to timePass and spawns at most the
 * head entry, once timePass exceeds its time. The new zombie is placed just outside the top or
 * bottom edge, and its sprite is attached to a back or front layer. generate also caches the
 * layers and the pending list that addDinamicZombie and addDinamicBlob write to, so those methods
 * need generate to have run at least once.
 */
package bogdan.zombitap.engine;

import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.engine.zombi.BatZombi;
import bogdan.zombitap.engine.zombi.BlobZombi;
import bogdan.zombitap.engine.zombi.DefaultZombi;
import bogdan.zombitap.engine.zombi.FatZombi;
import bogdan.zombitap.engine.zombi.HulkBossZombi;
import bogdan.zombitap.engine.zombi.HulkZombi;
import bogdan.zombitap.engine.zombi.HumanZombi;
import bogdan.zombitap.engine.zombi.SimpleZombi;
import bogdan.zombitap.engine.zombi.Zombi;
import bogdan.zombitap.levels.LevelData;
import bogdan.zombitap.scenes.MedalsScene;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.andengine.entity.Entity;

public class Generator {
	
	/**
	 * Each constructor call overwrites this, so zombies built here receive the most recently
	 * created Generator.
	 */
	private static Generator instance;
	
	private GameEngine gameEngine;
	private Entity zombiLayer_f, zombiLayer_b, zombiCorpseLayer_back, zombiCorpseLayer_front;
	/**
	 * Taken from generate's caller on every call; it stays null until the first generate.
	 */
	private ArrayList<Zombi> zombiesToBeAdded; // dynamically generated
	
	/**
	 * Seconds summed from generate's time argument and compared with the head entry's time.
	 */
	float timePass = 0; // how much time passed since the generation started 
	/**
	 * Stays -1 until a generate call outside carnage mode, then holds the last entry's time
	 * truncated to int.
	 */
	public int timeRemain = -1;
	public ArrayList<LevelData.Zmb> zm;
	
	
	public Generator(List<LevelData.Zmb> zl){
		instance = this;
		this.zm = new ArrayList<LevelData.Zmb>(zl);
	}
	
	/**
	 * True once every entry has been spawned and removed from zm.
	 */
	public boolean isDone(){
		return zm.isEmpty();
	}
	
	
	/**
	 * Maps a type id to a zombie class and passes on the entry's speed, so id 4 gives a HulkZombi
	 * and id 7 a BatZombi.
	 */
	public static Zombi createZombi(GameEngine pgameEngine, int id, LevelData.Zmb z) {
        DefaultZombi zombi = null;
        switch (id) {
            case 0:
                zombi = new SimpleZombi(id,z.speed);
                break;
            case 3:
                zombi = new FatZombi(instance, 0, id,z.speed);
                break;
            case 4:
                zombi = new HulkZombi(instance, id,z.speed);
                break;
            case 5:
                zombi = new HulkBossZombi(instance, id,z.speed);
                break;
            case 6:
                zombi = new BlobZombi(instance, pgameEngine, id,z.speed);
                break;
            case 7:
                zombi = new BatZombi(instance, pgameEngine, id,z.speed);
                break;
        }
        return zombi;
    }
	
	/**
	 * A positive direction means the zombie entered from the top, so it goes to the back layer.
	 */
	public void addDinamicZombie(Zombi z){
		if( z.getDir() > 0 )
			zombiLayer_b.attachChild(z.getMC());
		else
			zombiLayer_f.attachChild(z.getMC());
		zombiesToBeAdded.add(z);
	}
	
	public void addDinamicBlob(Zombi z){
		if( z.getDir() > 0 )
			zombiCorpseLayer_back.attachChild(z.getMC());
		else	
			zombiCorpseLayer_front.attachChild(z.getMC());
		zombiesToBeAdded.add(z);
	}
	
	public void generate(GameEngine pgameEngine, float time, ArrayList<Zombi> pzombiesToBeAdded, ArrayList<Zombi> zombies, Entity zombiLayer_back, Entity zombiLayer_front, Entity humanLayer, Entity zombiLayer_back2, Entity zombiLayer_front2){
		zombiLayer_f = zombiLayer_front;
		zombiLayer_b = zombiLayer_back;
		zombiCorpseLayer_back = zombiLayer_back2;
		zombiCorpseLayer_front = zombiLayer_front2;
		gameEngine = pgameEngine;
		zombiesToBeAdded = pzombiesToBeAdded;
		// Once the list is empty, only off-screen cleanup runs.
		if( zm.isEmpty() ){
			// no more zombies to spawn, only clean up the ones still around
			cleanUpZombies(zombies);
			return;
		}
		
		if(!gameEngine.carnageMode)
			timeRemain = (int)zm.get(zm.size()-1).time;
		timePass += time;
		// The test is strict, so an entry with time 0 still waits for a positive frame time. Two
		// entries that share a time spawn on consecutive calls, because each call takes only the
		// head.
		if( timePass > zm.get(0).time ){
			LevelData.Zmb zl = zm.get(0);
			Zombi z;
			if( zl.human )
				z = new HumanZombi(instance, zl.id,zl.speed);
			else{
				z = createZombi(pgameEngine,zl.id,zl);
			}
			// A negative y spawns the zombie one radius above the screen moving down (dir 1);
			// otherwise it spawns one radius below the bottom moving up. With radius 40 that is y
			// = -40 or y = CAMERA_HEIGHT + 40.
			if( zl.y < 0 ){
				z.setY(-z.getRadius());
				z.setDir(1f);
			}	
			else{
				z.setY(ZombiTapActivity.CAMERA_HEIGHT+z.getRadius()); // add outside game bounds 
				z.setDir(-1f);
			}
			z.setX(zl.x);
			z.setRotation(zl.r);
			zombies.add(z);
			
			if( z.getDir() > 0 ){
				zombiLayer_b.attachChild(z.getMC());
				z.getMC().walkFront();					
			}	
			else{
				zombiLayer_f.attachChild(z.getMC());
				z.getMC().walkBack();
			}
			
			zm.remove(0);
		}	
		cleanUpZombies(zombies);
	}	
	
	
	/**
	 * Removes a zombie whose y is beyond the top or bottom by more than its radius, or whose x is
	 * outside [-radius, CAMERA_WIDTH + radius]. A zombie sitting exactly at its spawn position
	 * survives, because the comparisons are strict.
	 */
	public void cleanUpZombies(List<Zombi> zombies){
		// remove zombies that went too far
		Iterator<Zombi> it = zombies.iterator();		
		while( it.hasNext() ){
			Zombi z = it.next();
			if( ( z.getY() > 0 && z.getY() > ZombiTapActivity.CAMERA_HEIGHT+z.getRadius() ) || ( z.getY() < 0 && z.getY() < -z.getRadius() ) || z.getX() < -z.getRadius() || z.getX() > ZombiTapActivity.CAMERA_WIDTH+z.getRadius() ){
				if( z.isHuman() ){
					// count saved kids for medals
					if( MedalsScene.getSaveKids() < 10 && MedalsScene.getSaveKids()+1 == 10)
						gameEngine.showMedals(6);
					else if( MedalsScene.getSaveKids() < 30 && MedalsScene.getSaveKids()+1 == 30)
						gameEngine.showMedals(7);
					MedalsScene.setSaveKids(MedalsScene.getSaveKids()+1);
				}
				// The sprite is detached before the iterator removal, so removal during the loop
				// goes through the iterator.
				z.getMC().detachSelf();
				it.remove();
			}	
		}	
	}	
	
	
}
