/*
 * Runs one play session: it builds a stack of scene layers, spawns zombies through a generator,
 * applies tapped abilities to zombies in range, scores kills, moves survivors toward the fences
 * and sets the won and lost flags. Passing no wave list plays a single level. Passing a list plays
 * the waves in order, and clearing one wave loads the next. The host calls process each frame for
 * game logic and processTween to advance the one TweenManager that drives every fade, move and
 * scale animation started here. Effects such as bomb marks, tornadoes, meteors, points, combos,
 * medals and wave banners are ComboSprite containers, and tween callbacks detach them when their
 * fade completes.
 */
package bogdan.zombitap.engine;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Elastic;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;

import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.abilities.Ability;
import bogdan.zombitap.engine.abilities.MeteorsAbility;
import bogdan.zombitap.engine.abilities.TornadoAbility;
import bogdan.zombitap.engine.other.Fence;
import bogdan.zombitap.engine.other.Treasure;
import bogdan.zombitap.engine.zombi.Blob;
import bogdan.zombitap.engine.zombi.BlobZombi;
import bogdan.zombitap.engine.zombi.Zombi;
import bogdan.zombitap.graphics.Tutorial;
import bogdan.zombitap.graphics.ZombiMC;
import bogdan.zombitap.levels.LevelData;
import bogdan.zombitap.other.SpriteNumber;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;
import bogdan.zombitap.scenes.GameScene;
import bogdan.zombitap.scenes.MedalsScene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.HorizontalAlign;

public class GameEngine {

	/**
	 * fence2 may be null: scoring, movement and effect placement check it before use. Effect
	 * placement reads fence1 without a check.
	 */
	public Fence fence1, fence2;
	private Entity fenceBackLayer, fenceFrontLayer;
	private Entity treasureLayer;
	private Entity zombiLayer_back, zombiLayer_front;
	private Entity zombiCorpseLayer_back, zombiCorpseLayer_front;
	private Entity humanLayer;

	private Entity comboLayer;
	private Entity fenceLayer;

	/**
	 * Zombies queued here are merged into zombies and sorted inside the ability loop of process.
	 */
	public ArrayList<Zombi> zombiesToBeAdded;
	private ArrayList<Zombi> zombies;
	public List<Ability> abilities;
	private List<Treasure> treasures;
	private SceneManager sceneManager;

	public Tutorial tutorial;
	/**
	 * A value of -1 means it has not been read yet; the first call to process copies
	 * gen.timeRemain into it.
	 */
	public int timeRemain = -1;
	public long comboTime = 0;
	/**
	 * Read by the kill bonus in process and shown by ChangeComboNumber.
	 */
	public int combos = 0;

	public Generator gen;
	private PathFinder pathFinder;

	DefaultSoundManager soundManager;

	private Entity engineLayer;

	private Sprite comboSprite;
	public SpriteNumber lifeNumber;

	private Entity achievementLayer;
	public ComboSprite mc_achive, l1;
	private ComboSprite mc_wave;
	public ArrayList<ComboSprite> achievementsToBeShowed;
	private int score = 0;

	/**
	 * The latest frame delta, stored at the start of process.
	 */
	public float pSecondsElapsed;
	/**
	 * Queue of pending meteor impact points; timerMeteors is -1 while idle, otherwise a per-call
	 * counter running from 0 to 8.
	 */
	private ArrayList<Vector2> meteors = null;
	private int timerMeteors = -1;
	/**
	 * Number of waves started so far, which is also the index in waves of the next wave to load.
	 */
	public int currentWave = 0;
	/**
	 * True exactly when a wave list is given; passed to every fence factory call.
	 */
	boolean carnageMode = false;

	private LevelData level;
	private List<LevelData> waves;

	private GameScene gameScene;

	public GameEngine(SceneManager psceneManager, LevelData level,
			Entity engineLayer, Entity pachievementLayer,
			java.util.List<LevelData> waves, GameScene gameScene) {
		this.level = level;
		this.waves = waves;
		// A non-null list switches on wave mode even if it is empty, but createWave then calls
		// waves.get(0), which needs at least one entry.
		if (waves != null) {
			carnageMode = true;
		}
		// Left null here, but process and fadeCallback call tutorial.isActive(), so the owner must
		// assign a Tutorial before the first frame.
		this.tutorial = null;
		this.gameScene = gameScene;
		this.engineLayer = engineLayer;

		// Layers must exist before createData or createWave attach treasures and fences to them.
		clearLayers();

		zombiesToBeAdded = new ArrayList<Zombi>();
		zombies = new ArrayList<Zombi>();
		abilities = new ArrayList<Ability>();
		treasures = new ArrayList<Treasure>();

		this.sceneManager = psceneManager;
		this.achievementLayer = pachievementLayer;
		soundManager = GameApplication.getInstance().getSoundManager();
		rl = sceneManager.getContext().getResourceLoader();

		won = false;
		lost = false;
		zombieLost = false;
		this.gameOver = false;

		// The tween engine keeps one registry for the whole process, keyed by target class and
		// searched up the superclasses. ZombiMC targets therefore use ZombiAccesor, and other
		// Entity targets, including ComboSprite, use myAccesor.
		Tween.registerAccessor(ZombiMC.class, new ZombiAccesor());
		Tween.registerAccessor(Entity.class, new myAccesor());

		manager = new TweenManager();

		// When a zombie's fade completes, its sprite is detached. If the tutorial is running and
		// the faded zombie is not a BlobZombi, the tutorial ends.
		fadeCallback = new TweenCallback() {

			@Override
			public void onEvent(int t, BaseTween<?> src) {
				if (t == TweenCallback.COMPLETE) {
					Zombi z = (Zombi) src.getUserData();
					z.getMC().getParent().detachChild(z.getMC());

					if (tutorial.isActive() && !(z instanceof BlobZombi))
						tutorial.setActive(false);
				}
			}
		};

		// Detaches the effect entity stored as user data once its fade tween completes.
		combo_fade = new TweenCallback() {

			@Override
			public void onEvent(int t, BaseTween<?> src) {
				if (t == TweenCallback.COMPLETE) {
					Entity z = (Entity) src.getUserData();
					z.detachSelf();
				}
			}
		};

		// Like combo_fade, but it also drops the entity from achievementsToBeShowed so later
		// medals stack from the right place. For wave banners, which are not in that list, the
		// remove finds nothing.
		achievement_fade = new TweenCallback() {

			@Override
			public void onEvent(int t, BaseTween<?> src) {
				if (t == TweenCallback.COMPLETE) {
					Entity z = (Entity) src.getUserData();
					z.detachSelf();
					achievementsToBeShowed.remove(z);
				}
			}
		};

		// Ping-pongs a tornado across the screen. On a 480 px camera, a tornado at x=100 (at or
		// left of 240) heads to 384 over 4 s; from 384 it heads back to 96, and so on until the
		// fade detaches it. After that the parent check stops the chain.
		tornado_X = new TweenCallback() {

			@Override
			public void onEvent(int t, BaseTween<?> src) {
				if (t == TweenCallback.COMPLETE) {
					ComboSprite z = (ComboSprite) src.getUserData();
					if (z.getParent() == null)
						return;
					float dr;
					if (z.getX() <= sceneManager.getContext().getCameraWidth() / 2)
						dr = sceneManager.getContext().getCameraWidth() * 0.8f;
					else
						dr = sceneManager.getContext().getCameraWidth() * 0.2f;
					z.setTweensToBeAdded(Tween
							.to(z, myAccesor.l1_X, 4.0f)
							.target(dr)
							.ease(Quad.INOUT)
							.setUserData(z)
							.setCallback(tornado_X)
							.start(GameEngine.this.manager));
				}
			}
		};

		// This runs last because createWave calls showWaveNr, which needs rl, soundManager and
		// manager to be set already.
		if (waves == null)
			createData();
		else {
			ZombiTapApplication.getInstance_2().setUpgrade_fenceCarnage(1);
			createWave();
		}
	}

	/**
	 * Single-level setup: it builds the generator, copies its time limit, and attaches treasures
	 * and both fences for the level.
	 */
	private void createData() {
		pathFinder = new PathFinder();
		gen = level.createGenerator();
		timeRemain = gen.timeRemain;

		level.createTreasures(getTreasures());
		for (Treasure t : getTreasures()) {
			treasureLayer.attachChild(t.getMC());
		}

		// The fence factories receive the layers to draw into and the mode flag.
		this.fence1 = level.createFance1(fenceBackLayer, fenceLayer,
				carnageMode);
		this.fence2 = level.createFance2(fenceFrontLayer, fenceLayer,
				carnageMode);
	}

	/**
	 * Loads waves[currentWave] and then advances the counter, so the caller must ensure
	 * currentWave < waves.size(); process checks this before calling.
	 */
	private void createWave() {
		level = waves.get(currentWave);

		pathFinder = new PathFinder();
		gen = level.createGenerator();
		// Treasures and fences are built only for the first wave. Later waves keep them unless an
		// upgrade case below rebuilds the fences.
		if (currentWave == 0) {

			level.createTreasures(getTreasures());
			for (Treasure t : getTreasures()) {
				treasureLayer.attachChild(t.getMC());
			}

			this.fence1 = level.createFance1(fenceBackLayer, fenceLayer,
					carnageMode);
			this.fence2 = level.createFance2(fenceFrontLayer, fenceLayer,
					carnageMode);
		}

		// The banner and HUD show the 1-based wave number, so the second wave loaded shows "Wave
		// 2".
		currentWave++;
		showWaveNr(currentWave);
		gameScene.gameHud.timeUntilDayText.setText("Wave "
				+ Integer.toString(currentWave));
		// Places the HUD label with its right margin at half its own width, and its top at a tenth
		// of its height.
		gameScene.gameHud.timeUntilDayText.setPosition(
				sceneManager.getContext().getCameraWidth()
						- gameScene.gameHud.timeUntilDayText.getWidthScaled()
						* 1.5f, gameScene.gameHud.timeUntilDayText
						.getHeightScaled() * 0.1f);

		// Wave milestones: 1, 5, 10 and 15 set the fence upgrade level, and 3, 7 and 11 give five
		// bombs of one power type each. Wave 17 adds three to all three power counts. Each power
		// change refreshes the HUD.
		switch (currentWave) {
		case 1:
			ZombiTapApplication.getInstance_2().setUpgrade_fenceCarnage(1);
			break;
		case 3:
			gameScene.seasonStatus.setBombCarnage(5);
			gameScene.gameHud.updatePowers();
			break;
		case 5:
			ZombiTapApplication.getInstance_2().setUpgrade_fenceCarnage(2);
			// The old fence sprites are removed from all three fence layers before both fences are
			// recreated, so the previous fence graphics are not left on screen.
			while (fenceFrontLayer.getChildCount() > 0)
				fenceFrontLayer.getChildByIndex(0).detachSelf();
			while (fenceLayer.getChildCount() > 0)
				fenceLayer.getChildByIndex(0).detachSelf();

			while (fenceBackLayer.getChildCount() > 0)
				fenceBackLayer.getChildByIndex(0).detachSelf();

			this.fence1 = level.createFance1(fenceBackLayer, fenceLayer,
					carnageMode);
			this.fence2 = level.createFance2(fenceFrontLayer, fenceLayer,
					carnageMode);
			break;
		case 7:
			gameScene.seasonStatus.setFireCarnage(5);
			gameScene.gameHud.updatePowers();
			break;
		case 10:
			ZombiTapApplication.getInstance_2().setUpgrade_fenceCarnage(3);
			while (fenceFrontLayer.getChildCount() > 0)
				fenceFrontLayer.getChildByIndex(0).detachSelf();

			while (fenceLayer.getChildCount() > 0)
				fenceLayer.getChildByIndex(0).detachSelf();

			while (fenceBackLayer.getChildCount() > 0)
				fenceBackLayer.getChildByIndex(0).detachSelf();

			this.fence1 = level.createFance1(fenceBackLayer, fenceLayer,
					carnageMode);
			this.fence2 = level.createFance2(fenceFrontLayer, fenceLayer,
					carnageMode);
			break;
		case 11:
			gameScene.seasonStatus.setWindCarnage(5);
			gameScene.gameHud.updatePowers();
			break;
		case 15:
			ZombiTapApplication.getInstance_2().setUpgrade_fenceCarnage(4);
			while (fenceFrontLayer.getChildCount() > 0)
				fenceFrontLayer.getChildByIndex(0).detachSelf();

			while (fenceLayer.getChildCount() > 0)
				fenceLayer.getChildByIndex(0).detachSelf();

			while (fenceBackLayer.getChildCount() > 0)
				fenceBackLayer.getChildByIndex(0).detachSelf();

			this.fence1 = level.createFance1(fenceBackLayer, fenceLayer,
					carnageMode);
			this.fence2 = level.createFance2(fenceFrontLayer, fenceLayer,
					carnageMode);
			break;
		case 17:
			gameScene.seasonStatus
					.setBombCarnage(gameScene.seasonStatus.getBombCarnage() + 3);
			gameScene.seasonStatus
					.setFireCarnage(gameScene.seasonStatus.getFireCarnage() + 3);
			gameScene.seasonStatus
					.setWindCarnage(gameScene.seasonStatus.getWindCarnage() + 3);
			gameScene.gameHud.updatePowers();
			break;
		}
	}

	/**
	 * Creates fresh layers and attaches them in draw order, back to front: back corpses, back
	 * zombies, the fence layer, back fence, treasures, front fence, front corpses, front zombies,
	 * and effects on top. humanLayer is created here but only handed to the generator.
	 */
	private void clearLayers() {
		zombiCorpseLayer_back = new Entity();
		zombiCorpseLayer_front = new Entity();
		treasureLayer = new Entity();
		fenceBackLayer = new Entity();
		fenceFrontLayer = new Entity();
		fenceLayer = new Entity();

		zombiLayer_front = new Entity();
		zombiLayer_back = new Entity();
		humanLayer = new Entity();
		comboLayer = new Entity();

		// The medal stack starts empty for each session.
		achievementsToBeShowed = new ArrayList<GameEngine.ComboSprite>();

		this.engineLayer.detachChildren();
		this.engineLayer.attachChild(zombiCorpseLayer_back);
		this.engineLayer.attachChild(zombiLayer_back);
		this.engineLayer.attachChild(fenceLayer);
		this.engineLayer.attachChild(fenceBackLayer);
		this.engineLayer.attachChild(treasureLayer);
		this.engineLayer.attachChild(fenceFrontLayer);
		this.engineLayer.attachChild(zombiCorpseLayer_front);
		this.engineLayer.attachChild(zombiLayer_front);
		this.engineLayer.attachChild(comboLayer);
	}

	public List<Treasure> getTreasures() {
		return treasures;
	}

	public boolean isLost() {
		return lost;
	}

	public boolean isZombieLost() {
		return zombieLost;
	}

	public boolean isGameOver() {
		return gameOver;
	}

	public boolean isWon() {
		return won;
	}

	public void AddBombUrma(float _x, float _y) {
		// Leaves a bomb mark at the tap point: a scaled sprite shifted left by 45% of its width,
		// kept for 6.2 s and then faded out over 2 s.
		ComboSprite urma_bomb = new ComboSprite();

		Sprite mc_bomb = new Sprite(0, 0, rl.getBombUrma(),
				sceneManager.getVBO());
		mc_bomb.setScaleCenter(0, 0);
		mc_bomb.setScale(sceneManager.getContext().getDisplayWidthPortion(
				0.0036000002f));
		urma_bomb.attachChild(mc_bomb);
		urma_bomb.setPosition(_x - mc_bomb.getWidthScaled()
				* 0.45f, _y);

		// Depth rule, shared with TornadoShow and Meteor. With fence1.y=300 and fence2.y=600,
		// y=200 is below 250 and goes to the back zombie layer. y=400 lies between 250 and 550 and
		// goes to the treasure layer. y=700 goes to the front layer.
		int offset = -50;

		if (urma_bomb.getY() < fence1.getY() + offset)
			zombiLayer_back.attachChild(urma_bomb);
		else if (urma_bomb.getY() >= fence1.getY() + offset) {
			if (fence2 != null) {
				if (urma_bomb.getY() < fence2.getY() + offset)
					treasureLayer.attachChild(urma_bomb);
				else if (urma_bomb.getY() >= fence2.getY() + offset)
					zombiLayer_front.attachChild(urma_bomb);
			} else {
				zombiLayer_front.attachChild(urma_bomb);
			}
		}
		// The z-index is the integer y made non-negative, so items lower on screen get larger
		// indices.
		urma_bomb.setZIndex(Math.abs((int) urma_bomb.getY()));

		urma_bomb.setTweensToBeAdded(Tween
				.to(urma_bomb, COMBO_FADE, 2.0f)
				.target(0)
				.delay(6.2f)
				.ease(Linear.INOUT).setUserData(urma_bomb)
				.setCallback(combo_fade).start(manager));
	}

	public void TornadoShow(final float _x, final float _y) {
		// Spawns a tornado effect that grows, sweeps back and forth, shrinks and fades over about
		// 25 s.
		final ComboSprite mc_tornado = new ComboSprite();
		// The container sits slightly up and left of the tap, and the animation is offset so its
		// base lands near that point.
		mc_tornado.setPosition(_x - 30, _y - 40);

		AnimatedSprite tornado_anim = new AnimatedSprite(0, 0,
				rl.getTornado(), sceneManager.getVBO());
		tornado_anim.setScaleCenter(0, 0);
		tornado_anim.setScale(sceneManager.getContext().getDisplayWidthPortion(
				0.0036000002f));
		tornado_anim.setPosition(-tornado_anim.getWidthScaled()
				* 0.45f, -tornado_anim.getHeightScaled()
				* 0.8f);

		soundManager.playTornado();

		// Loops forever at 150 ms per frame, so onAnimationFinished is not reached through
		// looping.
		tornado_anim.animate(150, true, new IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
				// Each frame change adds a new TornadoAbility at the tap point (_x, _y). process
				// then lets each one hit zombies in its range until it expires.
				abilities.add(new TornadoAbility(_x, _y));
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				pAnimatedSprite.setVisible(false);
			}
		});
		mc_tornado.attachChild(tornado_anim);

		int offset = -50;
		if (mc_tornado.getY() < fence1.getY() + offset)
			zombiLayer_back.attachChild(mc_tornado);
		else if (mc_tornado.getY() >= fence1.getY() + offset) {
			if (fence2 != null) {
				if (mc_tornado.getY() < fence2.getY() + offset)
					treasureLayer.attachChild(mc_tornado);
				else if (mc_tornado.getY() >= fence2.getY() + offset)
					zombiLayer_front.attachChild(mc_tornado);
			} else {
				zombiLayer_front.attachChild(mc_tornado);
			}
		}
		mc_tornado.setZIndex(Math.abs((int) mc_tornado.getY()));

		// Timeline: the scale goes from 0.4 to 1 over the first 3 s. From 3 s it sweeps toward the
		// far side, then tornado_X keeps it moving. From 20 s it shrinks to 0.3, and from 22 s it
		// fades over 3 s before combo_fade detaches it.
		mc_tornado.setScale(0.4f);
		float dr;
		// The first sweep heads to the side opposite the tap. A tap at or left of mid-camera
		// targets 80% of the width; a tap to the right targets 20%.
		if (_x <= sceneManager.getContext().getCameraWidth() / 2)
			dr = sceneManager.getContext().getCameraWidth() * 0.8f;
		else
			dr = sceneManager.getContext().getCameraWidth() * 0.2f;
		mc_tornado.setTweensToBeAdded(Tween.to(mc_tornado, myAccesor.l1_Scale, 3.0f)
				.target(1.0f).ease(Elastic.INOUT).start(manager));
		mc_tornado.setTweensToBeAdded(Tween.to(mc_tornado, myAccesor.l1_X, 2.3f)
				.target(dr).ease(Quad.INOUT)
				.delay(3.0f).setUserData(mc_tornado)
				.setCallback(tornado_X).start(manager));
		mc_tornado.setTweensToBeAdded(Tween.to(mc_tornado, myAccesor.l1_Scale, 5.0f)
				.target(0.3f)
				.delay(20.0f)
				.ease(Quad.INOUT).start(manager));
		mc_tornado.setTweensToBeAdded(Tween
				.to(mc_tornado, COMBO_FADE, 3.0f)
				.target(0)
				.delay(22.0f)
				.ease(Linear.INOUT).setUserData(mc_tornado)
				.setCallback(combo_fade).start(manager));
	}

	public void MeteorShower(float _x, float _y) {
		// mode is always 0 here, so the five-point pattern is the only one used.
		int mode = 0;
		meteors = new ArrayList<Vector2>();
		switch (mode) {
		case 0:
			// The pattern is a centre point and four corners 0.21 of the camera width away. With
			// width 480 and _y=400 the points are (240,400), (72,299.2), (408,500.8), (72,500.8)
			// and (408,299.2).
			meteors.add(new Vector2(
					sceneManager.getContext().getCameraWidth() * .5f, _y));
			meteors.add(new Vector2(
					sceneManager.getContext().getCameraWidth() * .15f, _y
							- sceneManager.getContext().getCameraWidth()
									* 0.21f));
			meteors.add(new Vector2(
					sceneManager.getContext().getCameraWidth() * .85f,
					sceneManager.getContext().getCameraWidth()
							* 0.21f + _y));
			meteors.add(new Vector2(
					sceneManager.getContext().getCameraWidth() * .15f,
					sceneManager.getContext().getCameraWidth()
							* 0.21f + _y));
			meteors.add(new Vector2(
					sceneManager.getContext().getCameraWidth() * .85f, _y
							- sceneManager.getContext().getCameraWidth()
									* 0.21f));
			break;
		}

		// Setting the counter to 0 makes the next processTween call spawn the first meteor.
		timerMeteors = 0;
	}

	/**
	 * Spawns the oldest queued meteor and removes it from the queue. An empty or null queue resets
	 * the counter to -1.
	 */
	public void processMeteors() {
		if (meteors != null && meteors.size() > 0) {
			Meteor(meteors.get(0).x, meteors.get(0).y);
			meteors.remove(meteors.get(0));
		} else {
			timerMeteors = -1;
		}
	}

	public Entity Meteor(final float _x, final float _y) {
		// Builds one meteor strike at (_x, _y): a falling-shower animation, then an impact sprite
		// and an explosion, with damage added at the moment of impact.
		final ComboSprite mc_meteor = new ComboSprite();
		mc_meteor.setPosition(_x, _y);

		final AnimatedSprite meteor = new AnimatedSprite(0, 0, rl.getMeteorHit(),
				sceneManager.getVBO());
		meteor.setScaleCenter(0, 0);
		meteor.setScale(sceneManager.getContext().getDisplayWidthPortion(
				0.0036000002f));
		// The impact and explosion stay hidden until the shower animation reaches its impact
		// frame.
		meteor.setVisible(false);
		meteor.setPosition(-meteor.getWidthScaled() / 2, -meteor
				.getHeightScaled() * 0.3f);
		mc_meteor.attachChild(meteor);

		final AnimatedSprite meteor_explosion = new AnimatedSprite(0, 0,
				rl.getBombExplosion(), sceneManager.getVBO());
		meteor_explosion.setScaleCenter(0, 0);
		meteor_explosion.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0043f));
		meteor_explosion.setVisible(false);
		meteor_explosion.setPosition(-meteor_explosion.getWidthScaled() / 2,
				-meteor_explosion.getHeightScaled() / 2);

		final AnimatedSprite meteorshower = new AnimatedSprite(0, 0,
				rl.getMeteorShower(), sceneManager.getVBO());
		meteorshower.setScaleCenter(0, 0);
		meteorshower.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0032f));
		meteorshower.setPosition(-meteorshower.getWidthScaled()
				* 0.5f, -meteorshower.getHeightScaled()
				* 0.9f);

		// Plays once at 100 ms per frame, and its start triggers the shower sound.
		meteorshower.animate(100, false, new IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				soundManager.playMeteorShower();
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
				// Leaving frame 7 is the impact moment. The impact and explosion play, the
				// explosion hides itself when it ends, and a MeteorsAbility is added at the strike
				// point.
				if (pOldFrameIndex == 7) {
					meteor.setVisible(true);
					meteor.animate(115, false);
					soundManager.playExplosionMeteor();
					meteor_explosion.setVisible(true);
					meteor_explosion.animate(130, false,
							new IAnimationListener() {

								@Override
								public void onAnimationStarted(
										AnimatedSprite pAnimatedSprite,
										int pInitialLoopCount) {

								}

								@Override
								public void onAnimationLoopFinished(
										AnimatedSprite pAnimatedSprite,
										int pRemainingLoopCount,
										int pInitialLoopCount) {

								}

								@Override
								public void onAnimationFrameChanged(
										AnimatedSprite pAnimatedSprite,
										int pOldFrameIndex,
										int pNewFrameIndex) {

								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite pAnimatedSprite) {
									pAnimatedSprite.setVisible(false);
								}
							});
					abilities.add(new MeteorsAbility(_x, _y));
				}
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				pAnimatedSprite.setVisible(false);
			}
		});
		mc_meteor.attachChild(meteorshower);
		mc_meteor.attachChild(meteor_explosion);

		int offset = -50;
		if (mc_meteor.getY() < fence1.getY() + offset)
			zombiLayer_back.attachChild(mc_meteor);
		else if (mc_meteor.getY() >= fence1.getY() + offset) {
			if (fence2 != null) {
				if (mc_meteor.getY() < fence2.getY() + offset)
					treasureLayer.attachChild(mc_meteor);
				else if (mc_meteor.getY() >= fence2.getY() + offset)
					zombiLayer_front.attachChild(mc_meteor);
			} else {
				zombiLayer_front.attachChild(mc_meteor);
			}
		}
		mc_meteor.setZIndex(Math.abs((int) mc_meteor.getY()));

		// The whole strike stays for 6.2 s, then fades over 2 s and is detached.
		mc_meteor.setTweensToBeAdded(Tween
				.to(mc_meteor, COMBO_FADE, 2.0f)
				.target(0)
				.delay(6.2f)
				.ease(Linear.INOUT).setUserData(mc_meteor)
				.setCallback(combo_fade).start(manager));

		return mc_meteor;
	}

	/**
	 * Advances all animations by one frame and also runs the meteor spawn timer and the play-time
	 * medal check.
	 */
	public void processTween(float pSecondsElapsed) {

		// While active, the counter spawns a queued meteor whenever it is 0 and wraps after 9, so
		// meteors land nine calls apart, starting on the first call.
		if (timerMeteors > -1) {
			if (timerMeteors == 0)
				processMeteors();
			timerMeteors++;
			if (timerMeteors == 9)
				timerMeteors = 0;
		}
		// two hours of play time unlock the timer medal
		if (((ZombiTapApplication.getInstance_2().getTimeSpent() + ((System
				.currentTimeMillis() - ZombiTapApplication.getInstance_2().currentTimeEntered) / 1000))
				/ 7200 >= 1)
				&& (MedalsScene.ShowTimerBadge == 0)) {
			// Medal 10 carries the "2 h in Game" caption. For example, 7000 s stored plus 250 s in
			// this session gives 7250, which passes 7200. Setting the static flag keeps the medal
			// from showing again.
			showMedals(10);
			MedalsScene.ShowTimerBadge = 1;
		}

		// Every tween in this class is started on this manager, so nothing animates or fires
		// callbacks unless processTween is called.
		manager.update(pSecondsElapsed);
	}

	/**
	 * One logic step: it checks for a win or the next wave, spawns zombies, applies abilities,
	 * collects dead zombies and their points, moves the living, and scares the cats if a fence is
	 * damaged.
	 */
	public void process(float pSecondsElapsed) {
		this.pSecondsElapsed = pSecondsElapsed;
		if (timeRemain == -1)
			timeRemain = gen.timeRemain;

		// The end-of-spawning checks run only outside the tutorial and after the generator reports
		// it is done. Otherwise the generator keeps spawning, unless the tutorial is active.
		if (!tutorial.isActive() && gen.isDone()) {
			gen.cleanUpZombies(zombies);
			if (waves == null) {
				// A cleared level wins at once and credits every treasure still present as a saved
				// cat.
				if (zombies.isEmpty()) {
					timeRemain = 0;
					won = true;

					// The medal fires only when the total crosses five in this step. With 3 saved
					// before and 2 treasures left, 3 < 5 and 5 ≥ 5, so it shows.
					if (MedalsScene.getSaveCats() < 5
							&& (MedalsScene.getSaveCats() + treasures.size()) >= 5) {
						showMedals(5);
					}

					MedalsScene.setSaveCats(MedalsScene.getSaveCats()
							+ treasures.size());
					return;
				} else {
					// With zombies still present, the level counts as won when every one of them
					// is a Blob. Processing still continues this frame.
					Iterator<Zombi> zit = zombies.iterator();
					won = true;
					while (zit.hasNext()) {
						Zombi z = zit.next();
						if (!(z instanceof Blob)) {
							won = false;
						}

					}
				}
			} else {
				if (waves != null) {
					// In wave mode an empty field either ends the game after the last wave or
					// loads the next one and skips the rest of this frame.
					if (zombies.isEmpty()) {
						if (currentWave == waves.size()) {
							won = true;
							return;
						} else {
							createWave();
							return;
						}
					}
					Iterator<Zombi> zit = zombies.iterator();
					won = true;
					while (zit.hasNext()) {
						Zombi z = zit.next();
						if (!(z instanceof Blob)) {
							won = false;
						}
					}
					// When only Blobs remain, the same decision is made: the last wave wins, and
					// any other wave loads the next one without returning.
					if (won) {
						won = false;
						if (currentWave == waves.size()) {
							won = true;
							return;
						} else {
							createWave();
						}
					}
				}
			}

		} else {
			// generate more zombies!
			if (!tutorial.isActive()) {
				gen.generate(this, pSecondsElapsed, zombiesToBeAdded, zombies,
						zombiLayer_back, zombiLayer_front, humanLayer,
						zombiCorpseLayer_back, zombiCorpseLayer_front);
			}
		}

		// abilities active right now!
		for (Iterator<Ability> it = abilities.iterator(); it.hasNext();) {
			Ability ab = it.next();
			// Expired abilities are dropped before they can hit anything.
			if (!ab.isActive()) {
				it.remove();
				continue;
			}

			// this ability is active: go through the zombies and hit the
			// zombies! A copy, since a tutorial blob-zombie's death adds its blob to zombies.
			for (Zombi z : new ArrayList<Zombi>(zombies)) {
				// Iterating a copy lets zombies change during the hits.
				if (ab.inRange(z)) {
					// An ability that becomes inactive partway through stops hitting the remaining
					// zombies.
					if (!ab.isActive())
						break;

					// During the tutorial, humans are skipped so only zombies take hits.
					if (!tutorial.isActive()) {
						z.hitMe(this, ab);
					} else {
						if (!z.isHuman()) {
							z.hitMe(this, ab);
						}
					}
				}
			}

			// Queued zombies join the main list only inside this loop, so merging needs at least
			// one live ability this frame. The sort then restores zombie order.
			if (!zombiesToBeAdded.isEmpty()) {
				zombies.addAll(zombiesToBeAdded);
				zombiesToBeAdded.clear();

				Collections.sort(zombies);
			}

			// pass the time
			ab.passTime(pSecondsElapsed);
			// The ability's clock advances after it hits, and it is removed as soon as it expires.
			if (!ab.isActive())
				it.remove();
		}

		// remove the dead zombies and add their points
		for (Iterator<Zombi> zit = zombies.iterator(); zit.hasNext();) {
			Zombi z = zit.next();
			if (z.isDead()) {

				// A dead zombie with a negative score means the player loses. It stays in the list
				// and earns no points.
				if (z.getScore() < 0) {
					lost = true;
					continue;
				} else {
					if (!tutorial.isActive()) {
						// bonus for killing far from the fence and for the
						// current combo
						float bonusDistanceY = 0;
						// The distance bonus grows the farther from the fence the kill happens.
						// For dir>0, y=150 and fence1.y=300 it is 1+(1-0.5)*3=2.5. For dir<0,
						// fence2.y=300 and y=600 it is also 2.5. dir 0 gives 0.
						if (z.getDir() > 0) {
							bonusDistanceY = 1
									+ (1 - z.getY() / fence1.getY()) * 3;
						} else if (z.getDir() < 0 && fence2 != null) {
							bonusDistanceY = 1 + (1 - fence2.getY() / z.getY())
									* 3;
						}
						// The combo bonus adds 7 for every 13 combos, so 13 combos gives 8. A
						// score of 10 with both bonuses above rounds 20.5 to 21.
						float bonusCombo = 1 + (combos / 13f) * 7;

						int zombiePoints = Math.round(z.getScore()
								+ bonusDistanceY + bonusCombo);

						score += zombiePoints;

						addnewPointsZ(z, zombiePoints);
					}
				}

				// Only dead zombies with a positive score are faded out and removed from the list.
				if (z.getScore() > 0) {
					fadeAway(z, z.isTornadoHit());
					zit.remove();
				}
			}
		}

		if (!tutorial.isActive()) {
			// move the zombies!
			for (Iterator<Zombi> zit = zombies.iterator(); zit.hasNext();) {
				Zombi z = zit.next();
				// The fence that stops a zombie is fence1, or fence2 when fence1 is null. A zombie
				// moving in the negative direction targets fence2 whenever that fence exists.
				Fence fn = fence1;
				if (fn == null) {
					fn = fence2;
				}
				if (z.getDir() < 0 && fence2 != null) {
					fn = fence2;
				}

				// remember whether it was past the fence before moving
				boolean pf = z.isPastFence();

				// The pass-fence state is read before moving so a crossing during this move can be
				// detected afterward.
				boolean rm = pathFinder.moveZombie(this, pSecondsElapsed, z,
						treasures, zombies, fn, zombiLayer_back,
						zombiLayer_front, treasureLayer);
				// A zombie removed by the path finder earns half its score, using integer
				// division, so a score of 7 gives 3.
				if (rm) {
					score += z.getScore() / 2;
					addnewPointsZ(z, z.getScore() / 2);

					if (z.getScore() > 0) {
						fadeAway(z, z.isTornadoHit());
						zit.remove();
					}
				} else {
					// A zombie that changed sides of the fence during this move is redrawn on the
					// treasure layer.
					if (pf != z.isPastFence()) {
						z.getMC().detachSelf();
						treasureLayer.attachChild(z.getMC());
					}
				}
			}

			// The cats are scared on every frame in which either fence reports damage.
			if ((fence1 != null && fence1.isDamaged())
					|| (fence2 != null && fence2.isDamaged())) {
				// scare the cats
				for (Treasure t : treasures) {
					t.scareTheShitOutOfTheCat();
				}
			}
		}
	}

	public int getScore() {
		return score;
	}

	public List<Ability> getAbilities() {
		return abilities;
	}

	/**
	 * Detaches the zombie sprite and starts its exit animation. The fadeCallback detaches it for
	 * good when the fade completes.
	 */
	private void fadeAway(final Zombi z, boolean tornado_hit) {
		z.getMC().detachSelf();

		if (tornado_hit) {
			if (!(z instanceof Blob)) {
				achievementLayer.attachChild(z.getMC());

				// A tornado-hit zombie is thrown sideways by 0.4 of the camera height, to the left
				// or right with equal chance. On an 800 px camera that is 320 px.
				float _x = z.getMC().getX()
						- sceneManager.getContext().getCameraHeight() * 0.4f;
				if (Math.random() < 0.5) {
					_x = z.getMC().getX()
							+ sceneManager.getContext().getCameraHeight() * 0.4f;
				}

				// The vertical throw is also 0.4 of the camera height: downward for zombies moving
				// in the positive direction, upward otherwise.
				if (z.getDir() > 0) {
					Tween.to(z.getMC(), MEDAL_MOVE_X_Y, 2.0f)
							.target(z.getMC().getY()
									+ sceneManager.getContext()
											.getCameraHeight()
									* 0.4f)
							.start(manager);
					Tween.to(z.getMC(), MEDAL_MOVE_X, 2.0f)
							.target(_x).start(manager);
				} else {
					Tween.to(z.getMC(), MEDAL_MOVE_X_Y, 2.0f)
							.target(z.getMC().getY()
									- sceneManager.getContext()
											.getCameraHeight()
									* 0.4f)
							.start(manager);
					Tween.to(z.getMC(), MEDAL_MOVE_X, 2.0f)
							.target(_x).start(manager);
				}
				// Both scale targets are taken from the current scale, so it grows to 1.2 times
				// over the first second and then settles to 0.83 times the original while fading
				// out.
				Tween.to(z.getMC(), MEDAL_MOVE_X_S, 1.0f)
						.target(z.getMC().getScaleX() * 1.2f).start(manager);
				Tween.to(z.getMC(), MEDAL_MOVE_X_S, 1.0f)
						.target(z.getMC().getScaleX() * 0.83f).delay(1.0f)
						.start(manager);
				Tween.to(z.getMC(), FADE_AWAY, 1.0f).target(0)
						.setUserData(z).delay(1.0f).setCallback(fadeCallback)
						.start(manager);
			} else {
				((z.getDir() > 0) ? (zombiCorpseLayer_back)
						: (zombiCorpseLayer_front)).attachChild(z.getMC());

				// Blobs, whether hit by a tornado or not, fade out and shrink to a scale of 0.2
				// after half a second, on the corpse layer that matches their direction.
				Tween.to(z.getMC(), FADE_AWAY, 2.0f).target(0)
						.setUserData(z).delay(0.5f).setCallback(fadeCallback)
						.start(manager);

				Tween.to(z.getMC(), MEDAL_MOVE_X_S, 2.0f)
						.target(0.2f).setUserData(z).delay(0.5f).start(manager);
			}
		} else {

			((z.getDir() > 0) ? (zombiCorpseLayer_back)
					: (zombiCorpseLayer_front)).attachChild(z.getMC());

			if (z instanceof Blob) {
				Tween.to(z.getMC(), FADE_AWAY, 2.0f).target(0)
						.setUserData(z).delay(0.5f).setCallback(fadeCallback)
						.start(manager);

				Tween.to(z.getMC(), MEDAL_MOVE_X_S, 2.0f)
						.target(0.2f).setUserData(z).delay(0.5f).start(manager);
			} else {
				// Other corpses wait a random 1 to 3 s before a 2 s fade, so bodies do not all
				// vanish at once.
				Tween.to(z.getMC(), FADE_AWAY, 2.0f).target(0)
						.setUserData(z).delay((float) (Math.random() * 2) + 1)
						.setCallback(fadeCallback).start(manager);
			}
		}
	}

	/**
	 * Places a tutorial figure in front of the fences and adds it straight to the zombie list,
	 * without going through zombiesToBeAdded.
	 */
	public void addTutZombie(final Zombi simpleZombi, float y, float x) {
		ZombiMC mc = simpleZombi.getMC();

		if (simpleZombi.isHuman()) {
			// Humans are drawn larger, near the centre, and lower than zombies, which are offset
			// by x from the centre.
			mc.setX(ZombiTapActivity.CAMERA_WIDTH * 0.48f);
			mc.setScale(1.7f);
			mc.setY(y * 1.35f);
		} else {
			mc.setX(ZombiTapActivity.CAMERA_WIDTH / 2 + x);
			mc.setScale(1.5f);
			mc.setY(y * 1.3f);
		}

		simpleZombi.setX(mc.getX());
		simpleZombi.setY(mc.getY());
		// The direction is -1, so scoring and movement relate this figure to fence2.
		simpleZombi.setDir(-1);

		zombiLayer_front.attachChild(mc);
		zombies.add(simpleZombi);
		mc.walkFront();
	}

	/**
	 * Fades a human out over 1.5 s, and fadeCallback then detaches it. The zombie list is left
	 * unchanged.
	 */
	public void removeHuman(final Zombi z) {
		Tween.to(z.getMC(), FADE_AWAY, 1.5f).target(0)
				.setUserData(z).setCallback(fadeCallback).start(manager);
	}

	private final TweenManager manager;
	private final TweenCallback fadeCallback;
	private TweenCallback combo_fade;
	private TweenCallback achievement_fade;
	private TweenCallback tornado_X;

	/**
	 * Tween type numbers mean different things depending on the registered accessor. On a ZombiMC
	 * they select alpha, x, y and scale as 1 to 4. On other entities myAccesor reads 2 as alpha,
	 * so MEDAL_MOVE_X and COMBO_FADE both fade a ComboSprite.
	 */
	private static final int FADE_AWAY = 1;
	private static final int MEDAL_MOVE_X = 2;

	private static final int MEDAL_MOVE_X_Y = 3;
	private static final int MEDAL_MOVE_X_S = 4;

	private static final int COMBO_FADE = 2;

	// zombie points (flyind over zombie head)

	public void addnewPointsZ(Zombi z, int points) {
		// Shows a "+points" label over the zombie. It fades in to 0.8 alpha and grows from 0.2 to
		// full size over 2 s, then fades from 3.2 s and is detached.
		final ComboSprite points_mc = new ComboSprite();
		final Text descText = new Text(0, 0, rl.getZombiFontLarge(), "+"
				+ points, sceneManager.getVBO());
		descText.setScale(0.65f);
		descText.setAlpha(1.0f);
		descText.setTextOptions(new TextOptions(AutoWrap.WORDS, 20f,
				HorizontalAlign.CENTER));
		descText.setHorizontalAlign(HorizontalAlign.CENTER);
		descText.setPosition(-descText.getWidthScaled() / 2,
				-descText.getHeightScaled() / 2);
		points_mc.attachChild(descText);

		comboLayer.attachChild(points_mc);
		// The label is centred on the container, which sits at the zombie position raised by a
		// fifth of its animation height.
		points_mc.setPosition(
				z.getX(),
				z.getY()
						- z.getMC().getAnim()
								.getHeightScaled() * 0.2f);

		setEntityAlpha(points_mc, 0);
		points_mc.setScale(0.2f);
		// On this Entity the type selects alpha, not x, so this tween is the fade-in.
		points_mc.setTweensToBeAdded(Tween.to(points_mc, MEDAL_MOVE_X, 2.0f)
				.target(0.8f).ease(Linear.INOUT).start(manager));
		points_mc.setTweensToBeAdded(Tween
				.to(points_mc, myAccesor.l1_Scale, 2.0f).target(1.0f)
				.ease(Elastic.INOUT).start(manager));

		points_mc.setTweensToBeAdded(Tween
				.to(points_mc, COMBO_FADE, 2.0f)
				.target(0)
				.delay(3.2f)
				.ease(Linear.INOUT).setUserData(points_mc)
				.setCallback(combo_fade).start(manager));
	}

	public void addnewCombo(Zombi z) {
		// Each call replaces l1, comboSprite and lifeNumber, which ChangeComboNumber then uses.
		// The combo display must therefore be created here before ChangeComboNumber is called.
		soundManager.playCombo();
		l1 = new ComboSprite();
		comboSprite = new Sprite(0, 0, this.rl.getCombos(),
				sceneManager.getVBO());
		comboSprite.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0028f));
		l1.attachChild(comboSprite);
		comboSprite.setPosition(-comboSprite.getWidth() / 2,
				-comboSprite.getHeight() / 2);

		lifeNumber = new SpriteNumber(this.rl.getLifeNumbers(),
				sceneManager.getVBO());
		comboLayer.attachChild(l1);
		ChangeComboNumber(z);
	}

	public void ChangeComboNumber(Zombi z) {
		// Redraws the combo count from combos and attaches its digits to l1.
		lifeNumber.setNumber(combos);
		lifeNumber.setScale(1.2f);
		lifeNumber.setDistanceBetweenNumbers(sceneManager.getContext()
				.getDisplayWidthPortion(-0.006f));
		lifeNumber.setPosition(-comboSprite.getWidth() / 2
				+ lifeNumber.getWidthScaled() * 0.85f, -comboSprite
				.getHeight()
				/ 2
				+ lifeNumber.getHeightScaled() * 0.25f);
		lifeNumber.attachToScene(l1);

		float _x = z.getX();
		float _y = z.getY();
		_y -= comboSprite.getHeight();

		// Keeps the badge on screen, using the unscaled sprite size. On a 480 px camera, x=500
		// becomes 480 minus the sprite width, and a negative x becomes 0. The y value is clamped
		// the same way against the camera height.
		if (_x >= sceneManager.getContext().getCameraWidth())
			_x = sceneManager.getContext().getCameraWidth()
					- comboSprite.getWidth();
		if (_x < 0)
			_x = 0;

		if (_y >= sceneManager.getContext().getCameraHeight())
			_y = sceneManager.getContext().getCameraHeight()
					- comboSprite.getHeight();
		if (_y < 0)
			_y = 0;

		l1.setPosition(_x, _y); // position combo

		setEntityAlpha(l1, 0);
		l1.setScale(0.2f);
		// Kills and forgets the tweens still pending on l1, so a new combo restarts the badge
		// animation instead of an earlier fade detaching it.
		while (l1.getTweensToBeAdded().size() > 0) {
			l1.getTweensToBeAdded().get(0).kill();
			l1.getTweensToBeAdded().remove(0);
		}

		// The badge fades in to full alpha while springing to 0.8 scale. From 3.2 s it fades out
		// and is detached by combo_fade, and from 3.5 s it shrinks toward 0.4.
		l1.setTweensToBeAdded(Tween.to(l1, MEDAL_MOVE_X, 2.0f).target(1.0f)
				.ease(Linear.INOUT).start(manager));

		l1.setTweensToBeAdded(Tween.to(l1, myAccesor.l1_Scale, 2.0f).target(0.8f)
				.ease(Elastic.INOUT).start(manager));

		l1.setTweensToBeAdded(Tween
				.to(l1, COMBO_FADE, 2.0f)
				.target(0)
				.delay(3.2f).ease(Linear.INOUT)
				.setUserData(l1).setCallback(combo_fade).start(manager));
		l1.setTweensToBeAdded(Tween.to(l1, myAccesor.l1_Scale, 2.2f).target(0.4f)
				.delay(3.5f).ease(Elastic.INOUT).start(manager));
	}

	/**
	 * Sets the alpha of the entity and of its descendants down to four levels, because a
	 * container's alpha is applied here child by child. Deeper nodes keep their own alpha.
	 */
	private static void setEntityAlpha(Entity entity, float alpha) {
		entity.setAlpha(alpha);
		for (int i = 0; i < entity.getChildCount(); i++) {
			entity.getChildByIndex(i).setAlpha(alpha);
			if (entity.getChildByIndex(i).getFirstChild() != null) {
				Entity l1 = (Entity) entity.getChildByIndex(i);
				if (l1.getFirstChild() != null) {
					for (int j = 0; j < l1.getChildCount(); j++) {
						l1.getChildByIndex(j).setAlpha(alpha);
						if (l1.getChildByIndex(j) != null) {
							for (int k = 0; k < l1.getChildByIndex(j)
									.getChildCount(); k++) {
								l1.getChildByIndex(j).getChildByIndex(k)
										.setAlpha(alpha);
								if (l1.getChildByIndex(j).getChildByIndex(k) != null) {
									for (int m = 0; m < l1
											.getChildByIndex(j)
											.getChildByIndex(k).getChildCount(); m++) {
										l1.getChildByIndex(j)
												.getChildByIndex(k)
												.getChildByIndex(m)
												.setAlpha(alpha);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Shows medal number i as a badge stacked under any badges still visible. It fades in, springs
	 * to 0.8 scale, then after 6.2 s fades out and leaves the stack.
	 */
	public void showMedals(int i) {
		mc_achive = new ComboSprite();
		soundManager.playAhievement();

		float width = sceneManager.getContext().getCameraWidth();
		float height = sceneManager.getContext().getCameraHeight()
				* 0.1f;

		Sprite backSprite = new Sprite(0, 0, rl.getAchievementBackShow(),
				sceneManager.getVBO());
		backSprite.setScale(sceneManager.getContext().getDisplayWidthPortion(
				0.0028f));
		mc_achive.attachChild(backSprite);
		backSprite.setPosition(-backSprite.getWidth() / 2,
				-backSprite.getHeight() / 2);

		final AnimatedSprite medalButtonFace = new AnimatedSprite(0, 0,
				rl.getMedals(), sceneManager.getVBO());
		// Two tiles per medal, and the first tile of each pair is used, so i=10 shows tile 18.
		medalButtonFace.setCurrentTileIndex((i - 1) * 2);
		medalButtonFace.setScaleCenter(0, 0);
		medalButtonFace.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.002f));
		medalButtonFace.setPosition(backSprite.getX() - medalButtonFace
				.getWidth()
				* 0.4f, backSprite.getY() - medalButtonFace.getHeight()
				* 0.25f);
		mc_achive.attachChild(medalButtonFace);

		final Text timeUntilDayText = new Text(0, 0, rl.getZombiFontLarge(),
				"Smashed 75 Zombies", sceneManager.getVBO());
		timeUntilDayText.setScale(0.48f);
		timeUntilDayText.setAlpha(0.6f);
		timeUntilDayText.setHorizontalAlign(HorizontalAlign.LEFT);
		timeUntilDayText.setPosition(backSprite.getX() - backSprite.getWidth()
				* 0.15f, backSprite.getY() + backSprite.getHeight()
				* 0.7f);
		mc_achive.attachChild(timeUntilDayText);

		// Each shown medal stacks one tenth of the camera height below the last one still shown.
		// achievement_fade removes it from the list when it fades.
		float medalY = achievementsToBeShowed.isEmpty() ? height
				: achievementsToBeShowed.get(achievementsToBeShowed.size() - 1)
						.getY() + height;
		// With an 800 px camera each step is 80 px: the first badge sits at y=80, and a second
		// badge shown while the first is still visible sits at y=160.
		achievementsToBeShowed.add(mc_achive);
		mc_achive.setPosition(width / 2, medalY); // de arata in jos

		achievementLayer.attachChild(mc_achive);

		// Values of i outside 1 to 16 keep the default caption set when the text was built.
		switch (i) {
		case 1:
			timeUntilDayText.setText("Smashed 5 Zombies");
			break;
		case 2:
			timeUntilDayText.setText("Smashed 10 Zombies");
			break;
		case 3:
			timeUntilDayText.setText("Smashed 25 Zombies");
			break;
		case 4:
			timeUntilDayText.setText("Smashed 75 Zombies");
			break;
		case 5:
			timeUntilDayText.setText("   Saved 5 Cats    ");
			break;
		case 6:
			timeUntilDayText.setText("   Saved 10 Kids   ");
			break;
		case 7:
			timeUntilDayText.setText("   Saved 30 Kids   ");
			break;
		case 8:
			timeUntilDayText.setText("  1 Shared Score   ");
			break;
		case 9:
			timeUntilDayText.setText(" 10 Friends Beaten ");
			break;
		case 10:
			timeUntilDayText.setText("    2 h in Game    ");
			break;
		case 11:
			timeUntilDayText.setText("  Just 15 resets   ");
			break;
		case 12:
			timeUntilDayText.setText("   5 Kids Killed   ");
			break;
		case 13:
			timeUntilDayText.setText("  Best Combo x5    ");
			break;
		case 14:
			timeUntilDayText.setText("  Best Combo x10   ");
			break;
		case 15:
			timeUntilDayText.setText("  Best Combo x25   ");
			break;
		case 16:
			timeUntilDayText.setText("  King of Season   ");
			break;
		}

		// Everything starts transparent at 0.2 scale so the tweens below can bring it in.
		setEntityAlpha(mc_achive, 0);
		mc_achive.setScale(0.2f);
		mc_achive.setTweensToBeAdded(Tween.to(mc_achive, MEDAL_MOVE_X, 2.0f)
				.target(1.0f).ease(Linear.INOUT).start(manager));
		mc_achive.setTweensToBeAdded(Tween.to(mc_achive, myAccesor.l1_Scale, 2.0f)
				.target(0.8f).ease(Elastic.INOUT).start(manager));

		mc_achive.setTweensToBeAdded(Tween
				.to(mc_achive, COMBO_FADE, 2.0f)
				.target(0)
				.delay(6.2f)
				.ease(Linear.INOUT).setUserData(mc_achive)
				.setCallback(achievement_fade).start(manager));
		mc_achive.setTweensToBeAdded(Tween
				.to(mc_achive, myAccesor.l1_Scale, 2.2f).target(0.4f)
				.delay(6.5f)
				.ease(Elastic.INOUT).start(manager));
	}

	/**
	 * Shows a "Wave" banner with the number i, plus a caption on the milestone waves. It drops
	 * into place, fades in, then fades out and shrinks.
	 */
	public void showWaveNr(int i) {
		mc_wave = new ComboSprite();
		float width = sceneManager.getContext().getCameraWidth();
		float height = sceneManager.getContext().getCameraHeight()
				* 0.4f;

		Sprite waveText = new Sprite(0, 0, this.rl.getWaveText(),
				sceneManager.getVBO());
		waveText.setScaleCenter(0, 0);
		waveText.setScale(sceneManager.getContext().getDisplayWidthPortion(
				0.0011f));
		waveText.setZIndex(5);
		mc_wave.attachChild(waveText);

		SpriteNumber levelNumber = new SpriteNumber(
				this.rl.getlevelNumbers2(), sceneManager.getVBO());
		levelNumber.setNumber(i);
		levelNumber.setScale(sceneManager.getContext()
				.getDisplayWidthPortion(0.0016f));
		levelNumber.setDistanceBetweenNumbers(sceneManager.getContext()
				.getDisplayWidthPortion(-0.016f));
		// The word and the digits are centred together around the container origin, with the
		// digits vertically centred on the word.
		waveText.setPosition(
				-(waveText.getWidthScaled() + levelNumber.getWidthScaled())
						* 0.5f, -waveText.getHeightScaled() * 0.5f);
		levelNumber.setPosition(waveText.getX() + waveText.getWidthScaled(),
				waveText.getY() + waveText.getHeightScaled() / 2
						- levelNumber.getHeightScaled() * 0.5f);

		// Attaches one sprite per digit and stops at the sprite count.
		iter: for (int ii = 0; true; ii++) {
			if (ii < levelNumber.getNumberOfSprites())
				mc_wave.attachChild(levelNumber.getAnimatedSprited()[ii]);
			else if (ii == levelNumber.getNumberOfSprites())
				break iter;
		}

		// The captions mark the waves where createWave changes something, plus wave 1 ("Stay
		// Alive") and wave 20 ("Final Wave").
		switch (i) {
		case 1:
			final Text descText = new Text(0, 0, this.rl.getZombiFontLarge(),
					"Stay Alive", sceneManager.getVBO());
			descText.setScale(0.52f);
			descText.setAlpha(1f);
			descText.setTextOptions(new TextOptions(AutoWrap.WORDS, width / 2f,
					HorizontalAlign.CENTER));
			descText.setHorizontalAlign(HorizontalAlign.CENTER);
			descText.setPosition(-(waveText.getWidthScaled() + levelNumber
					.getWidthScaled()) / 2
					- descText.getWidthScaled() * 0.48f, waveText
					.getHeightScaled()
					* 0.6f);
			mc_wave.attachChild(descText);
			break;
		case 3:
			final Text descText2 = new Text(0, 0, this.rl.getZombiFontLarge(),
					"New Bombs", sceneManager.getVBO());
			descText2.setScale(0.52f);
			descText2.setAlpha(1f);
			descText2.setTextOptions(new TextOptions(AutoWrap.WORDS,
					width / 2f, HorizontalAlign.CENTER));
			descText2.setHorizontalAlign(HorizontalAlign.CENTER);
			descText2.setPosition(-(waveText.getWidthScaled() + levelNumber
					.getWidthScaled()) / 2
					- descText2.getWidthScaled() * 0.48f, waveText
					.getHeightScaled()
					* 0.6f);
			mc_wave.attachChild(descText2);
			break;
		case 5:
			final Text upgradeText = new Text(0, 0, this.rl.getZombiFontLarge(),
					"Upgraded Fence", sceneManager.getVBO());
			upgradeText.setScale(0.48f);
			upgradeText.setAlpha(1f);
			upgradeText.setTextOptions(new TextOptions(AutoWrap.WORDS,
					width / 2f, HorizontalAlign.CENTER));
			upgradeText.setHorizontalAlign(HorizontalAlign.CENTER);
			upgradeText.setPosition(-(waveText.getWidthScaled() + levelNumber
					.getWidthScaled()) / 2
					- upgradeText.getWidthScaled() * 0.48f, waveText
					.getHeightScaled()
					* 0.6f);
			mc_wave.attachChild(upgradeText);
			break;
		case 7:
			final Text descText3 = new Text(0, 0, this.rl.getZombiFontLarge(),
					"New Bombs", sceneManager.getVBO());
			descText3.setScale(0.52f);
			descText3.setAlpha(1f);
			descText3.setTextOptions(new TextOptions(AutoWrap.WORDS,
					width / 2f, HorizontalAlign.CENTER));
			descText3.setHorizontalAlign(HorizontalAlign.CENTER);
			descText3.setPosition(-(waveText.getWidthScaled() + levelNumber
					.getWidthScaled()) / 2
					- descText3.getWidthScaled() * 0.48f, waveText
					.getHeightScaled()
					* 0.6f);
			mc_wave.attachChild(descText3);
			break;
		case 10:
			final Text upgradeText2 = new Text(0, 0, this.rl.getZombiFontLarge(),
					"Upgraded Fence", sceneManager.getVBO());
			upgradeText2.setScale(0.48f);
			upgradeText2.setAlpha(1f);
			upgradeText2.setTextOptions(new TextOptions(AutoWrap.WORDS,
					width / 2f, HorizontalAlign.CENTER));
			upgradeText2.setHorizontalAlign(HorizontalAlign.CENTER);
			upgradeText2.setPosition(-(waveText.getWidthScaled() + levelNumber
					.getWidthScaled()) / 2
					- upgradeText2.getWidthScaled() * 0.4f, waveText
					.getHeightScaled()
					* 0.6f);
			mc_wave.attachChild(upgradeText2);
			break;
		case 11:
			final Text descText4 = new Text(0, 0, this.rl.getZombiFontLarge(),
					"New Bombs", sceneManager.getVBO());
			descText4.setScale(0.52f);
			descText4.setAlpha(1f);
			descText4.setTextOptions(new TextOptions(AutoWrap.WORDS,
					width / 2f, HorizontalAlign.CENTER));
			descText4.setHorizontalAlign(HorizontalAlign.CENTER);
			descText4.setPosition(-(waveText.getWidthScaled() + levelNumber
					.getWidthScaled()) / 2
					- descText4.getWidthScaled() * 0.35f, waveText
					.getHeightScaled()
					* 0.6f);
			mc_wave.attachChild(descText4);
			break;
		case 15:
			final Text upgradeText5 = new Text(0, 0, this.rl.getZombiFontLarge(),
					"Upgraded Fence", sceneManager.getVBO());
			upgradeText5.setScale(0.48f);
			upgradeText5.setAlpha(1f);
			upgradeText5.setTextOptions(new TextOptions(AutoWrap.WORDS,
					width / 2f, HorizontalAlign.CENTER));
			upgradeText5.setHorizontalAlign(HorizontalAlign.CENTER);
			upgradeText5.setPosition(-(waveText.getWidthScaled() + levelNumber
					.getWidthScaled()) / 2
					- upgradeText5.getWidthScaled() * 0.4f, waveText
					.getHeightScaled()
					* 0.6f);
			mc_wave.attachChild(upgradeText5);
			break;
		case 17:
			final Text descText6 = new Text(0, 0, this.rl.getZombiFontLarge(),
					"New Bombs", sceneManager.getVBO());
			descText6.setScale(0.52f);
			descText6.setAlpha(1f);
			descText6.setTextOptions(new TextOptions(AutoWrap.WORDS,
					width / 2f, HorizontalAlign.CENTER));
			descText6.setHorizontalAlign(HorizontalAlign.CENTER);
			descText6.setPosition(-(waveText.getWidthScaled() + levelNumber
					.getWidthScaled()) / 2
					- descText6.getWidthScaled() * 0.35f, waveText
					.getHeightScaled()
					* 0.6f);
			mc_wave.attachChild(descText6);
			break;
		case 20:
			final Text descText7 = new Text(0, 0, this.rl.getZombiFontLarge(),
					"Final Wave", sceneManager.getVBO());
			descText7.setScale(0.52f);
			descText7.setAlpha(1f);
			descText7.setTextOptions(new TextOptions(AutoWrap.WORDS,
					width / 2f, HorizontalAlign.CENTER));
			descText7.setHorizontalAlign(HorizontalAlign.CENTER);
			descText7.setPosition(-(waveText.getWidthScaled() + levelNumber
					.getWidthScaled()) / 2
					- descText7.getWidthScaled() * 0.35f, waveText
					.getHeightScaled()
					* 0.6f);
			mc_wave.attachChild(descText7);
			break;

		}
		mc_wave.setPosition(width / 2, 0.7f * height);
		mc_wave.setAlpha(0);
		comboLayer.attachChild(mc_wave);
		soundManager.playWaveStart();
		setEntityAlpha(mc_wave, 0);
		mc_wave.setScale(2f);
		// l1_Y is y on an Entity, so the banner drops from 0.7 * height to height, i.e. from 28%
		// to 40% of the camera height. On an 800 px camera that is from 224 to 320.
		mc_wave.setTweensToBeAdded(Tween.to(mc_wave, myAccesor.l1_Y, 3f)
				.delay(0.8f).target(height)
				.ease(Elastic.OUT).start(manager));

		mc_wave.setTweensToBeAdded(Tween.to(mc_wave, MEDAL_MOVE_X, 2.0f)
				.delay(0.8f).target(1.0f)
				.ease(Linear.INOUT).start(manager));

		// After 6.2 s the banner fades out and achievement_fade detaches it.
		mc_wave.setTweensToBeAdded(Tween
				.to(mc_wave, COMBO_FADE, 2.0f)
				.target(0)
				.delay(6.2f)
				.ease(Linear.INOUT).setUserData(mc_wave)
				.setCallback(achievement_fade).start(manager));
		mc_wave.setTweensToBeAdded(Tween
				.to(mc_wave, myAccesor.l1_Scale, 2.2f)
				.target(0.4f)
				.delay(6.5f)
				.ease(Elastic.INOUT).start(manager));
	}

	private ResourcesLoader rl;
	public boolean won;
	public boolean lost;
	public boolean zombieLost;
	public boolean gameOver;

	/**
	 * An effect container that remembers the tweens started on it, so ChangeComboNumber can kill
	 * them.
	 */
	private class ComboSprite extends Entity {
		private ArrayList<Tween> tweensToBeAdded = new ArrayList<Tween>();

		public ArrayList<Tween> getTweensToBeAdded() {
			return tweensToBeAdded;
		}

		/**
		 * Appends the tween to the list; the tween has already been started on the manager by
		 * then.
		 */
		public void setTweensToBeAdded(Tween tween) {
			tweensToBeAdded.add(tween);
		}
	}

	/**
	 * Animates one float of a plain Entity: 0 is scale, 2 is alpha, 3 is x and 4 is y. Other type
	 * numbers leave both the values and the entity unchanged.
	 */
	private static class myAccesor implements TweenAccessor<Entity> {

		public static final int l1_Scale = 0;
		public static final int l1_Up = 1;
		public static final int l1_A = 2;
		public static final int l1_X = 3;
		public static final int l1_Y = 4;

		@Override
		public int getValues(Entity z, int tweenType, float[] values) {
			if (tweenType == l1_A)
				values[0] = z.getAlpha();
			if (tweenType == l1_Scale)
				values[0] = z.getScaleX();
			if (tweenType == l1_X)
				values[0] = z.getX();
			if (tweenType == l1_Y)
				values[0] = z.getY();
			// Each supported type moves a single value, so one float is reported.
			return 1;
		}

		@Override
		public void setValues(Entity z, int tweenType, float[] values) {
			// Alpha goes through setEntityAlpha so the children fade along with the container.
			if (tweenType == l1_A)
				setEntityAlpha(z, values[0]);
			if (tweenType == l1_Scale)
				z.setScale(values[0]);
			if (tweenType == l1_X)
				z.setX(values[0]);
			if (tweenType == l1_Y)
				z.setY(values[0]);
		}
	}

	/**
	 * Animates one float of a zombie sprite: 1 is alpha, 2 is x, 3 is y and 4 is uniform scale.
	 * These match the FADE_AWAY and MEDAL_MOVE_* numbers used in fadeAway.
	 */
	private static class ZombiAccesor implements TweenAccessor<ZombiMC> {

		public static final int FADE_AWAY = 1;
		public static final int Z_X = 2;
		public static final int Z_Y = 3;
		public static final int Z_S = 4;

		@Override
		public int getValues(ZombiMC z, int tweenType, float[] values) {
			if (tweenType == FADE_AWAY)
				values[0] = z.getAlpha();
			if (tweenType == Z_X)
				values[0] = z.getX();
			if (tweenType == Z_Y)
				values[0] = z.getY();
			if (tweenType == Z_S)
				values[0] = z.getScaleX();
			return 1;
		}

		@Override
		public void setValues(ZombiMC z, int tweenType, float[] values) {
			if (tweenType == FADE_AWAY)
				z.setAlpha(values[0]);
			if (tweenType == Z_X)
				z.setX(values[0]);
			if (tweenType == Z_Y)
				z.setY(values[0]);
			if (tweenType == Z_S)
				z.setScale(values[0]);
		}
	}
}
