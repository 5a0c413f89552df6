/*
 * Contract shared by every zombie and human in the game: position and movement, life and damage,
 * the hitMe entry point for abilities, fence and tornado state, and the movie clip that draws it.
 * Comparable lets zombies be sorted.
 */
package bogdan.zombitap.engine.zombi;

import bogdan.zombitap.engine.GameEngine;
import bogdan.zombitap.engine.abilities.Ability;
import bogdan.zombitap.engine.other.Fence;
import bogdan.zombitap.graphics.ZombiMC;

public interface Zombi extends Comparable<Zombi> {

	public abstract ZombiMC createMC();

	/**
	 * Shown implementations scale a per-class constant by the sprite's x scale, except humans,
	 * which use a fixed 45.
	 */
	public abstract float getRadius();

	public abstract int getLife();

	public abstract float getDir();

	public abstract float getSpeed();
	
	public int getDamage();
	
	public float getSpeedBonus();
	
	public abstract void setDir(float d);

	public abstract void gotoPosition(float px, float py);

	public abstract void setRotation(float r);

	public abstract float getRotation();

	public abstract ZombiMC getMC();

	public abstract float getX();

	public abstract float getY();

	public abstract void setX(float x);

	public abstract void setY(float y);

	/**
	 * Shown implementations return early when dead or past the fence, then let the ability act and
	 * subtract its damage for the ability types they accept.
	 */
	public abstract void hitMe(GameEngine pgameEngine, Ability ab);

	public void takeDamage(Ability ab);
	
	public abstract boolean isDead();

	public abstract boolean isHuman();

	public abstract void dieOnFence(Fence fn);

	public boolean isJumping();
	
	public boolean isPastFence();

	public void passFence();

	public int getMaxLife();

	public int getScore();

	public void setTornadoHit(boolean t_hit);

	public boolean isTornadoHit();
	
	public void setDamage(int d);
	
}
