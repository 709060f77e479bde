package org.andengine.opengl.vbo;

/** Stand-in for AndEngine's DrawType (how often a vertex buffer changes). */
public enum DrawType {
	STATIC
}
