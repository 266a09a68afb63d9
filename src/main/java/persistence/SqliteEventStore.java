/*
 * Stores transport events in a SQLite database, with each event's metadata in a second table
 * linked by event id. persist inserts the event row and then one metadata row per entry. loadBatch
 * reads one backend and priority's events in id order, each with its metadata. recordSuccess
 * deletes both kinds of row. runCriticalSection wraps a section in a transaction on the writable
 * database.
 */
package persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import guard.SynchronizationGuard;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import transportcore.EventInternal;
import transportcore.TransportContext;

/** The SQLite event store; its critical sections are transactions. */
public final class SqliteEventStore extends SQLiteOpenHelper
    implements EventStore, SynchronizationGuard {

  public SqliteEventStore(Context context) {
    // The database opens lazily: onCreate makes the tables on the first getWritableDatabase or
    // getReadableDatabase call.
    super(context, "transport_events.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT, priority TEXT,"
        + " name TEXT, payload TEXT)");
    // This table has no key of its own, so its rows are tied to events only by event_id, and
    // recordSuccess deletes them separately.
    db.execSQL("CREATE TABLE event_metadata (event_id INTEGER, name TEXT, value TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

  @Override
  public <T> T runCriticalSection(CriticalSection<T> section) {
    SQLiteDatabase db = getWritableDatabase();
    db.beginTransaction();
    try {
      T result = section.execute();
      // If execute throws, this line is skipped, and endTransaction in finally rolls the work back
      // while the exception propagates.
      db.setTransactionSuccessful();
      return result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void persist(TransportContext context, EventInternal event) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("backend_name", context.backendName);
    values.put("priority", context.priority.name());
    values.put("name", event.name);
    values.put("payload", event.payload);
    // insertOrThrow throws on failure instead of returning -1, so no metadata row is written with
    // an invalid event_id.
    long id = db.insertOrThrow("events", null, values);
    for (Map.Entry<String, String> entry : event.metadata.entrySet()) {
      ContentValues meta = new ContentValues();
      meta.put("event_id", id);
      meta.put("name", entry.getKey());
      meta.put("value", entry.getValue());
      db.insertOrThrow("event_metadata", null, meta);
    }
  }

  @Override
  public Map<Long, EventInternal> loadBatch(TransportContext context) {
    SQLiteDatabase db = getReadableDatabase();
    Map<Long, EventInternal> events = new LinkedHashMap<>();
    String[] columns = {"_id", "name", "payload"};
    // Priority is matched by its enum name, the same string persist stored.
    String[] args = {context.backendName, context.priority.name()};
    try (Cursor c = db.query(
        "events", columns, "backend_name = ? AND priority = ?", args, null, null, "_id")) {
      while (c.moveToNext()) {
        Map<String, String> metadata = new HashMap<>();
        try (Cursor m = db.query("event_metadata", new String[] {"name", "value"}, "event_id = ?",
            new String[] {c.getString(0)}, null, null, null)) {
          while (m.moveToNext()) {
            metadata.put(m.getString(0), m.getString(1));
          }
        }
        // Columns 1 and 2 are name and payload, in the order of the columns array; backend and
        // priority are not kept in the loaded event.
        events.put(c.getLong(0), new EventInternal(c.getString(1), c.getString(2), metadata));
      }
    }
    return events;
  }

  @Override
  public void recordSuccess(Iterable<Long> ids) {
    SQLiteDatabase db = getWritableDatabase();
    for (Long id : ids) {
      String[] args = {String.valueOf(id)};
      // An id with no row deletes nothing, and outside runCriticalSection each delete commits on
      // its own.
      db.delete("events", "_id = ?", args);
      db.delete("event_metadata", "event_id = ?", args);
    }
  }
}
