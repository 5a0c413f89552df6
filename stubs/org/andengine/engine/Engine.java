/* Stand-in for AndEngine GLES2: ticks frames on the main looper, dispatches touches, and can describe the screen instead of drawing it.
 *
 * Frames: posted to the main looper at absolute times start + n/fps (android.os.Handler, SystemClock uptime), so a
 * paused Robolectric looper advanced with idleFor(..) gives exactly fps frames per simulated second. Each frame gets
 * the fixed dt 1/fps and runs: runOnUpdateThread runnables, the engine's update handlers, the scene, the camera (and
 * its HUD). Double tick: the game's SceneManager both sets the top scene and registers it as an update handler; this
 * engine ticks the current scene ONCE per frame (a registered handler that is the current scene is skipped in the
 * handler pass), so game speed matches the project's nominal timings.
 * Touches: processed at once on the thread that delivers them (the main thread, like the frames), not queued.
 */
package org.andengine.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;

public class Engine {
	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private final int mFramesPerSecond;
	private volatile Scene mScene;
	private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final ConcurrentLinkedQueue<Runnable> mUpdateThreadRunnables = new ConcurrentLinkedQueue<Runnable>();

	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final ShaderProgramManager mShaderProgramManager = new ShaderProgramManager();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			Engine.this.onFrame();
		}
	};
	private boolean mRunning;
	private long mStartMillis;
	private long mFrameNumber;
	private View mSurfaceView;

	public Engine(final EngineOptions pEngineOptions) {
		this(pEngineOptions, 60);
	}

	protected Engine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
		this.mFramesPerSecond = pFramesPerSecond;
	}

	public EngineOptions getEngineOptions() { return this.mEngineOptions; }
	public Camera getCamera() { return this.mCamera; }
	public Scene getScene() { return this.mScene; }
	public void setScene(final Scene pScene) { this.mScene = pScene; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return this.mVertexBufferObjectManager; }
	public TextureManager getTextureManager() { return this.mTextureManager; }
	public FontManager getFontManager() { return this.mFontManager; }
	public ShaderProgramManager getShaderProgramManager() { return this.mShaderProgramManager; }

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	/** Runs the runnable at the start of the next frame. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnables.add(pRunnable);
	}

	// ---------------- frames
	public synchronized void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mStartMillis = SystemClock.uptimeMillis();
			this.mFrameNumber = 0;
			this.scheduleNextFrame();
		}
	}

	public synchronized void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrame);
	}

	public boolean isRunning() {
		return this.mRunning;
	}

	private void scheduleNextFrame() {
		this.mFrameNumber++;
		long at = this.mStartMillis + this.mFrameNumber * 1000L / this.mFramesPerSecond;
		final long now = SystemClock.uptimeMillis();
		if (at < now - 1000) { // fell far behind on a real clock: don't replay the lost frames
			this.mStartMillis = now;
			this.mFrameNumber = 1;
			at = now + 1000L / this.mFramesPerSecond;
		}
		this.mHandler.postAtTime(this.mFrame, at);
	}

	private void onFrame() {
		synchronized (this) {
			if (!this.mRunning) {
				return;
			}
			this.scheduleNextFrame();
		}
		this.onUpdate(1f / this.mFramesPerSecond);
	}

	protected void onUpdate(final float pSecondsElapsed) {
		Runnable runnable;
		while ((runnable = this.mUpdateThreadRunnables.poll()) != null) {
			runnable.run();
		}
		final Scene scene = this.mScene;
		for (final IUpdateHandler handler : this.mUpdateHandlers) {
			if (handler != scene && this.mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		final Scene current = this.mScene;
		if (current != null) {
			current.onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	// ---------------- touch
	public void setSurfaceView(final RenderSurfaceView pSurfaceView) {
		this.mSurfaceView = pSurfaceView;
		pSurfaceView.setRenderer(this);
	}

	private float surfaceWidth() {
		final View view = this.mSurfaceView;
		if (view != null && view.getWidth() > 0) {
			return view.getWidth();
		}
		return this.displayMetrics().widthPixels;
	}

	private float surfaceHeight() {
		final View view = this.mSurfaceView;
		if (view != null && view.getHeight() > 0) {
			return view.getHeight();
		}
		return this.displayMetrics().heightPixels;
	}

	private DisplayMetrics displayMetrics() {
		return this.mSurfaceView != null ? this.mSurfaceView.getResources().getDisplayMetrics() : new DisplayMetrics();
	}

	/**
	 * A MotionEvent on the surface (pixels) becomes camera coordinates (x * cameraWidth / surfaceWidth); the HUD gets it
	 * first in those coordinates, then the scene, offset by the camera's min x/y.
	 */
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final Scene scene = this.mScene;
		if (scene == null) {
			return false;
		}
		final float x = pMotionEvent.getX() * this.mCamera.getWidth() / this.surfaceWidth();
		final float y = pMotionEvent.getY() * this.mCamera.getHeight() / this.surfaceHeight();
		final int action = pMotionEvent.getActionMasked();
		final int pointerID = pMotionEvent.getPointerId(0);
		final HUD hud = this.mCamera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(TouchEvent.obtain(x, y, action, pointerID, pMotionEvent))) {
			return true;
		}
		return scene.onSceneTouchEvent(TouchEvent.obtain(x + this.mCamera.getXMin(), y + this.mCamera.getYMin(), action, pointerID, pMotionEvent));
	}

	// ---------------- describing the screen (in place of drawing it)
	/**
	 * Text lines: "scene CLASS", "hud CLASS" (when the camera has a HUD), "text \"CONTENT\" at (X, Y)" for each Text visible with
	 * alpha > 0 through all its ancestors, "sprite NAME at (X, Y)" likewise for each sprite that takes no touch (see
	 * describeEntities), and "area N: NAME at (X, Y)" for each registered touch area (HUD's first, then the scene's, in the order
	 * a touch tries them) that lies in the HUD/scene tree below visible ancestors. NAME is the asset of the sprite's image (for a
	 * downloaded one, its URL), with "tile N" for a tiled sprite's current tile, or the text, or the class name; "hidden" marks
	 * an area that is itself invisible (it still takes touches); "under area K" marks a centre that an earlier area would take.
	 * (X, Y) are centres in surface-view pixels: a MotionEvent sent to the RenderSurfaceView at that point hits the area.
	 */
	public String describe() {
		final StringBuilder sb = new StringBuilder();
		final Scene scene = this.mScene;
		sb.append("scene ").append(scene == null ? "none" : scene.getClass().getName()).append('\n');
		if (scene == null) {
			return sb.toString();
		}
		final HUD hud = this.mCamera.getHUD();
		if (hud != null) {
			sb.append("hud ").append(hud.getClass().getName()).append('\n');
			this.describeEntities(hud, true, new float[2], null, sb);
		}
		this.describeEntities(scene, false, new float[2], null, sb);
		final List<ITouchArea> earlier = new ArrayList<ITouchArea>();
		final List<Boolean> earlierInHud = new ArrayList<Boolean>();
		for (final Scene root : new Scene[] { hud, scene }) {
			if (root == null) {
				continue;
			}
			final boolean inHud = root == hud;
			for (final ITouchArea area : root.getTouchAreasInDispatchOrder()) {
				final IEntity entity = (IEntity) area;
				if (shownBelow(entity.getParent(), root)) {
					final float[] c = centre(area);
					final float[] px = this.toScreen(c, inHud);
					if (!this.onScreen(px)) {
						earlier.add(area);
						earlierInHud.add(inHud);
						continue;
					}
					sb.append("area ").append(earlier.size() + 1).append(": ").append(name(area))
							.append(String.format(Locale.ROOT, " at (%d, %d)", Math.round(px[0]), Math.round(px[1])));
					if (!entity.isVisible()) {
						sb.append(" hidden");
					}
					for (int k = 0; k < earlier.size(); k++) {
						final float[] p = earlierInHud.get(k) == inHud ? c : new float[] { c[0] - this.mCamera.getXMin(), c[1] - this.mCamera.getYMin() };
						if (earlier.get(k).contains(p[0], p[1])) {
							sb.append(" under area ").append(k + 1);
							break;
						}
					}
					sb.append('\n');
				}
				earlier.add(area);
				earlierInHud.add(inHud);
			}
		}
		return sb.toString();
	}

	/**
	 * Visible texts, and visible sprites that take no touch of their own, except those that cover the whole screen
	 * (backgrounds). A game entity that draws a detached sprite through render textures (the game's MaskingEntity keeps it in
	 * pBackground, its mask in pMask) draws it in its own draw(), inside its own translation: into a texture (the camera's
	 * width, 1.02 times the mask's height) at the entity's place, and that texture again at the entity's place. So that tree
	 * shows at twice the entity's position plus its own coordinates, where the texture holds it. pOrigin is added to scene
	 * coordinates; pClip (or null) is {dx, dy, width, height}: shown when scene coordinates plus (dx, dy) lie in the size.
	 */
	private void describeEntities(final IEntity pEntity, final boolean pHud, final float[] pOrigin, final float[] pClip, final StringBuilder pOut) {
		if (!pEntity.isVisible() || pEntity.getAlpha() <= 0) {
			return;
		}
		if (pEntity instanceof Text || (pEntity instanceof Sprite && !this.isTouchArea((ITouchArea) pEntity) && !this.coversScreen((Sprite) pEntity))) {
			final RectangularShape shape = (RectangularShape) pEntity;
			final float[] s = shape.convertLocalToSceneCoordinates(shape.getWidth() * 0.5f, shape.getHeight() * 0.5f);
			final float[] c = this.toScreen(new float[] { s[0] + pOrigin[0], s[1] + pOrigin[1] }, pHud);
			if (this.onScreen(c) && (pClip == null || (s[0] + pClip[0] >= 0 && s[1] + pClip[1] >= 0 && s[0] + pClip[0] <= pClip[2] && s[1] + pClip[1] <= pClip[3]))) {
				pOut.append(pEntity instanceof Text ? "text \"" + ((Text) pEntity).getText().toString().replace("\n", "\\n") + "\"" : "sprite " + name((ITouchArea) pEntity))
						.append(String.format(Locale.ROOT, " at (%d, %d)", Math.round(c[0]), Math.round(c[1]))).append('\n');
			}
		}
		for (final IEntity child : ((Entity) pEntity).getChildrenSnapshot()) {
			this.describeEntities(child, pHud, pOrigin, pClip, pOut);
		}
		final Sprite background = (Sprite) field(pEntity, "pBackground");
		final Sprite mask = (Sprite) field(pEntity, "pMask");
		if (background != null && mask != null && background.getParent() == null) {
			final float[] at = pEntity.convertLocalToSceneCoordinates(0, 0);
			final float[] origin = { pOrigin[0] + 2 * at[0], pOrigin[1] + 2 * at[1] };
			this.describeEntities(background, pHud, origin, new float[] { at[0], at[1], this.mCamera.getWidth(), mask.getHeightScaled() * 1.02f }, pOut);
		}
	}

	private boolean coversScreen(final Sprite pSprite) {
		return pSprite.getWidthScaled() >= this.mCamera.getWidth() && pSprite.getHeightScaled() >= this.mCamera.getHeight();
	}

	/** A game entity's field of that name, or null. */
	private static Object field(final IEntity pEntity, final String pName) {
		if (pEntity.getClass().getName().startsWith("org.andengine.")) {
			return null;
		}
		try {
			final java.lang.reflect.Field field = pEntity.getClass().getDeclaredField(pName);
			field.setAccessible(true);
			return field.get(pEntity);
		} catch (final ReflectiveOperationException e) {
			return null;
		}
	}

	private boolean isTouchArea(final ITouchArea pArea) {
		final HUD hud = this.mCamera.getHUD();
		return java.util.Arrays.asList(this.mScene.getTouchAreasInDispatchOrder()).contains(pArea) || (hud != null && java.util.Arrays.asList(hud.getTouchAreasInDispatchOrder()).contains(pArea));
	}

	private boolean onScreen(final float[] pPixel) {
		return pPixel[0] >= 0 && pPixel[1] >= 0 && pPixel[0] <= this.surfaceWidth() && pPixel[1] <= this.surfaceHeight();
	}

	/**
	 * True when pEntity and its ancestors are visible and the chain reaches pRoot, or reaches no
	 * scene at all: a registered area under a detached parent is drawn through a mask (MaskingEntity).
	 */
	private static boolean shownBelow(final IEntity pEntity, final Scene pRoot) {
		for (IEntity e = pEntity; e != null; e = e.getParent()) {
			if (!e.isVisible()) {
				return false;
			}
			if (e == pRoot) {
				return true;
			}
			if (e instanceof Scene) {
				return false;
			}
		}
		return true;
	}

	private static float[] centre(final ITouchArea pArea) {
		if (pArea instanceof RectangularShape) {
			final RectangularShape shape = (RectangularShape) pArea;
			return shape.convertLocalToSceneCoordinates(shape.getWidth() * 0.5f, shape.getHeight() * 0.5f);
		}
		return pArea.convertLocalToSceneCoordinates(0, 0);
	}

	private static String name(final ITouchArea pArea) {
		if (pArea instanceof Sprite && ((Sprite) pArea).getTextureRegion().getAssetName() != null) {
			final String tile = pArea instanceof TiledSprite ? " tile " + ((TiledSprite) pArea).getCurrentTileIndex() : "";
			return ((Sprite) pArea).getTextureRegion().getAssetName() + tile;
		}
		if (pArea instanceof Text) {
			return "\"" + ((Text) pArea).getText() + "\"";
		}
		return pArea.getClass().getName();
	}

	/** Camera (HUD) or scene coordinates to surface pixels: the inverse of onTouch. */
	private float[] toScreen(final float[] pPoint, final boolean pHud) {
		final float x = pHud ? pPoint[0] : pPoint[0] - this.mCamera.getXMin();
		final float y = pHud ? pPoint[1] : pPoint[1] - this.mCamera.getYMin();
		return new float[] { x * this.surfaceWidth() / this.mCamera.getWidth(), y * this.surfaceHeight() / this.mCamera.getHeight() };
	}
}
