/*
 * Checked throwable raised when processReceivedLog rejects a received log, after which BLEManager
 * requests that log again.
 */
package com.norvevia.beenary.ble;

public class InvalidCRCException extends Throwable {
    public InvalidCRCException() {

    }

    public InvalidCRCException(String message) {
        super(message);
    }

    public InvalidCRCException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidCRCException(Throwable cause) {
        super(cause);
    }
}
