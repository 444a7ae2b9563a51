/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package com.selrelor.dayango.pojo.event;

public class UpdateUserInfoUIEvent {

}
