// Stand-in for the Titanium SDK (no registry serves it): the root activity, which becomes the app's
// current activity and has the app verify its custom modules, as the runtime does.
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;

public class TiRootActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiApplication app = (TiApplication) getApplication();
		app.setCurrentActivity(this);
		app.verifyCustomModules(this);
	}
}
