/*
 * Map sprite that carries the LevelMapItem it stands for, so a sprite can be resolved to its level
 * through getMi; the item is null until setLevelItem is called.
 */
package bogdan.zombitap.levels;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class LevelMapSprite extends AnimatedSprite {

	private LevelMapItem levelItem;

	public LevelMapSprite(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public LevelMapItem getMi() {
		return levelItem;
	}

	public void setLevelItem(LevelMapItem levelItem) {
		this.levelItem = levelItem;
	}

}
