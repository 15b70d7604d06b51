// Stand-in for the third-party Titanium module bencoding.android.tools: its bootstrap, which the Titanium build makes.
package bencoding.android.tools;

import org.appcelerator.kroll.KrollExternalModule;

public class AndroidtoolsBootstrap implements KrollExternalModule {
	@Override
	public void bootstrap() {
	}
}
