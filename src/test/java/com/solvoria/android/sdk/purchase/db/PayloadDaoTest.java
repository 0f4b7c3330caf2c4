package com.solvoria.android.sdk.purchase.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The payload table's rules on SQLite. */
@RunWith(RobolectricTestRunner.class)
public class PayloadDaoTest {

    @Test
    public void payloadRules() {
        PayloadDao dao = new PayloadDao(RuntimeEnvironment.getApplication());

        // a payload is kept once, however often it is saved
        dao.insertOrUpdate(entity("p-1"));
        dao.insertOrUpdate(entity("p-1"));
        dao.insertOrUpdate(entity("p-2"));
        assertEquals(2, dao.getAllEntity().size());
        assertEquals("p-1", dao.selectByPayload("p-1").getPayload());
        assertNull(dao.selectByPayload("p-3"));

        // a blank payload never matches: each save is a new row, and it can't be found or deleted
        dao.insertOrUpdate(entity(""));
        dao.insertOrUpdate(entity(""));
        assertEquals(4, dao.getAllEntity().size());
        assertNull(dao.selectByPayload(""));
        assertNull(dao.selectByPayload(null));
        assertFalse(dao.deleteByPayload(""));
        assertFalse(dao.deleteByPayload(null));

        // delete tells whether a row went
        assertTrue(dao.deleteByPayload("p-1"));
        assertFalse(dao.deleteByPayload("p-1"));
        assertNull(dao.selectByPayload("p-1"));
        assertEquals(3, dao.getAllEntity().size());
    }

    private static PayloadEntity entity(String payload) {
        PayloadEntity entity = new PayloadEntity();
        entity.setPayload(payload);
        return entity;
    }
}
