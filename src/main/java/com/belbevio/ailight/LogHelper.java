/*
 * Keeps a rolling in-memory log for the lighting code. log prefixes each message with an
 * HH:mm:ss.SSS timestamp and appends it to a copy-on-write list, and getLog joins the lines with
 * newlines.
 */
package com.belbevio.ailight;

import static timber.log.Timber.e;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogHelper {
    private static LogHelper instance;

    public static LogHelper getInstance()
    {
        if (instance == null)
            instance = new LogHelper();

        return instance;
    }

    private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

    private List<String> lines = new CopyOnWriteArrayList<>();

    public void log(String value)
    {
        try
        {
            // The oldest line is dropped only when the size is over 120, so after the add the list
            // holds at most 121 lines.
            if (lines.size() > 120)
                lines.remove(0);

            String line = formatLine(value);
            lines.add(line);
        }
        catch (Exception e)
        {
            // A failure is sent to Timber, and that line is dropped.
            e(e, "AiLight LogHelper info error");
        }
    }

    public String getLog()
    {
        StringBuilder sb = new StringBuilder();

        for (String line : lines)
        {
            sb.append(line);
            sb.append("\n");
        }

        return sb.toString();
    }

    private String formatLine(String value)
    {
        long now = System.currentTimeMillis();
        String time = formatter.format(now);
        return time + "  " + value;
    }
}
