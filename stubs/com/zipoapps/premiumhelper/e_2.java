// Stand-in for the premium helper's main object (a billing SDK, not rebuilt): it holds its
// configuration (i.b) and its analytics (j); it is never in debug mode and reports nowhere.
package com.zipoapps.premiumhelper;

public class e_2 {
    public final Configuration i = new Configuration();
    public final Analytics j = new Analytics();

    public static class Configuration {
        public final Settings b = new Settings();
    }

    public static class Settings {
        public boolean isDebugMode() {
            return false;
        }
    }

    public static class Analytics {
        public void m(String source, String sku) {
        }
    }
}
