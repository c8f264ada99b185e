package zml.lib.exception;

public class ParameterException extends ZMLException {

    /**
     * Parameterized constructor which accepts the error code and message as
     * arguments
     *
     * @param errorCode
     * @param message
     */
    public ParameterException(int errorCode, String message) {
        super(errorCode, message);
    }
}
