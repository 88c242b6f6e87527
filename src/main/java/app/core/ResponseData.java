/*
 * Mutable holder for one response: version, sequence and flag numbers, timing, retry count, data
 * length, status code, message and payload bytes, each stored and returned through plain accessors
 * with no checks.
 */
package app.core;

public class ResponseData
{

	private int version;
	private int sequence;
	private int flags;
	/**
	 * timeMillis and elapsedMillis are long while the counters are int, so the time values are
	 * kept without narrowing.
	 */
	private long timeMillis;
	private long elapsedMillis;
	private int retryCount;
	private int dataLength;
	private int statusCode;

	private String message;
	private byte[] payload;

	public long getTimeMillis()
	{
		return timeMillis;
	}

	public void setTimeMillis(long timeMillis)
	{
		this.timeMillis = timeMillis;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public int getDataLength()
	{
		return dataLength;
	}

	public void setDataLength(int dataLength)
	{
		this.dataLength = dataLength;
	}

	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	/**
	 * sequence is written here but no accessor in the class reads it.
	 */
	public void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	/**
	 * @Description :
	 * 걸린 시간.
	 */
	public long getElapsedMillis()
	{
		return this.elapsedMillis;
	}

	public void setElapsedMillis(long elapsedMillis)
	{
		this.elapsedMillis = elapsedMillis;
	}

	public int getRetryCount()
	{
		return retryCount;
	}

	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public byte[] getPayload()
	{
		return payload;
	}

	/**
	 * The array reference is stored as given, so later changes the caller makes to it show through
	 * getPayload.
	 */
	public void setPayload(byte[] payload)
	{
		this.payload = payload;
	}

}
