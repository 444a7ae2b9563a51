/*
 * Serializable wrapper around one public token string, with no other state.
 */
package com.selrelor.dayango.pojo;

import java.io.Serializable;

public class MegLiveToken implements Serializable {
    public String token;
}
