/*
 * Stands in for the Xiaomi speech SDK's NlpRequest (com.xiaomi.ai).
 */
package com.xiaomi.ai;

public class NlpRequest {

    /** The version of the cloud's answer format; the stand-in hands on answers as given. */
    public void setNlpVersion(String version) {
    }
}
