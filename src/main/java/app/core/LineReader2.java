/*
 * BufferedReader whose readLine ends a line only at CR LF and drops both characters; a lone CR or
 * LF stays in the text. At end of stream it returns the remaining characters, or null if none are
 * left.
 */
package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public final class LineReader2 extends BufferedReader {

	public LineReader2(Reader in) {
		super(in);
	}
	
	@Override
	public String readLine() 
	throws IOException 
	{			
	    StringBuilder build = new StringBuilder();
	    synchronized (this.lock)
	    {
	      boolean sawCr = false;
	      for (;;)
	      {
	        int character = read();
	        if (character == -1) {
	          break;
	        }
	        if ((sawCr) && (character == 10))
	        {
	          return build.substring(0, build.length() - 1);
	        }
	        sawCr = character == 13;
	        build.append((char) character);
	      }
	      String line = build.toString();
	      return line.length() == 0 ? null : line;
	    }
	    
	}

}
