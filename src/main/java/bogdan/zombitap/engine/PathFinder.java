/*
 * Advances one zombie per call and picks its movement from its state. moveZombie re-sorts the
 * sprite's depth by y, then uses move2 before the fence, move3 for humans past it and move1 for
 * other zombies past it. move2 walks the zombie, bounces it off walls and other zombies, makes
 * humans jump, and hits or passes the fence. move3 runs humans out sideways, and move1 makes other
 * zombies chase the nearest unclaimed treasure. The return value is true only when the zombie was
 * already dead or died on the fence; game-ending outcomes go to flags on the GameEngine.
 */
package bogdan.zombitap.engine;

import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.engine.other.Fence;
import bogdan.zombitap.engine.other.Treasure;
import bogdan.zombitap.engine.zombi.BatZombi;
import bogdan.zombitap.engine.zombi.HumanZombi;
import bogdan.zombitap.engine.zombi.Zombi;

import java.util.List;

import org.andengine.entity.Entity;

public class PathFinder {
	
	/**
	 * Refreshed by every moveZombie call so that move1 and move2 can set its flags.
	 */
	private GameEngine gameEngine;

	/**
	 * Squared distance, enough for comparisons; callers take sqrt only when a real length is
	 * needed.
	 */
	public float distance2(Zombi z, Treasure t){
		float dx = z.getX()-t.getX();
		float dy = z.getY()-t.getY();
		return dx*dx+dy*dy;
	}
	public float distance2(float x, float y, Zombi t){
		float dx = x-t.getX();
		float dy = y-t.getY();
		return dx*dx+dy*dy;
	}
	
	public boolean moveZombie(GameEngine pgameEngine, float time, Zombi z, List<Treasure> treasures, List<Zombi> zombiList, Fence fn, Entity zombiLayer_back, Entity zombiLayer_front, Entity treasureLayer){
		gameEngine = pgameEngine;
		boolean moved;
		
		if( z.isDead() )
			return true;

		// Depth equals the absolute y, so sprites lower on screen draw over higher ones once the
		// parent is re-sorted.
		z.getMC().setZIndex( Math.abs((int)z.getMC().getY()));
		if( z.getMC().hasParent() )
			z.getMC().getParent().sortChildren();
		
		if( z.isPastFence() ){
			if( z.isHuman() ){
				if( z.isJumping() ){
					((HumanZombi)z).jumping = false;
					gameEngine.soundManager.playHappyKid();
					
				}
				moved = move3(time,z,treasures);
			}	
			else{
				moved = move1(time,z,zombiList, treasures);
			}	
		}	
		else
			moved = move2(time,z,treasures,zombiList,fn,zombiLayer_back,zombiLayer_front,treasureLayer);
		
		// Rotations of ±90 set by move1 and move3 select the left or right walk; anything within
		// ±30 degrees walks front.
		if( !z.isDead() && !z.isJumping() ){
			// animate 
			if (z.getRotation() <= -30){
				// left
				z.getMC().walkLeft();
			}
			else if (z.getRotation() >= 30){
				// right
				z.getMC().walkRight();
			}
			else{
				// front
				z.getMC().walkFront();
			}	
		}	
		
		return moved;
	}

	
	private boolean move1(float time, Zombi z, List<Zombi> zombiList, List<Treasure> treasures) {
		// -1 marks that no distance has been recorded yet; real squared distances are never
		// negative.
		float dm = -1;
		Treasure myT = null;
		// find the closest free treasure
		for( Treasure t : treasures ){
			if( !t.hasMaster() ){
				float d = distance2(z,t);
				if( dm == -1 || d < dm ){
					dm = d;
					myT = t;
				}	
			}
		}
		
		// With no free treasure left the game ends and every zombie's animation stops.
		if( myT == null ){
			// the zombi couldn't find a treasure
			gameEngine.gameOver = true;
			for(Zombi zr: zombiList)
				zr.getMC().stopAnim();
			return false;
		}

		float d = (float)Math.sqrt( distance2(z,myT));
		// If this step would reach the treasure, the zombie claims and hides it instead of moving.
		if( d <= z.getSpeed()*time ){
			myT.setMaster(z);
			myT.setVisible(false);
		}
		else{
			// Steps speed*time along the unit vector: from (0,0) toward (30,40), d is 50, and with
			// speed 100 and time 0.1 the zombie moves to (6,8).
			float dx = (myT.getX()-z.getX());
			float dy = (myT.getY()-z.getY());

			dx *= time;
			dy *= time;

			float x,y;
			x = z.getX()+z.getSpeed()*dx/d;
			y = z.getY()+z.getSpeed()*dy/d;
			
			float rot = ( myT.getX() <= z.getX() ) ? -90 : 90;
			z.setRotation(rot);
			z.gotoPosition(x, y);
		}			
		return false;
	}

	private boolean move2(float time, Zombi z, List<Treasure> treasures, List<Zombi> zombiList, Fence fn, Entity zombiLayer_back, Entity zombiLayer_front, Entity treasureLayer) {
		if( z.isHuman() ){
			// see if the human zombi should jump
			if( z.getDir() > 0 && fn.zombiNear(z,z.getSpeed()*time+100 ) ){
                HumanZombi hz = (HumanZombi)z;
                if (!z.isJumping()) {
                    hz.jump();
                    hz.jumping = true;
                    z.getMC().detachSelf();
                    treasureLayer.attachChild(z.getMC());
                }
                
            }
			else if( z.getDir() < 0 && fn.zombiNear(z,z.getSpeed()*time) ){
                HumanZombi hz = (HumanZombi)z;
                if (!z.isJumping()) {
                    hz.jumpBack();
                    hz.jumping = true;
                }
                
            }
		}
		if( fn.zombiNear(z,z.getSpeed()*time) && !z.isHuman() ){
			
			boolean die = false;
			// Bats skip the fence hit and always pass the fence.
			if( !(z instanceof BatZombi) )
				die = fn.hitFence( z.getX() , z.getDamage() , z.getRadius());
			
			if( die ){
				// zombi killed by the fence element he hit
				z.dieOnFence(fn);
				return true;
			}	
			// or he passed it
			z.passFence();
			// lose the game
			gameEngine.lost = true;
			// zombi has passed the fence
			gameEngine.zombieLost = true;
			z.getMC().detachSelf();
			treasureLayer.attachChild(z.getMC());
		}	
		
		// check if we are there yet
		if( !fn.isPastFence(z) ){
			// not yet
			float rot = (float)( ( z.getRotation() - z.getDir()*90)*Math.PI / 180 );
			float dx,dy;
			dx = (float)Math.cos(rot);
			dy = -(float)Math.sin(rot);

			dx *= time;
			dy *= time;

			float x,y;
			x = z.getX()+z.getSpeed()*dx;
			y = z.getY()+z.getSpeed()*dy;

			// see if we are on the screen
			if( x < z.getRadius()  || x > ZombiTapActivity.CAMERA_WIDTH-z.getRadius() ){
				// hit the walls
				dx *= -1; // rebound walls
			}
			
			boolean hit = false;
			for( Zombi zr : zombiList ){
				if( z == zr || zr.isDead() )
					continue;
				// check collision with the other living zombies
				float dd = distance2(x,y,zr);
				// The 0.6 factor allows some overlap: two radius-40 zombies collide only when
				// their centres are closer than 48.
				float rr = (z.getRadius()+zr.getRadius())*0.6f;
				if( dd < rr*rr ){
					// hit
					hit = true;
					break;
				}		
			}
			// On a hit, x stays where it was while y still advances.
			if( hit ){
				// hit zombies
				dx *= -1;
				x = z.getX();
			}	

			// face the movement direction and advance
			rot = (float)( Math.atan2(-dy, dx) * 180 / Math.PI ) + z.getDir()*90;
			z.setRotation(rot);
			z.gotoPosition(x, y);
		}	
		else
			z.passFence();
		
		return false;
	}
	
	
	/**
	 * Sends the human toward the nearer side edge at its speed, and cleanUpZombies removes it once
	 * it has left the screen.
	 */
	private boolean move3(float time, Zombi z, List<Treasure> treasures){
		float rot;
		rot = ( z.getX() <= ZombiTapActivity.CAMERA_WIDTH/2 ) ? -90 : 90;
		// get out and disapear	
		float dx,x;
		dx = ( z.getX() <= ZombiTapActivity.CAMERA_WIDTH/2 ) ? -1 : 1;
		x = z.getX()+time*dx*z.getSpeed();
		z.setRotation(rot);
		z.gotoPosition(x,z.getY());
		
		return false;
	}
	
	
}
