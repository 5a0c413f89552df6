// Stand-in for AndEngine's ShaderProgramException (unchecked, as in the engine).
package org.andengine.opengl.shader.exception;

public class ShaderProgramException extends RuntimeException {
	public ShaderProgramException(final String pMessage) {
		super(pMessage);
	}
}
