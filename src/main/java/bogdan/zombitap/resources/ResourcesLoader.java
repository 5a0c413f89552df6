/*
 * Loads the game's bitmaps, sprite sheets and fonts into AndEngine textures and keeps a region for
 * each, which the rest of the program reads through the getters. There are three loading entry
 * points: loadPreloaderResources covers the loading screen, and loadGameResources covers
 * everything else, starting with loadMenusResources and loadZombies. Before each group of atlas
 * loads, the code sets the factory's static asset base path, and every later file name resolves
 * against it, so the order of those calls matters. Menu and zombie atlases are recorded in two
 * lists so they can be unloaded as groups. A getter returns null until its loader has run.
 */
package bogdan.zombitap.resources;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import bogdan.zombitap.app.ZombiTapActivity;
import bogdan.zombitap.app.ZombiTapApplication;
import bogdan.zombitap.graphics.ColorFilterGenerator;
import bogdan.zombitap.graphics.TintedTexture;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.EmptyBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.adt.io.in.IInputStreamOpener;

/**
 * Each field holds one loaded region, font or bitmap, assigned by one of the load methods and read
 * back by a matching getter. Nothing is loaded at construction, so instances are empty until a
 * loader runs.
 */
public class ResourcesLoader {

	/**
	 * Activity used for its texture manager, font manager and asset manager. The two inner texture
	 * classes also read it, so it must be set before either is built.
	 */
	private ZombiTapActivity context;
	
	/**
	 * Two sizes of the same ZOMBI.TTF face: the medium one at 18 px and the large one at 35 px.
	 * Each gets its own 256x256 atlas in loadGameResources.
	 */
	private Font mZombiFontMedium;
	private Font mZombiFontLarge;
	/**
	 * Built from akaDylan.otf at 18 px. The getter exposes it only as IFont.
	 */
	private Font timeFont;
	
	/**
	 * Three slots are allocated in loadGameResources, but only indices 0 and 1 are filled, from
	 * cat_0.png and cat_1.png; index 2 stays null. getTreasure reads this array.
	 */
	private TiledTextureRegion[] cats;
	/**
	 * Fence sprite sets by material, per the inline comments: t1 wood with 4 pieces, t2 fence with
	 * 4, t3 brick with 3, t4 iron with 2. Each piece is its own tiled atlas, and the getters index
	 * these arrays directly.
	 */
	private TiledTextureRegion fence_t1[];
	private TiledTextureRegion fence_t2[];
	private TiledTextureRegion fence_t3[];
	private TiledTextureRegion fence_t4[];
	
	private ITextureRegion crazyMistText;
	private ITextureRegion groundHand1;
	private ITextureRegion groundHand2;
	private TiledTextureRegion loadingDots;
	private ITextureRegion loadingText;
	
	private ITextureRegion howToPlayTitle;
	/**
	 * Sparse lookup of 22 slots. Only indices 1, 2, 3, 5, 6, 8, 10, 12, 16 and 21 get images;
	 * every other slot stays null.
	 */
	private ITextureRegion[] howToPlayData;
	
	private ITextureRegion fadeBack;
	private ITextureRegion friendFrame;
	private ITextureRegion unlockNextStage;
	private TiledTextureRegion bloodOnGround;
	private TiledTextureRegion bloodOnAir;
	private ITextureRegion lockTicket;
	private ITextureRegion pauseButton;
	private ITextureRegion backgroundFade;
	private ITextureRegion colon;
	private ITextureRegion checkedSign;
	private ITextureRegion buyButton;
	private ITextureRegion noLivesText;
	private ITextureRegion plusSign;
	private ITextureRegion scoreText;
	private ITextureRegion scoreBarFire;
	private ITextureRegion scoreBarBackground;
	private ITextureRegion scoreBarFrame;
	private ITextureRegion scoreBarHead;
	private ITextureRegion waveText;
	private ITextureRegion nightText;
	private ITextureRegion playButton;
	private ITextureRegion startButton;
	private ITextureRegion carnageButton;
	private ITextureRegion overlayLayerTexture;
	private ITextureRegion shadowLayerTexture;
	private ITextureRegion background1;
	private ITextureRegion background2;
	private ITextureRegion topFade;
	private ITextureRegion topFade2;
	private ITextureRegion noise1;
	private ITextureRegion onepixel;
	private ITextureRegion noImageFacebook;
	private ITextureRegion loadingImageFacebook;
	private ITextureRegion ticketImageFacebook;
	private ITextureRegion sendRequest;
	private ITextureRegion titleRequest;
	private ITextureRegion moreButton;
	private ITextureRegion shopText;
	private ITextureRegion shop_bottom_tab;
	private ITextureRegion combos;
	private ITextureRegion facebookLoginButton;
	private ITextureRegion facebookLogout;
	private ITextureRegion facebookIcon;
	private ITextureRegion facebookText;
	private ITextureRegion googleWalletIcon;
	private ITextureRegion googleWalletText;
	private ITextureRegion facebookLoginButtonLevel;
	private ITextureRegion facebookLoginButtonLife;
	private ITextureRegion orText;
	private ITextureRegion achievements;
	private ITextureRegion achievementShow_back;
	private ITextureRegion playBack;
	private ITextureRegion meteorButton;
	private ITextureRegion tornadoButton;
	private ITextureRegion bomb_urma;
	private ITextureRegion arrow;
	private ITextureRegion livesback;
	private ITiledTextureRegion arrowButton;
	private ITextureRegion shopBack;
	private TiledTextureRegion wall_break;
	private ITextureRegion leadersBack;
	private ITextureRegion performanceBack;
	private ITextureRegion gameOverText;
	private ITextureRegion friendBeatenText;
	private ITextureRegion nightcomplete;
	private ITextureRegion nightFailed;
	private ITextureRegion seasoncomplete;
	private ITextureRegion carnageTitle;
	private ITextureRegion buyText;
	private ITextureRegion coin;
	private ITextureRegion shareButton;
	private ITextureRegion askFriendsButton;
	/**
	 * Plain Android bitmaps kept in memory, not GPU textures, so callers can draw them with the
	 * Android canvas. Slots 0 to 8 come from b0.png to b8.png and slot 9 from grass_1.png.
	 */
	private Bitmap[] patchTextures;
	private ITextureRegion mapTexture;
	/**
	 * Also a decoded Android Bitmap rather than a texture region. It is read through getGameBack1.
	 */
	private Bitmap gameBack1Texture;
	private TiledTextureRegion levelTexture;
	private ITiledTextureRegion medals;
	private ITiledTextureRegion resumeButton;
	private ITiledTextureRegion nextButton;
	private ITiledTextureRegion resetButton;
	private ITiledTextureRegion exitButton;
	private TiledTextureRegion qualityButton;
	private TiledTextureRegion sfxButton;
	private TiledTextureRegion vibrateButton;
	/**
	 * Six zombie sprite sheets filled by loadZombies. The array is allocated in the constructor,
	 * so it exists but holds nulls before loading.
	 */
	private TiledTextureRegion zombies[];
	/**
	 * Three human sprite sheets, copil_1 to copil_3, filled by loadZombies. Their atlases are not
	 * added to loadZombieList, so unloadZombieList leaves them loaded.
	 */
	private TiledTextureRegion humans[];
	private TiledTextureRegion musicButton;
	private TiledTextureRegion lifeNumbers;
	private TiledTextureRegion levelNumbers;
	private TiledTextureRegion levelNumbers2;
	private TiledTextureRegion achievementButton;
	private TiledTextureRegion quitButton;
	private TiledTextureRegion howToPlayButton;
	private TiledTextureRegion settingsMenuButton;
	private TiledTextureRegion rateUsButton;
	private TiledTextureRegion menuButton;
	private TiledTextureRegion bombButton;
	private TiledTextureRegion fireButton;
	private TiledTextureRegion windButton;
	private ITiledTextureRegion heart;
	private ITiledTextureRegion xText;
	private TiledTextureRegion tapClickTexture;
	private TiledTextureRegion bigStarTexture;
	private TiledTextureRegion bombExplosion;
	private ITextureRegion gameSettingsText;
	private ITextureRegion gamePausedText;
	private TiledTextureRegion bombBurning;
	private TiledTextureRegion meteorShower;
	private ITextureRegion requests_back;
	private ITextureRegion consider_upgrading;
	private TiledTextureRegion meteorHit;
	private ITiledTextureRegion tornado;
	private TiledTextureRegion shop_header_tab;
	private ITextureRegion umbra;
	private ITiledTextureRegion stars_shower;
	private TiledTextureRegion blob_zombie;
	private TiledTextureRegion zombie_batDie;
	private TiledTextureRegion blob_explosion;
	private ITextureRegion handCursor;
	private ITextureRegion back_shopElement;
	
	/**
	 * Atlases created by loadZombies and loadTintedZombi, kept so unloadZombieList can release
	 * them together. Entries are only ever appended, never removed.
	 */
	private ArrayList<BitmapTextureAtlas> loadZombieList;
	/**
	 * Atlases created by loadMenusResources, kept for unloadMenusList. Atlases built in
	 * loadGameResources itself are not recorded in either list.
	 */
	private ArrayList<BitmapTextureAtlas> loadMenusList;
	
	/**
	 * Only allocates the tracking lists and the zombie and human arrays; no texture work happens
	 * here. The zombies array has 6 slots and humans has 3, matching the assignments in
	 * loadZombies.
	 */
	public ResourcesLoader(ZombiTapActivity ctx) {
		loadZombieList = new ArrayList<BitmapTextureAtlas>();
		loadMenusList = new ArrayList<BitmapTextureAtlas>();
		
		zombies = new TiledTextureRegion[6];
		humans = new TiledTextureRegion[3];
		
		context = ctx;
	}
	
	public ZombiTapActivity getContext() {
		return context;
	}
	
	/**
	 * Decodes an asset into a heap Bitmap for canvas drawing. BitmapFactory.decodeStream returns
	 * null if the data cannot be decoded. The finally block closes the stream on both success and
	 * failure, while an IOException from open propagates to the caller.
	 */
	private Bitmap decodeAsset(AssetManager assetManager, String name) throws IOException {
		InputStream in = assetManager.open(name);
		try {
			return BitmapFactory.decodeStream(in, null, null);
		} finally {
			in.close();
		}
	}
	
	/**
	 * Builds a colour-shifted copy of a zombie sheet. The asset is decoded to a Bitmap, and a
	 * paint carries a colour-matrix filter made from hue h and saturation s. A TintedTexture
	 * combines the bitmap and paint as the atlas source, which is then cut into an 8x8 grid. The
	 * atlas is uploaded and recorded in loadZombieList so unloadZombieList can release it.
	 */
	private TiledTextureRegion loadTintedZombi(String name, float h, float s) throws IOException {
		
		Paint tintPaint = new Paint();
		Bitmap b = decodeAsset(context.getAssets(), name);
				
		// Reset leaves the matrix as identity, so the hue adjustment and then the saturation
		// adjustment build on a neutral starting point. Swapping the two calls changes the
		// composed matrix.
		android.graphics.ColorMatrix matrix = new ColorMatrix();
        matrix.reset();
        ColorFilterGenerator.adjustHue(matrix, h);
        ColorFilterGenerator.adjustSaturation(matrix, s);
		
		
        tintPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
		
		
		// The empty source only supplies the 880x952 size that the TintedTexture builds on. The
		// atlas is given the same size, so the frame fits at position 0,0.
		IBitmapTextureAtlasSource baseTextureSource = new EmptyBitmapTextureAtlasSource(880, 952);
		BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(context.getTextureManager(), 880, 952, TextureOptions.BILINEAR);
		
		TintedTexture dec = new TintedTexture(baseTextureSource, b, tintPaint);
		
		// The grid splits the 880x952 source into 8 columns and 8 rows. That gives 64 frames of
		// 110x119 each (880/8 = 110, 952/8 = 119).
		TiledTextureRegion rVal = BitmapTextureAtlasTextureRegionFactory.createTiledFromSource(mBitmapTextureAtlas, dec, 0, 0, 8, 8);
		
		// Called after the region is created so the atlas already has its source attached when the
		// texture manager uploads it.
		mBitmapTextureAtlas.load();
		loadZombieList.add(mBitmapTextureAtlas);
		
		return rVal;
	}
	
	/**
	 * Loads six zombie sheets and three human sheets, one atlas each, all from gfx/game/zombalai/.
	 * Zombie atlases go into loadZombieList; human atlases do not. Frame sizes follow from atlas
	 * size over grid. For example, zombie_1 at 1100x833 in a 10x7 grid gives 110x119 frames.
	 * RGBA_4444 stores 2 bytes per pixel, so that sheet takes 1,832,600 bytes instead of 3,665,200
	 * at 8888.
	 */
	public void loadZombies() throws IOException {
		// Every createTiledFromAsset below resolves its file name against this path. Any later
		// change to the factory's base path does not affect textures already created.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/zombalai/");
		BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(context.getTextureManager(), 1100, 833, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		zombies[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, ZombiTapApplication.getInstance(), "zombie_1.png", 0, 0, 10, 7);
		mBitmapTextureAtlas.load();
		loadZombieList.add(mBitmapTextureAtlas);
		
		BitmapTextureAtlas mBitmapTextureAtlas1 = new BitmapTextureAtlas(context.getTextureManager(), 1100, 833, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		zombies[1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas1, ZombiTapApplication.getInstance(), "zombie_2.png", 0, 0, 10, 7);
		mBitmapTextureAtlas1.load();
		loadZombieList.add(mBitmapTextureAtlas1);
		
		BitmapTextureAtlas mBitmapTextureAtlas2 = new BitmapTextureAtlas(context.getTextureManager(), 1100, 833, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		zombies[2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas2, ZombiTapApplication.getInstance(), "zombie_3.png", 0, 0, 10, 7);
		mBitmapTextureAtlas2.load();
		loadZombieList.add(mBitmapTextureAtlas2);
		
		// Fat-zombie sheet is 1300x798 in a 10x6 grid, giving 130x133 frames. The region grid must
		// match the image layout, or frames will straddle two poses.
		BitmapTextureAtlas mBitmapTextureAtlas3 = new BitmapTextureAtlas(context.getTextureManager(), 1300, 798, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		zombies[3] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas3, ZombiTapApplication.getInstance(), "zombie_fat.png", 0, 0, 10, 6);
		mBitmapTextureAtlas3.load();
		loadZombieList.add(mBitmapTextureAtlas3);
		
		// Hulk sheet is 1520x624 in a 10x4 grid, giving 152x156 frames.
		BitmapTextureAtlas mBitmapTextureAtlas4 = new BitmapTextureAtlas(context.getTextureManager(), 1520, 624, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		zombies[4] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas4, ZombiTapApplication.getInstance(), "zombie_hulk.png", 0, 0, 10, 4);
		mBitmapTextureAtlas4.load();
		loadZombieList.add(mBitmapTextureAtlas4);
		
		// Bat sheet is 1834x500 in 7 columns by 2 rows, giving 262x250 frames.
		BitmapTextureAtlas mBitmapTextureAtlas5 = new BitmapTextureAtlas(context.getTextureManager(), 1834, 500, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		zombies[5] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas5, ZombiTapApplication.getInstance(), "zombie_bat.png", 0, 0, 7, 2);
		mBitmapTextureAtlas5.load();
		loadZombieList.add(mBitmapTextureAtlas5);
		
		// Human sheets are 927x804 in 9x6 grids, giving 103x134 frames. These three atlases are
		// loaded but not recorded in loadZombieList.
		BitmapTextureAtlas mBitmapTextureAtlas10 = new BitmapTextureAtlas(context.getTextureManager(), 927, 804, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		humans[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas10, ZombiTapApplication.getInstance(), "copil_1.png", 0, 0, 9, 6);
		mBitmapTextureAtlas10.load();
		
		BitmapTextureAtlas mBitmapTextureAtlas11 = new BitmapTextureAtlas(context.getTextureManager(), 927, 804, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		humans[1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas11, ZombiTapApplication.getInstance(), "copil_2.png", 0, 0, 9, 6);
		mBitmapTextureAtlas11.load();
		
		BitmapTextureAtlas mBitmapTextureAtlas12 = new BitmapTextureAtlas(context.getTextureManager(), 927, 804, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		humans[2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas12, ZombiTapApplication.getInstance(), "copil_3.png", 0, 0, 9, 6);
		mBitmapTextureAtlas12.load();
	}
	
	/**
	 * Clears each tracked atlas's sources and unloads it from the GPU. The list itself is not
	 * emptied, so a second call walks the same atlases again. The regions in zombies still point
	 * at the unloaded atlases, so they need a fresh loadZombies before they can be drawn. The
	 * throws clause is declared though nothing in the loop throws a checked exception.
	 */
	public void unloadZombieList() throws IOException {
		for(BitmapTextureAtlas z : loadZombieList) {
			// Clearing the sources means a later load of this same atlas would upload no image
			// data. A reload has to create new atlases, which is what loadZombies does.
			z.clearTextureAtlasSources();
			z.unload();
		}
	}
	
	/**
	 * Same release pattern as unloadZombieList, applied to the atlases recorded by
	 * loadMenusResources. Each call to loadMenusResources appends new atlases, so entries from
	 * earlier runs also stay in the list.
	 */
	public void unloadMenusList() throws IOException {
		for(BitmapTextureAtlas z : loadMenusList) {
			z.clearTextureAtlasSources();
			z.unload();
		}
	}
	
	/**
	 * Creates one atlas per menu image across four asset folders, switching the factory base path
	 * before each group. Every atlas is loaded right after its region is created and recorded in
	 * loadMenusList. Tiled buttons use a 2x1 grid, which presumably holds two states, each half
	 * the atlas width; for example, musicButton at 436x50 gives two 218x50 frames.
	 */
	public void loadMenusResources() {
		
		TextureManager textureManager = context.getTextureManager();
		
		// The base path changes several times in this method, and each createFromAsset uses
		// whichever path was set last. Moving a block without its setAssetBasePath line would look
		// up the wrong folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menus/settingsscene/");
		BitmapTextureAtlas mBitmapTextureAtlas12 = new BitmapTextureAtlas(textureManager, 318, 48, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		facebookLogout = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas12, ZombiTapApplication.getInstance(), "facebookLogout.png", 0, 0);
		mBitmapTextureAtlas12.load();
		loadMenusList.add(mBitmapTextureAtlas12);
		
		BitmapTextureAtlas mBitmapTextureAtlas12a = new BitmapTextureAtlas(textureManager, 233, 50, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		gameSettingsText = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas12a, ZombiTapApplication.getInstance(), "gameSettingsText.png", 0, 0);
		mBitmapTextureAtlas12a.load();
		loadMenusList.add(mBitmapTextureAtlas12a);
		
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menus/levelselect/");
		// This constructor has no BitmapTextureFormat argument, so the atlas uses the library's
		// default pixel format instead of the explicit RGBA_4444 used elsewhere.
		BitmapTextureAtlas mBitmapTextureAtlas76 = new BitmapTextureAtlas(textureManager, 307, 44, TextureOptions.BILINEAR);
		achievements = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas76, ZombiTapApplication.getInstance(), "Achievements.png", 0, 0);
		mBitmapTextureAtlas76.load();
		loadMenusList.add(mBitmapTextureAtlas76);
		
		// The map is the only atlas here requested as RGBA_8888, with 4 bytes per pixel. At
		// 1015x2040 that is 2,070,600 pixels, or 8,282,400 bytes, double the 4444 cost.
		BitmapTextureAtlas mBitmapTextureAtlas77 = new BitmapTextureAtlas(textureManager, 1015, 2040, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		mapTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas77, ZombiTapApplication.getInstance(), "Map.png", 0, 0);
		mBitmapTextureAtlas77.load();
		loadMenusList.add(mBitmapTextureAtlas77);
		
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menus/mainscene/");
		BitmapTextureAtlas mBitmapTextureAtlas1 = new BitmapTextureAtlas(textureManager, 239, 59, TextureOptions.BILINEAR);
		facebookLoginButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas1, ZombiTapApplication.getInstance(), "facebookButton.png", 0, 0);
		mBitmapTextureAtlas1.load();
		loadMenusList.add(mBitmapTextureAtlas1);
		
		BitmapTextureAtlas mBitmapTextureAtlas2 = new BitmapTextureAtlas(textureManager, 299, 92, TextureOptions.BILINEAR);
		startButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas2, ZombiTapApplication.getInstance(), "playButton.png", 0, 0);
		mBitmapTextureAtlas2.load();
		loadMenusList.add(mBitmapTextureAtlas2);
		
		BitmapTextureAtlas mBitmapTextureAtlas32 = new BitmapTextureAtlas(textureManager, 106, 84, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		arrowButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas32, ZombiTapApplication.getInstance(), "arrowButton.png", 0, 0, 2, 1);
		mBitmapTextureAtlas32.load();
		loadMenusList.add(mBitmapTextureAtlas32);
		
		// The folder switches to gfx/menus/ for one image and then back to levelselect. Both
		// switches are needed for the following file names to resolve.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menus/");
		BitmapTextureAtlas mBitmapTextureAtlas5 = new BitmapTextureAtlas(textureManager, 500, 893, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		background1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas5, ZombiTapApplication.getInstance(), "background1.png", 0, 0);
		mBitmapTextureAtlas5.load();
		loadMenusList.add(mBitmapTextureAtlas5);
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menus/levelselect/");
		BitmapTextureAtlas mBitmapTextureAtlas6 = new BitmapTextureAtlas(textureManager, 600, 126, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		// The level sheet is 600x126 in a 6x1 grid, giving six 100x126 frames.
		levelTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas6, ZombiTapApplication.getInstance(), "level.png", 0, 0, 6, 1);
		mBitmapTextureAtlas6.load();
		loadMenusList.add(mBitmapTextureAtlas6);
		
		BitmapTextureAtlas mBitmapTextureAtlas6a = new BitmapTextureAtlas(textureManager, 1056, 480, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		// The medals sheet is 1056x480 in an 8x4 grid, giving 32 frames of 132x120.
		medals = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas6a, ZombiTapApplication.getInstance(), "Medals.png", 0, 0, 8, 4);
		mBitmapTextureAtlas6a.load();
		loadMenusList.add(mBitmapTextureAtlas6a);
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menus/settingsscene/");
		BitmapTextureAtlas mBitmapTextureAtlas7 = new BitmapTextureAtlas(textureManager, 436, 50, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		musicButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas7, ZombiTapApplication.getInstance(), "musicButton.png", 0, 0, 2, 1);
		mBitmapTextureAtlas7.load();
		loadMenusList.add(mBitmapTextureAtlas7);
		
		BitmapTextureAtlas mBitmapTextureAtlas8 = new BitmapTextureAtlas(textureManager, 556, 50, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		// The quality and vibrate sheets are 556x50, so each of their two frames is 278x50, wider
		// than the 218x50 music and sfx frames.
		qualityButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas8, ZombiTapApplication.getInstance(), "qualityButton.png", 0, 0, 2, 1);
		mBitmapTextureAtlas8.load();
		loadMenusList.add(mBitmapTextureAtlas8);
		
		BitmapTextureAtlas mBitmapTextureAtlas9 = new BitmapTextureAtlas(textureManager, 436, 50, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		sfxButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas9, ZombiTapApplication.getInstance(), "sfxButton.png", 0, 0, 2, 1);
		mBitmapTextureAtlas9.load();
		loadMenusList.add(mBitmapTextureAtlas9);
		
		BitmapTextureAtlas mBitmapTextureAtlas10 = new BitmapTextureAtlas(textureManager, 556, 50, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		vibrateButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas10, ZombiTapApplication.getInstance(), "vibrateButton.png", 0, 0, 2, 1);
		mBitmapTextureAtlas10.load();
		loadMenusList.add(mBitmapTextureAtlas10);
		
		// Switches back to mainscene for the remaining main-menu buttons, all cut as two-frame
		// sheets.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menus/mainscene/");
		BitmapTextureAtlas mBitmapTextureAtlas13 = new BitmapTextureAtlas(textureManager, 282, 97, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		achievementButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas13, ZombiTapApplication.getInstance(), "achievementButton.png", 0, 0, 2, 1);
		mBitmapTextureAtlas13.load();
		loadMenusList.add(mBitmapTextureAtlas13);
		
		BitmapTextureAtlas mBitmapTextureAtlas15 = new BitmapTextureAtlas(textureManager, 96, 102, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		howToPlayButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas15, ZombiTapApplication.getInstance(), "howToPlayButton.png", 0, 0, 2, 1);
		mBitmapTextureAtlas15.load();
		loadMenusList.add(mBitmapTextureAtlas15);
		
		BitmapTextureAtlas mBitmapTextureAtlas17 = new BitmapTextureAtlas(textureManager, 142, 98, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		quitButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas17, ZombiTapApplication.getInstance(), "quitButton.png", 0, 0, 2, 1);
		mBitmapTextureAtlas17.load();
		loadMenusList.add(mBitmapTextureAtlas17);
	
		BitmapTextureAtlas mBitmapTextureAtlas18 = new BitmapTextureAtlas(textureManager, 160, 96, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		rateUsButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas18, ZombiTapApplication.getInstance(), "rateUsButton.png", 0, 0, 2, 1);
		mBitmapTextureAtlas18.load();
		loadMenusList.add(mBitmapTextureAtlas18);
		
		BitmapTextureAtlas mBitmapTextureAtlas20 = new BitmapTextureAtlas(textureManager, 190, 106, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		settingsMenuButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas20, ZombiTapApplication.getInstance(), "settingsMenuButton.png", 0, 0, 2, 1);
		mBitmapTextureAtlas20.load();
		loadMenusList.add(mBitmapTextureAtlas20);
		
	}
	
	/**
	 * Loads everything beyond the preloader. It first calls loadMenusResources and loadZombies,
	 * then decodes the background bitmaps, then loads single images through the two inner texture
	 * classes. After that it builds tiled atlases group by group under switching base paths, and
	 * finally loads the fonts. One try block wraps all of it. An IOException at any step prints
	 * its trace and skips every later step, so the fields after the failure stay null or keep
	 * their earlier values.
	 */
	public void loadGameResources() {
		try {
			// Runs first, so the menu and zombie textures exist even if a later background or HUD
			// asset fails to load.
			loadMenusResources();
			loadZombies();
			
			AssetManager assetManager = context.getAssets();
			TextureManager textureManager = context.getTextureManager();
			
			// Ten slots: the loop fills indices 0 through 8 and the next line fills index 9.
			patchTextures = new Bitmap[10];
			
			// The bound is inclusive, so i runs 0 to 8 and reads b0.png through b8.png. For
			// example, i = 3 gives gfx/game/background/b3.png.
			for(int i = 0; i <= 8; i++) {
				String name = "gfx/game/background/b" + i + ".png";
				patchTextures[i] = decodeAsset(assetManager, name);
			}
			patchTextures[9] = decodeAsset(assetManager, "gfx/game/background/grass_1.png");
			
			gameBack1Texture = decodeAsset(assetManager, "gfx/game/background/back1.png");
			
			// Array length 22 allows indices 0 to 21. Only the listed indices are assigned, and
			// the rest stay null for getHowToPlayData to return.
			howToPlayData = new ITextureRegion[22];
			// Each MyBitmapTexture builds one texture per image with a full asset path, so these
			// calls do not depend on the factory base path. getTextureRegion loads the texture and
			// returns a region covering the whole image.
			howToPlayData[1] = new MyBitmapTexture("gfx/game/hud/how_to_play_silly_zombie.png").getTextureRegion();
			howToPlayData[2] = new MyBitmapTexture("gfx/game/hud/tutorial_dynamite.png").getTextureRegion();
			howToPlayData[3] = new MyBitmapTexture("gfx/game/hud/how_to_play_human.png").getTextureRegion();
			howToPlayData[5] = new MyBitmapTexture("gfx/game/hud/tutorial_meteor.png").getTextureRegion();
			howToPlayData[6] = new MyBitmapTexture("gfx/game/hud/how_to_play_fat_zombie.png").getTextureRegion();
			howToPlayData[8] = new MyBitmapTexture("gfx/game/hud/how_to_play_fence.png").getTextureRegion();
			howToPlayData[10] = new MyBitmapTexture("gfx/game/hud/tutorial_tornado.png").getTextureRegion();
			howToPlayData[12] = new MyBitmapTexture("gfx/game/hud/tutorial_coins.png").getTextureRegion();
			howToPlayData[16] = new MyBitmapTexture("gfx/game/hud/tutorial_blob.png").getTextureRegion();
			howToPlayData[21] = new MyBitmapTexture("gfx/game/hud/tutorial_bat.png").getTextureRegion();		
				
			
			howToPlayTitle = new MyBitmapTexture("gfx/game/hud/how_to_play_title.png").getTextureRegion();		
			back_shopElement = new MyBitmapTexture("gfx/menus/shopscene/back_element.png").getTextureRegion();
			onepixel = new MyBitmapTexture("gfx/menus/shopscene/1p.png").getTextureRegion();
			pauseButton = new MyBitmapTexture("gfx/game/hud/pauseButton.png").getTextureRegion();
			scoreText = new MyBitmapTexture("gfx/game/hud/scoreText.png").getTextureRegion();
			scoreBarBackground = new MyBitmapTexture("gfx/game/hud/scoreBarBackground.png").getTextureRegion();
			scoreBarFire = new MyBitmapTexture("gfx/game/hud/scoreBarFire.png").getTextureRegion();
			scoreBarFrame = new MyBitmapTexture("gfx/game/hud/scoreBarFrame.png").getTextureRegion();
			scoreBarHead = new MyBitmapTexture("gfx/game/hud/scoreBarHead.png").getTextureRegion();
			
			
			shadowLayerTexture = new MyBitmapTexture("gfx/game/background/shadow_layer.png").getTextureRegion();
			overlayLayerTexture = new MyBitmapTexture("gfx/game/background/overlay_layer.png").getTextureRegion();
			
			// MyBitmapTexture1 keeps 8 bits per channel (RGBA_8888) rather than the 4 bits of
			// RGBA_4444. It is used for the Facebook placeholder images and the large backgrounds,
			// fades and noise layers below.
			noImageFacebook = new MyBitmapTexture1("gfx/menus/levelselect/noImageFacebook.png").getTextureRegion();
			loadingImageFacebook = new MyBitmapTexture1("gfx/menus/levelselect/loadingImageFacebook.png").getTextureRegion();
			ticketImageFacebook = new MyBitmapTexture1("gfx/menus/levelselect/ticketImageFacebook.png").getTextureRegion();
			unlockNextStage = new MyBitmapTexture1("gfx/menus/levelselect/unlockNextStage.png").getTextureRegion();
			lockTicket = new MyBitmapTexture1("gfx/menus/levelselect/lockTicket.png").getTextureRegion();
			titleRequest = new MyBitmapTexture("gfx/menus/requests/Requests.png").getTextureRegion();
			sendRequest = new MyBitmapTexture("gfx/menus/requests/send.png").getTextureRegion();
			askFriendsButton = new MyBitmapTexture("gfx/menus/levelselect/askFriendsButton.png").getTextureRegion();
			buyButton = new MyBitmapTexture("gfx/menus/levelselect/buyButton.png").getTextureRegion();
			noLivesText = new MyBitmapTexture("gfx/menus/levelselect/noLivesText.png").getTextureRegion();
			carnageTitle = new MyBitmapTexture("gfx/menus/levelselect/carnageTitle.png").getTextureRegion();
			checkedSign = new MyBitmapTexture("gfx/menus/levelselect/checkedSign.png").getTextureRegion();
			plusSign = new MyBitmapTexture("gfx/menus/levelselect/plusSign.png").getTextureRegion();
			playButton = new MyBitmapTexture("gfx/menus/levelselect/playButton.png").getTextureRegion();
			carnageButton = new MyBitmapTexture("gfx/menus/mainscene/carnageButton.png").getTextureRegion();
			
			facebookLoginButtonLevel = new MyBitmapTexture("gfx/menus/levelselect/facebookconnect.png").getTextureRegion();
			facebookLoginButtonLife = new MyBitmapTexture("gfx/menus/levelselect/facebookconnectLife.png").getTextureRegion();
			
			moreButton = new MyBitmapTexture("gfx/menus/levelselect/moreButton.png").getTextureRegion();
			colon = new MyBitmapTexture("gfx/menus/levelselect/colon.png").getTextureRegion();
			friendFrame = new MyBitmapTexture("gfx/menus/levelselect/friendFrame.png").getTextureRegion();
			nightText = new MyBitmapTexture("gfx/menus/levelselect/nightText.png").getTextureRegion();
			waveText = new MyBitmapTexture("gfx/menus/levelselect/waveText.png").getTextureRegion();
			playBack = new MyBitmapTexture1("gfx/menus/levelselect/Play_back.png").getTextureRegion();
			livesback = new MyBitmapTexture("gfx/menus/levelselect/nolives_back.png").getTextureRegion();
			shopBack = new MyBitmapTexture1("gfx/menus/levelselect/selectPowersBack.png").getTextureRegion();
			leadersBack = new MyBitmapTexture1("gfx/menus/levelselect/LeaderBoard.png").getTextureRegion();
			performanceBack = new MyBitmapTexture1("gfx/menus/levelselect/PerformanceBoard.png").getTextureRegion();
			
			nightcomplete = new MyBitmapTexture("gfx/game/menus/nightcomplete.png").getTextureRegion();
			seasoncomplete = new MyBitmapTexture("gfx/game/menus/seasoncomplete.png").getTextureRegion();
			nightFailed = new MyBitmapTexture("gfx/game/menus/nightfailed.png").getTextureRegion();
			
			gameOverText = new MyBitmapTexture("gfx/game/menus/gameOverText.png").getTextureRegion();
			shareButton = new MyBitmapTexture("gfx/game/menus/shareButton.png").getTextureRegion();			
			friendBeatenText = new MyBitmapTexture("gfx/game/menus/friendBeatenText.png").getTextureRegion();
			gamePausedText = new MyBitmapTexture("gfx/game/menus/gamePausedText.png").getTextureRegion();
			
			
			backgroundFade = new MyBitmapTexture1("gfx/menus/backgroundFade.png").getTextureRegion();
			topFade2 = new MyBitmapTexture1("gfx/menus/topFade2.png").getTextureRegion();
			noise1 = new MyBitmapTexture1("gfx/menus/noise1.png").getTextureRegion();
			
			buyText = new MyBitmapTexture("gfx/menus/shopscene/buyText.png").getTextureRegion();
			facebookIcon = new MyBitmapTexture("gfx/menus/shopscene/facebookIcon.png").getTextureRegion();
			facebookText = new MyBitmapTexture("gfx/menus/shopscene/facebookText.png").getTextureRegion();
			fadeBack = new MyBitmapTexture("gfx/menus/shopscene/fadeBack.png").getTextureRegion();
			googleWalletIcon = new MyBitmapTexture("gfx/menus/shopscene/googleWalletIcon.png").getTextureRegion();
			googleWalletText = new MyBitmapTexture("gfx/menus/shopscene/googleWalletText.png").getTextureRegion();
			orText = new MyBitmapTexture("gfx/menus/shopscene/orText.png").getTextureRegion();
			coin = new MyBitmapTexture("gfx/menus/shopscene/coin.png").getTextureRegion();
			shopText = new MyBitmapTexture("gfx/menus/shopscene/shopText.png").getTextureRegion();			
			shop_bottom_tab = new MyBitmapTexture("gfx/menus/shopscene/shop_bottom_tab.png").getTextureRegion();
			
			combos =  new MyBitmapTexture("gfx/game/hud/combos.png").getTextureRegion();
			achievementShow_back = new MyBitmapTexture("gfx/game/hud/showAchievement.png").getTextureRegion();
			requests_back =  new MyBitmapTexture1("gfx/game/hud/newRequests.png").getTextureRegion();
			meteorButton =  new MyBitmapTexture1("gfx/game/elements/MeteorButton.png").getTextureRegion();
			tornadoButton =  new MyBitmapTexture1("gfx/game/elements/TornadoButton.png").getTextureRegion();
			bomb_urma =  new MyBitmapTexture1("gfx/game/elements/bomb_urma.png").getTextureRegion();
			arrow =  new MyBitmapTexture("gfx/game/hud/arrow.png").getTextureRegion();
			consider_upgrading =  new MyBitmapTexture("gfx/game/hud/consider_upgrading.png").getTextureRegion();
			
			
			umbra = new MyBitmapTexture("gfx/game/zombalai/umbra.png").getTextureRegion();
			handCursor = new MyBitmapTexture("gfx/menus/handcursor.png").getTextureRegion();
			
			
			// From here on, atlases are built through the factory again, so the base path matters
			// once more. None of the atlases created in this method are added to loadZombieList or
			// loadMenusList, so neither unload method releases them.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");
			BitmapTextureAtlas mBitmapTextureAtlas21 = new BitmapTextureAtlas(textureManager, 550, 115, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Tap effect is 550x115 in a 5x1 grid, giving 110x115 frames.
			tapClickTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas21, ZombiTapApplication.getInstance(), "tap_effect.png", 0, 0, 5, 1);
			mBitmapTextureAtlas21.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas22 = new BitmapTextureAtlas(textureManager, 480, 196, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Star shower is 480x196 in a 4x2 grid, giving 120x98 frames.
			stars_shower = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas22, ZombiTapApplication.getInstance(), "starShower.png", 0, 0, 4, 2);
			mBitmapTextureAtlas22.load();
			
			// Switches to the zombie folder for blood, blob and bat-death sheets. It is the same
			// folder loadZombies set, but this method sets it again itself because the base path
			// changed above.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/zombalai/");
						
			BitmapTextureAtlas mBitmapTextureAtlas23 = new BitmapTextureAtlas(textureManager, 520, 138, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Ground blood is 520x138 in four frames of 130x138.
			bloodOnGround = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas23, ZombiTapApplication.getInstance(), "blood_splash_under.png", 0, 0, 4, 1);
			mBitmapTextureAtlas23.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas23a = new BitmapTextureAtlas(textureManager, 516, 206, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Blob sheet is 516x206 in a 6x2 grid, giving 86x103 frames.
			blob_zombie = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas23a, ZombiTapApplication.getInstance(), "blob.png", 0, 0, 6, 2);
			mBitmapTextureAtlas23a.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas23b = new BitmapTextureAtlas(textureManager, 1162, 107, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Blob explosion is 1162x107 in seven frames of 166x107.
			blob_explosion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas23b, ZombiTapApplication.getInstance(), "blob_explosion.png", 0, 0, 7, 1);
			mBitmapTextureAtlas23b.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas23d = new BitmapTextureAtlas(textureManager, 462, 236, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Bat death is 462x236 in a 3x2 grid, giving 154x118 frames.
			zombie_batDie = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas23d, ZombiTapApplication.getInstance(), "zombie_bat_die.png", 0, 0, 3, 2);
			mBitmapTextureAtlas23d.load();
			
			
			BitmapTextureAtlas mBitmapTextureAtlas24 = new BitmapTextureAtlas(textureManager, 450, 296, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Airborne blood is 450x296 in a 3x2 grid, giving 150x148 frames.
			bloodOnAir = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas24, ZombiTapApplication.getInstance(), "blood_splash_front.png", 0, 0, 3, 2);
			mBitmapTextureAtlas24.load();
			
			
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/hud/");
			
			// The three power buttons use default-format atlases. bombButton at 220x126 in a 2x1
			// grid gives two 110x126 frames.
			BitmapTextureAtlas mBitmapTextureAtlas25 = new BitmapTextureAtlas(textureManager, 220, 126, TextureOptions.BILINEAR);
			bombButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas25, ZombiTapApplication.getInstance(), "bombButton.png", 0, 0, 2, 1);
			mBitmapTextureAtlas25.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas26 = new BitmapTextureAtlas(textureManager, 200, 101, TextureOptions.BILINEAR);
			fireButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas26, ZombiTapApplication.getInstance(), "fireButton.png", 0, 0, 2, 1);
			mBitmapTextureAtlas26.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas27 = new BitmapTextureAtlas(textureManager, 172, 103, TextureOptions.BILINEAR);
			windButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas27, ZombiTapApplication.getInstance(), "windButton.png", 0, 0, 2, 1);
			mBitmapTextureAtlas27.load();
			
			
			
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/elements/");
			
			BitmapTextureAtlas mBitmapTextureAtlas27a = new BitmapTextureAtlas(textureManager, 1106, 118, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Wall break is 1106x118 in seven frames of 158x118.
			wall_break = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas27a, ZombiTapApplication.getInstance(), "wall_break.png", 0, 0, 7, 1);
			mBitmapTextureAtlas27a.load();
			
			
			// Three slots, but only two cat sheets are loaded below, so getTreasure(2) returns
			// null.
			cats = new TiledTextureRegion[3];
			
			BitmapTextureAtlas mBitmapTextureAtlas28 = new BitmapTextureAtlas(textureManager, 480, 104, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Cat sheets are 5x2 grids. cat_0 at 480x104 gives 96x52 frames, and cat_1 at 425x104
			// gives 85x52 frames.
			cats[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas28, ZombiTapApplication.getInstance(), "cat_0.png", 0, 0, 5, 2);
			mBitmapTextureAtlas28.load();
			
			
			
			BitmapTextureAtlas mBitmapTextureAtlas30 = new BitmapTextureAtlas(textureManager, 425, 104, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			cats[1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas30, ZombiTapApplication.getInstance(), "cat_1.png", 0, 0, 5, 2);
			mBitmapTextureAtlas30.load();
			
			
			//fences...................................................
			fence_t1 = new TiledTextureRegion[4];//wood
			
			// The atlas variable names do not match the array slot they fill; what matters is
			// which file each region reads. Wood pieces are 3x1 grids, so wood_p1 at 120x63 gives
			// 40x63 frames.
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t4 = new BitmapTextureAtlas(textureManager, 120, 63, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t1[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t4, ZombiTapApplication.getInstance(), "wood_p1.png", 0, 0, 3, 1);
			mBitmapTextureAtlas_fence_t4.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t5 = new BitmapTextureAtlas(textureManager, 153, 44, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t1[1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t5, ZombiTapApplication.getInstance(), "wood_p2.png", 0, 0, 3, 1);
			mBitmapTextureAtlas_fence_t5.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t6 = new BitmapTextureAtlas(textureManager, 156, 57, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t1[2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t6, ZombiTapApplication.getInstance(), "wood_p3.png", 0, 0, 3, 1);
			mBitmapTextureAtlas_fence_t6.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t7 = new BitmapTextureAtlas(textureManager, 159, 59, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t1[3] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t7, ZombiTapApplication.getInstance(), "wood_p4.png", 0, 0, 3, 1);
			mBitmapTextureAtlas_fence_t7.load();
			
			fence_t2 = new TiledTextureRegion[4];//fence
			
			// The second fence set uses 4x1 grids. fence1 at 164x72 gives 41x72 frames.
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t8 = new BitmapTextureAtlas(textureManager, 164, 72, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t2[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t8, ZombiTapApplication.getInstance(), "fence1.png", 0, 0, 4, 1);
			mBitmapTextureAtlas_fence_t8.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t9 = new BitmapTextureAtlas(textureManager, 220, 75, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t2[1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t9, ZombiTapApplication.getInstance(), "fence2.png", 0, 0, 4, 1);
			mBitmapTextureAtlas_fence_t9.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t10 = new BitmapTextureAtlas(textureManager, 220, 69, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t2[2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t10, ZombiTapApplication.getInstance(), "fence3.png", 0, 0, 4, 1);
			mBitmapTextureAtlas_fence_t10.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t11 = new BitmapTextureAtlas(textureManager, 216, 70, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t2[3] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t11, ZombiTapApplication.getInstance(), "fence4.png", 0, 0, 4, 1);
			mBitmapTextureAtlas_fence_t11.load();
			
			fence_t3 = new TiledTextureRegion[3];//brick
			
			// Brick pieces use 5x1 grids. brick_p1 at 250x82 gives 50x82 frames.
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t3 = new BitmapTextureAtlas(textureManager, 250, 82, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t3[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t3, ZombiTapApplication.getInstance(), "brick_p1.png", 0, 0, 5, 1);
			mBitmapTextureAtlas_fence_t3.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t2 = new BitmapTextureAtlas(textureManager, 260, 73, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t3[1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t2, ZombiTapApplication.getInstance(), "brick_p2.png", 0, 0, 5, 1);
			mBitmapTextureAtlas_fence_t2.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t = new BitmapTextureAtlas(textureManager, 265, 73, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t3[2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t, ZombiTapApplication.getInstance(), "brick_p3.png", 0, 0, 5, 1);
			mBitmapTextureAtlas_fence_t.load();
			
			fence_t4 = new TiledTextureRegion[2];//iron
			
			// Iron pieces use 7x1 grids. iron_p1 at 350x80 gives 50x80 frames, and iron_p2 at
			// 378x80 gives 54x80.
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t1 = new BitmapTextureAtlas(textureManager, 350, 80, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t4[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t1, ZombiTapApplication.getInstance(), "iron_p1.png", 0, 0, 7, 1);
			mBitmapTextureAtlas_fence_t1.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_fence_t12 = new BitmapTextureAtlas(textureManager, 378, 80, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			fence_t4[1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_fence_t12, ZombiTapApplication.getInstance(), "iron_p2.png", 0, 0, 7, 1);
			mBitmapTextureAtlas_fence_t12.load();
			
			
			//bomb
			BitmapTextureAtlas mBitmapTextureAtlas_bombExplosion = new BitmapTextureAtlas(textureManager, 600, 438, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Explosion is 600x438 in a 5x3 grid, giving 15 frames of 120x146.
			bombExplosion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_bombExplosion, ZombiTapApplication.getInstance(), "bombExplosion.png", 0, 0, 5, 3);
			mBitmapTextureAtlas_bombExplosion.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_bombBurning = new BitmapTextureAtlas(textureManager, 604, 113, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Burning fuse is 604x113 in four frames of 151x113.
			bombBurning = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_bombBurning, ZombiTapApplication.getInstance(), "bombBurning.png", 0, 0, 4, 1);
			mBitmapTextureAtlas_bombBurning.load();
			
			//meteor
			BitmapTextureAtlas mBitmapTextureAtlas_meteorShower = new BitmapTextureAtlas(textureManager, 372, 704, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Meteor shower is 372x704 in a 6x2 grid, giving tall 62x352 frames.
			meteorShower = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_meteorShower, ZombiTapApplication.getInstance(), "MeteorShower.png", 0, 0, 6, 2);
			mBitmapTextureAtlas_meteorShower.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_meteorHit = new BitmapTextureAtlas(textureManager, 475, 304, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Meteor impact is 475x304 in a 5x4 grid, giving 20 frames of 95x76.
			meteorHit = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_meteorHit, ZombiTapApplication.getInstance(), "MeteorHit.png", 0, 0, 5, 4);
			mBitmapTextureAtlas_meteorHit.load();
			
			//tornado
			BitmapTextureAtlas mBitmapTextureAtlas_tornado = new BitmapTextureAtlas(textureManager, 1012, 520, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Tornado is 1012x520 in a 4x2 grid, giving 253x260 frames.
			tornado = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_tornado, ZombiTapApplication.getInstance(), "Tornado.png", 0, 0, 4, 2);
			mBitmapTextureAtlas_tornado.load();
			
			//hud
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menus/levelselect/");
			BitmapTextureAtlas mBitmapTextureAtlas_hud = new BitmapTextureAtlas(textureManager, 325, 142, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Level digits are 325x142 in a 5x2 grid, giving ten 65x71 frames. levelNumbers2 below
			// uses the same layout at 38x42.
			levelNumbers = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_hud, ZombiTapApplication.getInstance(), "levelNumbers.png", 0, 0, 5, 2);
			mBitmapTextureAtlas_hud.load();
			
			
			BitmapTextureAtlas mBitmapTextureAtlas_hud1 = new BitmapTextureAtlas(textureManager, 190, 84, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			levelNumbers2 = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_hud1, ZombiTapApplication.getInstance(), "levelNumbers2.png", 0, 0, 5, 2);
			mBitmapTextureAtlas_hud1.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_hud2 = new BitmapTextureAtlas(textureManager, 605, 66, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Life digits are 605x66 in an 11x1 grid, giving eleven 55x66 frames.
			lifeNumbers = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_hud2, ZombiTapApplication.getInstance(), "lifeNumbers.png", 0, 0, 11, 1);
			mBitmapTextureAtlas_hud2.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_hud3 = new BitmapTextureAtlas(textureManager, 130, 53, TextureOptions.BILINEAR);
			heart = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_hud3, ZombiTapApplication.getInstance(), "heart.png", 0, 0, 2, 1);
			mBitmapTextureAtlas_hud3.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_hud4 = new BitmapTextureAtlas(textureManager, 76, 37, TextureOptions.BILINEAR);
			xText = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_hud4, ZombiTapApplication.getInstance(), "xText.png", 0, 0, 2, 1);
			mBitmapTextureAtlas_hud4.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_hud5 = new BitmapTextureAtlas(textureManager, 256, 140, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Big star is 256x140 in two 128x140 frames.
			bigStarTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_hud5, ZombiTapApplication.getInstance(), "bigStar.png", 0, 0, 2, 1);
			mBitmapTextureAtlas_hud5.load();
			
			//shopScene
			
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menus/shopscene/");
			
			BitmapTextureAtlas mBitmapTextureAtlas_spriteSheet = new BitmapTextureAtlas(textureManager, 1302, 50, TextureOptions.BILINEAR);
			
			// Shop header tabs are 1302x50 in a 3x1 grid, giving three 434x50 frames.
			shop_header_tab = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_spriteSheet, ZombiTapApplication.getInstance(), "shop_header_tab.png", 0, 0, 3, 1);
			mBitmapTextureAtlas_spriteSheet.load();
			
			
			//pause menu........
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menus/mainscene/");
			BitmapTextureAtlas mBitmapTextureAtlas_pauseSpriteSheet1 = new BitmapTextureAtlas(textureManager, 96, 67, TextureOptions.BILINEAR);
			
			exitButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_pauseSpriteSheet1, ZombiTapApplication.getInstance(), "exitButton.png", 0, 0, 2, 1);
			mBitmapTextureAtlas_pauseSpriteSheet1.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_pauseSpriteSheet2 = new BitmapTextureAtlas(textureManager, 102, 72, TextureOptions.BILINEAR);
			
			resetButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_pauseSpriteSheet2, ZombiTapApplication.getInstance(), "resetButton.png", 0, 0, 2, 1);
			mBitmapTextureAtlas_pauseSpriteSheet2.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_pauseSpriteSheet25 = new BitmapTextureAtlas(textureManager, 94, 65, TextureOptions.BILINEAR);
			
			nextButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_pauseSpriteSheet25, ZombiTapApplication.getInstance(), "nextButton.png", 0, 0, 2, 1);
			mBitmapTextureAtlas_pauseSpriteSheet25.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_pauseSpriteSheet3 = new BitmapTextureAtlas(textureManager, 104, 66, TextureOptions.BILINEAR);
			
			resumeButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_pauseSpriteSheet3, ZombiTapApplication.getInstance(), "resumeButton.png", 0, 0, 2, 1);
			mBitmapTextureAtlas_pauseSpriteSheet3.load();
			
			BitmapTextureAtlas mBitmapTextureAtlas_pauseSpriteSheet4 = new BitmapTextureAtlas(textureManager, 196, 46, TextureOptions.BILINEAR);
			
			menuButton = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas_pauseSpriteSheet4, ZombiTapApplication.getInstance(), "menuButton.png", 0, 0, 2, 1);
			mBitmapTextureAtlas_pauseSpriteSheet4.load();
			
		
			
			// FontFactory keeps its own asset base path, separate from the texture factory's, so
			// fonts resolve under font/ regardless of the graphics paths set above.
			FontFactory.setAssetBasePath("font/");
			
			
			
			// Each font renders glyphs into its own 256x256 atlas. The arguments after the file
			// name are the pixel size, antialiasing on, and white as the base colour.
			ITexture zombiFontMediumTexture = new BitmapTextureAtlas(textureManager, 256, 256, TextureOptions.BILINEAR);
			mZombiFontMedium = FontFactory.createFromAsset(
					context.getFontManager(), zombiFontMediumTexture, assetManager, "ZOMBI.TTF", 18, true, android.graphics.Color.WHITE);
			// load registers the font's texture so its glyphs can be drawn. Without it the Font
			// object exists but renders nothing.
			mZombiFontMedium.load();

			ITexture timeFontTexture = new BitmapTextureAtlas(textureManager, 256, 256, TextureOptions.BILINEAR);
			timeFont = FontFactory.createFromAsset(
					context.getFontManager(), timeFontTexture, assetManager, "akaDylan.otf", 18, true, android.graphics.Color.WHITE);
			timeFont.load();
			
			ITexture zombiFontLargeTexture = new BitmapTextureAtlas(textureManager, 256, 256, TextureOptions.BILINEAR);
			// Same face as the medium font, but at 35 px, so its glyphs take more of the 256x256
			// atlas.
			mZombiFontLarge = FontFactory.createFromAsset(
					context.getFontManager(), zombiFontLargeTexture, assetManager, "ZOMBI.TTF", 35, true, android.graphics.Color.WHITE);
			mZombiFontLarge.load();
			
			
		} catch (IOException e) {
			// Errors are only printed; the method returns normally, and callers cannot tell that
			// later resources were skipped.
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the small set of images the loading screen needs, so it can be called before
	 * loadGameResources. The four preloader images go through MyBitmapTexture at 4444, the two
	 * backgrounds through MyBitmapTexture1 at 8888, and the dots through a factory atlas. Like
	 * loadGameResources, it prints and swallows an IOException, leaving later fields unset.
	 */
	public void loadPreloaderResources() {
		try {
			topFade = new MyBitmapTexture1("gfx/menus/levelselect/topFade.png").getTextureRegion();
			background2 = new MyBitmapTexture1("gfx/menus/background2.png").getTextureRegion();
			loadingText = new MyBitmapTexture("gfx/menus/preloader/loadingText.png").getTextureRegion();
			crazyMistText = new MyBitmapTexture("gfx/menus/preloader/crazyMistText.png").getTextureRegion();
			groundHand1 = new MyBitmapTexture("gfx/menus/preloader/groundHand1.png").getTextureRegion();
			groundHand2 = new MyBitmapTexture("gfx/menus/preloader/groundHand2.png").getTextureRegion();
			
			TextureManager textureManager = context.getTextureManager();
			
			// Set just before the dots atlas. The MyBitmapTexture calls above use full paths and
			// do not rely on it.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menus/preloader/");
			BitmapTextureAtlas mBitmapTextureAtlas11 = new BitmapTextureAtlas(textureManager, 324, 33, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
			// Loading dots are 324x33 in a 4x1 grid, giving four 81x33 frames.
			loadingDots = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas11, ZombiTapApplication.getInstance(), "loadingDots.png", 0, 0, 4, 1);
			mBitmapTextureAtlas11.load();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Valid ids are 0 to 9, matching patchTextures: 0 to 8 for b0 to b8 and 9 for grass_1. The
	 * array is created only in loadGameResources, so a call before that throws
	 * NullPointerException; an id outside 0 to 9 throws ArrayIndexOutOfBoundsException.
	 */
	public Bitmap getBackPathTexture(int id) {
		return patchTextures[id];
	}
	
	/**
	 * Index 0 to 5, in the order loadZombies fills them: zombie_1, zombie_2, zombie_3, fat, hulk,
	 * bat.
	 */
	public ITiledTextureRegion getZombiTexture(int id) {
		return zombies[id];
	}
	
	/**
	 * Index 0 to 2 maps to copil_1 to copil_3.
	 */
	public ITiledTextureRegion getHumanTexture(int id) {
		return humans[id];
	}
	
	/**
	 * Reads the cats array. Index 0 and 1 hold sheets and index 2 returns null, because only two
	 * are loaded.
	 */
	public ITiledTextureRegion getTreasure(int id) {
		return cats[id];
	}
	
	/**
	 * Returns the decoded back1.png Bitmap, not a texture region. It is null until
	 * loadGameResources has run.
	 */
	public Bitmap getGameBack1() {
		return gameBack1Texture;
	}
	
	public ITextureRegion getCrazyMistText() {
		return crazyMistText;
	}
	
	public ITextureRegion getHowToPlayTitle(){
		return howToPlayTitle;
	}
	
	/**
	 * Returns null for any index between 0 and 21 that loadGameResources left empty, such as 0, 4
	 * or 7. Callers must check before use.
	 */
	public ITextureRegion getHowToPlayData(int t){
		return howToPlayData[t];
	}
	
	
	public ITextureRegion getGroundHand1() {
		return groundHand1;
	}
	
	public ITextureRegion getGroundHand2() {
		return groundHand2;
	}
	
	public ITextureRegion getCheckedSign() {
		return checkedSign;
	}
	
	public ITextureRegion getPlusSign() {
		return plusSign;
	}
	
	public ITextureRegion getCombos() {
		return combos;
	}
	
	public ITextureRegion getAchievementBackShow() {
		return achievementShow_back;
	}
	
	public ITextureRegion getRequestBack() {
		return requests_back;
	}
	
	public ITextureRegion getPlayButton() {
		return playButton;
	}
	
	public ITextureRegion getCarnageButton() {
		return carnageButton;
	}
	
	
	public ITextureRegion getFacebookIcon() {
		return facebookIcon;
	}
	
	public ITextureRegion getFacebookText() {
		return facebookText;
	}
	
	public ITextureRegion getGoogleWalletIcon() {
		return googleWalletIcon;
	}
	
	public ITextureRegion getGoogleWalletText() {
		return googleWalletText;
	}
	
	public ITextureRegion getOrText() {
		return orText;
	}
	
	public ITextureRegion getShareButton() {
		return shareButton;
	}
	
	public ITextureRegion getAskFriendsButton() {
		return askFriendsButton;
	}
	
	public ITextureRegion getNoise1() {
		return noise1;
	}
	
	public ITextureRegion getTopFade2() {
		return topFade2;
	}
	
	public ITextureRegion getBackgroundFade() {
		return backgroundFade;
	}
	
	public ITextureRegion getBuyButton() {
		return buyButton;
	}
	
	public ITextureRegion getNoLivesText() {
		return noLivesText;
	}
	
	public ITextureRegion getColon() {
		return colon;
	}
	
	public ITextureRegion getFadeBack() {
		return fadeBack;
	}
	
	public ITiledTextureRegion getBombButton(){
		return bombButton;
	}
	
	public ITiledTextureRegion getFireButton(){
		return fireButton;
	}
	
	public ITextureRegion getPauseButton(){
		return pauseButton;
	}
	
	public ITextureRegion getScoreText(){
		return scoreText;
	}
	
	public ITiledTextureRegion getWindButton(){
		return windButton;
	}
	
	public ITextureRegion getTopFade() {
		return topFade;
	}
	
	public ITextureRegion getMoreButton() {
		return moreButton;
	}
	
	public ITextureRegion getFriendFrame() {
		return friendFrame;
	}
	
	public ITextureRegion getShopBottomTab(){
		return shop_bottom_tab;
	}
	
	public ITextureRegion getNoImageFacebook(){
		return noImageFacebook;
	}
	
	public ITiledTextureRegion getXText() {
		return xText;
	}
	
	public ITextureRegion getNightText(){
		return nightText;
	}
	
	public ITextureRegion getOverlayLayer(){
		return overlayLayerTexture;
	}
	
	public ITextureRegion getShadowLayer(){
		return shadowLayerTexture;
	}
	
	public ITextureRegion getFacebookLogout() {
		return facebookLogout;
	}
	
	public ITextureRegion getGameSettingsText() {
		return gameSettingsText;
	}
	
	
	public ITextureRegion getGamePausedText() {
		return gamePausedText;
	}

	public ITiledTextureRegion getHeart() {
		return heart;
	}
	
	public ITiledTextureRegion getResetButton() {
		return resetButton;
	}
	
	public ITiledTextureRegion getResumeButton() {
		return resumeButton;
	}
	
	public ITiledTextureRegion getExitButton() {
		return exitButton;
	}
	
	public ITiledTextureRegion getMenuBackButton() {
		return menuButton;
	}
	
	public ITiledTextureRegion getQuitButton() {
		return quitButton;
	}
	
	public ITiledTextureRegion getHowToPlayButton() {
		return howToPlayButton;
	}
	
	public ITextureRegion getStartButton() {
		return startButton;
	}
	
	public ITiledTextureRegion getSettingsButton1() {
		return settingsMenuButton;
	}
	
	public ITiledTextureRegion getRateUsButton() {
		return rateUsButton;
	}
	
	public ITextureRegion getLoading() {
		return loadingText;
	}
	
	public ITiledTextureRegion getAchievementButton() {
		return achievementButton;
	}
	
	public ITiledTextureRegion getBombExplosion() {
		return bombExplosion;
	}
	
	public ITiledTextureRegion getBombBurning() {
		return bombBurning;
	}
	
	public ITiledTextureRegion getMeteorShower() {
		return meteorShower;
	}
	
	public ITiledTextureRegion getMeteorHit() {
		return meteorHit;
	}
	
	public ITextureRegion getGameOverText() {
		return gameOverText;
	}
	
	public ITextureRegion getFriendBeatenText() {
		return friendBeatenText;
	}
	
	public ITextureRegion getBackground1() {
		return background1;
	}
	
	public ITextureRegion getBackground2() {
		return background2;
	}
	
	public ITextureRegion getMapTexture() {
		return mapTexture;
	}
	
	public ITextureRegion getfacebookLoginButton() {
		return facebookLoginButton;
	}
	
	public ITiledTextureRegion getLevelTexture() {
		return levelTexture;
	}
	
	public ITiledTextureRegion getBigStarTexture() {
		return bigStarTexture;
	}
	
	public ITiledTextureRegion getlevelNumbers() {
		return levelNumbers;
	}
	
	public ITiledTextureRegion getlevelNumbers2() {
		return levelNumbers2;
	}
	
	public ITiledTextureRegion getMusicButton() {
		return musicButton;
	}
	
	public ITiledTextureRegion getQualityButton() {
		return qualityButton;
	}
	
	public ITiledTextureRegion getSfxButton() {
		return sfxButton;
	}
	
	public ITiledTextureRegion getVibrateButton() {
		return vibrateButton;
	}
	
	public ITiledTextureRegion getLifeNumbers() {
		return lifeNumbers;
	}
	
	public ITiledTextureRegion getMedals() {
		return medals;
	}
	
	public ITiledTextureRegion getTapClick() {
		return tapClickTexture;
	}
	
	public ITiledTextureRegion getLoadingDots() {
		return loadingDots;
	}
	
	public ITiledTextureRegion getArrowButton(){
		return arrowButton;
	}
	
	/**
	 * The valid index range differs per material: wood and fence take 0 to 3, brick 0 to 2, iron 0
	 * to 1. Each getter indexes its array directly.
	 */
	public ITiledTextureRegion getFence1(int i){
		return fence_t1[i];
	}
	
	public ITiledTextureRegion getFence2(int i){
		return fence_t2[i];
	}
	
	public ITiledTextureRegion getFence3(int i){
		return fence_t3[i];
	}
	
	public ITiledTextureRegion getFence4(int i){
		return fence_t4[i];
	}
	
	
	/**
	 * Both font getters return the Font objects loaded at the end of loadGameResources. These stay
	 * null if an earlier step in that method threw.
	 */
	public Font getZombiFontMedium() {
		return mZombiFontMedium;
	}
	
	public Font getZombiFontLarge() {
		return mZombiFontLarge;
	}
	
	public ITextureRegion getBuyText() {
		return buyText;
	}
	
	public ITextureRegion getCoin() {
		return coin;
	}
	
	public ITextureRegion getShopText() {
		return shopText;
	}
	
	public ITextureRegion getScoreBarBackground() {
		return scoreBarBackground;
	}
	
	public ITextureRegion getScoreBarFire() {
		return scoreBarFire;
	}
	
	public ITextureRegion getScoreBarFrame() {
		return scoreBarFrame;
	}
	
	public ITextureRegion getScoreBarHead() {
		return scoreBarHead;
	}
	
	public ITiledTextureRegion getBloodOnGround() {
		return bloodOnGround;
	}
	
	public ITiledTextureRegion getBloodOnAir() {
		return bloodOnAir;
	}
	
	public ITextureRegion getPlayBack() {
		return playBack;
	}
	
	public ITextureRegion getShopBack() {
		return shopBack;
	}
	
	public ITextureRegion getShopElementBack() {
		return back_shopElement;
	}
	
	public ITextureRegion getLeadersBack() {
		return leadersBack;
	}
	
	public ITextureRegion getPerformanceBack() {
		return performanceBack;
	}
	
	public ITextureRegion getWaveText() {
		return waveText;
	}
	
	public ITextureRegion getCarnageTitle() {
		return carnageTitle;
	}
	
	/**
	 * Returns the akaDylan font through the IFont interface, unlike the two zombie-font getters,
	 * which return Font.
	 */
	public IFont getTimeFont() {
		return timeFont;
	}
	
	public ITextureRegion getfacebookLoginButtonLevel() {
		return facebookLoginButtonLevel;
	}
	
	public ITextureRegion getNightComplete() {
		return nightcomplete;
	}
	
	public ITextureRegion getSeasonComplete() {
		return seasoncomplete;
	}
	
	public ITiledTextureRegion getShopHeaderTab() {
		return shop_header_tab;
	}

	public ITiledTextureRegion getStarsShower() {
		return stars_shower;
	}

	public ITiledTextureRegion getWallBreak() {
		return wall_break;
	}
	
	public ITiledTextureRegion getNextButton() {
		return nextButton;
	}

	public ITextureRegion getNightFailed() {
		return nightFailed;
	}

	public ITextureRegion getAchievements() {
		return achievements;
	}

	public ITextureRegion getLivesBack() {
		return livesback;
	}

	public ITextureRegion getfacebookLoginButtonLife() {
		return facebookLoginButtonLife;
	}
	
	public void unloadAll() {
	}
	
	/**
	 * A single-image texture that opens its asset only when it needs to read the pixel data. The
	 * stream opener captures the full asset path, and the pixel format is fixed at RGBA_4444, 2
	 * bytes per pixel.
	 */
	class MyBitmapTexture extends BitmapTexture {

		public MyBitmapTexture(String gfx) throws IOException {
			// The anonymous opener returns a new stream from the activity's assets on every open
			// call, so the texture can re-read the image each time it needs the data.
			super(context.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return context.getAssets().open(gfx);
				}
			}, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR, null);
		}

		/**
		 * Loads the texture and then wraps it in a region spanning the whole texture. Every call
		 * loads and extracts again and returns a new region object, which is why each image is
		 * fetched once into a field.
		 */
		public ITextureRegion getTextureRegion() throws IOException {
			load();
			return TextureRegionFactory.extractFromTexture(this);
		}
	}
	

	/**
	 * Same as MyBitmapTexture, except the format is RGBA_8888, which keeps 8 bits per channel at 4
	 * bytes per pixel.
	 */
	class MyBitmapTexture1 extends BitmapTexture {

		public MyBitmapTexture1(String gfx) throws IOException {
			super(context.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					return context.getAssets().open(gfx);
				}
			}, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR, null);
		}

		/**
		 * Same load-then-extract sequence as MyBitmapTexture.getTextureRegion.
		 */
		public ITextureRegion getTextureRegion() throws IOException {
			load();
			return TextureRegionFactory.extractFromTexture(this);
		}
	}

	/**
	 * Returns the region from shopscene/1p.png, loaded at 4444 in loadGameResources.
	 */
	public ITextureRegion get1Pixel() {
		return onepixel;
	}

	/**
	 * Returns the region from levelselect/loadingImageFacebook.png, one of the images loaded at
	 * 8888 by MyBitmapTexture1.
	 */
	public ITextureRegion getloadingImageFacebook() {
		return loadingImageFacebook;
	}

	/**
	 * Returns the region for umbra.png from the zombie folder, loaded as a single image rather
	 * than a sheet.
	 */
	public ITextureRegion getUmbra() {
		return umbra;
	}

	public ITextureRegion getHandCursor() {
		return handCursor;
	}

	/**
	 * Returns the region from levelselect/ticketImageFacebook.png, also loaded at 8888.
	 */
	public ITextureRegion getticketImageFacebook() {
		return ticketImageFacebook;
	}

	public ITextureRegion getLockTicket() {
		return lockTicket;
	}

	/**
	 * The getter name differs from the field it returns, unlockNextStage, which comes from
	 * levelselect/unlockNextStage.png.
	 */
	public ITextureRegion getUnlockedNext() {
		return unlockNextStage;
	}

	/**
	 * Returns the region from requests/Requests.png. The matching getter below returns send.png
	 * from the same folder.
	 */
	public ITextureRegion getTitleRequests() {
		return titleRequest;
	}

	public ITextureRegion getSendRequests() {
		return sendRequest;
	}

	public ITextureRegion getMeteorButton() {
		return meteorButton;
	}

	/**
	 * Returns the 4x2 tornado sheet of 253x260 frames, as a tiled region rather than a single
	 * image.
	 */
	public ITiledTextureRegion getTornado() {
		return tornado;
	}

	public ITextureRegion getTornadoButton() {
		return tornadoButton;
	}

	/**
	 * Returns the region from elements/bomb_urma.png, loaded at 8888.
	 */
	public ITextureRegion getBombUrma() {
		return bomb_urma;
	}

	/**
	 * Returns the 6x2 blob sheet of 86x103 frames. The explosion and bat-death getters below
	 * return the other sheets built in the same zombie-folder group.
	 */
	public ITiledTextureRegion getBlobZombie() {
		return blob_zombie;
	}

	public ITiledTextureRegion getBlobExplosion() {
		return blob_explosion;
	}

	public ITiledTextureRegion getZombieBatDie() {
		return zombie_batDie;
	}

	public ITextureRegion getArrow() {
		return arrow;
	}

	/**
	 * Returns the region from hud/consider_upgrading.png. It is the last image assigned in the
	 * single-image part of loadGameResources before the factory-built atlases.
	 */
	public ITextureRegion getConsiderUpgrading() {
		return consider_upgrading;
	}
}
