/*
 * Root activity that shows a toast once per new app version on creation and handles back with a
 * quit confirmation. Each back press raises exitCount: the first two show a dialog, the third
 * exits directly. Choosing yes exits, choosing no or resuming resets the count. Exiting cancels
 * the notification, stops music and ends the process.
 */
package bogdan.framework.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import bogdan.zombitap.R;

import java.util.Formatter;

public abstract class MainActivity extends GenericActivity {
	private int exitCount;
	@Override
	public void onCreate(Bundle s) {
		super.onCreate(s);
		flashVersion();
	}
	
	/* code for flashing new version notification */
	public static void flashVersion() {
		GameApplication context = GameApplication.getInstance();
		// The stored version lives in a preferences file named from the app title, under key
		// "version".
		final String PREFS_NAME = context.getTitle()+"_vers";

		// Restore preferences
		SharedPreferences settings = context.
				getSharedPreferences(PREFS_NAME, 0);
		String last_version = settings.getString("version", "");

		String current_version = context.getVersion();
		// The new version is saved before the toast, so the message shows only once after each
		// version change.
		if (!last_version.equals(current_version)) {
			// first run of this version
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("version", current_version);
			
			editor.commit();


			{
				Formatter formatter = new Formatter();
				// The update_to_version string is a format pattern that receives the current
				// version as its argument.
				formatter.format(context.getString(R.string.update_to_version), 
						current_version);
				String s = formatter.toString();

				Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
				formatter.close();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Adds notification and music cleanup to GenericActivity's receiver and result handling.
		stopNotification();
		GameApplication.getInstance().getSoundManager().stopMusic();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		exitCount = 0;
	}
	
	private void tryToExit() {
		exitCount++;
		// Trace: presses give counts 1 and 2, each showing the dialog; the third press gives 3,
		// which is above 2, so the game exits without asking.
		if (exitCount > 2) {
			exitGame();
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(MainActivity.this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle(R.string.quit)
					.setMessage(R.string.quit_really)
					.setPositiveButton(R.string.quit_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							exitGame();
						}
					})
					.setNegativeButton(R.string.quit_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							exitCount = 0;
						}
					}).show(); 
				}
			});
		}
	}
	
	/**
	 * Called by the dialog's yes button and by the third back press; System.exit ends the whole
	 * process after cleanup.
	 */
	protected  void exitGame() {
		/* remove all notifications */
		stopNotification();
		/* stop music */
		GameApplication.getInstance().getSoundManager().stopMusic();
		/* exit */
		System.exit(0);
	}
	
	
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so the activity is not finished by back; it only
		// leaves through exitGame.
		tryToExit();
	}
}
