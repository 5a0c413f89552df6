/*
 * Picks friends' profile pictures to show on one level map item and loads them as textures on
 * background threads. chooseRandomFriendPic filters the friend list held by a FacebookMapStatus,
 * while chooseAllFriendPic takes a given list in order. Both set the pending counter to the
 * picture count and start one download per picture through displayPic. Each finished download
 * stores its texture, maps its picture slot to that texture and decrements the counter. When the
 * counter reaches zero onReady is called, and getPicture can then serve slots 0 to getNoPics()-1,
 * until cleanUp unloads the textures and marks the item dead.
 */
package bogdan.zombitap.levels;

import android.util.SparseIntArray;

import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.app.ZombiTapApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FacebookLevelItem {
	private LevelMapItem mi;
	private ZombiTapActivity ac;
	private int noPics;
	private volatile boolean dead;
	/**
	 * Pending downloads. It starts at 1 so isReady stays false until a choose method sets the real
	 * count. If no candidate is found it stays at 1 and onReady is not called.
	 */
	private volatile int ready;
	private List<BitmapTexture> text;
	private FacebookMapStatus fms;
	
	// picture slot -> index into text
	private SparseIntArray map;

	public FacebookLevelItem(LevelMapItem mi, ZombiTapActivity ac, FacebookMapStatus fms) {
		this.ac = ac;
		this.mi = mi;
		this.ready = 1;
		
		this.text = new ArrayList<BitmapTexture>();
		this.dead = false;
		this.fms = fms;
		
		this.map = new SparseIntArray();
	}

	/**
	 * An entry qualifies when its "lid" equals this item's index and no entry with the same uid
	 * has a higher lid. For example, with {A, lid 3} and {A, lid 5}, A is skipped on item 3 and
	 * shown on item 5. The player's own entry qualifies only when this index is the highest level
	 * from the highscore cache. Any exception, such as a null status object or a missing key, is
	 * printed and returns.
	 */
	public void chooseRandomFriendPic(int cnt) {
		int myIdx = ZombiTapApplication.getInstance_2().getHighscoreCache().getMaxLevel(ac.getLevels());
		
		try {
			this.text.clear();
			
			JSONArray jar = this.fms.getJobj().getJSONArray("friends");
			List<String> cand = new ArrayList<String>();
			
			for(int i = 0; i < jar.length(); i++) {
				JSONObject jobj = jar.getJSONObject(i);
				if ( jobj.getInt("lid") == this.mi.getIndex()) {
					// only show a friend on the highest level they reached
					boolean best = true;
					for(int j = 0; j < jar.length(); j++) {
						JSONObject jobj2 = jar.getJSONObject(j);
						if (jobj2.getInt("lid") > this.mi.getIndex() && jobj.getString("uid").equals(jobj2.getString("uid")) ) {
							best = false;
							break;
						}
					}

					if (!jobj.getString("uid").equals(this.fms.getJobj().getString("uid"))) {
						if (best) {
							cand.add(jobj.getString("uid"));
						}
					} else {
						if (this.mi.getIndex() == myIdx) {
							cand.add(jobj.getString("uid"));
						}
					}
				}
			}
			
			if (cand.size() == 0) {
				return;
			}
			
			cnt = Math.min(cnt, cand.size());
			
			// The counter is set before any thread starts, so an early download cannot drive it to
			// zero and call onReady too soon.
			this.ready = cnt;
			this.noPics = cnt;
			
			int i = 0;
			while (cnt > 0) {
				// Math.random() is in [0,1), so s is always a valid index, and removing it keeps a
				// uid from being drawn twice.
				int s = (int) (cand.size() * Math.random());
				String uid = cand.get(s);
				cand.remove(s);
				
				this.displayPic(i++, uid);
				cnt--;
			}

		} catch (Exception e)  {
			e.printStackTrace();
		}
	}
	
	/**
	 * Slot i gets the uid of the i-th entry, for the first cnt entries in list order. An empty
	 * list returns with the counter unchanged.
	 */
	public void chooseAllFriendPic(List<JSONObject> jar, int cnt) {
		try {
			this.text.clear();
			
			if (jar.size() == 0) {
				return;
			}
			
			List<JSONObject> cand = new ArrayList<JSONObject>();
			for(JSONObject jobj: jar) {
				cand.add(jobj);
			}
						
			cnt = Math.min(cnt, cand.size());
			
			this.ready = cnt;
			this.noPics = cnt;
			
			int i = 0;
			while (cnt > 0) {
				int s = 0;
				String uid = cand.get(s).getString("uid");
				cand.remove(s);
				
				this.displayPic(i++, uid);
				cnt--;
			}

		} catch (Exception e)  {
			e.printStackTrace();
		}
	}
	
	private synchronized void decReady() {
		this.ready--;
		
		if (this.isReady()) {
			onReady();
		}
	}
	
	public boolean isReady() {
		return this.ready == 0;
	}
	
	/**
	 * SparseIntArray.get returns 0 for a slot that never stored a texture, so such a slot reads
	 * the first stored texture. A new region is made on each call.
	 */
	public synchronized ITextureRegion getPicture(int i) {
		int idx = this.map.get(i);
		return this.text.get(idx) == null ? null : TextureRegionFactory.extractFromTexture(this.text.get(idx));
	}
	
	public int getNoPics() {
		return this.noPics;
	}
	
	/**
	 * The blocking download runs outside the lock, and only the registration is locked. dead is
	 * checked again under the lock because cleanUp may run during the download. Failed downloads
	 * still decrement the counter, but a download finishing after cleanUp does not.
	 */
	private void displayPic(final int idx, final String uid) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (dead) {
					return;
				}
				
				try {
					URL url;
					url = new URL("http://graph.facebook.com/" + uid + "/picture?type=square");
					IInputStreamOpener is = new FacebookPic(url);
	
					BitmapTexture mt = new BitmapTexture(ac.getTextureManager(),
							is,
							BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR,
							null);
					
					synchronized(FacebookLevelItem.this) {
						if (!dead) {
							int myIdx = text.size();
							text.add(mt);
							map.put(idx, myIdx);
							mt.load();
							decReady();
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					decReady();
				} catch (IOException e1) {
					e1.printStackTrace();
					decReady();
				}
			}
		};
		new Thread(run).start();
	}
	
	protected abstract void onReady();

	/**
	 * Holds the same lock as the registration block, so no texture can be added after this unloads
	 * them.
	 */
	public synchronized void cleanUp() {
		for (BitmapTexture bm : this.text) {
			if (bm != null) {
				bm.unload();
			}
		}
		this.text.clear();
		this.dead = true;
	}
}
