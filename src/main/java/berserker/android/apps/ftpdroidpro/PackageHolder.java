/*
 * Empty marker class; its class object gives the other classes here their package.
 */
package berserker.android.apps.ftpdroidpro;

public final class PackageHolder {
	
}
