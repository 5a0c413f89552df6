/* Stand-in for AndEngine GLES2: how the surface is sized (the stand-in uses the view's own size). */
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
