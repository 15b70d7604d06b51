/*
 * Kroll external-module hook whose bootstrap simply delegates to a native method.
 */
package com.galtanor.brsp;

import org.appcelerator.kroll.KrollExternalModule;

public class AlloyDroidBrspBootstrap implements KrollExternalModule {
	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}
}
