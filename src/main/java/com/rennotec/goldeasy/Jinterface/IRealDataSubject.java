/*
 * Mirrors the three real-time callback signatures of IHardSdkCallback, without its single-result
 * callback or its parameter names.
 */
package com.rennotec.goldeasy.Jinterface;

public interface IRealDataSubject{
    public void onRealDataValue(int n1,  int n2);

    public void onRealDataArrays(int n1, int n2, int n3, int[] array1, int[] array2, int[] array3);

    public void onRealDataFloat(int n1,float f1,int n2,boolean b1);

}
