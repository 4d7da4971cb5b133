/*
 * Computes an MD5 of the app's first signing-certificate SHA-1 fingerprint, written as uppercase
 * hex pairs joined by colons, and compares it with values from SignatureStore. checkSignature
 * wraps the comparison in an Observable that emits one Boolean on each subscription. As a side
 * effect, it stores the computed hash in the static currentSignature. AppConfig decides whether
 * the hash must match any entry of a list or one of two fixed values, and it can force the result
 * to true.
 */
package com.belbevio.muse.desktop.feature.signature;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.belbevio.muse.common.utils.Md5Utils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.security.SignatureStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class SignatureVerifier {

    /**
     * Empty until verifySignature first runs, and overwritten on every check.
     */
    public static String currentSignature = "";
    private Application application;
    private SignatureStore signatureStore;

    @Inject
    public SignatureVerifier(Application context) {
        application = context;
        signatureStore = new SignatureStore();
    }

    public Observable<Boolean> checkSignature() {
        // Observable.create defers the work until subscription, so each subscriber triggers a new
        // computation. The emitter gets onNext but never onComplete.
        return Observable.create(this::verifySignature);
    }

    private void verifySignature(ObservableEmitter<Boolean> emitter) {
        String validSign = signatureStore.getValidSignature();
        String museSign = signatureStore.getMuseSignature();
        String sign = getSignatureHash();
        currentSignature = sign;
        Timber.v("signature valid: %s\ncurrent: %s\nmuse: %s", validSign, sign, museSign);
        boolean isValid = false;
        if (AppConfig.useSignatureList()) {
            for (String x : signatureStore.getValidSignatures()) {
                if (TextUtils.equals(x, sign)) {
                    isValid = true;
                    break;
                }
            }
        } else {
            isValid = TextUtils.equals(validSign, sign) || TextUtils.equals(museSign, sign);
        }

        // When signature checking is disabled in AppConfig, true is emitted whatever the
        // comparison found.
        emitter.onNext(AppConfig.isSignatureCheckDisabled() ? true : isValid);
    }

    public String getSignatureHash() {
        final String sign = computeSignatureSha1(application);
        // MD5 is applied to the colon-separated hex string, not to the raw digest bytes.
        return Md5Utils.md5(sign);
    }

    private String computeSignatureSha1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first certificate in the array is fingerprinted.
            byte[] cert = signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (byte aPublicKey : publicKey) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "FF", not "FFFFFFFF".
                // A single digit is zero-padded, so 0x0A becomes "0A".
                String appendString = Integer.toHexString(0xFF & aPublicKey).toUpperCase(Locale.US);
                if (appendString.length() == 1) hexString.append("0");
                hexString.append(appendString).append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon, so a 20-byte SHA-1 gives 20×3−1 = 59 characters.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup or the SHA1 algorithm lookup fails.
        return null;
    }
}
