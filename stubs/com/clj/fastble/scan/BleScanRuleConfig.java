/* Replacement for FastBle's BleScanRuleConfig (not served): which advertised device names a scan
 * accepts, and how long it lasts. */
package com.clj.fastble.scan;

public class BleScanRuleConfig {

    private final String[] deviceNames;
    private final boolean fuzzy;
    private final long scanTimeOut;

    private BleScanRuleConfig(Builder builder) {
        this.deviceNames = builder.deviceNames;
        this.fuzzy = builder.fuzzy;
        this.scanTimeOut = builder.scanTimeOut;
    }

    public String[] getDeviceNames() {
        return deviceNames.clone();
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private String[] deviceNames = new String[0];
        private boolean fuzzy;
        private long scanTimeOut = 10000;

        public Builder setDeviceName(boolean fuzzy, String... names) {
            this.fuzzy = fuzzy;
            this.deviceNames = names == null ? new String[0] : names.clone();
            return this;
        }

        /** Milliseconds after which the scan ends without a match. */
        public Builder setScanTimeOut(long timeOut) {
            this.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(this);
        }
    }
}
