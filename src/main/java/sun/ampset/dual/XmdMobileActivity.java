/*
 * Gives the app a final root activity that adds nothing to TiRootActivity.
 */
package sun.ampset.dual;

import org.appcelerator.titanium.TiRootActivity;

public final class XmdMobileActivity extends TiRootActivity
{
}
