package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for AndEngine's ButtonSprite: a sprite with normal, pressed and disabled regions that calls its
 * listener when a touch goes down and up on it while enabled.
 */
public class ButtonSprite extends Sprite {

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	private final ITextureRegion mPressedTextureRegion;
	private final ITextureRegion mDisabledTextureRegion;
	private final OnClickListener mOnClickListener;
	private boolean mEnabled = true;
	private boolean mPressed;

	public ButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion,
			ITextureRegion pDisabledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
			OnClickListener pOnClickListener) {
		super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager);
		mPressedTextureRegion = pPressedTextureRegion;
		mDisabledTextureRegion = pDisabledTextureRegion;
		mOnClickListener = pOnClickListener;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
		mPressed = false;
	}

	public boolean isPressed() {
		return mPressed;
	}

	/** The region shown now. */
	public ITextureRegion getCurrentTextureRegion() {
		return !mEnabled ? mDisabledTextureRegion : mPressed ? mPressedTextureRegion : mTextureRegion;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (!mEnabled) {
			return true;
		}
		// A move out of the button keeps it pressed here, and there is no cancel action, whereas
		// AndEngine's ButtonSprite turns back to normal on a cancel or on a touch outside it.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			mPressed = true;
		} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && mPressed) {
			mPressed = false;
			if (contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && mOnClickListener != null) {
				mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}
}
