/*
 * warmUp takes a context and has an empty body.
 */
package com.lb.news.util;

import android.content.Context;

public class UpdateStarter {

    public static void warmUp(Context context){
    }
}
