/*
 * Delivers an operation's result with a success flag and code, plus synchronizing status updates.
 */
package com.rennotec.goldeasy.Jinterface;

public interface IDataCallback {
    public void onResult(Object obj, boolean isSuccess, int resultCode);
    public void onSynchronizingResult(String value, boolean bResult, int status);
}
