/*
 * Static helpers for certificate and app file storage. They pick a per-OS directory from the
 * os.name property, parse X.509 certificates through the "BC" provider, keep a String-to-bytes map
 * in an app-private file through Java serialization, and write and read whole files. Most methods
 * report failure by returning null or false instead of throwing; readFileBytes is the only method
 * that propagates an IOException.
 */
package app.core;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class NpkiFileUtil {
	
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    
    private static final char[] BASE64_CHARS =  "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz./".toCharArray();
 
    /**
     * Matches the upper-cased os.name against ServerConfig.OS_NAMES entries 0 to 3 in order, and
     * the first match wins. It returns null when none matches.
     */
    public static String getNpkiDirectory(){
        String os = System.getProperty("os.name").toUpperCase();
        
        if (os.indexOf(ServerConfig.OS_NAMES[0]) != -1) {
        	return new String ("C:/Program Files/NPKI");
        }else if (os.indexOf(ServerConfig.OS_NAMES[1]) != -1) {
        	String hm = System.getProperty("user.home");
        	return new String (hm+"/Library/Preferences/NPKI");
        } else if(os.indexOf(ServerConfig.OS_NAMES[2]) != -1 || os.indexOf(ServerConfig.OS_NAMES[3]) != -1){
        	String hm = System.getProperty("user.home");
        	return new String (hm+"/npki");
        }
        return null;
    }
    
    /**
     * Any failure, including a missing file, yields null.
     */
    public static X509Certificate readCertificate(File certFile) {
    	try {
    		return readCertificate(new FileInputStream(certFile));
    	}catch (Exception e) {
    		return null;
    	}
    }

    /**
     * Certificate parsing and provider errors print a stack trace and return null; an IOException
     * is ignored, and the certificate parsed so far is returned.
     */
    public static X509Certificate readCertificate(InputStream in) {
    	X509Certificate cert = null;
        try {
        	CertificateFactory factory = CertificateFactory.getInstance("X.509", "BC");
        	cert = (X509Certificate)factory.generateCertificate(in);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
        } catch (NoSuchProviderException e) {
        	e.printStackTrace();
        }
        return cert;
    }
   
   /**
    * Deserializes the map from the app's private file. Any exception, such as a missing file, bad
    * content or a wrong type, leaves the freshly created empty map as the result.
    */
   public static HashMap<String, byte[]> loadMap(Context context, String fileName) {
       HashMap map = new HashMap<String, byte[]>();
       FileInputStream fis = null;
       try {
           fis = context.openFileInput(fileName);
           ObjectInputStream ois = new ObjectInputStream(fis);
           map = (HashMap) ois.readObject();
           fis.close();
       } catch (Exception e) {
           // a missing or unreadable file leaves the map empty
           if (fis != null) {
               try { fis.close(); } catch (IOException ignored) { }
           }
       }
       return map;
   }
  
   
   /**
    * Reads, updates and rewrites the whole map, so an existing key's value is replaced; the result
    * is saveMap's success flag.
    */
   public static boolean saveEntry(Context context, String fileName, String key, byte [] value) {
       HashMap map = loadMap(context, fileName);
       map.put(key, value);
       return  saveMap(context, map, fileName);
   }
   
   /**
    * MODE_PRIVATE replaces the file's previous contents with the whole map, and any exception
    * returns false.
    */
   public static boolean saveMap(Context context, HashMap map, String fileName) {
       FileOutputStream fos = null;
       try {
           fos = context.openFileOutput(fileName, context.MODE_PRIVATE);
           ObjectOutputStream os = new ObjectOutputStream(fos);
           os.writeObject(map);
           os.flush();
           os.close();
       }  
       catch (Exception e) {
           if (fos != null) {
               try { fos.close(); } catch (IOException ignored) { }
           }
           return false;
       }
       return true;
   } 
    
    /**
     * For "CN=a,O=Bank,C=KR", "O=" is at 5, so the substring from 7 is "Bank,C=KR", and cutting at
     * the comma gives "Bank". Upper-case "O=" is checked before lower-case, and a name with
     * neither yields "ETC".
     */
    public static String getOrganization(String dn){
    	int pos = 0;
    	String temp = "ETC";
    	String temp2 = "o=";
    	
    	if((pos = dn.indexOf("O=")) != -1){
    		temp = dn.substring(pos + temp2.length());
    		if((pos = temp.indexOf(",")) != -1)
    			temp = temp.substring(0, pos);
    	}else if((pos = dn.indexOf("o=")) != -1){
    		temp = dn.substring(pos + temp2.length());
    		if((pos = temp.indexOf(",")) != -1)
    			temp = temp.substring(0, pos);
    	}
    	return temp;
    }
    
    
    
    public static boolean writeFile(String path, byte[] bytes, boolean b){ 
		// Any existing file at path is deleted first, so the file holds only these bytes
		// afterwards.
		File file = new File(path);
		if(file != null){
			if(file.exists())
				file.delete();
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file, b);
			fos.write(bytes);
			fos.flush();
			fos.close();
			
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			if (fos != null) {
				try { fos.close(); } catch (IOException ignored) { }
			}
			return false;
		}
		return true;
	}
    
    public static byte[] readFileBytes(final String filename) throws IOException {
    	FileInputStream fis = new FileInputStream(filename);
    	DataInputStream dis = new DataInputStream(fis);
    	// The buffer is sized by available() and then filled with readFully; errors propagate to
    	// the caller.
    	byte[] value = new byte[dis.available()];
    	dis.readFully(value);
		dis.close();
		fis.close();
		return value;
    }
    
    
    
  //Reads an X.509 certificate from the given path.
    public static X509Certificate readCertificate(String filePath) {
    	return readCertificate(new File(filePath));
    }


    
    /**
     * The pattern is a literal comma followed by a space, so "CN=a, O=b" becomes "CN=a,O=b".
     */
    public static String normalizeDnSeparators(String dnFormatNormalize) {
        
        dnFormatNormalize = (String) dnFormatNormalize.replaceAll(", ", ",");
        return dnFormatNormalize;
    }
    


}
