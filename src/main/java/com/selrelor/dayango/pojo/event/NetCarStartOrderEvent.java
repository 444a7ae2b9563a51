/*
 * Declares an empty class, so only its type carries meaning.
 */
package com.selrelor.dayango.pojo.event;

public class NetCarStartOrderEvent {
}
