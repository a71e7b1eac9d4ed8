package berserker.android.corelib;

public final class PathUtils {
    public static final String lineSeparator = System.getProperty("line.separator"); 

    /**
     * Joins two path parts with exactly one "/" when path1 does not already end with one. For
     * example, "a" and "b" give "a/b", and "a/" and "b" give "a/b".
     */
    public static String joinPath(String path1, String path2) {
        String result;
        
        if (!DeviceUtils.isEmpty(path2)) {
            if (DeviceUtils.isEmpty(path1)) {
            	// Path 2 is not empty but path 1 is => Result is just path 2.
            	result = path2;
            }
            else {
                // Only a trailing slash on path1 is checked; a leading slash on path2 is kept, so
                // "a/" and "/b" give "a//b".
                if (path1.endsWith("/")) {
                	// Path 1 ends with a slash => Result is just the concatenation of paths.
                	result = path1 + path2;
                }
                else {
                	// Result is the concatenation of paths with a slash in between.
                	result = path1 + "/" + path2;
                }
            }
        }
        else {
        	// Path 2 is empty => Result is just path 1 (which may also be empty).
        	result = path1;
        }
        
        return result;
    }
}
