// Stand-in for AndEngine's ShaderProgramManager: nothing is compiled without GL, so loading does nothing.
package org.andengine.opengl.shader;

public class ShaderProgramManager {
	public ShaderProgramManager() {
	}

	public void loadShaderProgram(final ShaderProgram pShaderProgram) {
	}
}
