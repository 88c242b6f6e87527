package app.core;

/** This class holds ASN.1 header bytes and empty length buffers */
public class Asn1Headers
{
    /**
     * 0xA0 is constructed context tag [0]. 0x30 is SEQUENCE, and 0x81 or 0x82 announce one or two
     * length bytes that follow.
     */
    public static final byte [] contextTag0 = {(byte) 0xA0};
    public static final byte [] sequenceLen1 = {(byte) 0x30,(byte) 0x81};
    public static final byte [] sequenceLen2 = {(byte) 0x30,(byte) 0x82};
    public static final byte [] buffer1 = new byte [1];
    public static final byte [] buffer2 = new byte [2];
    public static final byte [] buffer3 = new byte [3];
    public static final byte [] buffer4 = new byte [4];

}
