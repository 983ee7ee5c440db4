/*
 * Rounds to the nearest pixel: 33 dips at density 1.5 is 49.5, and adding 0.5 before truncating
 * gives 50.
 */
package com.am.amutils;

import android.content.Context;

public class Dips {

    public static int dipsToIntPixels(float dips, Context context) {
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
