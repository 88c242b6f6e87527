package app.core;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTPFile;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * connect creates the FtpClient that every other method uses, so connect must be called first.
 */
public final class FtpTransManager 
{
	
	
	private final String logTag = "FtpTransManager";
	private FtpClient client = null;
	
	public FtpTransManager()
	{
		
	}
	 
	/**
	 * Returns true only when the server's first reply is a success and login succeeds. Any
	 * exception, including a timeout, gives false.
	 */
	public boolean connect(String ip, String user, String pw, int port, TransferOptions opt) 
	{
		try
		{
			client = new FtpClient();
			// 10 seconds to open the control connection. Data transfers get 20 seconds, set after
			// connect.
			client.setConnectTimeout(10 * 1000);
			
			if(opt != null)
			{
				if( opt.showProgress )
				{			
					client.setProgressListener(createProgressListener());
				}
				
				// -1 means the option is unset. Only values of 0 or more are passed to the client.
				if( opt.restartOffset >= 0 )
				{
					client.setRestartOffset(opt.restartOffset);
				}
				
				if( opt.fileType >= 0 )
				{
					client.setFileType(opt.fileType);
				}
			}
			
			// using passive mode as default
			client.enablePassiveMode();
			client.connect(ip, port);
			client.setDataTimeout(20 * 1000);
			if( HttpStatusCodes.isSuccessful( client.getReplyCode() ) )
			{
				return client.login(user, pw);		
			}
			client.disconnect();
		}
		catch( Exception ex )
		{
			Log2.info(logTag , "Error: could not connect to host " + ip );
		}
		return false;
	} 
	
	public boolean disconnect() 
	{
		boolean result = true;
		try
		{
			if( client.isConnected() )
			{
				client.disconnect();
				Log2.info(logTag, "Ftp is disconnected!!!! ");
			}
		}
		catch( Exception ex )
		{
			result = false;
			Log2.info(logTag, "Error occurred while disconnecting from ftp server. isLogout[" + false + "]");
		}
		return result;
	}
	
	public boolean isConnected() 
	{
		return client.isLoggedIn();
	}
	
	public String getCurrentDirectory() 
	{
		try
		{
			return client.pwd();
		}
		catch( Exception ex )
		{
			Log2.info(logTag , "Error: could not get current working directory.");
		}
		return null;
	}
	
	public boolean changeDirectory(String directory) 
	{
		try
		{
			boolean result = client.changeDirectory(directory);
			Log2.info(logTag, ">> ftpChangeDirectory[" + result + "]");
			return result;
		}
		catch( Exception ex )
		{
			Log2.info(logTag , "Error: could not change directory to " + directory );
		}
		return false;
	}
	
	public boolean listDirectory(String parentPath, JSONArray arr)
	{
		try
		{
			FTPFile[] list = client.listFiles( parentPath );
			
			for( FTPFile f : list )
			{
				JSONObject obj = new JSONObject();
				String name = f.getName();
				
				obj.put( "name" , name );
				obj.put( "size" , Long.toString( f.getSize() ) );
				Calendar calDate = f.getTimestamp();
				// Dates are 14 digits, year down to seconds, with no separators.
				SimpleDateFormat fomat = new SimpleDateFormat( "yyyyMMddHHmmss" );
				
				obj.put( "date" , fomat.format(calDate.getTime() ) );

				if( f.isFile() )
				{
					Log2.info(logTag, "File : " + name);
					obj.put( "type" , "FILE" );
				}
				else 
				{
					Log2.info(logTag, "Directory : " + name);
					obj.put( "type" , "DIR" );
				}
				// Entries added before a failing entry stay in arr even though false is returned.
				arr.put(obj);
			}
		}
		catch( Exception ex )
		{
			Log2.logException(ex);
			return false;
		}
		return true;
	}
	
	public boolean download(String src , String target )
	{
		boolean result = false;
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream( target );
			result = client.retrieveFile( src , out );
			out.close();
		}
		catch( Exception ex )
		{
			Log2.info(logTag, "download failed");
		}
		finally
		{
			if( out != null )
			{
				try { out.close(); } catch( Exception e ) { }
			}
		}
		return result;
	}
	
	public boolean upload(String src,String target, String directory)
	{
		boolean result = false;
		FileInputStream in = null;
		try
		{
			in = new FileInputStream( src );
			// The directory is compared as "/" + directory, so it is taken relative to the root.
			// target is then stored relative to the working directory.
			if( !getCurrentDirectory().equals( "/" + directory ) )
			{
				if( !changeDirectory( directory ) )
				{
					return false;
				}
			}
			Log2.info(logTag, ">> predelete [" + client.getSize(target) + "]");
			
			result = client.storeFile( target , in );
			Log2.info(logTag, "ftpUpload status[" + result + "]");
			in.close();
		}
		catch( Exception ex )
		{
			Log2.info(logTag, "upload failed");
		}
		finally
		{
			if( in != null )
			{
				try { in.close(); } catch( Exception e ) { }
			}
		}
		
		return result;
	}
	
	private TimedEventListener createProgressListener()
	{		
		return new TimedEventListener()
		{
			private long prevProgress = 0;

			@Override
			public void onEvent(long bytesTransferred, int millisElapsed, long mbits)
			{
				// print one '#' per transferred megabyte
				long progress = bytesTransferred / 1000000;
				// Prints one '#' for each new whole 1,000,000 bytes. For example, going from
				// 2,500,000 to 4,100,000 bytes prints two.
				for (long t = prevProgress; t < progress; t++)
					System.out.print("#");
				prevProgress = progress;
			}
		};
	}

	public void logout() throws UnsupportedEncodingException 
	{
		client.logout();
	}
	
	
}
