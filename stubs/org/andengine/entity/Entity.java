/* Stand-in for AndEngine GLES2: entity tree node with GLES2 transforms (x,y = top-left in the parent), update handlers and children; nothing is drawn. */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = Comparator.comparingInt(IEntity::getZIndex);

	// Copy-on-write lists: game threads attach/detach and register while the main looper ticks.
	private final List<IEntity> mChildren = new CopyOnWriteArrayList<IEntity>();
	private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();

	protected IEntity mParent;
	protected float mX, mY;
	protected float mRotation, mRotationCenterX, mRotationCenterY;
	protected float mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
	protected boolean mVisible = true;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected int mZIndex;
	protected int mTag = -1;
	protected Object mUserData;

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	// ---------------- position, rotation, scale
	public float getX() { return this.mX; }
	public float getY() { return this.mY; }
	public void setX(final float pX) { this.mX = pX; }
	public void setY(final float pY) { this.mY = pY; }

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getRotation() { return this.mRotation; }
	public void setRotation(final float pRotation) { this.mRotation = pRotation; }

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public float getScaleX() { return this.mScaleX; }
	public float getScaleY() { return this.mScaleY; }
	public void setScaleX(final float pScaleX) { this.mScaleX = pScaleX; }
	public void setScaleY(final float pScaleY) { this.mScaleY = pScaleY; }

	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	// ---------------- appearance (per entity, not inherited)
	public boolean isVisible() { return this.mVisible; }
	public void setVisible(final boolean pVisible) { this.mVisible = pVisible; }
	public float getAlpha() { return this.mAlpha; }
	public void setAlpha(final float pAlpha) { this.mAlpha = pAlpha; }
	public float getRed() { return this.mRed; }
	public float getGreen() { return this.mGreen; }
	public float getBlue() { return this.mBlue; }

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColor(final Color pColor) {
		this.setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue());
		this.mAlpha = pColor.getAlpha();
	}

	// ---------------- z-order, tag, user data
	public int getZIndex() { return this.mZIndex; }
	public void setZIndex(final int pZIndex) { this.mZIndex = pZIndex; }

	public void sortChildren() {
		this.sortChildren(true);
	}

	/** Sorts at once (stable, by z-index) whatever pImmediate says, since indices are read right after. */
	public void sortChildren(final boolean pImmediate) {
		this.mChildren.sort(Z_INDEX_COMPARATOR);
	}

	public int getTag() { return this.mTag; }
	public void setTag(final int pTag) { this.mTag = pTag; }
	public Object getUserData() { return this.mUserData; }
	public void setUserData(final Object pUserData) { this.mUserData = pUserData; }

	// ---------------- tree
	public boolean hasParent() { return this.mParent != null; }
	public IEntity getParent() { return this.mParent; }
	public void setParent(final IEntity pEntity) { this.mParent = pEntity; }
	public int getChildCount() { return this.mChildren.size(); }
	public IEntity getChildByIndex(final int pIndex) { return this.mChildren.get(pIndex); }

	public IEntity getFirstChild() {
		final Object[] children = this.mChildren.toArray();
		return children.length == 0 ? null : (IEntity) children[0];
	}

	/** Stand-in extra: the children as they are now (for walking the tree while other threads change it). */
	public List<IEntity> getChildrenSnapshot() {
		return new ArrayList<IEntity>(this.mChildren);
	}

	public void attachChild(final IEntity pEntity) throws IllegalStateException {
		synchronized (pEntity) {
			if (pEntity.hasParent()) {
				throw new IllegalStateException("pEntity '" + pEntity.getClass().getSimpleName() + "' already has a parent: '" + pEntity.getParent().getClass().getSimpleName() + "'. New parent: '" + this.getClass().getSimpleName() + "'!");
			}
			pEntity.setParent(this);
		}
		this.mChildren.add(pEntity);
	}

	public boolean detachChild(final IEntity pEntity) {
		final boolean removed = this.mChildren.remove(pEntity);
		if (removed) {
			pEntity.setParent(null);
		}
		return removed;
	}

	public IEntity detachChild(final int pTag) {
		for (final IEntity child : this.mChildren) {
			if (child.getTag() == pTag && this.detachChild(child)) {
				return child;
			}
		}
		return null;
	}

	public IEntity detachChild(final IEntityMatcher pEntityMatcher) {
		for (final IEntity child : this.mChildren) {
			if (pEntityMatcher.matches(child) && this.detachChild(child)) {
				return child;
			}
		}
		return null;
	}

	public boolean detachChildren(final IEntityMatcher pEntityMatcher) {
		boolean any = false;
		for (final IEntity child : this.mChildren) {
			if (pEntityMatcher.matches(child)) {
				any |= this.detachChild(child);
			}
		}
		return any;
	}

	public void detachChildren() {
		for (final IEntity child : this.mChildren) {
			if (this.mChildren.remove(child)) {
				child.setParent(null);
			}
		}
	}

	public boolean detachSelf() {
		final IEntity parent = this.mParent;
		return parent != null && parent.detachChild(this);
	}

	// ---------------- update
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		this.mUpdateHandlers.clear();
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	/** Own update handlers, then the children in order; visibility and alpha do not matter. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : this.mUpdateHandlers) {
			if (this.mUpdateHandlers.contains(handler)) { // skip one unregistered earlier in this frame
				handler.onUpdate(pSecondsElapsed);
			}
		}
		for (final IEntity child : this.mChildren) {
			if (child.getParent() == this) { // skip one detached earlier in this frame
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	/**
	 * This stub's reset does nothing, unlike AndEngine, whose reset makes the entity visible
	 * again, sets rotation to 0 and scale to 1, resets the colour and resets each child.
	 */
	@Override
	public void reset() {
	}

	// ---------------- drawing: nothing is rendered; the hooks exist for overrides
	public void onDraw(final GLState pGLState, final Camera pCamera) {
		if (this.mVisible) {
			this.onManagedDraw(pGLState, pCamera);
		}
	}

	/**
	 * Only this entity's three hooks run; AndEngine's onManagedDraw also applies the entity's
	 * transform and draws the children, so children never get draw calls through this path in the
	 * stub.
	 */
	protected void onManagedDraw(final GLState pGLState, final Camera pCamera) {
		this.preDraw(pGLState, pCamera);
		this.draw(pGLState, pCamera);
		this.postDraw(pGLState, pCamera);
	}

	protected void preDraw(final GLState pGLState, final Camera pCamera) {
	}

	protected void draw(final GLState pGLState, final Camera pCamera) {
	}

	protected void postDraw(final GLState pGLState, final Camera pCamera) {
	}

	// ---------------- coordinates: scale about the scale centre, then rotate (degrees, clockwise on screen) about the rotation centre, then translate
	protected void localToParent(final float[] pPoint) {
		float x = this.mScaleCenterX + (pPoint[0] - this.mScaleCenterX) * this.mScaleX;
		float y = this.mScaleCenterY + (pPoint[1] - this.mScaleCenterY) * this.mScaleY;
		if (this.mRotation != 0) {
			final double r = Math.toRadians(this.mRotation);
			final float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
			final float dx = x - this.mRotationCenterX, dy = y - this.mRotationCenterY;
			x = this.mRotationCenterX + dx * cos - dy * sin;
			y = this.mRotationCenterY + dx * sin + dy * cos;
		}
		pPoint[0] = x + this.mX;
		pPoint[1] = y + this.mY;
	}

	protected void parentToLocal(final float[] pPoint) {
		float x = pPoint[0] - this.mX;
		float y = pPoint[1] - this.mY;
		if (this.mRotation != 0) {
			final double r = Math.toRadians(-this.mRotation);
			final float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
			final float dx = x - this.mRotationCenterX, dy = y - this.mRotationCenterY;
			x = this.mRotationCenterX + dx * cos - dy * sin;
			y = this.mRotationCenterY + dx * sin + dy * cos;
		}
		pPoint[0] = this.mScaleCenterX + (x - this.mScaleCenterX) / this.mScaleX;
		pPoint[1] = this.mScaleCenterY + (y - this.mScaleCenterY) / this.mScaleY;
	}

	/**
	 * A new array is returned on each call, here and in convertSceneToLocalCoordinates, whereas
	 * AndEngine fills and returns one shared static array, so a result kept across calls stays
	 * valid only in this stub.
	 */
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float[] point = { pX, pY };
		for (IEntity entity = this; entity != null; entity = entity.getParent()) {
			((Entity) entity).localToParent(point);
		}
		return point;
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final List<Entity> chain = new ArrayList<Entity>();
		for (IEntity entity = this; entity != null; entity = entity.getParent()) {
			chain.add((Entity) entity);
		}
		final float[] point = { pX, pY };
		for (int i = chain.size() - 1; i >= 0; i--) {
			chain.get(i).parentToLocal(point);
		}
		return point;
	}
}
