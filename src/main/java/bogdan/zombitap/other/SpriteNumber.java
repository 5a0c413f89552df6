/*
 * Shows an integer as a row of AnimatedSprites, one per character of its decimal string, each tile
 * index being the digit's value. setNumber and setStringNumber rebuild the sprites and detach the
 * old ones from the entity last given to attachToScene, but do not attach the new ones, so
 * attachToScene and setPosition must follow each rebuild. setPosition lays the digits left to
 * right with a fixed gap. Stored scale and alpha are applied only by setScale and setAlpha, not to
 * sprites built later.
 */
package bogdan.zombitap.other;

import bogdan.zombitap.app.ZombiTapApplication;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteNumber {

	private int currentNumber;
	
	private Object userData;
	
	private String displayedScore = null;

	private AnimatedSprite[] individualNumberSprite = null;
	private ITiledTextureRegion numberTexture;
	private VertexBufferObjectManager vertexBufferObjectManager;
	private float scale = 1;
	
	private float distanceBetweenNumbers = 0;
	
	private float alpha = 1;

	/**
	 * Entity the current sprites were last attached to; clearNumber detaches from it and does
	 * nothing while it is null.
	 */
	private Entity mScene = null;
	
	public SpriteNumber(final ITiledTextureRegion texture, VertexBufferObjectManager pVertexBufferObjectManager) {
		super();
		
		numberTexture = texture;
		vertexBufferObjectManager = pVertexBufferObjectManager;		
	}
	
	public int getNumber() {
		return currentNumber;
	}

	/**
	 * The number must be non-negative: a '-' character would make Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void setNumber(int number) {
		clearNumber();
		currentNumber = number;
		displayedScore = Integer.toString(number);

		individualNumberSprite = new AnimatedSprite[displayedScore.length()];
		for ( int i = 0; i < displayedScore.length(); i++)
		{
			individualNumberSprite[i] = new AnimatedSprite(0, 0, numberTexture, vertexBufferObjectManager);
			individualNumberSprite[i].setScaleCenter(0, 0);
			// Tile index equals the digit, e.g. 305 gives tiles 3, 0, 5; with the life-numbers
			// texture it becomes 3, 10, 5, while a lone 0 keeps tile 0.
			individualNumberSprite[i].setCurrentTileIndex(Integer.parseInt(Character.toString(displayedScore.charAt(i))));
			// the life numbers texture has a separate tile for a zero inside multi-digit numbers
			if(Integer.parseInt(Character.toString(displayedScore.charAt(i))) == 0 && displayedScore.length() >1 && numberTexture.equals(ZombiTapApplication.getInstance_2().getResourceLoader().getLifeNumbers()))
			{
				individualNumberSprite[i].setCurrentTileIndex(10);
			}
		}
	}
	
	
	public void setStringNumber(String number) {
		clearNumber();
		// Leading zeros stay visible: "007" stores 7 but shows three digits; this path has no
		// tile-10 substitution.
		currentNumber = Integer.parseInt(number);
		displayedScore = number;

		individualNumberSprite = new AnimatedSprite[displayedScore.length()];
		for ( int i = 0; i < displayedScore.length(); i++)
		{
			individualNumberSprite[i] = new AnimatedSprite(0, 0, numberTexture, vertexBufferObjectManager);
			individualNumberSprite[i].setScaleCenter(0, 0);
			individualNumberSprite[i].setCurrentTileIndex(Integer.parseInt(Character.toString(displayedScore.charAt(i))));
		}
	}

	private void clearNumber()
	{
		if (displayedScore == null || mScene == null)
			return;
		
		for ( int i = 0; i < displayedScore.length(); i++)
		{
			if (individualNumberSprite[i] != null)
				mScene.detachChild(individualNumberSprite[i]);
		}
	}
	
	/**
	 * Each x advances by the previous digit's scaled width plus the gap, e.g. width 20, gap 2,
	 * start 100 gives 100, 122, 144; a number must be set first.
	 */
	public void setPosition(final float pPosX, final float pPosY) {
		float currentPosX = pPosX;
		float currentPosY = pPosY;

		for (int i = 0; i < displayedScore.length(); i++) {
			individualNumberSprite[i].setPosition(currentPosX, currentPosY);
			currentPosX += individualNumberSprite[i].getWidthScaled() + distanceBetweenNumbers;
		}
	}

	public void setScale(float pScale) {
		scale = pScale;
		if (individualNumberSprite == null)
			return;
		
		for (int i = 0; i < displayedScore.length(); i++) {
			individualNumberSprite[i].setScale(pScale);
		}
	}
	
	public float getScale() {
		return scale;
	}
	
	public void setDistanceBetweenNumbers(float distance) {
		distanceBetweenNumbers = distance;
	}

	public float getDistanceBetweenNumbers() {
		return distanceBetweenNumbers;
	}
	
	public float getWidthScaled() {
		// Assumes every digit is as wide as the first: n * width + gap * (n - 1), e.g. 3 * 20 + 2
		// * 2 = 64.
		return individualNumberSprite[0].getWidthScaled() * displayedScore.length() + (distanceBetweenNumbers * (displayedScore.length()-1));
	}

	public float getHeightScaled() {
		return individualNumberSprite[0].getHeightScaled();
	}

	public float getX() {
		return individualNumberSprite[0].getX();
	}

	public float getY() {
		return individualNumberSprite[0].getY();
	}

	public void setAlpha(float pAlpha) {
		alpha = pAlpha;
		for (int i = 0; i < displayedScore.length(); i++) {
			individualNumberSprite[i].setAlpha(pAlpha);
		}
	}

	public float getAlpha() {
		return alpha;
	}

	public void setZIndex(int pZIndex) {
		if (individualNumberSprite == null)
			return;
		
		for (int i = 0; i < displayedScore.length(); i++) {
			individualNumberSprite[i].setZIndex(pZIndex);
		}
	}
	
	public int getNumberOfSprites()
	{
		return displayedScore.length(); 
	}

	/**
	 * Returns the internal array, so changes made through it affect the shown digits.
	 */
	public AnimatedSprite[] getAnimatedSprited() {
		return individualNumberSprite;
	}

	/**
	 * Must follow every setNumber or setStringNumber, since rebuilt sprites are not attached.
	 */
	public void attachToScene(Entity pScene) {
		mScene = pScene;
		for (int i = 0; i < displayedScore.length(); i++) {
			pScene.attachChild(individualNumberSprite[i]);
		}
	}

	public void setVisible(boolean pVisible) {
		for (int i = 0; i < displayedScore.length(); i++) {
			individualNumberSprite[i].setVisible(pVisible);
		}
	}
	
	public void setUserData(Object userData)
	{
		this.userData = userData;
	}
	
	public Object getUserData()
	{
		return userData;
	}
}
