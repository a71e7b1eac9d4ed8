package berserker.android.corelib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;

/**
 * Service base that keeps a single notification with id 1 and ties it to foreground state; id 0
 * would not put the service in the foreground.
 */
public abstract class NotificationService extends Service {

	private static final int NOTIFICATION_ID = 1;

	private NotificationManager notificationManager = null;
	
    /**
     * Needs onCreate to have run first, otherwise notificationManager is still null.
     */
    protected final void showNotification(Notification notification) {
    	startForeground(NOTIFICATION_ID, notification);
    	notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Cancels id 1 and then leaves the foreground state; true also removes the notification.
     */
    protected final void hideNotification() {
    	notificationManager.cancel(NOTIFICATION_ID);
    	stopForeground(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

}
