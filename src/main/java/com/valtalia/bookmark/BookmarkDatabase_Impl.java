package com.valtalia.bookmark;

import androidx.room.j0_2;
import androidx.room.j_2;
import androidx.room.k0_2;
import androidx.room.q_2;

import h1.g_2;
import h1.h_2;

import app.repository.BookmarkDaoImpl;
import app.repository.ItemRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BookmarkDatabase_Impl extends BookmarkDatabase {
  /**
   * volatile so a thread taking the unlocked fast path sees a fully constructed instance.
   */
  private volatile ItemRepository bookmarkDaoInstance;

  @Override
  public ItemRepository bookmarkDao() {
      if (bookmarkDaoInstance !=null){
          return bookmarkDaoInstance;
      }
    synchronized (this) {
      // Checked again under the lock because another thread may have created the instance after
      // the first check.
      if (bookmarkDaoInstance == null) {
        bookmarkDaoInstance =new BookmarkDaoImpl(this);
      }
      return bookmarkDaoInstance;
    }
  }

  @Override
  protected q_2 g() {
    HashMap<String, String> shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> viewTables = new HashMap<>(0);
    // Only BookmarkData is tracked, with no shadow tables or views.
    return new q_2(this, shadowTablesMap, viewTables, "BookmarkData");
  }

  @Override
  protected h_2 h(final j_2 configuration) {
    final k0_2 _openCallback = new k0_2(configuration, new k0_2.a_2(1) {
      @Override
      public void a(g_2 db) {
        // Column list must match the map built in g(db) below, or validation fails on open.
        db.i("CREATE TABLE IF NOT EXISTS `BookmarkData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER, `issueId` TEXT, `refId` TEXT, `title` TEXT, `subTitle` TEXT, `date` INTEGER, `pageNumber` TEXT, `thumbImageName` TEXT, `dateString` TEXT, `publicationName` TEXT, `issueName` TEXT, `issueURL` TEXT, `thumbPath` TEXT)");
        db.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Must stay equal to the first hash passed to k0_2 below. OR REPLACE keeps a single row
        // with id 42.
        db.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f66ff7d89c1758c2ba4fcb6060d98ab8')");
      }

      @Override
      public void b(g_2 db) {
        // The table is dropped before the registered callbacks in g are told.
        db.i("DROP TABLE IF EXISTS `BookmarkData`");
        if (BookmarkDatabase_Impl.this.g != null) {
          int _size = BookmarkDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            BookmarkDatabase_Impl.this.g.get(_i).b(db);
          }
        }
      }

      @Override
      protected void c(g_2 db) {
        if (BookmarkDatabase_Impl.this.g != null) {
          int _size = BookmarkDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            BookmarkDatabase_Impl.this.g.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(g_2 db) {
        // a is assigned before w(db) and the callbacks run.
        BookmarkDatabase_Impl.this.a = db;
        BookmarkDatabase_Impl.this.w(db);
        if (BookmarkDatabase_Impl.this.g != null) {
          int _size = BookmarkDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            BookmarkDatabase_Impl.this.g.get(_i).c(db);
          }
        }
      }

      @Override
      public void f(g_2 db) {
        g1.c_2.a(db);
      }

      @Override
      protected k0_2.b_2 g(
          g_2 db) {
        // Expected schema of 14 columns. Only id is non-null, with primary-key position 1. The
        // others are nullable with position 0.
        final HashMap<String, g1.g_2.a_2> _columnsBookmarkData = new HashMap<String, g1.g_2.a_2>(14);
        _columnsBookmarkData.put("id", new g1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsBookmarkData.put("type", new g1.g_2.a_2("type", "INTEGER", false, 0, null, 1));
        _columnsBookmarkData.put("issueId", new g1.g_2.a_2("issueId", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("refId", new g1.g_2.a_2("refId", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("title", new g1.g_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("subTitle", new g1.g_2.a_2("subTitle", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("date", new g1.g_2.a_2("date", "INTEGER", false, 0, null, 1));
        _columnsBookmarkData.put("pageNumber", new g1.g_2.a_2("pageNumber", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("thumbImageName", new g1.g_2.a_2("thumbImageName", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("dateString", new g1.g_2.a_2("dateString", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("publicationName", new g1.g_2.a_2("publicationName", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("issueName", new g1.g_2.a_2("issueName", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("issueURL", new g1.g_2.a_2("issueURL", "TEXT", false, 0, null, 1));
        _columnsBookmarkData.put("thumbPath", new g1.g_2.a_2("thumbPath", "TEXT", false, 0, null, 1));
        final HashSet<g1.g_2.b_2> _foreignKeysBookmarkData = new HashSet<g1.g_2.b_2>(0);
        final HashSet<g1.g_2.d_2> _indicesBookmarkData = new HashSet<g1.g_2.d_2>(0);
        final g1.g_2 _infoBookmarkData = new g1.g_2("BookmarkData", _columnsBookmarkData, _foreignKeysBookmarkData, _indicesBookmarkData);
        final g1.g_2 _existingBookmarkData = g1.g_2.a(db, "BookmarkData");
        // Any mismatch with the on-disk table returns false, with both schemas in the message.
        if (!_infoBookmarkData.equals(_existingBookmarkData)) {
          return new k0_2.b_2(false, "BookmarkData(com.valtalia.bookmark.data.BookmarkData).\n"
                  + " Expected:\n" + _infoBookmarkData + "\n"
                  + " Found:\n" + _existingBookmarkData);
        }
        return new k0_2.b_2(true, null);
      }

      @Override
      public void e(g_2 db) {
      }
    }, "f66ff7d89c1758c2ba4fcb6060d98ab8", "80bea763fda0af9bcade61a92a369654");
    final h_2.b_2 _sqliteConfigBuilder = h_2.b_2.a(configuration.b)
            .c(configuration.c)
            .b(_openCallback)
            .a();
    final h_2 _helper = configuration.a.a(_sqliteConfigBuilder);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // Converters are keyed by the ItemRepository interface, not the implementation class.
    _typeConvertersMap.put(ItemRepository.class, BookmarkDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
