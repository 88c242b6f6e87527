package app.core;

public class SecureWipe
{
   /**
    * Overwrites the buffer several times with (pseudo) random data and with its inverted first byte.
    * @param buf Buffer to clean including Password and any other data.
    */
    public static void wipeWithRandom(byte[] buf)
    {
        // An empty buffer fails at buf[0]. Each of the 7 passes ends with fresh random bytes.
        int iBufLen = buf.length;
        SecureRandomFactory approvedRnd = SecureRandomFactory.getInstance("DSA-RNG-SHA1");
        
        int iPass;
        for(iPass=0; iPass<7; iPass++){
            approvedRnd.nextBytes(buf);            
            // The compound assignment casts back to byte, so all eight bits flip.
            buf[0] ^= 0xFFFFFFFF; // Invert all bits
            for(int i=0; i<iBufLen; i++){
                buf[i] = buf[0]; // Set all bytes to the same value
            }
            // Set data to random values                    
            approvedRnd.nextBytes(buf);
        }        
    }
}
