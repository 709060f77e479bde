package org.andengine.entity.sprite.vbo;

/** Stand-in for AndEngine's ISpriteVertexBufferObject: a sprite's vertex buffer (nothing is drawn here). */
public interface ISpriteVertexBufferObject {
}
