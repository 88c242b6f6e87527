/*
 * Stores a user's image choice and records its location under imageIdKey in NetworkState's saved
 * user config. saveScaledImage decodes a file and scales it to a square PNG. It writes the PNG
 * into BASE_DIR after deleting the other files there, then reports whether the recorded path
 * exists. copyAssetImage only checks that a bundled asset opens and records its asset-relative
 * path, with no bytes written. getSavedImagePath returns the last recorded path.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomImageStore {

	public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "ExampleApp";

	private static CustomImageStore instance;

	private static String imageFolder = "custome_img";
	
	public static String imageIdKey = "CUSTOM_IMG_ID";

	/**
	 * Lazily creates one shared instance. synchronized keeps two threads from each making one.
	 */
	public static synchronized CustomImageStore getInstance() {
		if (instance == null)
			instance = new CustomImageStore();
		return instance;
	}

	private void saveFile(Context context, String fileName, byte[] data) {
		try {
			File fDir = new File(BASE_DIR);

			if (!fDir.isDirectory())
				fDir.mkdir();

			// Every plain file already in the folder is deleted first, so only the new image
			// remains. Subdirectories are kept.
			String[] files = fDir.list();

			for (int i = 0, j = files.length; i < j; i++) {
				String path = new StringBuilder(String.valueOf(BASE_DIR)).append(File.separator)
						.append(files[i]).toString();
				File f = new File(path);
				if (!f.isDirectory())
					f.delete();
			}

			String filePath = new StringBuilder(String.valueOf(BASE_DIR)).append(
					File.separator).append(fileName).toString();
			
			File nCustomImg = new File(filePath);
			nCustomImg.createNewFile();
			FileOutputStream fos = new FileOutputStream(nCustomImg);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
			
			// The path is recorded only after the write finishes. Any exception is printed and
			// swallowed, so callers learn the outcome only through the saved path.
			NetworkState.saveUserConfig(imageIdKey, filePath, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean saveScaledImage(Context context, String filePath, String imageSize) {
		Bitmap bm = BitmapFactory.decodeFile(filePath);
		
		// A null or empty size falls back to 300, giving 300x300. A non-numeric size throws
		// NumberFormatException outside the try.
		if(imageSize == null || imageSize.equals(""))
			imageSize = "300";
		
		int width = Integer.valueOf(imageSize);
		int height = Integer.valueOf(imageSize);
		
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Width and height are the same value, so the image becomes square whatever its aspect
			// ratio. A file that cannot be decoded gives a null bitmap, which lands in the catch
			// and returns false.
			Bitmap rBM = Bitmap.createScaledBitmap(bm, width, height, true);
			rBM.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] data = bos.toByteArray();

			String fileName = generateFileName();

			saveFile(context, fileName, data);
			
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// saveFile reports no errors, so success is judged by whether the recorded path names an
		// existing file.
		return hasSavedImage(context);
	}
	
	private String generateFileName() {
		// Uses a millisecond timestamp, so time 1000 gives cimg_1000.png.
		return "cimg_" + System.currentTimeMillis() + ".png";
	}
	
	private boolean hasSavedImage(Context context) {
		String backgroundImg = NetworkState.loadUserConfig(imageIdKey, context);

		if (!new File(backgroundImg).exists())
			return false;

		return true;

	}

	public boolean copyAssetImage(Context context, String imageID) {
		String fileName = "userimg_" + imageID + ".png";
		AssetManager assetManager = context.getResources().getAssets();
		try {
			// The asset is opened and closed only to confirm it exists. A missing asset throws
			// IOException and returns false with nothing recorded.
			assetManager.open(new StringBuilder(String.valueOf(imageFolder)).append(File.separator)
					.append(fileName).toString(), AssetManager.ACCESS_BUFFER).close();
			// Records separator + folder + name. For ID 7 this is /custome_img/userimg_7.png, a
			// path that is not under BASE_DIR.
			NetworkState.saveUserConfig(imageIdKey, 
					new StringBuilder(String.valueOf(File.separator)).append(imageFolder).append(File.separator)
					.append(fileName).toString(), context);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The path may name a file under BASE_DIR or an asset path recorded by copyAssetImage.
	 */
	public String getSavedImagePath(Context context){
		String filePath = NetworkState.loadUserConfig(imageIdKey, context);
		
		if (NetworkState.loadUserConfig(imageIdKey, context).equals("")) {
			filePath = "";
		}
		
		return filePath;
	}

}
