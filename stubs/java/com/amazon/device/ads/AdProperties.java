/* Stand-in for the Amazon ads SDK: no network; a load answers on the main looper. */
package com.amazon.device.ads;

public class AdProperties {
}
