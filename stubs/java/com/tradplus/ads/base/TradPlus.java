/* Stand-in for the mediation host's entry class: invoker() holds the China handler the app sets. */
package com.tradplus.ads.base;

public class TradPlus {
    private static final Invoker invoker = new Invoker();

    public static Invoker invoker() {
        return invoker;
    }

    public static class Invoker {
        private Object chinaHandler;

        public Object getChinaHandler() {
            return chinaHandler;
        }

        public void setChinaHandler(Object chinaHandler) {
            this.chinaHandler = chinaHandler;
        }
    }
}
