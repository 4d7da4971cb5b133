package crash.verify;

import com.google.gson6.ConstantLookup;
import com.google.gson6.internal.bind.SignalReader;
import com.google.gson6.internal.bind.util.ValueTable;
import com.google.gson6.internal.reflect.OffsetHolder;

import crash.verify.model.StringDecoder;
import crash.verify.util.StateCleaner;

import okhttp3.internal.cache.CacheHelper;
import okhttp3.internal.cache2.Cache2Index;
import okhttp3.internal.http.HttpDecoder;
import okhttp3.internal.http1.HttpState;
import okhttp3.internal.http2.Http2Factor;
import okhttp3.internal.http2.Http2Flusher;
import okhttp3.internal.io.IoDivisor;
import okhttp3.internal.io.IoChecker;
import okhttp3.internal.publicsuffix.PendingCounter;

public final class BuildConfig {
    public static final boolean DEBUG = true;

    public BuildConfig() {
        double value = 0.0;
        int state = ConstantLookup.codeOf("\u06e2\u06e1\u06e0");
        // Steps through the encoded states until the terminal state returns.
        while (true) {
            String key;
            switch (state) {
                case 56540:
                    System.out.println(value);
                    state = (ValueTable.SEED | ValueTable.SEED) + 1753425;
                    continue;
                case 1749633:
                    if (SignalReader.read() <= 0) {
                        if (Cache2Index.base + StringDecoder.multiplier * -2469 <= 0) {
                            CacheHelper.reset();
                            state = Cache2Index.indexOf("\u06e6\u06e8\u06e4");
                            continue;
                        }
                        state = BoundHolder.bound * Http2Factor.factor ^ 0x1ee197;
                        continue;
                    }
                    // falls through
                case 1747843:
                    if (IoChecker.sign >= 0) {
                        HttpState.state = 33;
                        key = "\u06e6\u06e5\u06e2";
                    } else {
                        key = "\u06e6\u06e8\u06e4";
                    }
                    break;
                case 1749787:
                    if (PendingCounter.pending >= 0) {
                        StateCleaner.clear();
                        state = BackupStringDecoder.codeFor("\u06df\u06e1\u06e2");
                        continue;
                    }
                    state = IoDivisor.divisor % Cache2Index.base + 1749633;
                    continue;
                case 1753698:
                    return;
                case 1754471:
                    value = Double.parseDouble(HttpDecoder.decode("J0EUE"));
                    if (OffsetHolder.offset + (PendingCounter.pending | 0xffffe7ce) <= 0) {
                        Http2Flusher.flush();
                        state = CacheHelper.codeFor("\u06e7\u06e3");
                        continue;
                    }
                    key = "\u06e7\u06e3";
                    break;
                default:
                    continue;
            }
            state = ValueTable.codeFor(key);
        }
    }
}
