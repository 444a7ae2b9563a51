/*
 * Declares an empty class with no state, so an instance carries only its type.
 */
package com.selrelor.netcar.entity;

public class NetCarUpdataUserAuthEvent {
}
