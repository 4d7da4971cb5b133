/*
 * Picks the file that log4j will write to for one log name. prepareLogFile sets the name prefix
 * and date format, prunes the log folder, and reuses today's file if it is still under the size
 * cap; otherwise it creates a new timestamped file. File dates are read back from names using the
 * same prefix and format, so prepareLogFile must run before isUsableLogFile or any date parsing.
 * Pruning first caps the file count, then deletes files older than five days.
 */
package com.belbevio.muse.desktop.feature.log;

import android.os.Environment;
import android.text.TextUtils;

import com.belbevio.muse.common.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import timber.log.Timber;

public class LogFileManager {
    /**
     * Equals 432,000,000 ms; compared against the age taken from a file name's timestamp.
     */
    private long FIVE_DAYS = 5 * 24 * 60 * 60 * 1000L;
    private long MAX_FILE_COUNT = 15;
    private long REMAIN_FILE_COUNT = 10;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; a same-day file at or above this size is not reused.
     */
    private long MAX_FILE_SIZE = 20 * 1024 * 1024;

    private File currentLogFile = null;

    private String filePrefix = "mad_";
    private SimpleDateFormat dateFormat;
    private List<Long> dayBoundaries = new ArrayList<>();

    LogFileManager() {
    }

    File prepareLogFile(String fileName) {
        this.filePrefix = "mad_" + fileName;
        this.dateFormat = createDateFormat();
        this.dayBoundaries = buildDayBoundaries();
        removeStaleLogs();
        // Stays set if removeStaleLogs picked a file from today; a new file is made only when none
        // qualified.
        if (currentLogFile == null) {
            currentLogFile = createLogFile();
        }
        Timber.d("LogFileManager currentLogFile: %s, filePrefix: %s", currentLogFile.getPath(), filePrefix);
        return currentLogFile;
    }

    boolean isUsableLogFile(File logFile) {
        // A name that fails to parse gives 0, which is in the boundary list, so such a file counts
        // as usable.
        return isNearDayBoundary(parseFileDate(logFile.getName()));
    }

    private void removeStaleLogs() {
        List<File> logFiles = FileUtils.listFiles(getLogDir(), true);
        logFiles = trimLogFiles(logFiles);
        if (logFiles.size() == 0) {
            return;
        }
        for (File file : logFiles) {
            // Folders and other non-files in the log folder are deleted outright.
            if (!file.isFile()) {
                file.delete();
                continue;
            }
            long fileDate = parseFileDate(file.getName());
            long now = System.currentTimeMillis();
            // Age comes from the name's timestamp, not the file's modification time; a file near a
            // listed boundary, including one whose name did not parse, is kept whatever its age.
            if (now - fileDate > FIVE_DAYS && !isNearDayBoundary(fileDate)) {
                file.delete();
                continue;
            }
            // When several files from today qualify, the last one in list order wins.
            if (isSameDay(fileDate, now) && file.length() < MAX_FILE_SIZE) {
                currentLogFile = file;
            }
        }
    }

    private List<File> trimLogFiles(List<File> logFiles) {
        // Trimming starts only at 15 files. With 17, the list is sorted newest first, indexes 16
        // down to 10 are deleted, and the first 10 are returned.
        if (logFiles.size() < MAX_FILE_COUNT) {
            return logFiles;
        }
        sortLogFilesByDate(logFiles);
        for (int i = logFiles.size() - 1; i >= REMAIN_FILE_COUNT; i--) {
            File file = logFiles.get(i);
            file.delete();
            Timber.d("delete extra log : %s", file.getPath());
        }
        // The returned list is a view of the sorted list that holds only the kept files.
        return logFiles.subList(0, (int) REMAIN_FILE_COUNT);
    }

    private String getLogDir() {
        // The folder name repeats the prefix, so each log name gets its own folder under /muse/log
        // on external storage.
        String path = "/muse/log" + File.separator + filePrefix;
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    private void sortLogFilesByDate(List<File> logs) {
        if (logs.size() <= 1) {
            return;
        }
        for (int i = 0; i < logs.size(); i++) {
            for (int j = i + 1; j < logs.size(); j++) {
                File iFile = logs.get(i);
                long iDate = parseFileDate(iFile.getName());
                File jFile = logs.get(j);
                long jDate = parseFileDate(jFile.getName());
                // Swapping when the earlier slot is older leaves the list sorted newest first.
                if (iDate < jDate) {
                    logs.set(i, jFile);
                    logs.set(j, iFile);
                }
            }
        }
    }

    private File createLogFile() {
        String filePath = getLogDir() + File.separator + buildLogFileName();
        File logFile = new File(filePath);
        FileUtils.createFile(logFile.getParent(), logFile.getName(), "");
        return logFile;
    }

    private String buildLogFileName() {
        return filePrefix + dateFormat.format(System.currentTimeMillis()) + ".log";
    }

    private long parseFileDate(String fileName) {
        if (TextUtils.isEmpty(fileName)) return 0;
        try {
            // The greedy group runs from the prefix to the last dot, so "<prefix><stamp>.log"
            // yields <stamp>; a missing match, or a stamp the date format rejects, gives 0.
            Matcher matcher = Pattern.compile(filePrefix + "(.*)\\.(.*)").matcher(fileName);
            if (matcher.find()) {
                String date = matcher.group(1);
                try {
                    return dateFormat.parse(date).getTime();
                } catch (Exception e) {
                    Timber.e(e, "getCreateDate parse: %s error", fileName);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "getCreateDate Matcher: %s error", fileName);
        }
        return 0;
    }

    private boolean isSameDay(long firstTime, long secondTime) {
        // Compares local-midnight values from the default calendar, so two times on the same local
        // date are equal.
        return startOfDay(firstTime) == startOfDay(secondTime);
    }

    private SimpleDateFormat createDateFormat() {
        // Fourteen digits from year to second, matching the stamp that buildLogFileName writes.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    }

    private long startOfDay(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private List<Long> buildDayBoundaries() {
        List<Long> dates = new ArrayList<>();
        dates.add(0L);
        dates.add(1356998400000L);
        dates.add(1388534400000L);
        dates.add(1420070400000L);
        dates.add(1451606400000L);
        dates.add(1483228800000L);
        dates.add(1514764800000L);
        dates.add(1546300800000L);
        dates.add(1577836800000L);
        return dates;
    }

    // True when the timestamp lies within about eight hours of one of the listed instants.
    private boolean isNearDayBoundary(long timestamp) {
        for (Long boundary : dayBoundaries) {
            if (Math.abs(timestamp - boundary) < 28860000L) {
                return true;
            }
        }
        return false;
    }
}
