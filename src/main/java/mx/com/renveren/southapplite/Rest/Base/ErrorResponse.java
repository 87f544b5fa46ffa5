/*
 * Wraps a Throwable as the error handed to onError callbacks; each accessor reads the wrapped
 * Throwable's message or stack trace.
 */
package mx.com.renveren.southapplite.Rest.Base;

import android.util.Log;

public class ErrorResponse {
    Throwable t;

    public ErrorResponse(Throwable t) {
        this.t = t;
    }

    /**
     * Logs the raw text, then prefixes it with a fixed retry message inside a new Throwable.
     */
    public ErrorResponse(String t) {
        Log.d("ErrorResponse", "t " + t);
        this.t = new Throwable("Ha ocurrido un error. Intenta nuevamente por favor. " + t);
    }

    public String getMensaje() {
        return t.getMessage();
    }

    public Throwable getT() {
        return t;
    }

    public void printStackTrace() {
        t.printStackTrace();
    }

    public String getMessage() {
        return t.getMessage();
    }
}
