// Stand-in for the Titanium SDK (no registry serves it): its build switches.
package org.appcelerator.kroll.common;

public class TiConfig {
	public static boolean LOGD = false;
}
