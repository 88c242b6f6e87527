/*
 * Base for TCP clients. connect creates a socket from the configured factory, applies any buffer
 * sizes that are not -1, connects within the connect timeout, and then opens the input and output
 * streams. Subclasses read and write through those protected stream fields. disconnect closes and
 * clears the socket and both streams, ignoring close errors. Status events go to the
 * EventDispatcher2 only when it has listeners.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

public abstract class SocketClient
{


  /**
   * A buffer size of -1 means the socket keeps its default. A connect timeout of 0 makes
   * Socket.connect wait without limit.
   */
  public SocketClient()
  {
    connectTimeout = 0;
    receiveBufferSize = -1;
    sendBufferSize = -1;
    socket = null;
    inputStream = null;
    outputStream = null;
    defaultPort = 0;
    remotePort = 0;
    socketFactory = defaultSocketFactory;
    serverSocketFactory = defaultServerSocketFactory;
  }

  protected void setupStreams()
      throws IOException
  {
    // A read timeout of 0 blocks reads indefinitely; setSoTimeout can change this once connected.
    socket.setSoTimeout(0);
    inputStream = socket.getInputStream();
    outputStream = socket.getOutputStream();
  }

  public void connect(InetAddress host, int port)
      throws IOException
  {
    // The socket is created unconnected so the buffer sizes are applied before the connection is
    // made.
    socket = socketFactory.createSocket();
    if (receiveBufferSize != -1)
      socket.setReceiveBufferSize(receiveBufferSize);
    if (sendBufferSize != -1)
      socket.setSendBufferSize(sendBufferSize);
    socket.connect(new InetSocketAddress(host, port), connectTimeout);
    setupStreams();
  }

  public void connectByHost(String host, int port)
      throws IOException
  {
    // The name is resolved first; an unknown host throws UnknownHostException, which is an
    // IOException.
    connect(InetAddress.getByName(host), port);
  }

  public void disconnect()
  {
    // Closing the socket also closes its streams, so the two later closes act on streams that are
    // already closed, and any errors are ignored.
    closeSocket(socket);
    closeStream((Closeable) (inputStream));
    closeStream((Closeable) (outputStream));
    socket = null;
    inputStream = null;
    outputStream = null;
  }

  private void closeSocket(Socket testSocket)
  {
    if (testSocket != null)
      try
      {
        testSocket.close();
      }
      catch (IOException e)
      {
      }
  }

  private void closeStream(Closeable stream)
  {
    if (stream != null)
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
      }
  }

  /**
   * Socket.isConnected stays true after close once a connection was made, so a closed socket still
   * reports true here; isUsable also checks isClosed.
   */
  public boolean isSocketConnected()
  {
    if (socket == null)
      return false;
    else
      return socket.isConnected();
  }

  /**
   * Each check returns false at the first failure. Fetching both streams last throws IOException
   * if the socket cannot supply them, and that also yields false.
   */
  public boolean isUsable()
  {
    if (isSocketConnected())
    {
      try
      {
        if (socket.getInetAddress() == null)
          return false;
        if (socket.getPort() == 0)
          return false;
        if (socket.getRemoteSocketAddress() == null)
          return false;
        if (socket.isClosed())
          return false;
        if (socket.isInputShutdown())
          return false;
        if (socket.isOutputShutdown())
        {
          return false;
        } else
        {
          InputStream instream = socket.getInputStream();
          OutputStream outstream = socket.getOutputStream();
          return true;
        }
      }
      catch (IOException ioe)
      {
        return false;
      }
    } else
    {
      return false;
    }
  }

  public void setRemotePort(int port)
  {
    remotePort = port;
  }

  /**
   * These accessors use the socket field, which is null until connect runs and again after
   * disconnect.
   */
  public void setSoTimeout(int timeout)
      throws SocketException
  {
    socket.setSoTimeout(timeout);
  }

  public int getSoTimeout()
      throws SocketException
  {
    return socket.getSoTimeout();
  }

  public InetAddress getLocalAddress()
  {
    return socket.getLocalAddress();
  }

  public InetAddress getRemoteAddress()
  {
    return socket.getInetAddress();
  }

  public boolean isSameRemoteAddress(Socket testSocket)
  {
    // Only the addresses are compared; ports are ignored.
    return testSocket.getInetAddress().equals(getRemoteAddress());
  }

  public void setConnectTimeout(int timeout)
  {
    connectTimeout = timeout;
  }

  protected void fireIntEvent(int ev, String rev)
  {
    if (getEventDispatcher().getListenerCount() > 0)
      getEventDispatcher().fireIntEvent(ev, rev);
  }

  protected void fireStringEvent(String ev, String rev)
  {
    if (getEventDispatcher().getListenerCount() > 0)
      getEventDispatcher().fireStringEvent(ev, rev);
  }

  protected EventDispatcher2 getEventDispatcher()
  {
    return dispatcher;
  }

  private static final SocketFactory defaultSocketFactory = SocketFactory.getDefault();
  private static final ServerSocketFactory defaultServerSocketFactory = ServerSocketFactory.getDefault();
  private EventDispatcher2 dispatcher;
  protected int connectTimeout;
  private int receiveBufferSize;
  private int sendBufferSize;
  protected Socket socket;
  protected InputStream inputStream;
  protected OutputStream outputStream;
  protected int defaultPort;
  protected int remotePort;
  protected SocketFactory socketFactory;
  protected ServerSocketFactory serverSocketFactory;

}
