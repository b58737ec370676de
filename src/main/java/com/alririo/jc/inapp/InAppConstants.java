/*
 * Holds the in-app billing values: a license key string and the product id of the premium
 * subscription.
 */
package com.alririo.jc.inapp;

import java.util.ArrayList;

public class InAppConstants {

    public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    public static final String SKU_SUBSCRIBE_PREMIUM_ONE_YEAR = "com.alririo.jc.subscribe.premium";


    /**
     * Returns a new list on each call, built as an anonymous ArrayList subclass that holds the
     * single subscription id.
     */
    public static ArrayList<String> getSubscriptionsList() {
        return new ArrayList<String>() {{
            add(InAppConstants.SKU_SUBSCRIBE_PREMIUM_ONE_YEAR);
        }};
    }


}
