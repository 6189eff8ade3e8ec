/*
 * Room database implementation with a single Issues table, handing out one shared IssueDao. Room
 * calls createOpenHelper to build the SQLite helper, whose delegate creates, drops, validates and
 * opens the schema at version 10. Room calls createInvalidationTracker to watch Issues for
 * changes. The delegate's create, open and destructive-migration hooks each run every registered
 * entry in mCallbacks after their own work.
 */
package pinch.telegraafreader.storage.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.issues.db.IssueDao;
import app.issues.db.IssueDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class REPRoomDatabase_Impl extends REPRoomDatabase {
  /**
   * Created lazily and at most once; volatile so that a thread reading it outside the lock sees a
   * fully built instance.
   */
  private volatile IssueDao issueDao;

  @Override
  public IssueDao downloadDao() {
    // Double-checked locking: the unlocked check serves the common case, and the second check
    // inside the lock stops two racing threads from each building an IssueDaoImpl.
    if (issueDao != null) {
      return issueDao;
    } else {
      synchronized(this) {
        if(issueDao == null) {
          issueDao = new IssueDaoImpl(this);
        }
        return issueDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete and VACUUM below block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls it
      // back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Issues`");
      super.setTransactionSuccessful();
    } finally {
      // Cleanup runs even on failure. The transaction ends first, then a full WAL checkpoint folds
      // the log into the main file, and VACUUM runs only when no transaction is still open,
      // because SQLite refuses VACUUM inside one, for example when the caller holds an outer
      // transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because Issues has no FTS shadow table and no views depend on it, so the
    // tracker watches just the one table name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Issues");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Delegate(10) gives schema version 10, which Room compares with the stored version to decide
    // whether to create, migrate or just open the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Columns, nullability and primary key here must match onValidateSchema exactly, or
        // opening fails validation; header_image, width and height are the only nullable columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Issues` (`issue_id` TEXT NOT NULL, `scopes` TEXT NOT NULL, `publication` TEXT NOT NULL, `organization` TEXT NOT NULL, `folder` TEXT NOT NULL, `issue` TEXT NOT NULL, `digest` TEXT NOT NULL, `visible` INTEGER NOT NULL, `issue_epoch` INTEGER NOT NULL, `order` INTEGER NOT NULL, `header_image` TEXT, `headlines` TEXT NOT NULL, `feedType` TEXT NOT NULL, `platform_cciObjects` TEXT NOT NULL, `platform_cover` TEXT NOT NULL, `platform_size` INTEGER NOT NULL, `width` INTEGER, `height` INTEGER, PRIMARY KEY(`issue_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is the single fixed master row, so INSERT OR REPLACE overwrites it; the hash must
        // equal the first hash passed to RoomOpenHelper below, which Room checks on open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b8d87a5350f6ebf797bca541abefea0')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Runs onDestructiveMigration of each entry in mCallbacks after the drop. mCallbacks may be
        // null, so it is checked first.
        db.execSQL("DROP TABLE IF EXISTS `Issues`");
        if (REPRoomDatabase_Impl.this.mCallbacks != null) {
          final int size = REPRoomDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            REPRoomDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase db) {
        if (REPRoomDatabase_Impl.this.mCallbacks != null) {
          final int size = REPRoomDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            REPRoomDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Stores the handle before internalInitInvalidationTracker and the callbacks run, so they see it.
        REPRoomDatabase_Impl.this.mDatabase = db;
        REPRoomDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (REPRoomDatabase_Impl.this.mCallbacks != null) {
          final int size = REPRoomDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            REPRoomDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Clears Room's FTS sync triggers before any migration steps run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Expected shape of Issues. Column arguments are name, declared type, NOT NULL flag,
        // primary-key position (1 only for issue_id, 0 elsewhere), default value (none) and a
        // source marker.
        final HashMap<String, TableInfo.Column> _columnsIssues = new HashMap<String, TableInfo.Column>(18);
        _columnsIssues.put("issue_id", new TableInfo.Column("issue_id", "TEXT", true, 1, null, 1));
        _columnsIssues.put("scopes", new TableInfo.Column("scopes", "TEXT", true, 0, null, 1));
        _columnsIssues.put("publication", new TableInfo.Column("publication", "TEXT", true, 0, null, 1));
        _columnsIssues.put("organization", new TableInfo.Column("organization", "TEXT", true, 0, null, 1));
        _columnsIssues.put("folder", new TableInfo.Column("folder", "TEXT", true, 0, null, 1));
        _columnsIssues.put("issue", new TableInfo.Column("issue", "TEXT", true, 0, null, 1));
        _columnsIssues.put("digest", new TableInfo.Column("digest", "TEXT", true, 0, null, 1));
        _columnsIssues.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0, null, 1));
        _columnsIssues.put("issue_epoch", new TableInfo.Column("issue_epoch", "INTEGER", true, 0, null, 1));
        _columnsIssues.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsIssues.put("header_image", new TableInfo.Column("header_image", "TEXT", false, 0, null, 1));
        _columnsIssues.put("headlines", new TableInfo.Column("headlines", "TEXT", true, 0, null, 1));
        _columnsIssues.put("feedType", new TableInfo.Column("feedType", "TEXT", true, 0, null, 1));
        _columnsIssues.put("platform_cciObjects", new TableInfo.Column("platform_cciObjects", "TEXT", true, 0, null, 1));
        _columnsIssues.put("platform_cover", new TableInfo.Column("platform_cover", "TEXT", true, 0, null, 1));
        _columnsIssues.put("platform_size", new TableInfo.Column("platform_size", "INTEGER", true, 0, null, 1));
        _columnsIssues.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
        _columnsIssues.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIssues = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIssues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIssues = new TableInfo("Issues", _columnsIssues, _foreignKeysIssues, _indicesIssues);
        // Reads the live table's columns, foreign keys and indices; any difference, such as an
        // extra column or changed nullability, fails validation with both descriptions in the
        // message.
        final TableInfo _existingIssues = TableInfo.read(db, "Issues");
        if (! _infoIssues.equals(_existingIssues)) {
          return new RoomOpenHelper.ValidationResult(false, "Issues(pinch.telegraafreader.storage.room.entities.REPIssueEntity).\n"
                  + " Expected:\n" + _infoIssues + "\n"
                  + " Found:\n" + _existingIssues);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6b8d87a5350f6ebf797bca541abefea0", "3347b6eef0cc00317ef6aaa41a241b01");
    // The RoomOpenHelper becomes the SQLite callback, so create, upgrade and open events reach the
    // delegate above; the factory from config picks the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder);
    return _helper;
  }

  /**
   * Maps IssueDao to the converter classes it needs, so Room can check when the database is built
   * that those converters were supplied.
   */
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IssueDao.class, IssueDaoImpl.requiredConverters());
    return _typeConvertersMap;
  }
}
