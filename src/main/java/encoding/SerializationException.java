/*
 * A value that cannot be encoded.
 */
package encoding;

public final class SerializationException extends RuntimeException {
    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
