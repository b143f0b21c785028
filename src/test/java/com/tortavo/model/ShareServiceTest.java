package com.tortavo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        assertNull(service.find(999));

        service.delete(all.get(0).get_id());
        all = service.findAll();
        assertEquals(1, all.size());
        assertEquals("qq", all.get(0).getName());
    }
}
