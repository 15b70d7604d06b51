// Stand-in for the Titanium SDK (no registry serves it): the annotations that mark what scripts see.
package org.appcelerator.kroll.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Kroll {
	@Retention(RetentionPolicy.RUNTIME)
	@interface module {
		String name();
		String id();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface method {
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface onAppCreate {
	}
}
