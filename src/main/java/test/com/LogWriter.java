/*
 * Holds one log's writer, pending text buffer, buffer lock, line count and file.
 */
package test.com;

import java.io.File;
import java.io.FileWriter;

public final class LogWriter
{
	FileWriter writer;
	StringBuffer buffer;  
	
	Object bufferObject;
	
	long lineCount = 0;

	File file ;  
	
	
	// UTF-8 BOM
	static final byte[] headBOM = {(byte)0xEF,(byte)0xBB,(byte)0xBF};
}
