/* Stand-in for AndEngine GLES2: an entity with an outline (touch area, collisions). */
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IShape extends IEntity, ITouchArea {
	boolean collidesWith(IShape pOtherShape);
}
