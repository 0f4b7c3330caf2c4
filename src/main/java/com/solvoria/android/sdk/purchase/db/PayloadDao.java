/*
 * Persists purchase payload strings in a single-column "payload" table through the AbstractDao
 * base, which calls toMap when writing and toEntity when reading rows. The payload text itself
 * serves as the lookup key: insertOrUpdate first queries by payload and then picks update or
 * insert, while select and delete by payload both skip the database for null or empty input.
 */
package com.solvoria.android.sdk.purchase.db;

import android.content.Context;

import com.solvoria.android.sdk.common.core.db.AbstractDao;
import com.solvoria.android.sdk.common.core.db.SimpleCursor;

import java.util.HashMap;
import java.util.List;

public class PayloadDao extends AbstractDao<PayloadEntity> {
    private static final String TABLE_NAME = "payload";
    private static final String PAYLOAD = "payload";

    /**
     * Schema statement for the table with a single TEXT payload column.
     */
    public static final String CREATE_TABLE = createTable(TABLE_NAME,
            PAYLOAD + " TEXT");

    public PayloadDao(Context context) {
        super(PuchaseDbHelper.getInstance(context));
    }

    @Override
	protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected HashMap<String, Object> toMap(PayloadEntity entity) {
        HashMap<String, Object> values = new HashMap<>();
        values.put(PAYLOAD, entity.getPayload());
        return values;
    }

    @Override
    protected PayloadEntity toEntity(SimpleCursor c) {
    	PayloadEntity entity = new PayloadEntity();
        entity.setPayload(c.getString(PAYLOAD));
        return entity;
    }

    public void insertOrUpdate(PayloadEntity entity) {
        PayloadEntity savedEntity = selectByPayload(entity.getPayload());
        // A null or empty payload never matches, so such entities always go to insert.
        if (savedEntity != null) {
            update(entity);
        } else {
            insert(entity);
        }
    }

    public PayloadEntity selectByPayload(String payload) {
        PayloadEntity looksEntity = null;
        if (payload != null && !"".equals(payload)) {
            String where = PAYLOAD + " = ?";
            String[] params = new String[] { payload };
            List<PayloadEntity> entitys = select(where, params);
            // When several rows share a payload, only the first returned is used.
            if (entitys != null && entitys.size() > 0) {
                looksEntity = entitys.get(0);
            }
        }
        return looksEntity;
    }

    public boolean deleteByPayload(String payload) {
        boolean deleted = false;
        // Null or empty payload returns false without running a delete.
        if (payload != null && !"".equals(payload)) {
            String where = PAYLOAD + " = ?";
            String[] params = new String[] { payload };
            deleted = delete(where, params);
        }
        return deleted;
    }

    List<PayloadEntity> getAllEntity() {
        return selectAll();
    }
}
