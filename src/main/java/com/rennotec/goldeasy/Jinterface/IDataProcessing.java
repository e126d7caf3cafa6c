/*
 * Accepts a raw byte array; each implementer decides how to decode it.
 */
package com.rennotec.goldeasy.Jinterface;

public interface IDataProcessing {
    public void processingData(byte[] value);
}
