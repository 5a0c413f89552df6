/*
 * Setting that GenericActivity checks before posting or cancelling its ongoing notification.
 */
package bogdan.framework.app;

public interface NotificationSettings {
	public boolean getUseNotify();
	public void setUseNotify(boolean p);
}
