/* Stand-in for AndEngine GLES2: a node of the entity tree (all implementations are Entity). */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;

public interface IEntity extends IUpdateHandler {
	float getX();
	float getY();
	void setX(float pX);
	void setY(float pY);
	void setPosition(float pX, float pY);

	boolean isVisible();
	void setVisible(boolean pVisible);
	float getAlpha();
	void setAlpha(float pAlpha);

	int getZIndex();
	void setZIndex(int pZIndex);
	void sortChildren();
	void sortChildren(boolean pImmediate);

	/**
	 * getTag is declared but setTag is not, unlike AndEngine's IEntity, so changing a tag here
	 * needs an Entity.
	 */
	int getTag();
	Object getUserData();
	void setUserData(Object pUserData);

	boolean hasParent();
	IEntity getParent();
	void setParent(IEntity pEntity);

	int getChildCount();
	IEntity getChildByIndex(int pIndex);
	IEntity getFirstChild();
	void attachChild(IEntity pEntity) throws IllegalStateException;
	boolean detachChild(IEntity pEntity);
	IEntity detachChild(int pTag);
	IEntity detachChild(IEntityMatcher pEntityMatcher);
	boolean detachChildren(IEntityMatcher pEntityMatcher);
	void detachChildren();
	boolean detachSelf();

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);
	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

	float[] convertLocalToSceneCoordinates(float pX, float pY);
	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
