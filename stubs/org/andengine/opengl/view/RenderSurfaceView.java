package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.andengine.engine.Engine;

/** Stand-in for AndEngine's RenderSurfaceView: the view in the game's layout; it hands its touches to the engine. */
public class RenderSurfaceView extends View {

	public RenderSurfaceView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setRenderer(Engine pEngine) {
		setOnTouchListener(pEngine);
	}
}
