package app.core;

/**
 * A key's raw material, as PbeKeyImpl holds it: BinaryPayload, or a DelegatingHolder around one.
 */
public interface Payload {
}
