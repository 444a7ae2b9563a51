/*
 * An empty marker type with an explicit no-argument constructor.
 */
package com.selrelor.evcos.pojo.event;

public class EvcosAdsViewChangeEvent {

    public EvcosAdsViewChangeEvent() {
    }
}
