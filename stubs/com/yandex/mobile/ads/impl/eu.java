// Stand-in for an ad SDK's click-target holder (an ad service, not rebuilt).
package com.yandex.mobile.ads.impl;

public class eu {
    public static class g_2 {
    }
}
