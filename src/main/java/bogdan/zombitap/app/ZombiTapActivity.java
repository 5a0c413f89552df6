/*
 * Hosts the AndEngine game. It sizes a portrait camera that is always 480 units wide, loads the
 * preloader resources, and starts a SceneManager with a PreloaderScene on top. Next to the engine
 * it relays Facebook session events, fetches and deletes app requests with Graph calls, opens feed
 * and request dialogs, switches banner and interstitial ads, and passes activity results to in-app
 * billing first. Methods such as showAd, showFacebookLogin and setToast post their work with
 * runOnUiThread, so scenes on the engine thread can call them. Lifecycle callbacks keep the
 * application singleton's play-time total and the saved "season1" medals up to date.
 */
package bogdan.zombitap.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.framework.app.ConnectionDetector;
import bogdan.framework.app.MainActivity;
import bogdan.zombitap.R;
import bogdan.zombitap.levels.FacebookMapStatus;
import bogdan.zombitap.levels.GameStatus;
import bogdan.zombitap.levels.LevelMapItem;
import bogdan.zombitap.resources.ResourcesLoader;
import bogdan.zombitap.scenes.GameScene;
import bogdan.zombitap.scenes.LevelSelectScene;
import bogdan.zombitap.scenes.MainScene;
import bogdan.zombitap.scenes.MedalsScene;
import bogdan.zombitap.scenes.NewRequestsScene;
import bogdan.zombitap.scenes.PreloaderScene;
import bogdan.zombitap.scenes.com.MaskingEntity;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.LoginButton;
import com.facebook.widget.WebDialog;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Session.StatusCallback lets the activity be the UiLifecycleHelper callback, and
 * call() forwards each event to the current facebookListener.
 */
public class ZombiTapActivity extends MainActivity implements Session.StatusCallback{

	/**
	 * Null until onCreateEngineOptions builds it, so getCamera returns null before the engine
	 * options exist.
	 */
	private SmoothCamera camera;
	
	//--------------------------------------------------------------------------------
	// Purchases
	private GPlayPurchase gPlayPurchase;
	
	private ResourcesLoader resourcesLoader;
	private SceneManager sm;
	
	/**
	 * Null until some caller passes a list to setlevels; getLevels returns whatever was stored
	 * last.
	 */
	private List<LevelMapItem> levels;
	
	//---------------------------------------------
	//Facebook
	private UiLifecycleHelper uiHelper;
	/**
	 * Starts as null and is replaced by each setFacebookListener call, so only one listener gets
	 * session events at a time, and events that arrive while it is null are dropped.
	 */
	private Session.StatusCallback facebookListener; // this is used by different layout-activities to listen to changes in Facebook sessions
	private LoginButton  facebookLogin;
	public String requestId;
	
	//----------------------------------------------
	// AD
	private com.google.ads.AdRequest adRequest;
	private com.google.ads.InterstitialAd interstitial;
			
	private com.google.ads.AdView adView;	
	/**
	 * Alternate banner; showAd picks it on about one call in five and hides the other banner.
	 */
	private com.google.ads.AdView adView2b2;	
	
	
	//----------------------------------------
	// GAME STATUS
	private GameStatus gameStatus;
	
	//-----------------------------------------
	// FBMEDALS	
	private FacebookMapStatus facebookMapStatus;
	
	private Toast mToastText;
	
	/**
	 * Filled in by onCreateEngineOptions; the static camera and phone sizes are zero until then.
	 */
	public static int CAMERA_WIDTH;
	public static int CAMERA_HEIGHT;
	public  float CAMERA_LEVSCENE_X = 0;// this is needed for the levelScene+shop etc.
	public  float CAMERA_LEVSCENE_Y = 0;// this is needed for the levelScene+shop etc.
	public static float CAMERA_MaxVelocityX = 400;
	public static float CAMERA_MaxVelocityY = 400;
	public static int PHONE_WIDTH;
	public static int PHONE_HEIGHT;
	/**
	 * 90 dp on screens wider than 1024 pixels and 50 dp otherwise, converted with the display
	 * density.
	 */
	public static float CAMERA_AD;// in pixels
	public static final String TAG = "SmashTheZombies"; // my app name!
	/**
	 * Set while an interstitial ad covers the game, so GenericActivity leaves music and
	 * notification alone on pause/resume.
	 */
	public static boolean INGAMEPAUSE = false;
	/**
	 * Counts showAdFULL calls from 0 up to 2 and then resets, so the interstitial is offered on
	 * every second call.
	 */
	private int fullAddCount=0;
	/**
	 * True until the first FacebookMapStatus completion, so the "Facebook done!" toast appears
	 * only once per activity instance.
	 */
	private boolean showFacebookDone=true;
	
	@Override
	public void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);		
		// Registering the activity with the application singleton also stops any playing music,
		// because setAct calls stopMusic.
		ZombiTapApplication.getInstance_2().setAct(this); // singleton
		gameStatus  = new GameStatus();
		
		gPlayPurchase = new GPlayPurchase(this);
		
		facebookListener = null;
		
		facebookLogin = (LoginButton)findViewById(R.id.facebookLoginId);	
		// The login button starts hidden; scenes make it visible through showFacebookLogin(true).
		showFacebookLogin(false);
		
		
		// Look up the AdViews as resources.
		adView = (AdView)this.findViewById(R.id.adView);
		adView2b2 = (AdView)this.findViewById(R.id.adView2b2);
		// Create the interstitial.
	    interstitial = new InterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");
		
		// With false, both banners end up invisible whichever one the random pick chooses.
		showAd(false);

		//----------------------------------------------------------------------
		uiHelper = new UiLifecycleHelper(this, this);
		// The helper is passed the saved bundle so it can restore the Facebook session state, and
		// the activity is its status callback.
		uiHelper.onCreate(pSavedInstanceState);
		
		// A single Toast is kept so that setToast can replace the text of the visible message
		// instead of stacking new toasts.
		mToastText = Toast.makeText(ZombiTapActivity.this, "", Toast.LENGTH_SHORT);
		if (mToastText == null)
			mToastText.show();
		
		//--------------------------------------------
		ZombiTapApplication.getInstance_2().getHighscoreCache().syncData("season1", this);
		ZombiTapApplication.getInstance_2().getHighscoreCache().getMedalsSaved("season1");
		//-------------------------------------------------		
		facebookMapStatus = new FacebookMapStatus(1) {
			
			@Override
			protected void onDone() {
				if (showFacebookDone)
					toastOnUIThread("Facebook done!");
				showFacebookDone = false;
			}
		};
		// The first fetch starts as soon as the activity is created; getFBM starts another one
		// each time it is called.
		facebookMapStatus.fetch();
		
	}

	
	
	//------------------------------------------------------------------------
	
	
	public void getRequestNotifications(final FadeableScene scene)
	{				
		runOnUiThread(new Runnable() {    
		      @Override
		      public void run() {   
		    	  // Loads the user's pending app requests, with the fields limited to from, to,
		    	  // data and message by the parameters set below. Duplicates are deleted, and the
		    	  // list is then handed to the scene.
		    	  Request request = Request.newGraphPathRequest(Session.getActiveSession(), "me/apprequests", new Request.Callback() {
			        public void onCompleted(Response response) 
			        {	
			            GraphObject graphObject = response.getGraphObject();
			            FacebookRequestError error = response.getError();
			            // When the response has no graph object or no "data" property, the
			            // callback returns without touching the scene.
			            if (graphObject != null) 
			            {
			                if (graphObject.getProperty("data") != null) 
			                {
			                    try 
			                    {
			                        // Get the data, parse info to get the key/value info
			                    	JSONObject jsonObject = graphObject.getInnerJSONObject();
			                        JSONArray jsonArray = jsonObject.getJSONArray("data");
			                        
			                       String results="";
			                       String from; // name of the user that sent the request
			                       String id_request; // the id of the request itself
			                       String message="";
			                       String requestType ="";
			                       String requestType_check ="";
			                       String type ="";
			                       String type_check ="";
			                       String title ="";
			                       String uid="";
			                       String uid_check="";
			                       results += " " + jsonArray.length();
			                       boolean repeatinit=false;
			                       for (int i = 0; i < jsonArray.length(); i++) 
			                       {
			                            jsonObject = jsonArray.getJSONObject(i);
			                            
			                            
			                            // A request that lacks any of from.name, from.id, id,
			                            // message or a parseable data string throws JSONException,
			                            // which the empty catch below swallows, so the scene gets
			                            // nothing for this pass.
			                            from=(String)jsonObject.getJSONObject("from").get("name");
			                            uid=(String)jsonObject.getJSONObject("from").get("id");
			                            id_request= jsonObject.getString("id");
			                        	message= jsonObject.getString("message");
			                            // The request's "data" field holds JSON text, so it is
			                            // parsed into its own object. This replaces jsonObject,
			                            // and the outer request fields must therefore be read
			                            // first.
			                            jsonObject = new JSONObject(jsonObject.getString("data"));
			                            requestType = jsonObject.getString("requestType");
			                            type = jsonObject.getString("type");
			                            title = jsonObject.getString("title");
			                           
			                            // remove duplicates of earlier requests from the same user
			                            for (int j=0;j<i;j++)
			                            {
			                            	// Each request i is compared with every earlier
			                            	// request j<i; a match on sender id, requestType and
			                            	// type deletes request i. Example: three "life"
			                            	// requests from the same sender keep index 0, and
			                            	// index 2 is deleted twice because it matches both 0
			                            	// and 1.
			                            	JSONObject jsonObject_check = jsonArray.getJSONObject(j);
			                            	uid_check=(String)jsonObject_check.getJSONObject("from").get("id");			                            	
			                            	 jsonObject_check = new JSONObject(jsonObject_check.getString("data"));
					                         requestType_check = jsonObject_check.getString("requestType");
					                         type_check = jsonObject_check.getString("type");
					                           
			                            	if (uid_check.equals(uid) && requestType_check.equals(requestType) && type_check.equals(type))
			                            	{				                 
			                            		removeRequest(id_request);
				                            	repeatinit=true;
			                            	}
			                            	
			                            	
			                            }
			                            
			                        }
			                       
			                       // When anything was deleted, this pass does not update the
			                       // scene; the scene is updated by the repeated fetch instead,
			                       // and that fetch runs the same check again.
			                       if (repeatinit)
			                       {
			                    	   getRequestNotifications(scene);
			                       }
			                       else
			                       {
			                      
			                    	   //-------------------------------------------------
			                    	   if (scene instanceof MainScene)
			                  	       {
			                  	        if (jsonArray.length()>0)
			                           	 scene.showMessages(jsonArray);
			                           
			                  	       }
			                  	       else if (scene instanceof NewRequestsScene)
			                  	       {  
			                  	    	 // The array is stored in the static fields of three scene
			                  	    	 // classes so that scenes opened later can read the same
			                  	    	 // list without fetching it again.
			                  	    	 MainScene.jsonArray = jsonArray;
			                  	    	 LevelSelectScene.jsonArray = jsonArray;
			                  	    	 FadeableScene.jsonArray = jsonArray;
			                  	    	 scene.addTabs();
			                  	       }
			                  	    else if (scene instanceof LevelSelectScene)
				                    {		                  	    	
			                  	    	// This branch stores the list only on FadeableScene;
			                  	    	// MainScene.jsonArray and LevelSelectScene.jsonArray keep
			                  	    	// their older value.
			                  	    	FadeableScene.jsonArray = jsonArray;
				                    	   if (jsonArray.length()>0)
				                    	   {
				                    		   scene.showMessages(jsonArray);	  
				                    	   }
			                  	    }			                  	  
			                       }
		                    } 
		                    catch (JSONException exception) 
		                    {
		                    }
		                }		                
		            } 
		        	
		        }
		      });
			    	
			    Bundle params = new Bundle();
			    params.putString("fields", "from,to,data,message");
			    request.setParameters(params);
			    Request.executeBatchAsync(request);
			    }
		     });	
		
		
	}
	/**
	 * Deletes the request in the background and discards the response, so a failed delete is not
	 * reported and the request comes back on the next fetch.
	 */
	public  void removeRequest(final String idRequest)
	{
		runOnUiThread(new Runnable() {    
		      @Override
		      public void run() {  
					Request.Callback requestCallback = new Request.Callback() 
					{
				      @Override
				      public void onCompleted(Response response) 
				      {
				      }
				    };
				    
				    Request request = new Request(Session.getActiveSession(), idRequest, new Bundle(), HttpMethod.DELETE, requestCallback);							
				    Request.executeBatchAsync(request);
		      }
		});
		
	}
	
	/**
	 * Deletes one request. On success it reloads the list into the same scene so the tabs reflect
	 * the removal; on failure nothing reloads. The toast appears only when show is true.
	 */
	public  void removeRequestNotifications(final NewRequestsScene scene, final String idRequest,final boolean show)
	{	
		runOnUiThread(new Runnable() {    
		      @Override
		      public void run() {  
			    	Request.Callback requestCallback = new Request.Callback() {
					      @Override
					      public void onCompleted(Response response) {
					        FacebookRequestError error = response.getError();
					        String text;
					        if (error != null) {
					          // The SDK error text is appended directly after "Failed", with no
					          // separator.
					          text = "Failed" + error.getErrorMessage();
					        } else {
					          text = "Request Deleted!";
					          getRequestNotifications(scene);
					        }
					        if (show)
					        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
					                              
					     
					      }
					    };
					    
					    Request request = new Request(Session.getActiveSession(), idRequest, new Bundle(), HttpMethod.DELETE, requestCallback);							
					    Request.executeBatchAsync(request);
			    }
		     });	
		
	}
	
	
	
	/**
	 * Returns the top scene only when it is a GameScene. It returns null before onCreateScene has
	 * created the manager, when the stack is empty, or when another scene is on top.
	 */
	public GameScene shouldIPlayGame()
	{
		if (sm!=null)
		{
			if ( sm.getSize()>0)
			{
				if (sm.getScene() instanceof GameScene)			
					return (GameScene) sm.getScene();			
			
			}
		}			
		return null;
	}
	//------------------------------------------------------------------------------------
	public FacebookMapStatus getFBM()
	{
		// Each call starts another fetch on the one shared instance and returns it straight away.
		facebookMapStatus.fetch();
		return facebookMapStatus;
	}
	
	
	// Facebook
	  @Override
	  public void call(Session session, SessionState state, Exception exception) 
	  {
		  // Session events that arrive while no listener is set are ignored.
		  if (facebookListener!=null)
		  facebookListener.call(session, state, exception);
	  }
	  
	  public void setFacebookListener(Session.StatusCallback listener)
	  {
		  facebookListener = listener;
	  }
	  
	  //-------------------------------------------------------------------------------------
	  
	  public List<LevelMapItem> getLevels()
	  {
		  return levels;
	  }
	  public void setlevels(List<LevelMapItem> levels)
	  {
		  this.levels = levels;
	  }
	  
	@Override
	public EngineOptions onCreateEngineOptions() {
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);	
		 // The screen width in raw pixels, before density scaling, decides the banner height
		 // reserved in CAMERA_AD.
		 if (dm.widthPixels > 1024)
			 CAMERA_AD = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
		 else
			 CAMERA_AD = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		 CAMERA_WIDTH=480;
		 // The width is fixed and the height follows the screen ratio with integer division.
		 // Example: a 1080x1920 screen gives 480*1920/1080 = 853 units, with the remainder
		 // dropped.
		 CAMERA_HEIGHT=CAMERA_WIDTH*dm.heightPixels/dm.widthPixels;
		 PHONE_WIDTH = dm.widthPixels;
		 PHONE_HEIGHT = dm.heightPixels;
		 // The camera moves at most 400 units per second on each axis and changes zoom by at most
		 // a factor of 1 per second. Bounds equal to the view size are enabled, so the camera
		 // stays on this area.
		 camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, CAMERA_MaxVelocityX, CAMERA_MaxVelocityY,1);
		 camera.setBounds(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		 camera.setBoundsEnabled(true);
		
		// Because the camera height was derived from the screen ratio, the ratio policy fills the
		// screen apart from the rounding in the height.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH,CAMERA_HEIGHT), camera);
		engineOptions.getRenderOptions().setDithering(true);
		return engineOptions;
		
	}
	/**
	 * Example: on a 1080-pixel-wide phone, x = 540 maps to 480*540/1080 = 240. Before
	 * onCreateEngineOptions runs, PHONE_WIDTH is 0 and the float division gives infinity or NaN.
	 */
	public static float phoneToSceneX(float x) // turn a phone x coordinate into a scene x coordinate
	{
		return CAMERA_WIDTH*x/PHONE_WIDTH;		
	}
	
	public static float phoneToSceneY(float y) // turn a phone y coordinate into a scene y coordinate
	{
		return CAMERA_HEIGHT*y/PHONE_HEIGHT;		
	}
	
	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		// Limits engine updates to 30 per second.
		return new LimitedFPSEngine(pEngineOptions, 30);
	}

	@Override
	public void onCreateResources(final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		// The masking shader is registered with the shader manager here, during resource creation.
		this.getShaderProgramManager().loadShaderProgram(MaskingEntity.MShaderProgram.getInstance());		
		resourcesLoader = new ResourcesLoader(this);
		// The loader is also stored on the application singleton, so code without an activity
		// reference can reach it.
		ZombiTapApplication.getInstance_2().setResourceLoader(resourcesLoader);
		resourcesLoader.loadPreloaderResources();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		// When a manager already exists, the existing scene stack is kept and
		// onCreateSceneFinished is not called again.
		if (sm == null) {
			sm = new SceneManager(this);
			final FadeableScene scene = new PreloaderScene();
			sm.pushScene(scene);
			pOnCreateSceneCallback.onCreateSceneFinished(scene);
		}
	}

	@Override
	public void onPopulateScene(Scene pScene,IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback)throws Exception 
	{
		// No work is done in this step; the engine is only told that populating has finished.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.game_layout;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.surfaceView;
	}
	
	public SmoothCamera getCamera(){
		return camera;
	}
	
	public ResourcesLoader getResourceLoader(){
		return resourcesLoader;
	}
	
	public  boolean getICS()
	{		
		// Uses the scene manager's context, so this needs onCreateScene to have run; the Boolean
		// result is unboxed when returned.
		ConnectionDetector cd = new ConnectionDetector(sm.getContext());
		Boolean isInternetPresent = cd.isConnectingToInternet(); 
		
		return isInternetPresent;
		
	}
	
	public boolean getFCS()
	{
		// True only when there is an active session and it is opened.
		Session session = Session.getActiveSession();
		if (session!=null)
			if (session.isOpened())
				return true;
		return false;
	}
	
	public  void showFacebookLogin(final boolean val)
	{
		runOnUiThread(new Runnable() {    
		      @Override
		      public void run() {  
		    		// INVISIBLE hides the button but keeps its space in the layout, so the surface
		    		// view does not shift.
		    		facebookLogin.setVisibility(val ? View.VISIBLE : View.INVISIBLE);
		    		facebookLogin.requestLayout();
		    		facebookLogin.invalidate();	
		      }
		});
	}
	
	public  void showAd(final boolean val)
	{
		runOnUiThread(new Runnable() {    
		      @Override
		      public void run() {  
		    	  // randomly pick one of the two banners
		    	  if (Math.random() < 0.2) 
		    	  {
		    		  adView2b2.setVisibility(val ? View.VISIBLE : View.INVISIBLE);		    		
		    		  adView.setVisibility(View.INVISIBLE);
		    		  adView2b2.requestLayout();
		    		  adView2b2.invalidate();
		    	  }
		    	  else
		    	  {
		    		  adView.setVisibility(val ? View.VISIBLE : View.INVISIBLE);
		    		  adView2b2.setVisibility(View.INVISIBLE);		    		
		    		  adView.requestLayout();
		    		  adView.invalidate();
		    	  }
		      }
		});
	}

	public void loadAdFULL()
	{
		runOnUiThread(new Runnable() {    
		      @Override
		      public void run() {   
		    	  // A new AdRequest is built for each load, and the listener is attached just
		    	  // after loadAd is called on the same interstitial.
		    	  adRequest = new com.google.ads.AdRequest(); 
		    	  interstitial.loadAd(adRequest);
		    		// Set the AdListener.
		    	    interstitial.setAdListener(new AdListener() {

		    	        public void onDismissScreen(Ad ad) {
		    	        	// Clearing the flag when the ad closes lets pause and resume handling
		    	        	// return to normal.
		    	        	INGAMEPAUSE=false;
		    	                    // This is a way to unpause game after an ad
		    	        }

		    	        public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {}

		    	        public void onLeaveApplication(Ad ad) {}

		    	        public void onPresentScreen(Ad ad) {}

		    	        public void onReceiveAd(Ad ad) {}
		    	      });	    		 
		      }
		});
	}
	public void showAdFULL()
	{
		// show the interstitial only every second call
		fullAddCount++;
		// Example: the first call only raises the count to 1. The second call shows the ad if it
		// is loaded and resets the count to 0, so an ad that is not ready on that call is skipped
		// until two more calls.
		if (fullAddCount==2)
		{
		if (interstitial.isReady())
		{
		// The flag is set before show() so that the pause caused by the ad leaves music and
		// notification alone.
		INGAMEPAUSE=true;
		interstitial.show();
		}
		fullAddCount=0;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		// Billing gets the result first. Only results it does not claim reach the base activity
		// and the Facebook helper.
		if (!gPlayPurchase.getIabHelper().handleActivityResult(requestCode, resultCode, data))
		{
			// not handled by in-app billing, so pass it on
			super.onActivityResult(requestCode, resultCode, data);
		    uiHelper.onActivityResult(requestCode, resultCode, data);
		}
	    else {
	    	Log.d(TAG, "onActivityResult handled by IABUtil.");
	    	
	        }

	}
	
	 /**
	     * The back button is customized: the scene manager may handle it,
	     * otherwise the top scene is popped or the activity is left.
	     */
	    @Override
	    public void onBackPressed() 
	    {
	    	// The scene manager decides first. Otherwise a single remaining scene, or an empty
	    	// stack, closes the activity, and a deeper stack pops one scene.
	    	if (! sm.handleBack())
	    	{
		        if(sm.getSize()<=1)
		        {        	
		        	super.onBackPressed();
		        }
		        else
		        {
		            sm.popScene();
		        }      
	    		
	    	}		
	        
	    }

		public int getCameraWidth() {
			return CAMERA_WIDTH;
		}
		public int getCameraHeight() {
			return CAMERA_HEIGHT;
		}
		
		public int getPhoneWidth() {
			return PHONE_WIDTH;
		}
		public int getPhoneHeight() {
			return PHONE_HEIGHT;
		}
		public float getDisplayWidthPortion(float width)
		{
			// Converts a fraction of the screen to scene units, for example 0.5 gives 240 when the
			// camera is 480 wide.
			return CAMERA_WIDTH*width;
		}
		public float getDisplayHeightPortion(float height)
		{
			return CAMERA_HEIGHT*height;
		}
		
		public void setToast(final String toastMessage)
		{
			//reset the message everytime it's called
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// The shared toast's text is replaced and it is shown again, so rapid calls
					// update one message instead of queueing several.
					if (mToastText != null)
					{
						mToastText.setText(toastMessage);
						mToastText.show();
					}
				}
			});
		}
		
	    @Override
	    protected void onResume() {
	        // Stores the moment the game comes to the foreground; onPause subtracts it to get the
	        // session length.
	        ZombiTapApplication.getInstance_2().getSoundManager().resetIndex();
	        // very important for calculating total time
	        ZombiTapApplication.getInstance_2().currentTimeEntered =System.currentTimeMillis();
	        super.onResume();
	        uiHelper.onResume();
	    }

	    @Override
	    protected void onPause() {
	    	// for calculating time, how much we have spent on the game
	    	final long currentTimeSpent = System.currentTimeMillis();
	    	// Adds whole seconds since onResume. Example: entered at 10,000 ms and paused at
	    	// 75,500 ms adds 65, because the remaining half second is dropped by long division.
	    	ZombiTapApplication.getInstance_2().setTimeSpent(ZombiTapApplication.getInstance_2().getTimeSpent()  +(currentTimeSpent - ZombiTapApplication.getInstance_2().currentTimeEntered) / 1000);
	    	// Medals are saved on every pause, so progress survives if the process is killed in
	    	// the background.
	    	ZombiTapApplication.getInstance_2().getHighscoreCache().setMedalsSaved("season1");
	        super.onPause();
	        uiHelper.onPause();
	    }

	    @Override
	    protected void onDestroy() {
	    	// Sound is switched off before the base class tears the activity down.
	    	ZombiTapApplication.getInstance_2().getSoundManager().setEnabled(false);
	        super.onDestroy();
	        uiHelper.onDestroy();
	        /* tell the purchase manager we are going out */
	        gPlayPurchase.onDestroy();
	    }
	    
	    @Override
	    protected void exitGame()
	    {
	    	/* prepare the resources */
	    	resourcesLoader.unloadAll();
	    	// invoke the garbage collector 
	    	System.gc();
	    	// end the activity
	    	super.exitGame();
	    }
	    
	    /**
	     * Opens a Facebook feed dialog with the caller's parameters. On success the share count
	     * rises, medal 8 may be awarded in the given game scene, the medals are saved, and a toast
	     * confirms the post. Cancel and other errors only show a toast.
	     */
	    public void feedRequest(final GameScene gameScene,final Bundle params)
	    {
	    	final Activity act  =  this;
	    	  runOnUiThread(new Runnable() {
	    		    @Override
	    		    public void run() {
	    		    	
	    		    
	    		    	 WebDialog requestsDialog = (new WebDialog.FeedDialogBuilder(act,
	    		                Session.getActiveSession(),
	    		                params))
	    		                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	    		                    @Override
	    		                    public void onComplete(Bundle values,
	    		                        FacebookException error) {
	    		                        if (error != null) {
	    		                            if (error instanceof FacebookOperationCanceledException) {
	    		                                Toast.makeText(getApplicationContext(), 
	    		                                    "Cancelled", 
	    		                                    Toast.LENGTH_SHORT).show();
	    		                            } else {
	    		                                Toast.makeText(getApplicationContext(),
	    		                                    "Network Error", 
	    		                                    Toast.LENGTH_SHORT).show();
	    		                            }
	    		                        } else {
	    		                            final String requestId = values.getString("request");
	    		                            // SHARE
	    		                            if (MedalsScene.getShareScore()<1 && (MedalsScene.getShareScore()+1) ==1)
	    		            			    {
	    		            			        gameScene.getGameEngine().showMedals(8);
	    		            			    }
	    		                            MedalsScene.setShareScore(MedalsScene.getShareScore() + 1);	    		                            	
	    		                            ZombiTapApplication.getInstance_2().getHighscoreCache().setMedalsSaved("season1");
	    		                            Toast.makeText(getApplicationContext(),
	    		                                "Success! You posted on Facebook!",
	    		                                Toast.LENGTH_SHORT).show();
	    		                        }   
	    		                        
	    		                    }

	    			                }
	    		                )
	    		                .build();
	    		         requestsDialog.show();
	    		    }
	    		});
	    	  
	    }
	    
	    /**
	     * Opens a Facebook requests dialog. "Sent" appears only when the result carries a request
	     * id, so closing the dialog without sending shows nothing.
	     */
	    public void sendRequest(final Bundle params)
	    {
	    	final Activity act  =  this;
	    	  runOnUiThread(new Runnable() {
	    		    @Override
	    		    public void run() {
	    		    	
	    		    	 WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(act,
	    		                Session.getActiveSession(),
	    		                params))
	    		                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	    		                    @Override
	    		                    public void onComplete(Bundle values,
	    		                        FacebookException error) {
	    		                        if (error != null) {
	    		                            if (error instanceof FacebookOperationCanceledException) {
	    		                                Toast.makeText(getApplicationContext(), 
	    		                                    "Cancelled", 
	    		                                    Toast.LENGTH_SHORT).show();
	    		                            } else {
	    		                                Toast.makeText(getApplicationContext(),
	    		                                    "Network Error", 
	    		                                    Toast.LENGTH_SHORT).show();
	    		                            }
	    		                        } else {
	    		                            final String requestId = values.getString("request");
	    		                            if (requestId != null) {
	    		                                Toast.makeText(getApplicationContext(),
	    		                                    "Sent", 
	    		                                    Toast.LENGTH_SHORT).show();
	    		                            } 
	    		                        }   
	    		                        
	    		                    }

	    			                }
	    		                )
	    		                .build();
	    		         requestsDialog.show();
	    		    }
	    		});
	    	  
	    }
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// The Facebook helper saves its session state into the same bundle that onCreate later
			// passes to uiHelper.onCreate.
			uiHelper.onSaveInstanceState(outState);

		}
	    
		//---------------------------------------
		// GAME STATUS
		public GameStatus getGameStatus()
		{
			return gameStatus;
		}
		
		//-------------------------------
		// GPLAY PURCHASE
		public GPlayPurchase getGplayPurchase()
		{
			return gPlayPurchase;
		}
}
