package app.core;

/**
 * An object that can hand back its fully read primitive form.
 */
public interface SecretKeyProvider {
	Asn1Primitive getLoadedObject() throws java.io.IOException;
}
