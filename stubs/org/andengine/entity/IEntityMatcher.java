/* Stand-in for AndEngine GLES2: selects entities (detachChild/detachChildren by matcher). */
package org.andengine.entity;

public interface IEntityMatcher {
	boolean matches(IEntity pEntity);
}
