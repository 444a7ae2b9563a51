/*
 * Groups start-up settings: a hotline, several tip texts, an int return amount and a list of
 * feedback tags.
 */
package com.selrelor.evcos.pojo;

import java.util.List;

public class ApplicationInit {

    public String           consumerHotline;
    public String           depositPromotionTips;
    public String           completeTips;
    public int              completeReturnMoney;
    public String           completeTipsHighlight;
    public String           editTips;
    public List<FeedBackTag> feedbackTagList;


    /**
     * Code and name pair for one feedbackTagList entry; same fields as AppFeedBackTag but a
     * separate type.
     */
    public static class FeedBackTag {

        public String code;

        public String name;

    }
}
