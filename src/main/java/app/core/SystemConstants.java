/*
 * Reads the JVM's file.encoding and file.separator system properties once, when the interface is
 * initialized.
 */
package app.core;

public interface SystemConstants {
    String FILE_ENCODING = System.getProperty("file.encoding");
    String FILE_SEPARATOR = System.getProperty("file.separator");
}
