/*
 * Runs the app for a set span of simulated time and prints each change it sees: the server's
 * running state, the main screen's status, address and Wi-Fi texts, new event log entries, toasts
 * and alert dialogs. Nothing is asserted; the printed lines are the result.
 */
package berserker.android.apps.ftpdroidpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;
import berserker.android.apps.ftpdroidlib.R;
import berserker.android.corelib.EventLog;
import berserker.android.corelib.LogItem;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, run by the README's start command: the device's part only.
 * -Dstart.seconds gives how long it runs; -Dstart.action broadcasts that action instead of
 * launching the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		int seconds = Integer.getInteger("start.seconds", 30);
		String action = System.getProperty("start.action");
		// The service is created before the screen is launched or the broadcast is sent, so every
		// loop step can ask it whether it is running.
		Device device = new Device();
		device.advanceClock = true;
		device.setWifi(true);
		device.createService();

		MainActivity main = null;
		if (action == null || action.isEmpty()) {
			main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		} else {
			System.out.println("broadcast: " + action);
			device.app.sendBroadcast(new Intent(action));
		}

		String shown = "";
		Long lastLine = null;
		boolean running = false;
		Object toast = null;
		Object dialog = null;
		// Each step advances the device by 100 ms, so the default of 30 seconds gives 300 steps.
		for (int tenth = 0; tenth < seconds * 10; tenth++) {
			device.run(100);
			// Only changes are printed, and the server counts as stopped at first.
			if (device.service.get().isRunning() != running) {
				running = !running;
				System.out.println(running ? "server running" : "server stopped");
			}
			if (main != null && !main.isFinishing()) {
				String now = "status: " + text(main, R.id.serverStatus) + ", address: " + text(main, R.id.serverAddress)
						+ ", Wi-Fi: " + text(main, R.id.wifiNetwork);
				if (!now.equals(shown)) {
					System.out.println(shown = now);
				}
			} else if (main != null) {
				System.out.println("main screen closed");
				main = null;
			}
			ArrayList<LogItem> lines = new ArrayList<LogItem>();
			// A null start fetches every entry; after that, only entries after the last printed
			// sequence come back, so none is printed twice.
			EventLog.getInstance().getEntriesSince(lastLine, lines);
			for (LogItem line : lines) {
				System.out.println("log: " + line.getMessage());
				lastLine = line.getSequence();
			}
			// Toasts and dialogs are compared by identity, so a new one with the same text is
			// still printed.
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			if (latest != null && latest != dialog) {
				dialog = latest;
				System.out.println("dialog: " + shadowOf(latest).getTitle() + ": " + shadowOf(latest).getMessage());
			}
		}
		device.shutdown();
		System.out.println("service destroyed");
	}

	private static String text(MainActivity main, int id) {
		return ((TextView)main.findViewById(id)).getText().toString();
	}
}
