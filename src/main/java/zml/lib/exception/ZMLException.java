package zml.lib.exception;

/**
 * The super wrapper for all ZML exceptions. This class can be extended to
 * create standard exceptions.
 */
public class ZMLException extends Exception {

    public static final String PHRASE_DELIMITER = " : ";

    private int errorCode = 0;

    /**
     * Parameterized constructor which accepts the error code and message as
     * arguments
     *
     * @param errorCode
     * @param message
     */
    public ZMLException(int errorCode, String message) {
        super(errorCode + PHRASE_DELIMITER + message);
        this.errorCode = errorCode;
    }
    
     /**
     * Parameterized constructor which accepts the error code, message and cause 
     * of the exception as arguments
     *
     * @param errorCode The error code
     * @param message The error message
     * @param cause The throwable that caused this exception
     */
    public ZMLException(int errorCode, String message, Throwable cause) {
        super(errorCode + PHRASE_DELIMITER + message, cause);
        this.errorCode = errorCode;      
    }

    /**
     * Returns the errorCode
     *
     * @return
     */
    public int getErrorCode() {
        return errorCode;
    }

}
