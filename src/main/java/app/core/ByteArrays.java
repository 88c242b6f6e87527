/*
 * Static helpers that hash a byte array and compare two arrays element by element, treating null
 * as its own value.
 */
package app.core;

public final class ByteArrays extends ByteArrayUtils {

    public static int hashCode(byte [] bytes)
    {
        if(bytes == null)
        {
            return 0;
        }
    
        int n = bytes.length;
        // Seeding with length + 1 makes an empty array hash to 1 while null gives 0; e.g. {5}
        // gives (2 * 257) ^ 5 = 514 ^ 5 = 519.
        int hashCode = n + 1;

        while(--n >= 0)
        {
            hashCode = (hashCode * 257) ^ bytes[n];
        }

        return hashCode;
    }

    public static boolean areEqual(byte [] a, byte [] b)
    {
        // The same reference, including two nulls, counts as equal.
        if(a == b)
        {
            return true;
        }
    
        if(a == null || b == null)
        {
            return false;
        }
    
        if(a.length != b.length)
        {
            return false;
        }
        
        for(int i = 0; i != a.length; i++)
        {
            if(a[i] != b[i])
            {
                return false;
            }
        }

        return true;
    }

}
