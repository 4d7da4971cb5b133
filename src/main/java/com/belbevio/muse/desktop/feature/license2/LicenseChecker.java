/*
 * Decides whether the app may still run. When the configuration asks for expiry checks, it
 * compares the current time with a deadline built from a time parsed out of the version string;
 * otherwise it always allows running.
 */
package com.belbevio.muse.desktop.feature.license2;

import com.belbevio.muse.desktop.common.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LicenseChecker
{
    public static boolean isNotExpired(long now)
    {
        boolean expires = AppConfig.configuration.auth.checkExpires;
        if(expires)
        {
            long build = buildTime();

            // 有效期为编译时间后10天
            AppConfig.expireTime = build + TimeUnit.DAYS.toMillis(10);

            // now must be in epoch milliseconds; AppConfig.expireTime is overwritten on every call
            // that runs the check.
            return now < AppConfig.expireTime;
        }
        else
        {
            return true;
        }
    }

    /**
     * 获取编译时间以计算出过期时间
     * 编译时间是版本号的最后一截
     * */
    private static long buildTime()
    {
        String[] vers = "3.24.09.03".split("\\.");
        if(vers.length == 0) return 0;

        // The last dot-separated part is parsed with the yyMMddHHmm pattern in the default locale.
        String build = vers[vers.length - 1];

        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm", Locale.getDefault());

        try
        {
            Date utcDate = format.parse(build);

            return utcDate.getTime();
        }
        catch (Exception e)
        {
        }

        // Any parse failure returns 0, which puts the expiry at 864,000,000 ms, ten days after the
        // epoch.
        return 0;
    }
}
