/*
 * Wraps a ButtonSprite and a text label in a transparent rectangle the size of the sprite, so the
 * pair can be placed, shown and hidden as one entity. The constructor records the sprite's size.
 * setEnable uses that size to restore the button after collapsing it to zero, and setText
 * re-centres the label whenever its text changes.
 */
package com.galnovel.zyytarot;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AndengineButton extends Rectangle {

	public Text label = null;

	public float buttonWidth = 0;
	public float buttonHeight = 0;
	public ButtonSprite buttonSprite = null;

	public AndengineButton(ButtonSprite buttonSprite, float x, float y,
			Font labelFont, String text,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(x, y, buttonSprite.getWidth(), buttonSprite.getHeight(),
				pVertexBufferObjectManager);

		this.buttonSprite = buttonSprite;

		label = new Text(0, 0, labelFont, text, pVertexBufferObjectManager);

		buttonWidth = buttonSprite.getWidth();
		buttonHeight = buttonSprite.getHeight();

		// Center the label over the button sprite
		float labelX = (buttonWidth - label.getWidth()) / 2;
		float labelY = (buttonHeight - label.getHeight()) / 2;
		label.setPosition(labelX, labelY);

		// The backing rectangle is made transparent because it only serves as a container for the
		// sprite and label.
		setAlpha(0);

		this.attachChild(buttonSprite);
		this.attachChild(label);
	}

	/**
	 * The tag argument is ignored; the sprite's own tag is returned.
	 */
	public int getAndengineButtonTag(int tag) {
		return buttonSprite.getTag();
	}

	public void setAndengineButtonTag(int tag) {
		buttonSprite.setTag(tag);
	}

	/**
	 * Hiding also shrinks the container and sprite to zero size and disables the sprite. Showing
	 * restores the size captured at construction, so any size set in between is lost.
	 */
	public void setEnable(boolean bo) {
		setVisible(bo);

		if (bo) {
			setSize(buttonWidth, buttonHeight);
			buttonSprite.setSize(buttonWidth, buttonHeight);
		} else {
			setSize(0, 0);
			buttonSprite.setSize(0, 0);
		}

		buttonSprite.setEnabled(bo);
	}

	public void setText(String text) {
		label.setText(text);
		// For example, a 200-wide button with an 80-wide label places the label at x = 60.
		float labelX = (buttonWidth - label.getWidth()) / 2;
		float labelY = (buttonHeight - label.getHeight()) / 2;
		label.setPosition(labelX, labelY);
	}
}
