package app.core;

/**
 * Adds no behavior; both constructors only forward to AsnInteger.
 */
public class AppException3
    extends AsnInteger
{
    public AppException3()
    {
    }

    public AppException3(String value)
    {
        super(value);
    }
}
