// Stand-in for LitePal's org.litepal.exceptions.LitePalSupportException (LitePal is not served):
// thrown when the small SQLite store of the org.litepal stand-in cannot read or write a model.
package org.litepal.exceptions;

/**
 * Raised by the LitePal stand-in when a database or reflection step on a model fails.
 */
public class LitePalSupportException extends RuntimeException {

    public LitePalSupportException(String message) {
        super(message);
    }

    public LitePalSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
