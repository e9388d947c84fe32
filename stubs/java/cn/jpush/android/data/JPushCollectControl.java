/* Stand-in for the JPush SDK (cn.jpush, not served by the registry): which device data the SDK may collect. */
package cn.jpush.android.data;

/**
 * Keeps seven collection switches, each on by default until the Builder turns it off; nothing in
 * this stub reads them back, so they limit no collection.
 */
public class JPushCollectControl {

    private final boolean mImei;
    private final boolean mMac;
    private final boolean mImsi;
    private final boolean mSsid;
    private final boolean mBssid;
    private final boolean mWifi;
    private final boolean mCell;

    private JPushCollectControl(Builder builder) {
        mImei = builder.mImei;
        mMac = builder.mMac;
        mImsi = builder.mImsi;
        mSsid = builder.mSsid;
        mBssid = builder.mBssid;
        mWifi = builder.mWifi;
        mCell = builder.mCell;
    }

    public static class Builder {
        private boolean mImei = true;
        private boolean mMac = true;
        private boolean mImsi = true;
        private boolean mSsid = true;
        private boolean mBssid = true;
        private boolean mWifi = true;
        private boolean mCell = true;

        public Builder imei(boolean enable) {
            mImei = enable;
            return this;
        }

        public Builder mac(boolean enable) {
            mMac = enable;
            return this;
        }

        public Builder imsi(boolean enable) {
            mImsi = enable;
            return this;
        }

        public Builder ssid(boolean enable) {
            mSsid = enable;
            return this;
        }

        public Builder bssid(boolean enable) {
            mBssid = enable;
            return this;
        }

        public Builder wifi(boolean enable) {
            mWifi = enable;
            return this;
        }

        public Builder cell(boolean enable) {
            mCell = enable;
            return this;
        }

        public JPushCollectControl build() {
            return new JPushCollectControl(this);
        }
    }
}
