// Stand-in for AndEngine's VertexBufferObjectAttributes: a parameter type only, no GL attributes.
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttributes {
}
