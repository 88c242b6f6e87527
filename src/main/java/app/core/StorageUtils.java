package app.core;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free-space queries through StatFs, counting the blocks available to the app rather than all free
 * blocks.
 */
public class StorageUtils {

	/**
	 * External storage states.
	 * 
	 * @return boolean -- State is true if Mounted.
	 */
	public static boolean isExternalStorageMounted() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Gets Available space of in Internal Storage.
	 * 
	 * @return long -- Free space internal storage.
	 */
	@SuppressWarnings("deprecation")
	public static long getInternalAvailableBytes() {
		
		@SuppressWarnings("deprecation")
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    // Both factors are long, so the product is in bytes. Example: 1000 blocks of 4096 bytes
	    // give 4,096,000.
	    return availableBlocks*blockSize;
	}
	
	/**
	 * Gets Available space of in External Storage.
	 * 
	 * @return long -- Free space external storage.
	 */
	@SuppressWarnings("deprecation")
	public static long getExternalAvailableBytes(){
		if(isExternalStorageMounted()){
			File path = Environment.getExternalStorageDirectory();
			@SuppressWarnings("deprecation")
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks*blockSize;
		}
		// -1 marks unmounted external storage, distinct from a real zero free bytes.
		return -1;
	}
	

	
}
