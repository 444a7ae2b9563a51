/*
 * Empty marker interface; it declares no methods.
 */
package com.selrelor.share.presenter;

public interface BasePresenter {
}
