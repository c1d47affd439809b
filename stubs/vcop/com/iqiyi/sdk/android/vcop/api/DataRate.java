/*
 * Stand-in for iQiyi's VCOP SDK, which no registry serves: the one video rate this app asks for.
 */
package com.iqiyi.sdk.android.vcop.api;

public enum DataRate {
    MOBILE_MP4_HDV
}
