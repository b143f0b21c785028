/*
 * Robolectric tests for ShareService on the real share.db. In the first, findAll keeps insertion
 * order, find gives null for an unknown id, and delete removes one row. The second plants a
 * version-1 table with a different column before the service opens, then checks that afterwards
 * the table stores and returns names.
 */
package com.tortavo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {

    private static Share share(String name) {
        Share share = new Share();
        share.setName(name);
        return share;
    }

    @Test
    public void savedSharesAreFoundAndDeleted() {
        ShareService service = new ShareService(RuntimeEnvironment.getApplication());
        service.save(share("wx"));
        service.save(share("qq"));

        List<Share> all = service.findAll();
        assertEquals(2, all.size());
        assertEquals("wx", all.get(0).getName());
        assertEquals("qq", all.get(1).getName());
        assertEquals("qq", service.find(all.get(1).get_id()).getName());
        // 999 is an id that no save produced, so nothing is found.
        assertNull(service.find(999));

        service.delete(all.get(0).get_id());
        all = service.findAll();
        assertEquals(1, all.size());
        assertEquals("qq", all.get(0).getName());
    }

    @Test
    public void aTableMadeWithTheOldColumnIsRebuilt() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("share.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE share (_id integer primary key autoincrement, shareappid varchar(20))");
        // Version 1 is set so that opening the service meets this old table as an older version.
        old.setVersion(1);
        old.close();

        ShareService service = new ShareService(context);
        service.save(share("wx"));
        assertEquals("wx", service.find(service.findAll().get(0).get_id()).getName());
    }
}
