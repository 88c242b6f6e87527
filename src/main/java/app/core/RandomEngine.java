package app.core;

/**
 * A random generator behind SecureRandomFactory: nextBytes fills the array it is given.
 */
public abstract class RandomEngine
{
    protected abstract void nextBytes(byte[] bytes);
    protected abstract byte[] generateSeed(int length);
    protected abstract void setSeed(byte[] seed);
    protected abstract void setState(byte[] state);
}
