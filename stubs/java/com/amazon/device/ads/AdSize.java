/* Stand-in for the Amazon ads SDK: no network; a load answers on the main looper. */
package com.amazon.device.ads;

public enum AdSize { SIZE_320x50, SIZE_728x90, SIZE_600x90, SIZE_300x50 }
