/* Stand-in for AndEngine GLES2: something ticked once per engine frame with the elapsed seconds. */
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
