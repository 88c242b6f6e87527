package app.core;

public interface ByteReader {
   /**
    * Fills buffer starting at offset; read failures surface as CodedException.
    */
   int read(byte[] buffer, int offset, int length) throws CodedException;
}
