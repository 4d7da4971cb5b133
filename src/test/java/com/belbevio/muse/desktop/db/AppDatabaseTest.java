/*
 * Exercises the Room database. In a file-backed database, two download orders survive close and
 * reopen, including their list fields singers and tags. clearCompleted removes only the finished
 * order. In memory, skin packages are kept one per id and size. The same id at two sizes gives two
 * rows, and a repeated id and size adds no third row.
 */
package com.belbevio.muse.desktop.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.room.Room;

import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.db.entity.OrderMedia;
import com.belbevio.muse.desktop.db.entity.SkinPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * allowMainThreadQueries lets the DAO run on the test thread, where Room would otherwise
     * refuse the queries.
     */
    private static AppDatabase open(Application app) {
        // As DatabaseModule builds it, on a file, so that reopening checks the stored schema.
        return Room.databaseBuilder(app, AppDatabase.class, "muse.db").allowMainThreadQueries().build();
    }

    @Test
    public void downloadOrdersSurviveReopeningTheFile() {
        Application app = RuntimeEnvironment.getApplication();
        AppDatabase db = open(app);
        Singer singer = new Singer();
        singer.setName("Singer A");
        OrderMedia done = new OrderMedia();
        // The ids tell the two orders apart, because the test does not rely on the order getAll
        // returns them in.
        done.id = "m1";
        done.singers = Collections.singletonList(singer);
        done.tags = Arrays.asList("hd", "new");
        // The test relies on progress 100 counting as completed and 40 as not, which is what
        // clearCompleted keys on.
        done.downloadProgress = 100;
        OrderMedia running = new OrderMedia();
        running.id = "m2";
        running.downloadProgress = 40;
        db.orderMediaDao().insert(done);
        db.orderMediaDao().insert(running);
        // Closing before reopening makes the second open read back from the file.
        db.close();

        db = open(app);
        List<OrderMedia> orders = db.orderMediaDao().getAll();
        assertEquals(2, orders.size());
        // Picks m1 whichever position it comes back in.
        OrderMedia read = orders.get(0).id.equals("m1") ? orders.get(0) : orders.get(1);
        assertEquals("Singer A", read.singers.get(0).getName());
        assertEquals(Arrays.asList("hd", "new"), read.tags);

        db.orderMediaDao().clearCompleted();
        orders = db.orderMediaDao().getAll();
        assertEquals(1, orders.size());
        assertEquals("m2", orders.get(0).id);
        db.close();
    }

    @Test
    public void oneSkinIdIsKeptPerScreenSize() {
        // An in-memory database is enough here because nothing is reopened.
        AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        SkinPackage portrait = skin("s1", 1080, 1920);
        SkinPackage landscape = skin("s1", 1920, 1080);
        db.skinPackageDao().insert(portrait);
        db.skinPackageDao().insert(landscape);
        // Same id and size as landscape, so the count stays at 2.
        db.skinPackageDao().insert(skin("s1", 1920, 1080));

        assertEquals(2, db.skinPackageDao().getAll().size());
        // Both rows are marked selected. The portrait query returns the 1080 by 1920 row and the
        // landscape query returns the 1920 by 1080 row, so each query picks by shape.
        assertEquals(1920, db.skinPackageDao().getUserSelectedPortrait().height);
        assertEquals(1080, db.skinPackageDao().getUserSelectedLandscape().height);
        // Removes only the row with this exact id, width and height, which leaves the landscape
        // row.
        db.skinPackageDao().deleteByIdAndSize("s1", 1080, 1920);
        assertEquals(1920, db.skinPackageDao().getAll().get(0).width);
        db.close();
    }

    /**
     * Every skin is marked selected, so that both the portrait and the landscape queries have a
     * candidate.
     */
    private static SkinPackage skin(String id, int width, int height) {
        SkinPackage skin = new SkinPackage();
        skin.id = id;
        skin.width = width;
        skin.height = height;
        skin.setUserSelected(true);
        return skin;
    }
}
