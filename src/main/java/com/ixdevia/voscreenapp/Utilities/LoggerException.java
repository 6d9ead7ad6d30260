/*
 * Checked exception carrying no message or cause; callers must declare or catch it.
 */
package com.ixdevia.voscreenapp.Utilities;

public class LoggerException extends Exception{

    public LoggerException() {
    }

}
