package crash.verify;

import android.content.Context;

/**
 * The verifier's application. Only its crash handler's part handler is named by the code here:
 * it holds the context that a crash's toast is shown in.
 */
public class GlobalApplication {

    public static class CrashHandler {

        public static class PartCrashHandler {
            public Context mContext;
        }
    }
}
