package org.andengine.entity.text;

import java.util.ArrayList;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

/**
 * Stand-in for AndEngine's Text: holds its text and lays it out in lines (wrapped by the options' width),
 * giving the width and height the text takes in its font. It draws nothing.
 */
public class Text extends Shape {

	private final Font mFont;
	private final TextOptions mTextOptions;
	private CharSequence mText;
	private float mLeading;
	private ArrayList<String> mLines = new ArrayList<String>();

	public Text(float pX, float pY, Font pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), new TextOptions(AutoWrap.NONE, 0, HorizontalAlign.LEFT, 0), pVertexBufferObjectManager);
	}

	public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum, TextOptions pTextOptions,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// pCharactersMaximum is ignored, so a longer text is kept, whereas AndEngine's setText
		// throws an OutOfCharactersException; the options' alignment is not used either.
		super(pX, pY, 0, 0);
		mFont = pFont;
		mTextOptions = pTextOptions;
		mLeading = pTextOptions.getLeading();
		setText(pText);
	}

	public CharSequence getText() {
		return mText;
	}

	public ArrayList<String> getLines() {
		return mLines;
	}

	public void setText(CharSequence pText) {
		mText = pText;
		layout();
	}

	public void setLeading(float pLeading) {
		mLeading = pLeading;
		layout();
	}

	private void layout() {
		mLines = new ArrayList<String>();
		float maxWidth = 0;
		float wrap = mTextOptions.getAutoWrap() == AutoWrap.NONE ? 0 : mTextOptions.getAutoWrapWidth();
		for (String line : mText.toString().split("\n", -1)) {
			StringBuilder current = new StringBuilder();
			float width = 0;
			for (int i = 0; i < line.length(); i++) {
				float w = mFont.getLetterWidth(line.charAt(i));
				if (wrap > 0 && width + w > wrap && current.length() > 0) {
					mLines.add(current.toString());
					maxWidth = Math.max(maxWidth, width);
					current.setLength(0);
					width = 0;
				}
				current.append(line.charAt(i));
				width += w;
			}
			mLines.add(current.toString());
			maxWidth = Math.max(maxWidth, width);
		}
		mWidth = wrap > 0 ? wrap : maxWidth;
		mHeight = mLines.size() * mFont.getLineHeight() + (mLines.size() - 1) * mLeading;
	}
}
