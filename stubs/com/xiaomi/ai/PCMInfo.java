/*
 * Stands in for the Xiaomi speech SDK's PCMInfo (com.xiaomi.ai): synthesised speech as PCM. The
 * stand-in synthesises none.
 */
package com.xiaomi.ai;

public class PCMInfo {
}
