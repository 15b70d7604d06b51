// Stand-in for the third-party Titanium module analytics.google: its bootstrap, which the Titanium build makes.
package analytics.google;

import org.appcelerator.kroll.KrollExternalModule;

public class AnalyticsGoogleBootstrap implements KrollExternalModule {
	@Override
	public void bootstrap() {
	}
}
