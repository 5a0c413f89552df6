// Stand-in for AndEngine's ShaderProgram: keeps the GLSL sources; no GL, so link/bind/unbind/delete do nothing.
package org.andengine.opengl.shader;

import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class ShaderProgram {
	protected final String mVertexShaderSource;
	protected final String mFragmentShaderSource;
	protected int mProgramID = -1;

	public ShaderProgram(final String pVertexShaderSource, final String pFragmentShaderSource) {
		this.mVertexShaderSource = pVertexShaderSource;
		this.mFragmentShaderSource = pFragmentShaderSource;
	}

	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
	}

	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
	}

	public void unbind(final GLState pGLState) throws ShaderProgramException {
	}

	public void delete(final GLState pGLState) {
	}

	/** No program is linked, so no uniform has a location. */
	public int getUniformLocation(final String pUniformName) {
		return -1;
	}
}
