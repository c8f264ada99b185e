/*
 * Signals bad input data: each of the three enum kinds maps to a fixed numeric code, and the code
 * and text pass to the ZMLException constructor, which prefixes the message with that code.
 */
package zml.lib.exception;

import java.util.HashMap;

public class InputDataException extends ZMLException {

    public static enum InputDataExceptions {
        INPUT_DATA_INVALID, INPUT_DATA_INSUFFICIENT, INPUT_DATA_INCOMPATIBLE
    }

    private static final HashMap<InputDataExceptions, Integer> ERROR_CODES
            = new HashMap<InputDataExceptions, Integer>() {
                {
                    put(InputDataExceptions.INPUT_DATA_INVALID, 999);
                    put(InputDataExceptions.INPUT_DATA_INSUFFICIENT, 998);
                    put(InputDataExceptions.INPUT_DATA_INCOMPATIBLE, 997);
                }
            };

    public InputDataException(int errorCode, String message) {
        super(errorCode, message);
    }

    public InputDataException(InputDataExceptions iDException) {
        super(ERROR_CODES.get(iDException), iDException.name());
    }

    public InputDataException(InputDataExceptions iDException, String message) {
        // For example, INPUT_DATA_INSUFFICIENT with text "x" gives the final message "998 :
        // INPUT_DATA_INSUFFICIENT : x".
        super(ERROR_CODES.get(iDException), (iDException.name() + PHRASE_DELIMITER + message));
    }

}
