package com.pelvarel.venueiq.database.program_list;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The sessions kept on the device, with the delegate's registration status and the id of the
 * calendar event that registering added.
 */
public class ProgramListTable extends SQLiteOpenHelper {

    private final String mTable;

    public ProgramListTable(Application application, String table) {
        super(application, "venueiq.db", null, 1);
        mTable = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onOpen(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + mTable
                + " (session_id INTEGER PRIMARY KEY, register_status INTEGER, calendar_event_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records the status and calendar event of the session, adding its row when there is none. */
    public void updateEventRegisterStatus(int status, int sessionId, String calendarEventId) {
        ContentValues values = new ContentValues();
        values.put("register_status", status);
        values.put("calendar_event_id", calendarEventId);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(mTable, values, "session_id = ?", new String[]{String.valueOf(sessionId)}) == 0) {
            values.put("session_id", sessionId);
            db.insert(mTable, null, values);
        }
    }
}
