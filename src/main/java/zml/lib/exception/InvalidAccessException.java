/*
 * An unchecked exception, since it extends UnsupportedOperationException, used to refuse an
 * operation.
 */
package zml.lib.exception;

public class InvalidAccessException extends UnsupportedOperationException {

    private static final long serialVersionUID = 1L;

    public InvalidAccessException(String message) {
        super(message);
    }
}
