// Stand-in for the Titanium SDK (no registry serves it): the V8 runtime. It keeps each external
// module's bootstrap class by the id that scripts require; it runs no JavaScript and calls no bootstrap.
package org.appcelerator.kroll.runtime.v8;

import java.util.LinkedHashMap;
import java.util.Map;
import org.appcelerator.kroll.KrollExternalModule;
import org.appcelerator.kroll.KrollRuntime;

public class V8Runtime extends KrollRuntime {
	public final Map<String, Class<? extends KrollExternalModule>> externalModules = new LinkedHashMap<>();

	public void addExternalModule(String id, Class<? extends KrollExternalModule> bootstrap) {
		externalModules.put(id, bootstrap);
	}
}
