/*
 * Single-method callback that receives a loaded value of type T.
 */
package com.selrelor.evcos.mapmarker;

public interface GetNetIconInterface<T> {
    public void GetNetIconCallback(T bitmap);
}
