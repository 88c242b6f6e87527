package app.core;

/**
 * Block methods return void, so output comes back through the array.
 */
public abstract class CipherCore
{
    protected abstract void setKey(byte[] key);
    protected abstract byte[] keyStream(int length);
    protected abstract void encryptBlock(byte[] plain);
    protected abstract void decryptBlock(byte[] cipher);
}
