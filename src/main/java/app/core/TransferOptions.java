package app.core;

public class TransferOptions
{
	/**
	 * -1 in the first two fields means unset, and connect then keeps the client's default.
	 */
	public long restartOffset = -1;
	
	public int  fileType = -1;
	
	public boolean showProgress = true;
	
}
