/*
 * The four states that OttNetworkTestItem.setStatus turns into row appearances.
 */
package com.belbevio.muse.desktop.ui.ott.setting.network.networktest;

public enum TestStatus {
    WAITING,
    TESTING,
    OK,
    FAIL
}
