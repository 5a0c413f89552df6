/*
 * Reads the quality level by casting the application's settings manager to QualitySettings. When
 * the manager does not implement it, the ClassCastException is caught and 0 is returned.
 */
package bogdan.framework.app;

public class Quality {
	public interface QualitySettings {
		public int getQuality();
		public void setQuality(int p); 
	}
	
	protected final static int currentQuality() {
		int p = 0;
		try {
			SettingsManager sm = GameApplication.getInstance().getSettingsManager();
			QualitySettings qs = (QualitySettings)sm;
			p = qs.getQuality();
		} catch (ClassCastException e) {
			e.printStackTrace();
			/* not implemented in settings manager */
		}
		return p;
	}
}
