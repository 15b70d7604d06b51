// Stand-in for the Titanium SDK (no registry serves it): what an app tells the runtime about itself.
package org.appcelerator.titanium;

public interface ITiAppInfo {
	String getName();
	String getId();
	String getVersion();
	String getPublisher();
	String getDeployType();
}
