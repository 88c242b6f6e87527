/*
 * Creates and extracts zip archives through ZipArchive, with paths built by plain string
 * concatenation onto a resource or target directory. zipFiles requires a .zip name, replaces any
 * existing archive and adds each listed file or folder, optionally with a password. extractZip
 * unpacks everything and reports failure as false.
 */
package app.core;

import android.content.Context;

import java.io.File;

import org.json.JSONArray;

public class ZipUtils {

    /**
     * Create a zip file.
     * @param files
     * @param fileName
     * @param resourcePath
     * @param fileCount
     * @param password
     * @param context
     */
    public static void zipFiles(JSONArray files, String fileName, String resourcePath, int fileCount, String password, Context context) throws Exception {

        // The check is case-sensitive, so "a.ZIP" is rejected with the message from the
        // mp_check_zip_file_extension string resource.
        if(fileName.endsWith(".zip") == false) {
            throw new Exception(NetworkState.getStringResource(context, "mp_check_zip_file_extension"));
        }
        // resourcePath is joined without a separator, so it must end with one, e.g. "/data/res/" +
        // "a.zip".
        File target = new File(resourcePath + fileName);
        if(target.exists()){
            target.delete();
        }
        try {
            ZipArchive zipArchive = new ZipArchive(resourcePath + fileName);

            FormatOptions options = new FormatOptions();
            options.setWidth(8);
            options.setMaxLength(5);
            options.setMinDigits(0);
            // A password counts only when non-blank after trimming; then setLenient(true) and
            // setChars carry it into the options.
            if(password != null && password.trim().equals("") == false) {
                options.setLenient(true);
                options.setChars(password);
            }

            for(int i=0; i<files.length(); i++){
                String fileName2 = files.getString(i);
                // Null or empty entries are skipped; each other name is resolved against
                // resourcePath like the archive itself.
                if(fileName2 != null && fileName2.length() > 0){
                    File file = new File(resourcePath + fileName2);
                    if(file.isDirectory()) {
                        zipArchive.addDirectory(file, options); // folder
                    }else {
                        zipArchive.addFile(file, options);
                    }
                }
            }
        } catch (CodedException ze) {
            // CodedException is logged and rethrown; other exceptions propagate without logging.
            Log2.logException(ze);
            throw ze;
        }

    }

    /**
     * Extract all files from a zip file.
     * @param sourcePath, targetPath, password
     */
    public static boolean extractZip(String sourcePath, String targetPath, String password) throws CloneNotSupportedException{

        boolean success = true;
        try {
            ZipArchive zipArchive = new ZipArchive(sourcePath);
            // The password is applied only to encrypted archives, so it may be null otherwise.
            if(zipArchive.isEncrypted()){
                zipArchive.setPassword(password);
            }

            zipArchive.extractAll(targetPath);

        } catch (CodedException ze) {
            Log2.logException(ze);
            // A CodedException is reported by returning false instead of propagating.
            success = false;
        }
        return success;
    }



}
