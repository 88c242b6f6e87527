/*
 * Runs a loopback-only HTTP server on its own thread and hands every request path to
 * AssetRequestHandler. The constructor picks a random free port and publishes it in
 * MorpheusConfig.sequence, which getServerUrl reads, so that URL is valid only after an instance
 * is built. startServer sets the running flag before starting the thread; a plain start would find
 * the flag false and exit at once. Each connection serves one request and is then shut down.
 */
package app.core;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class LocalWebServer extends Thread {

	/**
	 * Volatile so that the change made by stopServer is seen by the server thread.
	 */
	private volatile boolean 		running = false;
	private Context					context = null;
	private int						port	= 0;
	private BasicHttpProcessor 		processor = null;
	private BasicHttpContext 		httpContext = null;
	private HttpService 			httpService = null;
	private HttpRequestHandlerRegistry handlerRegistry = null;
	
	public LocalWebServer(Context context)
	{
		super("AndWebServer");
		
		this.setContext(context);
		
		port = findFreePort();
		MorpheusConfig.getInstance().sequence = port;
		Log2.info("WebServer", "LW port[" + port + "]");
		
		this.processor = new BasicHttpProcessor();
		this.httpContext = new BasicHttpContext();
		
		// These interceptors add the Date, Server, content-length or chunking, and Connection
		// headers to every response.
		this.processor.addInterceptor(new ResponseDate());
		this.processor.addInterceptor(new ResponseServer());
		this.processor.addInterceptor(new ResponseContent());
		this.processor.addInterceptor(new ResponseConnControl());
		
		this.httpService = new HttpService(this.processor, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
		
		this.handlerRegistry = new HttpRequestHandlerRegistry();
		// The * pattern routes every request URI to the single asset handler.
		this.handlerRegistry.register("*", new AssetRequestHandler(context));
		this.httpService.setHandlerResolver(this.handlerRegistry);
	}
	
	@Override
	public void run()
	{
		super.run();
		
		try {
			ServerSocket serverSocket = new ServerSocket(this.port, 0, InetAddress.getByName("127.0.0.1"));
			serverSocket.setReuseAddress(true);
			Socket socket = null;
			
			// running is read only after accept returns, so after stopServer the loop ends once
			// the next connection has been served.
			while(this.running)
			{
				try {
					socket = serverSocket.accept();
					
					DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
					serverConnection.bind(socket, new BasicHttpParams());
					
					try {
						httpService.handleRequest(serverConnection, httpContext);
					} finally {
						serverConnection.shutdown();
					}
					
				} catch (IOException e) {
					// A failed connection is logged and the loop moves on to the next one; only a
					// failure to open the server socket ends the thread.
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
			
			serverSocket.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void startServer()
	{	
		this.running = true;
		
		super.start();
	}
	
	public synchronized void stopServer()
	{
		this.running = false;
	}
	
	public void setContext(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Draws ports until one is outside ReservedPorts and a probe socket can bind it. nextDouble
	 * lies in [0,1), so the port is 1050 to 9999; 0.5 gives 5525. valid means retry and turns
	 * false only after a successful probe.
	 */
	public int findFreePort()
	{
		int freePort = 0;
		Random rand = new SecureRandom();
		
		boolean valid = true;
		
		do
		{
			double random = rand.nextDouble();
			
			// random port in the range 1050 to 10000
			freePort = (int) (random * 8950.0 + 1050.0);
			
			valid = true;
			
			if(ReservedPorts.getPorts().contains(freePort))
			{
				valid = true;
				continue;
			}
		
			try
			{
				new ServerSocket(freePort).close();
				valid = false;
			}
			catch (IOException e)
			{
				
				Log2.debug("WebServer", "Invalid Port = " + freePort);
			}
			
		}while(valid);
		
		return 	freePort;
	}

	public static String getServerUrl()
	{
		return new StringBuffer()
				.append("http://")
				.append("127.0.0.1")
				.append(":")
				.append(MorpheusConfig.getInstance().sequence)
				.toString();
	}
}
