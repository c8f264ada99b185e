package zml.lib.regression.ols;

import zml.lib.exception.ZMLException;

/**
 * Thrown when an OLS regression model cannot be generated.
 */
public class OLSException extends ZMLException {

    public OLSException(int errorCode, String message) {
        super(errorCode, message);
    }
}
