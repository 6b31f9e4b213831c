/*
 * Checked exception that the shown save methods throw, wrapping the FileNotFoundException or
 * IOException raised while writing a file.
 */
package com.norvevia.beenary.persistence;

public class HiveDAOException extends Exception {

    public HiveDAOException() {
    }

    public HiveDAOException(String message) {
        super(message);
    }

    public HiveDAOException(String message, Throwable cause) {
        super(message, cause);
    }

    public HiveDAOException(Throwable cause) {
        super(cause);
    }

}
