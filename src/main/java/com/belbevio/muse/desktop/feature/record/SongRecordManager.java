/*
 * Saves sung songs to files, keeps the latest few, and on request converts and uploads one of
 * them. startSave hands a new RecordItem to RecordEngine. A successful save is checked against
 * pendingRecord and a minimum size, queued in recordTaskQueue, trimmed to four, and reported to
 * CloudSongManager. uploadRecord moves a queued record into convertQueue, where records are
 * converted one at a time and uploaded through SongShareManager, then removed before the next one
 * starts. The save controls act only between start() and stop().
 */
package com.belbevio.muse.desktop.feature.record;

import javax.inject.Singleton;
import javax.inject.Inject;
import com.belbevio.muse.record.RecordEngine;
import com.belbevio.muse.record.store.RecordItem;
import com.belbevio.muse.record.store.RecordStore;
import com.belbevio.muse.recorder.callback.ConvertCallback;
import com.belbevio.muse.audio.callback.RecordSaveCallback;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.share.SongShareManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import dagger.Lazy;
import timber.log.Timber;

@Singleton
public class SongRecordManager {
    @Inject
    Lazy<CloudSongManager> cloudSongFactory;

    private SongShareManager uploadApi;

    private RecordItem pendingRecord;
    private RecordStore recordTaskQueue = new RecordStore();
    private RecordStore convertQueue = new RecordStore();

    /**
     * Non-null while a conversion or its upload is in progress. It gates startNextConvert so only
     * one record is handled at a time.
     */
    private RecordItem convertingRecord;

    private boolean running;

    private int minRecordSize;
    @Inject
    public SongRecordManager(SongShareManager uploadApi) {
        this.uploadApi = uploadApi;
        // Example: a sample rate of 44100 gives 44100 * 2 * 60 = 5,292,000 bytes. Saved files
        // smaller than this are deleted.
        this.minRecordSize = RecordEngine.getInstance().getSampleRate() * 2 * 60;
        Timber.d("SongRecord MIN_RECORD_SIZE: %sByte", minRecordSize);
    }

    public void init() {
        Timber.d("SongRecord init");
    }

    public boolean isSaveAvailable() {
        return RecordEngine.getInstance().isSaving();
    }

    public void start() {
        Timber.d("SongRecord start");
        running = true;
    }

    public void stop() {
        Timber.d("SongRecord stop");
        // stopSave is called before running is cleared, because it does nothing once running is
        // false. Clearing pendingRecord then makes onSaveSuccess drop the finish of that stopped
        // save.
        stopSave();
        pendingRecord = null;
        running = false;
    }

    public void startSave(String userId, String mediaId, long startTimeInMills) {
        if (!running) {
            return;
        }

        if (RecordEngine.getInstance().isSaving()) {
            stopSave();
        }

        Timber.d("SongRecord startSave: %s, %s", mediaId, userId);
        pendingRecord = new RecordItem(userId, mediaId, startTimeInMills);
        RecordEngine.getInstance().startSave(pendingRecord, saveCallback);
    }

    public void pauseSave() {
        if (!running) {
            return;
        }

        Timber.d("SongRecord pauseSave");
        RecordEngine.getInstance().pauseSave();
    }

    public void resumeSave() {
        if (!running) {
            return;
        }

        Timber.d("SongRecord resumeSave");
        RecordEngine.getInstance().resumeSave();
    }

    public void stopSave() {
        if (!running) {
            return;
        }

        Timber.d("SongRecord stopSave");
        RecordEngine.getInstance().stopSave();
    }

    public void updateRecordParams(RecordItem record) {
        if (!running) {
            return;
        }

        Timber.d("SongRecord updateRecordParams %s id: %s", record.songName, record.mediaId);
        // The task is matched by mediaId and orderDate, and only deviceRecordId and qrcode are
        // copied onto it. deviceRecordId is later used to skip duplicate conversions and to report
        // the uploaded file.
        RecordItem task = recordTaskQueue.find(record.mediaId, record.orderDate);
        if (task != null) {
            task.deviceRecordId = record.deviceRecordId;
            task.qrcode = record.qrcode;
        }
    }

    public void uploadRecord(String userId) {
        // The argument is looked up as a record id in recordTaskQueue. addConvertTask takes the
        // record out of this queue, so a repeated call for a record already handed on only logs.
        RecordItem task = recordTaskQueue.findByRecordId(userId);
        if (task == null) {
            Timber.w("SongRecord upload record not found!");
            return;
        }

        addConvertTask(task);
    }

    //record tasks

    private RecordSaveCallback saveCallback = new RecordSaveCallback() {
        @Override
        public void onStart(String mediaId) {
            Timber.d("SongRecord save onStart: %s", mediaId);
        }

        @Override
        public void onSuccess(RecordItem songRecord, File recordFile) {
            Timber.d("SongRecordS save onFinish: %s, %s, size: %sB",
                    songRecord.mediaId, recordFile.getPath(), recordFile.length());

            onSaveSuccess(songRecord, recordFile);
        }

        // A failed save only logs, leaving pendingRecord set and adding nothing to the queue.
        @Override
        public void onFailure(RecordItem songRecord, String error) {
            Timber.w("SongRecordS save onError: %s", error);
        }
    };

    private void addRecordTask(RecordItem record) {
        Timber.d("SongRecord addRecordTask: %s", record.mediaId);
        recordTaskQueue.add(record);
    }

    private void removeRecordTask(RecordItem record) {
        Timber.d("SongRecord removeRecordTask: %s", record.mediaId);
        recordTaskQueue.remove(record);

        // The saved file is deleted together with the queue entry. addConvertTask instead removes
        // entries without deleting them, since the file is still needed for conversion.
        File recordFile = new File(record.recordPath);
        recordFile.delete();
    }

    private void onSaveSuccess(RecordItem record, File file) {
        // A finish of an earlier, stopped save leaves the current pendingRecord to its own save.
        // An invalid file clears it, so a later finish cannot attach to a stale record.
        if (pendingRecord == null || !pendingRecord.isSameTask(record)) {       //save task mismatch!
            Timber.w("SongRecordS onSaveSuccess task not found: %s", record.mediaId);
            return;
        }

        if (!isValidFile(file) || file.length() < minRecordSize) {
            Timber.w("SongRecordS invalid record file, size: %sB", file.length());
            pendingRecord = null;
            file.delete();
            return;
        }

        pendingRecord.recordPath = file.getPath();

        // Both lists go to CloudSongManager in one updateRecords call. deleteList stays empty
        // while four or fewer records are queued. When a fifth is added, the oldest is removed,
        // its file is deleted, and it is reported as deleted.
        List<RecordItem> addList = new ArrayList<>();
        addList.add(pendingRecord);

        addRecordTask(pendingRecord);

        // keep at most four saved records, dropping the oldest one
        List<RecordItem> deleteList = new ArrayList<>();
        if (recordTaskQueue.size() > 4) {
            RecordItem record1 = recordTaskQueue.getOldest();
            deleteList.add(record1);

            removeRecordTask(record1);
        }

        cloudSongFactory.get().updateRecords(addList, deleteList);
    }

    private boolean isValidFile(File file) {
        return file != null && file.isFile() && file.exists();
    }


    //convert tasks

    private void addConvertTask(RecordItem record) {
        Timber.d("SongRecord addConvertTask: %s, %s", record.songName, record.mediaId);
        // A repeated request for the same deviceRecordId is ignored while that record is still in
        // convertQueue, that is, until its upload finishes or its conversion fails.
        if (convertQueue.findByRecordId(record.deviceRecordId) != null) {
            Timber.d("SongRecord recordId: %s is Converting, abort......", record.deviceRecordId);
            return;
        }

        convertQueue.add(record);

        recordTaskQueue.remove(record);

        Timber.d("SongRecord toConvertList size: %s", convertQueue.size());
        // A conversion starts here only when none is running. Otherwise the record waits until
        // finishUpload or a conversion failure calls startNextConvert.
        if (convertingRecord == null) {
            startNextConvert();
        }
    }

    private void startNextConvert() {
        if (convertQueue.size() == 0) {
            Timber.d("SongRecord no more toConvertTask");
            return;
        }

        if (convertingRecord != null) {
            Timber.d("SongRecord converting now, abort!");
            return;
        }

        RecordItem task = convertQueue.getNext();
        if (task == null) {
            Timber.d("SongRecord null task, startNext...");
            startNextConvert();
            return;
        }

        // A task whose file is missing is dropped and the next one is tried, so one bad entry does
        // not stall the queue.
        File file = new File(task.getFilePath());
        if (!isValidFile(file)) {
            Timber.d("SongRecord invalid task: %s, startNext...", task.mediaId);
            removeConvertTask(task);
            startNextConvert();
            return;
        }

        // Set before the engine call, so a request that arrives during conversion only queues its
        // record.
        convertingRecord = task;

        Timber.d("SongRecord startConvert: %s, %s", task.songName, convertingRecord.mediaId);
        RecordEngine.getInstance().convert(convertingRecord.mediaId, file, new ConvertCallback() {
            @Override
            public void onSuccess(String recordId, File file) {
                Timber.d("SongRecord convert onSuccess: %s", file.getPath());
                onConvertSuccess(recordId, file);
            }

            @Override
            public void onFail(String recordId, String error) {
                Timber.w("SongRecord convert onFail: %s", error);
                // The result is matched back by the id the engine reports. On failure the record
                // is dropped without an upload and the next queued record starts.
                RecordItem task = convertQueue.findById(recordId);
                if (task == null) {
                    Timber.w("SongRecord toConvertList task not found: %s", recordId);
                    return;
                }

                removeConvertTask(task);
                convertingRecord = null;
                startNextConvert();
            }
        });


    }

    private void onConvertSuccess(String userId, File file) {
        RecordItem task = convertQueue.findById(userId);
        if (task == null) {
            Timber.w("SongRecord onSaveSuccess task not found: %s", userId);
            return;
        }

        task.convertedPath = file.getPath();

        upload(task);
    }

    private void removeConvertTask(RecordItem task) {
        Timber.d("SongRecord removeConvertTask: %s", task.mediaId);
        convertQueue.remove(task);
    }


    //upload

    private void upload(RecordItem record) {
        Timber.d("SongRecord upload: %s", record.mediaId);

        // Both upload outcomes end in finishUpload, so the queue advances even when the upload
        // fails. A failed record is removed and not retried here.
        uploadApi.uploadFile(record.mediaId, record.convertedPath, new SongShareManager.UploadCallback() {
            @Override
            public void onSuccess(String mediaId, String filePath) {
                Timber.d("SongRecord upload success, fid: %s", filePath);

                // The path returned by the upload is stored as recordFid and handed to
                // CloudSongManager before the server record is updated.
                record.recordFid = filePath;

                cloudSongFactory.get().updateRecord(record);

                // This update is not awaited: finishUpload runs right after it is sent, and its
                // result is only logged.
                uploadApi.updateSongRecord(record.deviceRecordId, filePath, new SongShareManager.ShareCallback() {
                    @Override
                    public void onSuccess(String mediaId, String recordId, String shareContent) {
                        Timber.d("SongRecord updateSongRecord success, recordId: %s", recordId);

                    }

                    @Override
                    public void onError2(String mediaId, String msg) {
                        Timber.w("SongRecord updateSongRecord mediaId %s fail: %s", mediaId, msg);
                    }
                });
                finishUpload(record);
            }

            @Override
            public void onError3(String mediaId, String msg) {
                Timber.w("SongRecord upload %s fail: %s", record.mediaId, msg);
                finishUpload(record);
            }
        });

    }

    private void finishUpload(RecordItem record) {
        removeConvertTask(record);
        convertingRecord = null;
        startNextConvert();
    }


}
