// Stand-in for the third-party Titanium module analytics.google: only its app-create hook is called.
package analytics.google;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

public class AnalyticsGoogleModule extends KrollModule {
	public static void onAppCreate(TiApplication app) {
	}
}
