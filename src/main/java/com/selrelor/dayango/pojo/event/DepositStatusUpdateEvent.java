/*
 * Declares an empty class with no fields; instances differ only by identity.
 */
package com.selrelor.dayango.pojo.event;

public class DepositStatusUpdateEvent {
}
