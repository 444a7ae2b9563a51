/*
 * An empty marker type with no state or behaviour.
 */
package com.selrelor.evcos.pojo.event;

public class FreeCardActiveSuccessEvent {
}
