// Stand-in for the third-party Titanium module bencoding.android.tools: only its app-create hook is called.
package bencoding.android.tools;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

public class AndroidtoolsModule extends KrollModule {
	public static void onAppCreate(TiApplication app) {
	}
}
