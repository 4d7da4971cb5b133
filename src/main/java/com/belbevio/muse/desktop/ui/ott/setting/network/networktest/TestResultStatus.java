/*
 * Test outcome values, with five distinct failure kinds next to waiting, testing and OK.
 */
package com.belbevio.muse.desktop.ui.ott.setting.network.networktest;

public enum TestResultStatus {
    WAITING,
    TESTING,
    OK,
    FAIL_NETWORK,
    FAIL_SERVER,
    FAIL_REPOSITORY_URL,
    FAIL_REPOSITORY_DOWNLOAD,
    FAIL_AI
}
