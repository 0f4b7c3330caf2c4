/*
 * Keeps one ticket per user id in the user_ticket table of TicketDbHelper's database; the entity
 * is a two-element array holding the user id and the ticket. Login writes through
 * replaceTicketByUserId, and readers look a ticket up by user id or take all rows as a map.
 */
package com.solvoria.android.sdk.common.core;

import android.content.Context;

import com.solvoria.android.sdk.common.core.db.AbstractDao;
import com.solvoria.android.sdk.common.core.db.SimpleCursor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's ticket, one row per user id.
 */
public class TicketDao extends AbstractDao<String[]> {

    private static final String TABLE_NAME = "user_ticket";
    private static final String USER_ID = "user_id";
    private static final String TICKET = "ticket";
    /**
     * The user id is bound as a parameter, never spliced into the SQL.
     */
    private static final String WHERE_USER_ID = USER_ID + " = ?";

    /**
     * Because user_id is the primary key, inserting a second row for the same id is refused and
     * insert returns false. That is why replaceTicketByUserId deletes first.
     */
    static final String CREATE_TABLE = createTable(TABLE_NAME,
            USER_ID + " TEXT PRIMARY KEY", TICKET + " TEXT");

    public TicketDao(Context context) {
        super(TicketDbHelper.getInstance(context));
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /** The entity is { userId, ticket }. */
    @Override
    protected HashMap<String, Object> toMap(String[] entity) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put(USER_ID, entity[0]);
        values.put(TICKET, entity[1]);
        return values;
    }

    @Override
    protected String[] toEntity(SimpleCursor c) {
        return new String[] { c.getString(USER_ID), c.getString(TICKET) };
    }

    /** The user's ticket becomes this one. */
    public void replaceTicketByUserId(String userId, String ticket) {
        // Delete, then insert: with ("u1", "a") stored, replacing with "b" leaves the single row
        // ("u1", "b").
        deleteTicketByUserId(userId);
        insert(new String[] { userId, ticket });
    }

    /** The user's ticket, or null (also for a null user id: nobody logged in). */
    public String getTicketByUserId(String userId) {
        if (userId == null) {
            return null;
        }
        List<String[]> list = select(WHERE_USER_ID, new String[] { userId });
        // The primary key allows at most one row; index 1 of that row is the ticket.
        return list.isEmpty() ? null : list.get(0)[1];
    }

    public boolean deleteTicketByUserId(String userId) {
        return delete(WHERE_USER_ID, new String[] { userId });
    }

    /** user id -> ticket, for every user. */
    public Map<String, String> getAllTickets() {
        Map<String, String> map = new HashMap<String, String>();
        for (String[] row : selectAll()) {
            // Keys cannot repeat here, because user_id is the primary key.
            map.put(row[0], row[1]);
        }
        return map;
    }
}
