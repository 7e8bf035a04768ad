/*
 * Wraps one nested RedPackageB, null until set, behind a getter and setter.
 */
package com.app.model.protocol;

/**
 * What the app keeps per user about shares.
 */
public class UserShareP extends BaseProtocol {
    private RedPackageB redPackageB;

    public RedPackageB getRedPackageB() {
        return redPackageB;
    }

    public void setRedPackageB(RedPackageB redPackageB) {
        this.redPackageB = redPackageB;
    }

    /**
     * Offers only a setter, so time cannot be read back through this class; it is 0 until set.
     */
    public static class RedPackageB {
        // when the red packet was last shown, in ms
        private long time;

        public void setTime(long time) {
            this.time = time;
        }
    }
}
