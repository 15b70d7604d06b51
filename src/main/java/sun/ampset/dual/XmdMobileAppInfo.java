/*
 * Hands fixed app metadata to the Titanium framework through the ITiAppInfo interface. Every
 * getter returns a constant, so instances hold no state and give the same answers whichever
 * TiApplication is passed in.
 */
package sun.ampset.dual;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class XmdMobileAppInfo implements ITiAppInfo {

	private static final String LCAT = "AppInfo";

	public XmdMobileAppInfo(TiApplication app){
	}

	/**
	 * Reports a production deploy type whatever the build.
	 */
	public String getDeployType(){
		return "production";
	}
	
	public String getId(){
		return "sun.ampset.dual";
	}

	public String getName(){
		return "XMD Mobile";
	}

	public String getVersion(){
		return "1.4.35";
	}

	public String getPublisher(){
		return "Acme Fluidics";
	}

	public String getUrl(){
		return "http://www.acmefluidics.example";
	}

	public String getCopyright(){
		return "2018 by Acme Fluidics";
	}

	public String getDescription(){
		return "undefined";
	}

	public String getIcon(){
		return "appicon.png";
	}

	public boolean isAnalyticsEnabled(){
		return false;
	}

	public String getGUID(){
		return "00000000-0000-0000-0000-000000000000";
	}
	
	/**
	 * False tells the framework this app does not ask for fullscreen display.
	 */
	public boolean isFullscreen(){
		return false;
	}

	public String getBuildType(){
		return "";
	}

}
