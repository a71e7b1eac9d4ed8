/*
 * Static helpers that read a text file line by line and write a string to a file, plus a write
 * variant that reports failure as false instead of throwing.
 */
package berserker.android.corelib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public abstract class FileUtils {

    public static String readFile(String path) throws IOException {
    	// Every line, including the last, gets this separator appended, so a file without a
    	// trailing newline gains one; an empty file gives an empty string.
    	String separator = System.getProperty("line.separator");
    	BufferedReader reader = new BufferedReader(new FileReader(path), 1024);
    	StringBuffer fileData = new StringBuffer();
    	
    	try {
    		for (;;) {
    			String line = reader.readLine();
    			
    			if (line == null) break;
    			
    			fileData.append(line);
    			fileData.append(separator);
    		}
    	}
    	finally {
    		reader.close();
    	}
    	
    	return fileData.toString();
    }
    
    public static void writeFile(String path, String data) throws IOException {
        // FileWriter opened this way replaces any existing content rather than appending to it.
        BufferedWriter writer = new BufferedWriter(new FileWriter(new File(path)));  
        try {
        	writer.write(data);
        }
        finally {
        	writer.close();
        }
    }    
    
    public static boolean tryWriteFile(String path, String data) {
    	boolean result = false;
    	
    	try {
    		writeFile(path, data);
    		// Reached only if writeFile returned normally; any exception, checked or runtime,
    		// leaves the result false.
    		result = true;
    	}
    	catch (Exception e) {
    	}
    	
    	return result;
    }
    
}
