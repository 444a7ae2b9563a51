/*
 * Stand-in for the Baidu Map SDK's CoordType (com.baidu.mapapi): the coordinate systems the SDK
 * can be told to use.
 */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
