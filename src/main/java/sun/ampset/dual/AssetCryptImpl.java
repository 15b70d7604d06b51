package sun.ampset.dual;

import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * The app's asset crypt, handed to the runtime before any script loads. The app's protected scripts
 * are not part of this project: this class holds none, decodes nothing and holds no plain text in
 * their place, so it has no asset to give.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {

	public String readAsset(String path) {
		return null;
	}
}
