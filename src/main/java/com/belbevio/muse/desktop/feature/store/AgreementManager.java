/*
 * Keeps a local agreement.txt in the app files directory in step with the agreement the store
 * reports. When the cloud material is empty, the local file and its stored MD5 are removed. When
 * the cloud MD5 differs from the one saved in the database, a new copy is downloaded. The saved
 * MD5 is written only after a successful download, so after a failure the next call with the same
 * MD5 tries again.
 */
package com.belbevio.muse.desktop.feature.store;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.text.TextUtils;

import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.desktop.common.bean.StoreMaterial;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.network.MuseHttpClient;

import java.io.File;
import timber.log.Timber;

@Singleton
public class AgreementManager
{
    /**
     * Replaced on each call; the download callback reads this field when it saves the MD5.
     */
    private StoreMaterial material;

    private MaterialDownloader downloader;
    private String filesDir;
    private AppDatabase2 database;
    @Inject
    public AgreementManager(Application application, MuseHttpClient network, AppDatabase2 database)
    {
        this.database = database;
        this.downloader = new MaterialDownloader(network);

        filesDir = application.getFilesDir().getPath();
    }

    public void checkAgreement(String path, String md5)
    {
        material = new StoreMaterial(path, md5);

        String file = filesDir + File.separator + "agreement.txt";
        if(material.isEmpty())
        {
            Timber.d("Cloud agreement empty.");

            if(FileUtils.exists(file))
            {
                Timber.d("agreement unavailable.");

                FileUtils.delete(new File(file));
            }

            if(!TextUtils.isEmpty(database.getAgreementMd5()))
            {
                Timber.d("agreement unavailable.");

                database.setAgreementMd5("");
            }

            return;
        }

        String lMd5   = database.getAgreementMd5();
        // A download starts only for a non-empty cloud MD5 that differs from the saved one: saved
        // "" with cloud "a1" downloads, saved "a1" with cloud "a1" does not, and an empty cloud
        // MD5 never does.
        if(!TextUtils.isEmpty(material.getMd5()) && (TextUtils.isEmpty(lMd5) || !lMd5.equals(material.getMd5())))
        {
            Timber.d("agreement start download");

            material.setPath("");

            // The old file is deleted before the download starts, so no local copy exists until
            // the download succeeds.
            FileUtils.delete(new File(file));

            downloader.download(material, file, new MaterialDownloader.DownloadCallback()
            {
                @Override
                public void onSuccess(String path)
                {
                    Timber.d("agreement download onSuccess: %s", path);

                    database.setAgreementMd5(material.getMd5());
                }

                @Override
                public void onFailure()
                {
                    Timber.w("agreement download onFail");
                }
            });
        }
        else
        {
            Timber.d("agreement no update.");
        }
    }
}
