// Stand-in for the Titanium SDK (no registry serves it): a module that scripts require. It runs no
// JavaScript; the listeners that scripts would add are Java callbacks here.
package org.appcelerator.kroll;

import android.app.Activity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

public class KrollModule {
	public static final Map<String, KrollModuleInfo> customModuleInfos = new LinkedHashMap<>();
	private final Map<String, List<Consumer<Object>>> listeners = new HashMap<>();

	public static void addCustomModuleInfo(KrollModuleInfo info) {
		customModuleInfos.put(info.id, info);
	}

	public Activity getActivity() {
		return TiApplication.getInstance().getCurrentActivity();
	}

	public void addEventListener(String name, Consumer<Object> listener) {
		listeners.computeIfAbsent(name, k -> new ArrayList<>()).add(listener);
	}

	public void fireEvent(String name, Object data) {
		Log.d("KrollModule", "fireEvent " + name + " " + data);
		for (Consumer<Object> listener : listeners.getOrDefault(name, List.of())) {
			listener.accept(data);
		}
	}
}
