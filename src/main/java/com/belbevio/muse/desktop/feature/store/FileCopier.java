/*
 * Copies a list of files into a target directory one by one by running cp through a shell command
 * runner. Each copy is started from the callback of the previous command. Files whose command
 * fails are retried as a new round once the list runs out, for up to two extra rounds.
 */
package com.belbevio.muse.desktop.feature.store;

import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.system.callback.CommandCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileCopier
{
    private SystemFeature shell;

    private List<File> pending = new ArrayList<>();
    /**
     * Holds the files whose cp command failed in the current round; they become the pending list
     * for the next round.
     */
    private List<File> copied = new ArrayList<>();

    private File currentFile;
    private int retryCount = 0;
    private CopyCallback callback;
    private String targetDir;

    public FileCopier(SystemFeature shell)
    {
        this.shell = shell;
    }

    public void start(List<File> files, String target, CopyCallback callback)
    {
        // The caller's list is used directly and emptied as copies start, so it must be mutable.
        this.pending = files;
        this.copied = new ArrayList<>();
        this.retryCount = 0;
        this.targetDir = target;
        this.callback = callback;

        copyNext();
    }

    private void copyNext()
    {
        // An empty input list reaches this point at once and reports onSuccess synchronously from
        // start.
        if(pending.size() == 0)
        {
            if(copied.size() > 0)
            {
                retryFailed();
            }
            else
            {
                notifySuccess();
            }

            return;
        }

        currentFile = pending.get(0);
        pending.remove(0);

        String target = targetDir + File.separator + currentFile.getName();
        String cmd    = "cp " + quote(currentFile.getPath()) + " " + quote(target);

        shell.runCommand(cmd, new CommandCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                copyNext();
            }

            @Override
            public void onFailure(int code)
            {
                // failed files are kept for a later retry
                copied.add(currentFile);

                copyNext();
            }
        });
    }

    private void retryFailed()
    {
        // A file that fails every time is tried in the first pass and again in retries 1 and 2,
        // three attempts in all, before onFailure.
        if(retryCount < 2)
        {
            retryCount ++;
            pending = copied;
            copied  = new ArrayList<>();

            copyNext();
        }
        else
        {
            notifyFailure();
        }
    }

    private static String quote(String s)
    {
        // Each ' becomes '\'' inside single quotes, so the shell reads the path literally: it's
        // becomes 'it'\''s'.
        return "'" + s.replace("'", "'\\''") + "'";
    }

    private void notifySuccess()
    {
        if(callback != null) callback.onSuccess();
    }

    private void notifyFailure()
    {
        if(callback != null) callback.onFailure();
    }

    public interface CopyCallback
    {
        void onSuccess();
        void onFailure();
    }
}
