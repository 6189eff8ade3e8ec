package pinch.telegraafreader.storage.room;

import androidx.room.j0_2;
import androidx.room.j_2;
import androidx.room.k0_2;
import androidx.room.q_2;

import app.issues.db.IssueDao;
import app.issues.db.IssueDaoImpl;

import h1.g_2;
import h1.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class REPRoomDatabase_Impl extends REPRoomDatabase {
  private volatile IssueDao issueDao;

  @Override
  public IssueDao getDownloadDao() {
    if (issueDao != null) {
      return issueDao;
    } else {
      // The field is volatile and checked again under the lock, so concurrent callers share one
      // IssueDaoImpl and none sees a half-built one.
      synchronized(this) {
        if(issueDao == null) {
          issueDao = new IssueDaoImpl(this);
        }
        return issueDao;
      }
    }
  }

  @Override
  protected q_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    // Only the Issues table is registered, with no shadow tables and no views.
    return new q_2(this, _shadowTablesMap, _viewTables, "Issues");
  }

  @Override
  protected h_2 h(final j_2 config) {
    final k0_2 _openCallback = new k0_2(config, new k0_2.a_2(10) {
      @Override
      public void a(final g_2 db) {
        db.i("CREATE TABLE IF NOT EXISTS `Issues` (`issue_id` TEXT NOT NULL, `scopes` TEXT NOT NULL, `publication` TEXT NOT NULL, `organization` TEXT NOT NULL, `folder` TEXT NOT NULL, `issue` TEXT NOT NULL, `digest` TEXT NOT NULL, `visible` INTEGER NOT NULL, `issue_epoch` INTEGER NOT NULL, `order` INTEGER NOT NULL, `header_image` TEXT, `headlines` TEXT NOT NULL, `feedType` TEXT NOT NULL, `platform_cciObjects` TEXT NOT NULL, `platform_cover` TEXT NOT NULL, `platform_size` INTEGER NOT NULL, `width` INTEGER, `height` INTEGER, PRIMARY KEY(`issue_id`))");
        db.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The same hash literal is the first hash argument passed below. Change both together
        // whenever the schema changes.
        db.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b8d87a5350f6ebf797bca541abefea0')");
      }

      @Override
      public void b(final g_2 db) {
        // Runs the b callback of each entry in g after the drop. g may be null, so it is checked
        // first.
        db.i("DROP TABLE IF EXISTS `Issues`");
        if (REPRoomDatabase_Impl.this.g != null) {
          final int size = REPRoomDatabase_Impl.this.g.size();
          for (int i = 0; i < size; i++) {
            REPRoomDatabase_Impl.this.g.get(i).b(db);
          }
        }
      }

      @Override
      protected void c(final g_2 db) {
        if (REPRoomDatabase_Impl.this.g != null) {
          final int size = REPRoomDatabase_Impl.this.g.size();
          for (int i = 0; i < size; i++) {
            REPRoomDatabase_Impl.this.g.get(i).a(db);
          }
        }
      }

      @Override
      public void d(final g_2 db) {
        // Stores the handle before w and the g callbacks run, so they see it.
        REPRoomDatabase_Impl.this.a = db;
        REPRoomDatabase_Impl.this.w(db);
        if (REPRoomDatabase_Impl.this.g != null) {
          final int size = REPRoomDatabase_Impl.this.g.size();
          for (int i = 0; i < size; i++) {
            REPRoomDatabase_Impl.this.g.get(i).c(db);
          }
        }
      }

      @Override
      public void e(final g_2 db) {
      }

      @Override
      public void f(final g_2 db) {
        g1.c_2.a(db);
      }

      @Override
      protected k0_2.b_2 g(final g_2 db) {
        // Capacity 18 matches the 18 columns. Each entry must agree with the CREATE statement
        // above. Only issue_id has primary key position 1. Only header_image, width and height
        // allow null.
        final HashMap<String, g1.g_2.a_2> _columnsIssues = new HashMap<String, g1.g_2.a_2>(18);
        _columnsIssues.put("issue_id", new g1.g_2.a_2("issue_id", "TEXT", true, 1, null, 1));
        _columnsIssues.put("scopes", new g1.g_2.a_2("scopes", "TEXT", true, 0, null, 1));
        _columnsIssues.put("publication", new g1.g_2.a_2("publication", "TEXT", true, 0, null, 1));
        _columnsIssues.put("organization", new g1.g_2.a_2("organization", "TEXT", true, 0, null, 1));
        _columnsIssues.put("folder", new g1.g_2.a_2("folder", "TEXT", true, 0, null, 1));
        _columnsIssues.put("issue", new g1.g_2.a_2("issue", "TEXT", true, 0, null, 1));
        _columnsIssues.put("digest", new g1.g_2.a_2("digest", "TEXT", true, 0, null, 1));
        _columnsIssues.put("visible", new g1.g_2.a_2("visible", "INTEGER", true, 0, null, 1));
        _columnsIssues.put("issue_epoch", new g1.g_2.a_2("issue_epoch", "INTEGER", true, 0, null, 1));
        _columnsIssues.put("order", new g1.g_2.a_2("order", "INTEGER", true, 0, null, 1));
        _columnsIssues.put("header_image", new g1.g_2.a_2("header_image", "TEXT", false, 0, null, 1));
        _columnsIssues.put("headlines", new g1.g_2.a_2("headlines", "TEXT", true, 0, null, 1));
        _columnsIssues.put("feedType", new g1.g_2.a_2("feedType", "TEXT", true, 0, null, 1));
        _columnsIssues.put("platform_cciObjects", new g1.g_2.a_2("platform_cciObjects", "TEXT", true, 0, null, 1));
        _columnsIssues.put("platform_cover", new g1.g_2.a_2("platform_cover", "TEXT", true, 0, null, 1));
        _columnsIssues.put("platform_size", new g1.g_2.a_2("platform_size", "INTEGER", true, 0, null, 1));
        _columnsIssues.put("width", new g1.g_2.a_2("width", "INTEGER", false, 0, null, 1));
        _columnsIssues.put("height", new g1.g_2.a_2("height", "INTEGER", false, 0, null, 1));
        // The schema declares no foreign keys or indices, so both expected sets stay empty.
        final HashSet<g1.g_2.b_2> _foreignKeysIssues = new HashSet<g1.g_2.b_2>(0);
        final HashSet<g1.g_2.d_2> _indicesIssues = new HashSet<g1.g_2.d_2>(0);
        final g1.g_2 _infoIssues = new g1.g_2("Issues", _columnsIssues, _foreignKeysIssues, _indicesIssues);
        final g1.g_2 _existingIssues = g1.g_2.a(db, "Issues");
        // Any difference from the live table fails validation. The message shows the expected and
        // the found schema side by side.
        if (! _infoIssues.equals(_existingIssues)) {
          return new k0_2.b_2(false, "Issues(pinch.telegraafreader.storage.room.entities.REPIssueEntity).\n"
                  + " Expected:\n" + _infoIssues + "\n"
                  + " Found:\n" + _existingIssues);
        }
        return new k0_2.b_2(true, null);
      }
    }, "6b8d87a5350f6ebf797bca541abefea0", "3347b6eef0cc00317ef6aaa41a241b01");
    final h_2.b_2 _sqliteConfigBuilder = h_2.b_2.a(config.b).c(config.c).b(_openCallback).a();
    final h_2 _helper = config.a.a(_sqliteConfigBuilder);
    return _helper;
  }

  @Override
  public List<f1.b_2> j(final Map<Class<? extends f1.a_2>, f1.a_2> autoMigrationSpecs) {
    // No automatic migrations are defined, so this list is empty and p returns an empty set.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends f1.a_2>> p() {
    final HashSet<Class<? extends f1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends f1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // IssueDaoImpl reports its own converter list, and this map is keyed by the DAO interface.
    _typeConvertersMap.put(IssueDao.class, IssueDaoImpl.requiredConverters());
    return _typeConvertersMap;
  }
}
