/*
 * An EOFException whose fillInStackTrace returns itself, so throwing it records no stack trace.
 */
package app.xml;

import java.io.EOFException;

class QuietEofException extends EOFException {
    private static final long serialVersionUID = 980337771224675268L;

    QuietEofException() {
    }

    @Override
    public Throwable fillInStackTrace() {
        return this;
    }
}
