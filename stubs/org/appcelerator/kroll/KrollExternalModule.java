// Stand-in for the Titanium SDK (no registry serves it): an external module's bootstrap.
package org.appcelerator.kroll;

public interface KrollExternalModule {
	void bootstrap();
}
