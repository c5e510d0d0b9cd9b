package ads.huawei;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hms.ads.ExSplashService;

/**
 * when the 'splash app' is displayed, it will send a broadcast with action
 * "com.huawei.hms.ads.EXSPLASH_DISPLAYED"; the broadcast receiver registered
 * here then calls the callback onSplashDisplayed(true).
 * 
 */
public final class ExSplashConnection implements ServiceConnection {
	/**
	 * Single instance per process; later getInstance calls return it and ignore their context and
	 * callback.
	 */
	private static ExSplashConnection instance;

	private Context context;
	private SplashCallback callback;

	private ExSplashConnection(Context context, SplashCallback callback) {
		this.context = context;
		this.callback = callback;

		IntentFilter intentFilter = new IntentFilter("com.huawei.hms.ads.EXSPLASH_DISPLAYED");
		// The receiver is registered here in the constructor, so only once, and with the first
		// caller's context.
		context.registerReceiver(new ExSplashReceiver(), intentFilter);
	}

	public static ExSplashConnection getInstance(Context context, SplashCallback callback) {
		if (instance == null) {
			instance = new ExSplashConnection(context, callback);
		}
		return instance;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ExSplashService exService = ExSplashService.Stub.asInterface(service);
		// Unbinding happens only when the binder converted to a service; a RemoteException is
		// dropped and finally still unbinds.
		if (exService != null) {
			try {
				exService.enableUserInfo(true);
			} catch (RemoteException e) {
			} finally {
				// unbindService
				context.unbindService(this);
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	public interface SplashCallback {
		/**
		 * set callback the be called when the displayed is true
		 * 
		 * @param displayed
		 *            when the 'splash app' is displayed, it's true
		 */
		void onSplashDisplayed(boolean displayed);
	}

	public class ExSplashReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent is ignored; any other broadcast with the displayed action reports
			// true.
			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if (action.equals("com.huawei.hms.ads.EXSPLASH_DISPLAYED")) {
				callback.onSplashDisplayed(true);
			}
		}
	}
}
