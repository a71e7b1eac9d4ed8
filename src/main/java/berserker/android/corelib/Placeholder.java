/*
 * Empty class with only a no-argument constructor; it holds no state.
 */
package berserker.android.corelib;

public final class Placeholder {

	public Placeholder() {
	}
	
}
