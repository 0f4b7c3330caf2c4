package com.solvoria.android.sdk.common.core;

import android.content.Context;

import com.solvoria.android.sdk.common.core.db.AbstractDao;
import com.solvoria.android.sdk.common.core.db.SimpleCursor;

import java.util.HashMap;
import java.util.List;

/**
 * The device's single SSO ticket (shared between the platform's apps through RemoteAuthService).
 */
public class SSOTicketDao extends AbstractDao<String> {

    private static final String TABLE_NAME = "sso_ticket";
    private static final String TICKET = "ticket";

    static final String CREATE_TABLE = createTable(TABLE_NAME, TICKET + " TEXT");

    public SSOTicketDao(Context context) {
        super(TicketDbHelper.getInstance(context));
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected HashMap<String, Object> toMap(String ticket) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put(TICKET, ticket);
        return values;
    }

    @Override
    protected String toEntity(SimpleCursor c) {
        return c.getString(TICKET);
    }

    /** The held ticket is replaced by this one. */
    public void replaceSSOTicket(String ticket) {
        delete(null, null);
        insert(ticket);
    }

    /** The held ticket, or null when there is none. */
    public String getSSOTicket() {
        List<String> list = selectAll();
        return list.isEmpty() ? null : list.get(0);
    }
}
