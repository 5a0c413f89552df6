/* Stand-in for AndEngine GLES2: how Text wraps lines wider than the auto-wrap width. */
package org.andengine.entity.text;

public enum AutoWrap {
	NONE, WORDS, LETTERS, CJK
}
