/*
 * One level map entry: the asset path of the level data, a name, a season, a map position, star
 * score thresholds s1 to s3 and an index. MapLoader links the entries into a doubly linked chain
 * through prev and next.
 */
package bogdan.zombitap.levels;

public class LevelMapItem {
	private String data, name, season;

	private float x, y;
	private int index, star1Score, star2Score, star3Score, target;

	private LevelMapItem prev = null, next = null;

	public void setData(String data) {
		this.data = data;
	}

	public void setName(String value) {
		name = value;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getX() {
		return x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getY() {
		return y;
	}

	public String getData() {
		return data;
	}

	public String getName() {
		return name;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public int getS3() {
		return star3Score;
	}

	public void setS3(int s) {
		star3Score = s;
	}

	public int getS2() {
		return star2Score;
	}

	public void setS2(int s) {
		star2Score = s;
	}

	public int getS1() {
		return star1Score;
	}

	public void setS1(int s) {
		star1Score = s;
	}

	// ------------------------------------------------------------------------

	public void linkLast(LevelMapItem lastMi) {
		// Appends this item after lastMi by setting prev and lastMi.next; with null the item
		// becomes the head. This item's next stays null until a later item links after it.
		if (lastMi == null)
			prev = null;
		else {
			prev = lastMi;
			lastMi.next = this;
		}
	}

	// ------------------------------------------------------------------------

	public LevelMapItem getPrev() {
		return prev;
	}

	public LevelMapItem getNext() {
		return next;
	}

	// ------------------------------------------------------------------------

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

}
