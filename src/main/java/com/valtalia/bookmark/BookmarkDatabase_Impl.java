/*
 * Implements the Room database for a single BookmarkData table. bookmarkDao hands out one lazily
 * created BookmarkDaoImpl. createOpenHelper builds a RoomOpenHelper whose delegate creates the
 * table, writes the identity hash, checks the on-disk schema against the expected column map, and
 * relays create, open and destructive-migration events to the registered callbacks. clearAllTables
 * deletes every row inside a transaction, then checkpoints the WAL and vacuums. The invalidation
 * tracker watches BookmarkData so that observers hear about changes.
 */
package com.valtalia.bookmark;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.repository.BookmarkDaoImpl;
import app.repository.ItemRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BookmarkDatabase_Impl extends BookmarkDatabase {
  /**
   * volatile is what makes the double-checked locking in bookmarkDao work, since another thread
   * then sees either null or a fully constructed instance.
   */
  private volatile ItemRepository bookmarkDaoInstance;

  @Override
  public ItemRepository bookmarkDao() {
      // This fast path skips the lock once the instance exists.
      if (bookmarkDaoInstance !=null){
          return bookmarkDaoInstance;
      }
    synchronized (this) {
      // The second check under the lock stops two racing threads from each creating a DAO.
      if (bookmarkDaoInstance == null) {
        bookmarkDaoInstance =new BookmarkDaoImpl(this);
      }
      return bookmarkDaoInstance;
    }
  }

  @Override
  public void clearAllTables() {
    // Room's check rejects calls on the main thread, because the delete, checkpoint and VACUUM
    // that follow block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BookmarkData`");
      super.setTransactionSuccessful();
    } finally {
      // Ending in finally rolls the delete back if setTransactionSuccessful was never reached, and
      // closes the transaction either way.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    HashMap<String, String> shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> viewTables = new HashMap<>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "BookmarkData");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The delegate's 1 is the schema version. The first hash string is the identity hash matched
    // against room_master_table on open, and the second is the legacy hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Column list must match the map built in onValidateSchema(db) below, or validation fails on open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BookmarkData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER, `issueId` TEXT, `refId` TEXT, `title` TEXT, `subTitle` TEXT, `date` INTEGER, `pageNumber` TEXT, `thumbImageName` TEXT, `dateString` TEXT, `publicationName` TEXT, `issueName` TEXT, `issueURL` TEXT, `thumbPath` TEXT)");
        // room_master_table holds the identity hash that Room compares on later opens to detect a
        // schema change.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Must stay equal to the first hash passed to RoomOpenHelper below. OR REPLACE keeps a single row
        // with id 42.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f66ff7d89c1758c2ba4fcb6060d98ab8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // The table is dropped before the registered callbacks in mCallbacks are told.
        db.execSQL("DROP TABLE IF EXISTS `BookmarkData`");
        // mCallbacks may be null when no callbacks were registered, so each relay loop checks for
        // null first.
        if (BookmarkDatabase_Impl.this.mCallbacks != null) {
          int _size = BookmarkDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            BookmarkDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (BookmarkDatabase_Impl.this.mCallbacks != null) {
          int _size = BookmarkDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            BookmarkDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is assigned before the invalidation tracker and the callbacks run.
        BookmarkDatabase_Impl.this.mDatabase = db;
        // Invalidation tracking has to be set up on this connection before callbacks run, so that
        // changes they make are seen.
        BookmarkDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (BookmarkDatabase_Impl.this.mCallbacks != null) {
          int _size = BookmarkDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            BookmarkDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Room's standard pre-migration step removes FTS sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase db) {
        // The capacity of 14 matches the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsBookmarkData = new HashMap<String, TableInfo.Column>(14);
        // Only id is NOT NULL, and it sits at primary-key position 1. Every other column is
        // nullable with position 0, meaning it is not part of the key.
        _columnsBookmarkData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBookmarkData.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, 1));
        _columnsBookmarkData.put("issueId", new TableInfo.Column("issueId", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("refId", new TableInfo.Column("refId", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
        _columnsBookmarkData.put("pageNumber", new TableInfo.Column("pageNumber", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("thumbImageName", new TableInfo.Column("thumbImageName", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("dateString", new TableInfo.Column("dateString", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("publicationName", new TableInfo.Column("publicationName", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("issueName", new TableInfo.Column("issueName", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("issueURL", new TableInfo.Column("issueURL", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarkData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarkData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarkData = new TableInfo("BookmarkData", _columnsBookmarkData, _foreignKeysBookmarkData, _indicesBookmarkData);
        // Reads the table's actual columns, foreign keys and indices from the open database.
        final TableInfo _existingBookmarkData = TableInfo.read(db, "BookmarkData");
        // Any difference in a column's name, type, nullability or key position fails validation.
        // The message carries both the expected and the found layout.
        if (!_infoBookmarkData.equals(_existingBookmarkData)) {
          return new RoomOpenHelper.ValidationResult(false, "BookmarkData(com.valtalia.bookmark.data.BookmarkData).\n"
                  + " Expected:\n" + _infoBookmarkData + "\n"
                  + " Found:\n" + _existingBookmarkData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // There is no work after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }
    }, "f66ff7d89c1758c2ba4fcb6060d98ab8", "80bea763fda0af9bcade61a92a369654");
    // The helper reuses the configured database name and routes every open, create and migrate
    // event through _openCallback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder);
    return _helper;
  }

  /**
   * Maps the DAO interface to the type converters its implementation needs, so Room can check that
   * each one was supplied.
   */
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(ItemRepository.class, BookmarkDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
