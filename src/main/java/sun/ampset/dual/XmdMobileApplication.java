/*
 * Starts the Titanium application. After the base setup it publishes the app metadata, sets an
 * asset decryptor and builds a V8 JavaScript runtime with three native modules. It then runs each
 * module's app-create hook and registers that module's descriptive info. Each step relies on the
 * one before it, as traced below.
 */
package sun.ampset.dual;

import analytics.google.AnalyticsGoogleBootstrap;
import analytics.google.AnalyticsGoogleModule;

import bencoding.android.tools.AndroidtoolsBootstrap;
import bencoding.android.tools.AndroidtoolsModule;

import com.galtanor.brsp.AlloyDroidBrspBootstrap;
import com.galtanor.brsp.AlloyDroidBrspModule;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

public final class XmdMobileApplication extends TiApplication
{
	private static final String TAG = "XmdMobileApplication";

	public void onCreate()
	{
		super.onCreate();

		// Set before postAppInfo so the inherited appInfo field already holds this app's metadata
		// when it is posted.
		appInfo = new XmdMobileAppInfo(this);
		
		postAppInfo();
		// Set before the runtime is created or started, so asset reads through KrollAssetHelper go
		// through AssetCryptImpl.
		KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
		V8Runtime runtime = new V8Runtime();
		
		// Each call maps a module id to its bootstrap class. All three are added before
		// KrollRuntime.init takes the runtime.
		runtime.addExternalModule("analytics.google",
			AnalyticsGoogleBootstrap.class);
		runtime.addExternalModule("com.galtanor.brsp",
			AlloyDroidBrspBootstrap.class);
		runtime.addExternalModule("bencoding.android.tools",
			AndroidtoolsBootstrap.class);

		KrollRuntime.init(this, runtime);
		// The module hooks below run only after the runtime is initialised and postOnCreate has
		// finished.
		postOnCreate();
		
		//Java module initializer
		AnalyticsGoogleModule.onAppCreate(this);
		// The second argument repeats the id given to addExternalModule above, which ties this
		// info to that module.
		KrollModule.addCustomModuleInfo(
			new KrollModuleInfo(
				"analytics.google",
				"analytics.google",
				"6bdae9d9-4154-4d21-aacf-c0f95b193dae",
				"4.0.0",
				"Google Analytics for Titanium Appcelerator",
				"Alex Example",
				"MIT",
				"Copyright (c) 2012 by Alex Example"
			)
		);
		
		//Java module initializer
		AlloyDroidBrspModule.onAppCreate(this);
		KrollModule.addCustomModuleInfo(
			new KrollModuleInfo(
				"alloy-droid-brsp",
				"com.galtanor.brsp",
				"ed202053-4a10-4f0e-8e69-a3ca5ff5786f",
				"0.3",
				"alloy-droid-brsp",
				"Jordan Sample",
				"Acme Fluidics",
				"Copyright (c) 2017 by Northwind Devices"
			)
		);
		
		//Java module initializer
		AndroidtoolsModule.onAppCreate(this);
		KrollModule.addCustomModuleInfo(
			new KrollModuleInfo(
				"androidtools",
				"bencoding.android.tools",
				"c8a9f567-5923-4534-a567-cefcc17a0a7d",
				"0.50",
				"A collection of utilities designed to make working with Titanium on Android alittle easier.",
				"Casey Placeholder",
				"Apache 2 see attached licensing file",
				"Copyright (c) 2013 by Casey Placeholder"
			)
		);
	}

	public void verifyCustomModules(TiRootActivity rootActivity)
	{
	}
}
