/*
 * Declares the two ad operations a platform supplies: showing an ad and buying ad removal.
 */
package com.cynelia.pool.utils;

public interface IAdManager {
    public void showAd();
    public void buyDisableAds();
}
