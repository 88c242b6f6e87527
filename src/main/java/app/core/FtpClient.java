package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

/**
 * FTP client on commons-net's FTPClient. Passive mode, restart offset and file type may be set
 * before connect: commons-net resets them on connect, so they are kept here and applied once
 * connected (the file type after a successful login, as TYPE needs a session). Files go as binary
 * unless another type is set.
 */
public class FtpClient {

	private final FTPClient ftp = new FTPClient();
	private boolean passive = false;
	private long restartOffset = -1;
	private int fileType = FTP.BINARY_FILE_TYPE;
	private boolean loggedIn = false;

	public void setConnectTimeout(int millis) {
		ftp.setConnectTimeout(millis);
	}

	/**
	 * The listener gets, for each block copied, the bytes copied so far, the block's size and the
	 * stream size (-1 when unknown).
	 */
	public void setProgressListener(final TimedEventListener listener) {
		ftp.setCopyStreamListener(new CopyStreamListener() {
			@Override
			public void bytesTransferred(CopyStreamEvent event) {
				bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
			}

			@Override
			public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
				listener.onEvent(totalBytesTransferred, bytesTransferred, streamSize);
			}
		});
	}

	public void setRestartOffset(long offset) {
		restartOffset = offset;
		ftp.setRestartOffset(offset);
	}

	public void setFileType(int type) {
		fileType = type;
	}

	public void enablePassiveMode() {
		passive = true;
		ftp.enterLocalPassiveMode();
	}

	public void connect(String host, int port) throws IOException {
		ftp.connect(host, port);
		if (passive) {
			ftp.enterLocalPassiveMode();
		}
		if (restartOffset >= 0) {
			ftp.setRestartOffset(restartOffset);
		}
	}

	public void setDataTimeout(int millis) {
		ftp.setDataTimeout(Duration.ofMillis(millis));
	}

	public int getReplyCode() {
		return ftp.getReplyCode();
	}

	public boolean login(String user, String password) throws IOException {
		loggedIn = ftp.login(user, password);
		if (loggedIn && fileType >= 0) {
			ftp.setFileType(fileType);
		}
		return loggedIn;
	}

	public boolean isConnected() {
		return ftp.isConnected();
	}

	public boolean isLoggedIn() {
		return loggedIn && ftp.isConnected();
	}

	public void disconnect() throws IOException {
		loggedIn = false;
		ftp.disconnect();
	}

	public String pwd() throws IOException {
		return ftp.printWorkingDirectory();
	}

	public boolean changeDirectory(String directory) throws IOException {
		return ftp.changeWorkingDirectory(directory);
	}

	public FTPFile[] listFiles(String path) throws IOException {
		return ftp.listFiles(path);
	}

	public boolean retrieveFile(String remote, OutputStream out) throws IOException {
		return ftp.retrieveFile(remote, out);
	}

	/**
	 * The server's SIZE reply for the file, or null when it gives none.
	 */
	public String getSize(String remote) throws IOException {
		return ftp.getSize(remote);
	}

	public boolean storeFile(String remote, InputStream in) throws IOException {
		return ftp.storeFile(remote, in);
	}

	/**
	 * Ends the session; false when the server refuses or the connection fails.
	 */
	public boolean logout() {
		loggedIn = false;
		try {
			return ftp.logout();
		} catch (IOException e) {
			return false;
		}
	}
}
