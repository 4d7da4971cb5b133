package com.belbevio.muse.desktop.common.security;

import java.util.Collections;
import java.util.List;

/**
 * The signing-certificate hashes (MD5 of the SHA1 fingerprint text, as SignatureVerifier computes
 * them) that a genuine build of the app may carry: the one valid signature, the maker's own, and
 * the list consulted in list mode. The maker's hashes are not part of this tree, so the store
 * holds none and accepts no signature.
 */
public class SignatureStore {

    public String getValidSignature() {
        return "";
    }

    public String getMuseSignature() {
        return "";
    }

    public List<String> getValidSignatures() {
        return Collections.emptyList();
    }
}
