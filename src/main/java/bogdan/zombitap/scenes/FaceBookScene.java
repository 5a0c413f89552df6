/*
 * Shows a teal scene that follows the Facebook session state. init registers the scene as the
 * context's Facebook listener and builds itself for the active session, and every status callback
 * rebuilds it the same way, picking the logged-in branch only for a non-null open session. Fading
 * in shows the login control and fading out hides it. finish clears the listener again.
 */
package bogdan.zombitap.scenes;

import android.util.Log;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;

import com.facebook.Session;
import com.facebook.SessionState;

import org.andengine.entity.scene.background.Background;

public class FaceBookScene extends FadeableScene implements Session.StatusCallback {


	public FaceBookScene() {
		setBackground(new Background(0f, 0.5f, 0.5f));
	}


	
	@Override
	public void init(SceneManager sm) {
		super.init(sm);
		getSceneManager().getContext().setFacebookListener(this);
		initFacebook(Session.getActiveSession());
	}

	@Override
	public void finish() {
		detachChildren();
		getSceneManager().getContext().setFacebookListener(null);
		super.finish();
	}

	
	public void initFacebook(Session session) {
		// Clears children first so each rebuild starts empty, however often the callback fires.
		detachChildren();
		Log.v("my",""+session);
		if (session != null && session.isOpened()) {		
			initLogedIn(session);
		} else {		
			initLogedOut();
		}
	}	
	
	private void initLogedIn(Session session) {
	}

	private void initLogedOut() {
	}

	@Override
	protected void onFadeIn() {
		super.onFadeIn();
		getSceneManager().getContext().showFacebookLogin(true);
	}

	@Override
	protected void onFadeOut() {
		super.onFadeOut();
		getSceneManager().getContext().showFacebookLogin(false);
	}


	@Override
	public void call(Session session, SessionState state, Exception exception) {
		initFacebook(session);
	}
	


}
