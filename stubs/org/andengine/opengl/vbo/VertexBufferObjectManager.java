package org.andengine.opengl.vbo;

/** Stand-in for AndEngine's VertexBufferObjectManager: the owner of vertex buffers (none are made here). */
public class VertexBufferObjectManager {
}
