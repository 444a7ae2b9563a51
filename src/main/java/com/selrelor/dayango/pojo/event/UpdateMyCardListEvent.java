/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package com.selrelor.dayango.pojo.event;

public class UpdateMyCardListEvent {
}
