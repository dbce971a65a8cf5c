/*
 * Carries a failure meant for the user. Each ErrorCode pairs a number with a fixed message, and
 * the exception keeps that code beside a separate detail message. getUserFacingErrorMessage
 * returns the code's text, not the detail passed to the constructor.
 */
package au.edu.telsavan.anureporter;

/** A failure the viewer reports to its user, with a code and a message fit to show. */
public class ViewerException extends Exception {
    /**
     * Numbers step by 100, from 100 for NETWORK_UNAVAILABLE to 700 for OPERATION_NOT_ALLOWED. The
     * message is read only through the exception.
     */
    public enum ErrorCode {
        NETWORK_UNAVAILABLE(100, "You are offline. Connect to the network and try again."),
        SERVER_ERROR(200, "The server could not be reached or gave a bad answer."),
        AUTHENTICATION_FAILED(300, "The user name or password is not correct."),
        RECEIPT_REJECTED(400, "The purchase could not be verified."),
        DOWNLOAD_FAILED(500, "The folio could not be downloaded."),
        INVALID_FOLIO(600, "The folio content is not valid."),
        OPERATION_NOT_ALLOWED(700, "This can't be done now.");

        private final int _code;
        private final String _message;

        ErrorCode(int code, String message) {
            _code = code;
            _message = message;
        }

        public int getCode() {
            return _code;
        }
    }

    private final ErrorCode _errorCode;

    public ViewerException(ErrorCode errorCode, String message) {
        this(errorCode, message, null);
    }

    public ViewerException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        _errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return _errorCode;
    }

    public String getUserFacingErrorMessage() {
        return _errorCode._message;
    }
}
