package app.core;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * A zip file on disk, read and written through zip4j. Every zip4j error is thrown as a
 * CodedException carrying it as the cause.
 */
public class ZipArchive {

	private final ZipFile zipFile;

	public ZipArchive(String path) {
		zipFile = new ZipFile(path);
	}

	public void addFile(File file, FormatOptions options) throws CodedException {
		try {
			zipFile.addFile(file, toParameters(options));
		} catch (ZipException e) {
			throw new CodedException(e.getMessage(), e);
		}
	}

	/**
	 * Adds the folder with everything below it, stored under the folder's own name.
	 */
	public void addDirectory(File folder, FormatOptions options) throws CodedException {
		try {
			zipFile.addFolder(folder, toParameters(options));
		} catch (ZipException e) {
			throw new CodedException(e.getMessage(), e);
		}
	}

	public boolean isEncrypted() throws CodedException {
		try {
			return zipFile.isEncrypted();
		} catch (ZipException e) {
			throw new CodedException(e.getMessage(), e);
		}
	}

	public void setPassword(String password) {
		zipFile.setPassword(password == null ? null : password.toCharArray());
	}

	public void extractAll(String targetPath) throws CodedException {
		try {
			zipFile.extractAll(targetPath);
		} catch (ZipException e) {
			throw new CodedException(e.getMessage(), e);
		}
	}

	/**
	 * FormatOptions carries the zip parameters under other names: width is the compression
	 * method code (0 store, 8 deflate), maxLength the deflate level (0-9), lenient the encrypt
	 * flag, minDigits the encryption method (0 standard zip encryption, 99 AES) and chars the
	 * password, which zip4j keeps on the archive.
	 */
	private ZipParameters toParameters(FormatOptions options) throws ZipException {
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(CompressionMethod.getCompressionMethodFromCode(options.getWidth()));
		for (CompressionLevel level : CompressionLevel.values()) {
			if (level.getLevel() == options.getMaxLength()) {
				parameters.setCompressionLevel(level);
			}
		}
		parameters.setEncryptFiles(options.isLenient());
		if (options.getMinDigits() == 0) {
			parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		} else if (options.getMinDigits() == 99) {
			parameters.setEncryptionMethod(EncryptionMethod.AES);
		}
		if (options.getChars() != null) {
			zipFile.setPassword(options.getChars());
		}
		return parameters;
	}
}
