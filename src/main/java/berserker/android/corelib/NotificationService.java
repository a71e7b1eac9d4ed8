package berserker.android.corelib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;

/**
 * Service base that keeps a single notification with id 0 and ties it to foreground state.
 */
public abstract class NotificationService extends Service {

	private NotificationManager notificationManager = null;
	
    /**
     * Needs onCreate to have run first, otherwise notificationManager is still null.
     */
    protected final void showNotification(Notification notification) {
    	startForeground(0, notification);
    	notificationManager.notify(0, notification);
    }

    /**
     * Cancels id 0 and then leaves the foreground state; true also removes the notification.
     */
    protected final void hideNotification() {
    	notificationManager.cancel(0);
    	stopForeground(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

}
