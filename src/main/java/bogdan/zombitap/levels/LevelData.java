/*
 * Holds one parsed level: plates, treasure spawn points, zombie and human spawn entries kept in
 * time order, up to two fence picks, a tutorial number and an "n/total" label. LevelXML fills it
 * through addTreasure, addZombi, addFence, setMat and setTutorial while parsing an asset, and the
 * static loadLevel overloads resolve map entries into asset paths and parse them. The game then
 * turns it into engine objects with createTreasures, createGenerator and
 * createFance1/createFance2. After cleanUp the plate list and the label are null.
 */
package bogdan.zombitap.levels;

import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.engine.Generator;
import bogdan.zombitap.engine.other.Fence;
import bogdan.zombitap.engine.other.Treasure;
import bogdan.zombitap.engine.plates.Plate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.Entity;

public class LevelData {

	/**
	 * One spawn entry whose time is derived from y in addZombi; compareTo orders entries by that
	 * time, so the sorted list is in spawn order.
	 */
	public static class Zmb implements Comparable<Zmb> {
		public int id;

		public float x, y, r, time, speed;
		public boolean human;

		@Override
		public int compareTo(Zmb another) {
			// Orders by ascending time; equal times compare as 0.
			return Float.compare(this.time, another.time);
		}

		@Override
		public String toString() {
			return "(" + x + ", " + y + " " + r + " " + speed + " "
					+ time + ")";
		}
	}

	public static class Trs {
		public int id;

		float x, y;
	}

	private int level;
	private String season;

	/**
	 * At most two fence picks; in normal mode addFence keeps fenceFirst at the smaller or equal y.
	 */
	private FenceLoader.Fn fenceFirst, fenceSecond = null;

	private String text = "";
	private List<Plate> plates = new ArrayList<Plate>();
	private List<Trs> treasures = new ArrayList<Trs>();
	private List<Zmb> zombies = new ArrayList<Zmb>();
	private int tutorial = 0;

	public int getLevel() {
		return this.level;
	}

	public String getSeason() {
		return this.season;
	}

	// ------------------------------------------------------------------------

	public void setLevel(String season, int level, int total) {
		this.season = season;
		this.level = level;
		// The level is zero-based here, so setLevel("s", 0, 20) gives the label "1/20".
		text = (level + 1) + "/" + total;
	}

	public int getSize() {
		return plates.size();
	}

	public void setMat(List<Plate> plates) {
		this.plates = plates;
	}

	public Plate getPlate(int i) {
		return plates.get(i);
	}

	public int getTutorial() {
		return tutorial;
	}

	public void setTutorial(int value) {
		tutorial = value;
	}

	@Override
	public String toString() {
		return text;
	}

	public void cleanUp() {
		plates.clear();
		plates = null;
		text = null;
	}

	/**
	 * Opens the asset path, parses it with LevelXML and closes the stream in finally, even when
	 * parsing throws.
	 */
	public static LevelData loadLevel(String level) throws Exception {
		InputStream is = ZombiTapApplication.getInstance().getAssets()
				.open(level);
		try {
			LevelData mats = LevelXML.loadXml(is);
			return mats;
		} finally {
			is.close();
		}
	}

	public static List<LevelMapItem> loadLevelMap(String season)
			throws Exception {
		return MapLoader.loadMap(season);
	}

	/**
	 * The level argument is one-based: level 1 reads entry 0 of the season map, whereas loadWave
	 * passes its index straight to the zero-based carnage list.
	 */
	public static LevelData loadLevel(String season, int level) throws Exception {
		return LevelData.loadLevel(loadLevelMap(season).get(level - 1).getData());
	}
	
	public static LevelData loadWave(int level) throws Exception {
		return LevelData.loadLevel(MapLoader.loadCarnageMap().get(level).getData());
	}

	// ------------------------------------------------------------------------

	public void addTreasure(int id, float x, float y) {
		Trs treasure = new Trs();
		treasure.x = x;
		treasure.y = y;
		treasure.id = id;

		treasures.add(treasure);
	}

	public void addZombi(int id, float x, float y, float rot, float speed,
			boolean human) {
		Zmb zmb = new Zmb();

		zmb.id = id;
		zmb.x = x;
		zmb.y = y;
		zmb.r = rot;
		// Spawn time is |y| / 10, so y = -250 gives 25; the sign of y is ignored.
		zmb.time = Math.abs(y) / 10.0f;
		zmb.speed = speed;
		zmb.human = human;

		zombies.add(zmb);

		// Sorting after every add keeps the list ordered by time, and since Collections.sort is
		// stable, entries with equal times keep their insertion order.
		Collections.sort(zombies);
	}

	public List<Zmb> getZMB() {
		return zombies;
	}

	// ------------------------------------------------------------------------

	public void addFence(float y, boolean carnageMode) {

		List<FenceLoader.Fn> fence = null;
		try {

			if (carnageMode) 
				fence = FenceLoader.loadFence(ZombiTapApplication
						.getInstance_2().getUpgrade_fenceCarnage());
			else 
				fence = FenceLoader
						.loadFence(ZombiTapApplication
								.getInstance_2().getUpgrade_fence());

		} catch (Exception e) {
			// On failure the exception is only printed and fence stays null, so the fence.size()
			// call below throws NullPointerException.
			e.printStackTrace();
		}

		// Random index in [0, size): with size 3 and Math.random() = 0.7 this gives (int) 2.1 = 2.
		final int tid = (int) (Math.random() * (double) (fence.size()));

		// A new Fn takes the type and part of the picked entry and the y of this level, so the
		// loaded list entry is not stored itself.
		FenceLoader.Fn group = new FenceLoader.Fn();
		group.type = fence.get(tid).type;
		group.y = y;
		group.part = fence.get(tid).part;

		// The first call fills fenceFirst. A later call in normal mode fills fenceSecond and swaps
		// if needed, so y = 400 then y = 100 ends with fenceFirst at 100. In carnage mode a later
		// call replaces fenceFirst.
		if (fenceFirst == null) {
			fenceFirst = group;

		} else if (!carnageMode) {
			fenceSecond = group;

			// sort fence
			if (fenceSecond.y < fenceFirst.y) {
				group = fenceFirst;
				fenceFirst = fenceSecond;
				fenceSecond = group;
			}
			
		} else {
			fenceFirst = group;	
		}
	}

	// ------------------------------------------------------------------------

	public void createTreasures(List<Treasure> treasures) {
		// Each stored Trs becomes an engine Treasure at its position, appended to the caller's
		// list.
		for (Trs t : this.treasures) {
			Treasure treasure = new Treasure(t.id);
			treasure.setX(t.x);
			treasure.setY(t.y);

			treasures.add(treasure);
		}
	}

	public Generator createGenerator() {
		// The generator receives this sorted zombie list itself.
		Generator gen = new Generator(this.zombies);
		return gen;
	}

	public Fence createFance1(Entity fenceLayerSprites,
			Entity fenceLayerBooms, boolean carnageMode) {
		if (fenceFirst == null) 
			return null;
		
		// Carnage mode replaces fenceFirst with a fresh random pick from the carnage fence list at
		// the same y before building the Fence.
		if (carnageMode) 
			addFence(fenceFirst.y, true);
		
		return new Fence(fenceFirst, fenceLayerSprites, fenceLayerBooms, carnageMode);

	}

	public Fence createFance2(Entity fenceLayerSprites,
			Entity fenceLayerBooms, boolean carnageMode) {
		if (fenceSecond == null) 
			return null;

		// addFence in carnage mode only writes fenceFirst, so the old first is saved, the new pick
		// is moved into fenceSecond, and fenceFirst is restored.
		if (carnageMode) {
			FenceLoader.Fn first = fenceFirst;
			addFence(fenceSecond.y, true);
			fenceSecond = fenceFirst;
			fenceFirst = first;
		}
		
		return new Fence(fenceSecond, fenceLayerSprites, fenceLayerBooms, carnageMode);
	}
}
