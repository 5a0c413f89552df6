/* Stand-in for AndEngine GLES2: root entity of a screen; hands touches to its registered touch areas (newest first, no visibility check). */
package org.andengine.entity.scene;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.IBackground;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final List<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();
	private final Map<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private IBackground mBackground;
	private boolean mBackgroundEnabled = true;

	public Scene() {
	}

	public void setBackground(final IBackground pBackground) {
		this.mBackground = pBackground;
	}

	public IBackground getBackground() {
		return this.mBackground;
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
		this.mBackgroundEnabled = pEnabled;
	}

	public boolean isBackgroundEnabled() {
		return this.mBackgroundEnabled;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	/** Touch areas in dispatch order (registration order: the scenes re-register a scroll zone last so the items in it go first). */
	public ITouchArea[] getTouchAreasInDispatchOrder() {
		return this.mTouchAreas.toArray(new ITouchArea[0]);
	}

	/** An area that handled ACTION_DOWN keeps getting MOVE/UP of that pointer, even outside its bounds. */
	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
		if (!pEnabled) {
			this.mTouchAreaBindings.clear();
		}
	}

	/** The event is in this scene's coordinates: offered to the bound area, then to each area containing it, until one handles it. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Integer pointer = pSceneTouchEvent.getPointerID();
		if (this.mTouchAreaBindingOnActionDownEnabled && !pSceneTouchEvent.isActionDown()) {
			final ITouchArea bound = this.mTouchAreaBindings.get(pointer);
			if (bound != null) {
				if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
					this.mTouchAreaBindings.remove(pointer);
				}
				if (touch(pSceneTouchEvent, bound)) {
					return true;
				}
			}
		}
		for (final ITouchArea area : this.getTouchAreasInDispatchOrder()) {
			if (area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && touch(pSceneTouchEvent, area)) {
				if (this.mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown()) {
					this.mTouchAreaBindings.put(pointer, area);
				}
				return true;
			}
		}
		return false;
	}

	private static boolean touch(final TouchEvent pSceneTouchEvent, final ITouchArea pArea) {
		final float[] local = pArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}
}
