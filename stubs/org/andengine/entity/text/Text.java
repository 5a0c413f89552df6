/* Stand-in for AndEngine GLES2: a text whose size comes from the font's metrics; its capacity is the given maximum or else the initial text's length, as in the engine. */
package org.andengine.entity.text;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class Text extends RectangularShape {
	private final IFont mFont;
	private final int mCharactersMaximum;
	private CharSequence mText;
	private TextOptions mTextOptions = new TextOptions();
	private final List<CharSequence> mLines = new ArrayList<CharSequence>();
	private float mLineWidthMaximum;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, countCharacters(pText), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.mCharactersMaximum = pCharactersMaximum;
		this.applyText(pText);
		this.mScaleCenterX = this.mRotationCenterX = this.mWidth * 0.5f;
		this.mScaleCenterY = this.mRotationCenterY = this.mHeight * 0.5f;
	}

	public IFont getFont() { return this.mFont; }
	public CharSequence getText() { return this.mText; }
	public int getCharactersMaximum() { return this.mCharactersMaximum; }
	public TextOptions getTextOptions() { return this.mTextOptions; }
	public float getLineWidthMaximum() { return this.mLineWidthMaximum; }
	public List<CharSequence> getLines() { return this.mLines; }

	/** Throws OutOfCharactersException when the text has more characters than its capacity, as the engine does; blanks draw nothing and take no room. */
	public void setText(final CharSequence pText) throws OutOfCharactersException {
		if (countCharacters(pText) > this.mCharactersMaximum) {
			throw new OutOfCharactersException("Characters: maximum: '" + this.mCharactersMaximum + "' required: '" + countCharacters(pText) + "'.");
		}
		this.applyText(pText);
	}

	public void setTextOptions(final TextOptions pTextOptions) {
		this.mTextOptions = pTextOptions;
		this.applyText(this.mText);
	}

	public void setHorizontalAlign(final HorizontalAlign pHorizontalAlign) {
		this.mTextOptions.mHorizontalAlign = pHorizontalAlign;
	}

	public HorizontalAlign getHorizontalAlign() {
		return this.mTextOptions.mHorizontalAlign;
	}

	public void setLeading(final float pLeading) {
		this.mTextOptions.mLeading = pLeading;
		this.applyText(this.mText);
	}

	public void setAutoWrap(final AutoWrap pAutoWrap) {
		this.mTextOptions.mAutoWrap = pAutoWrap;
		this.applyText(this.mText);
	}

	public void setAutoWrapWidth(final float pAutoWrapWidth) {
		this.mTextOptions.mAutoWrapWidth = pAutoWrapWidth;
		this.applyText(this.mText);
	}

	private static int countCharacters(final CharSequence pText) {
		int count = 0;
		for (int i = 0; i < pText.length(); i++) {
			if (pText.charAt(i) != '\n' && pText.charAt(i) != ' ') {
				count++;
			}
		}
		return count;
	}

	/** Splits into lines (wrapping when asked), then width = wrap width or the widest line, height = lines * line height + leading between them. */
	private void applyText(final CharSequence pText) {
		this.mText = pText;
		this.mLines.clear();
		final AutoWrap wrap = this.mTextOptions.mAutoWrap;
		final float wrapWidth = this.mTextOptions.mAutoWrapWidth;
		for (final String line : pText.toString().split("\n", -1)) {
			if (wrap == AutoWrap.NONE || wrap == null) {
				this.mLines.add(line);
			} else if (wrap == AutoWrap.WORDS) {
				this.wrapWords(line, wrapWidth);
			} else {
				this.wrapLetters(line, wrapWidth);
			}
		}
		float max = 0;
		for (final CharSequence line : this.mLines) {
			max = Math.max(max, this.mFont.measureText(line));
		}
		this.mLineWidthMaximum = max;
		this.mWidth = (wrap == AutoWrap.NONE || wrap == null) ? max : wrapWidth;
		final int lines = this.mLines.size();
		this.mHeight = lines * this.mFont.getLineHeight() + (lines - 1) * this.mTextOptions.mLeading;
	}

	private void wrapWords(final String pLine, final float pWidth) {
		String current = "";
		for (final String word : pLine.split(" ")) {
			final String candidate = current.isEmpty() ? word : current + " " + word;
			if (!current.isEmpty() && this.mFont.measureText(candidate) > pWidth) {
				this.mLines.add(current);
				current = word;
			} else {
				current = candidate;
			}
		}
		this.mLines.add(current);
	}

	private void wrapLetters(final String pLine, final float pWidth) {
		int start = 0;
		for (int end = 1; end <= pLine.length(); end++) {
			if (end - start > 1 && this.mFont.measureText(pLine.substring(start, end)) > pWidth) {
				this.mLines.add(pLine.substring(start, end - 1));
				start = end - 1;
			}
		}
		this.mLines.add(pLine.substring(start));
	}

	public static class OutOfCharactersException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public OutOfCharactersException(final String pMessage) {
			super(pMessage);
		}
	}
}
