/*
 * Declares an empty class with no state, so only its type carries meaning.
 */
package com.selrelor.dayango.pojo.event;

public class CloseSelectCarEvent {
}
