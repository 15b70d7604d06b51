// Stand-in for the Titanium SDK (no registry serves it): the runtime's Android Application. It keeps
// the app info that postAppInfo() reports, and the current activity.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import org.appcelerator.kroll.common.Log;

public class TiApplication extends Application {
	private static TiApplication instance;
	protected ITiAppInfo appInfo;
	private String postedAppInfo;
	private Activity currentActivity;

	public static TiApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	protected void postAppInfo() {
		postedAppInfo = appInfo.getName() + ", " + appInfo.getId() + ", " + appInfo.getVersion() + ", "
			+ appInfo.getPublisher() + ", " + appInfo.getDeployType();
		Log.d("TiApplication", "app info: " + postedAppInfo);
	}

	public String getPostedAppInfo() {
		return postedAppInfo;
	}

	protected void postOnCreate() {
	}

	public void verifyCustomModules(TiRootActivity rootActivity) {
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}
