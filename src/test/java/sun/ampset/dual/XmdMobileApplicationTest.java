package sun.ampset.dual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galtanor.brsp.AlloyDroidBrspBootstrap;
import java.util.List;
import java.util.Map;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(XmdMobileTestRunner.class)
public class XmdMobileApplicationTest {

	@Test
	public void launchHandsTheAppAndItsModulesToTheRuntime() {
		XmdMobileActivity activity = Robolectric.setupActivity(XmdMobileActivity.class);
		TiApplication app = TiApplication.getInstance();

		assertTrue(app instanceof XmdMobileApplication);
		// TiApplication.postAppInfo() joins name, id, version, publisher and deploy type; the
		// value stays null unless the app called it.
		assertEquals("XMD Mobile, sun.ampset.dual, 1.4.35, Acme Fluidics, production", app.getPostedAppInfo());
		assertTrue(KrollAssetHelper.getAssetCrypt() instanceof AssetCryptImpl);
		Map<String, ?> external = ((V8Runtime) KrollRuntime.getInstance()).externalModules;
		// Both registries are LinkedHashMaps, so these lists compare registration order, not just
		// membership.
		assertEquals(List.of("analytics.google", "com.galtanor.brsp", "bencoding.android.tools"), List.copyOf(external.keySet()));
		assertSame(AlloyDroidBrspBootstrap.class, external.get("com.galtanor.brsp"));
		assertEquals(List.copyOf(external.keySet()), List.copyOf(KrollModule.customModuleInfos.keySet()));
		assertEquals("alloy-droid-brsp", KrollModule.customModuleInfos.get("com.galtanor.brsp").name);
		assertSame(activity, app.getCurrentActivity());
	}
}
