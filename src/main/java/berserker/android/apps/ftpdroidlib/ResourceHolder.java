/*
 * Declares an empty final class with no fields or methods.
 */
package berserker.android.apps.ftpdroidlib;

public final class ResourceHolder {
}
