/*
 * Stores Issue records in the Issues table of a Room database and reads them back. Writes run
 * once, while reads come back as RxJava Flowables that run their query again whenever that table
 * changes. A write flattens each Issue into eighteen columns: string lists and the epoch date pass
 * through the shared IssueConverters instance, and the nested platform info with its cover size
 * fills five columns. Each read maps a cursor row back through the same converters. It rebuilds
 * the platform info only when at least one of those five columns is non-null. Both write methods
 * wrap their statement in a transaction that commits only when setTransactionSuccessful runs
 * before endTransaction.
 */
package app.issues.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.issues.converters.IssueConverters;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import model.Issue;

import pinch.telegraafreader.model.api.REPIssuePlatformInfo;
import pinch.telegraafreader.model.api.Size;

/**
 * Implements IssueDao over a single RoomDatabase. Every statement and query goes through __db, and
 * one converter instance serves both writes and reads.
 */
public final class IssueDaoImpl implements IssueDao {
  /**
   * Owns the connections, transactions and table-change tracking that every method here relies on.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and its bind logic; insertAll runs it once for each
   * element of a list.
   */
  private final EntityInsertionAdapter<Issue> __insertionAdapterOfIssue;

  /**
   * Shared by the bind code and the three readers, so a list written with fromStringList is read
   * back with toStringList and a Date written with dateToTimestamp is read back with
   * timestampToDate.
   */
  private final IssueConverters __issueConverters = new IssueConverters();

  /**
   * One compiled DELETE that deleteAll acquires and releases around each call, so the compiled
   * statement is reused rather than rebuilt.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Prepares the insert adapter, a delete-by-id adapter and the delete-all statement against the
   * given database; none of them touches the database until a DAO method uses it.
   */
  public IssueDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIssue = new EntityInsertionAdapter<Issue>(__db) {
      @Override
      public String createQuery() {
        // The eighteen placeholders match bind indexes 1 to 18 in order, so a new column needs
        // both a placeholder and a bind call. On a constraint conflict, INSERT OR REPLACE makes
        // SQLite delete the clashing row and insert the new one instead of failing.
        return "INSERT OR REPLACE INTO `Issues` (`issue_id`,`scopes`,`publication`,`organization`,`folder`,`issue`,`digest`,`visible`,`issue_epoch`,`order`,`header_image`,`headlines`,`feedType`,`platform_cciObjects`,`platform_cover`,`platform_size`,`width`,`height`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Issue value) {
        if (value.getIssueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIssueId());
        }
        // The scopes list becomes a single string through the converter; if the converter returns
        // null, the column is stored as NULL.
        final String _tmp = __issueConverters.fromStringList(value.getScopes());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getPublication() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPublication());
        }
        if (value.getOrganization() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrganization());
        }
        if (value.getFolder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFolder());
        }
        if (value.getIssue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIssue());
        }
        if (value.getDigest() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDigest());
        }
        // Stored as 1 or 0; because getAllIssues filters on visible = 1, an Issue with isVisible
        // false is saved but never appears in that list.
        final int _tmp_1 = value.isVisible() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        // dateToTimestamp returns a primitive long, so this path never writes NULL into
        // issue_epoch.
        final long _tmp_2 = __issueConverters.dateToTimestamp(value.getIssueEpoch());
        stmt.bindLong(9, _tmp_2);
        // The column name order is quoted with backticks in the insert because ORDER is an SQL
        // keyword.
        stmt.bindLong(10, value.getOrder());
        if (value.getHeaderImage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHeaderImage());
        }
        // Headlines use the same list encoding as scopes, so both columns decode the same way when
        // read.
        final String _tmp_3 = __issueConverters.fromStringList(value.getHeadlines());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        if (value.getFeedType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFeedType());
        }
        // The nested platform info spans columns 14 to 18. A null info writes NULL to all five,
        // which the readers treat as no platform info, so a null info comes back as null.
        final REPIssuePlatformInfo _tmpPlatformInfo = value.getPlatformInfo();
        if (_tmpPlatformInfo != null) {
          if (_tmpPlatformInfo.getCciObjects() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpPlatformInfo.getCciObjects());
          }
          if (_tmpPlatformInfo.getCover() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpPlatformInfo.getCover());
          }
          // getSize is a primitive long, so platform_size is non-null whenever an info exists. For
          // example, an info with null cci objects, null cover and no cover size still reads back
          // as an info object with that size, not as null.
          stmt.bindLong(16, _tmpPlatformInfo.getSize());
          final Size _tmp_4 = _tmpPlatformInfo.getCoverSize();
          // Width and height come from one nullable Size: both are set when it is present and both
          // are NULL when it is absent.
          if (_tmp_4 != null) {
            stmt.bindLong(17, _tmp_4.getWidth());
            stmt.bindLong(18, _tmp_4.getHeight());
          } else {
            stmt.bindNull(17);
            stmt.bindNull(18);
          }
        } else {
          // Without an info object all five platform columns are cleared, which is exactly the
          // all-NULL case that makes a reader return null platform info.
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
        }
      }
    };
    // Not stored; no method here deletes by entity.
    new EntityDeletionOrUpdateAdapter<Issue>(__db) {
      @Override
      public String createQuery() {
        // Removes the single row whose issue_id matches the value bound below.
        return "DELETE FROM `Issues` WHERE `issue_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Issue value) {
        if (value.getIssueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIssueId());
        }
      }
    };
    // Takes no arguments and removes every row of Issues, visible or not.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Issues";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because the only converter instance is created in a field of this class
   * rather than supplied from outside.
   */
  public static List<Class<?>> requiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // A Room check that throws if this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Released in the finally block after endTransaction, so the shared statement is handed back
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Observers of the Issues table, such as the Flowables below, are told about the change and
      // run their queries again.
      _stmt.executeUpdateDelete();
      // Without this mark, endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Long[] insertAll(final List<Issue> issues) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds each element with the adapter's bind and runs the INSERT OR REPLACE for it.
      Long[] _result = __insertionAdapterOfIssue.insertAndReturnIdsArrayBox(issues);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs; if the successful mark was not reached, the whole batch is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<Issue>> getAllIssues() {
    // Sorts by the stored timestamp, so epochs 300, 100 and 200 are emitted in the order 300, 200,
    // 100.
    final String _sql = "SELECT * FROM Issues WHERE visible = 1 ORDER BY issue_epoch DESC";
    // The query has no arguments and is reused by every later run; it is released only in the
    // callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only changes to Issues trigger a new run; writes to other tables do not.
    return RxRoom.createFlowable(__db, new String[] {"Issues"}, new Callable<List<Issue>>() {
      @Override
      public List<Issue> call() throws Exception {
        // Runs on every emission, and the finally block closes the cursor after each pass.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per pass and throw if a column is missing,
          // so renaming a column must be reflected here, in the insert query and in both other
          // readers.
          final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
          final int _cursorIndexOfScopes = CursorUtil.getColumnIndexOrThrow(_cursor, "scopes");
          final int _cursorIndexOfPublication = CursorUtil.getColumnIndexOrThrow(_cursor, "publication");
          final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
          final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
          final int _cursorIndexOfIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "issue");
          final int _cursorIndexOfDigest = CursorUtil.getColumnIndexOrThrow(_cursor, "digest");
          final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
          final int _cursorIndexOfIssueEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_epoch");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfHeaderImage = CursorUtil.getColumnIndexOrThrow(_cursor, "header_image");
          final int _cursorIndexOfHeadlines = CursorUtil.getColumnIndexOrThrow(_cursor, "headlines");
          final int _cursorIndexOfFeedType = CursorUtil.getColumnIndexOrThrow(_cursor, "feedType");
          final int _cursorIndexOfPlatformCciObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_cciObjects");
          final int _cursorIndexOfPlatformCover = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_cover");
          final int _cursorIndexOfPlatformSize = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_size");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          // Sized to the row count so the list does not grow while rows are added.
          final List<Issue> _result = new ArrayList<Issue>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Issue _item;
            final String _tmpIssueId;
            if (_cursor.isNull(_cursorIndexOfIssueId)) {
              _tmpIssueId = null;
            } else {
              _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
            }
            final List<String> _tmpScopes;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfScopes)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfScopes);
            }
            // A NULL column is still handed to the converter, and the converter's result for null
            // decides what the Issue receives as scopes.
            _tmpScopes = __issueConverters.toStringList(_tmp);
            final String _tmpPublication;
            if (_cursor.isNull(_cursorIndexOfPublication)) {
              _tmpPublication = null;
            } else {
              _tmpPublication = _cursor.getString(_cursorIndexOfPublication);
            }
            final String _tmpOrganization;
            if (_cursor.isNull(_cursorIndexOfOrganization)) {
              _tmpOrganization = null;
            } else {
              _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
            }
            final String _tmpFolder;
            if (_cursor.isNull(_cursorIndexOfFolder)) {
              _tmpFolder = null;
            } else {
              _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
            }
            final String _tmpIssue;
            if (_cursor.isNull(_cursorIndexOfIssue)) {
              _tmpIssue = null;
            } else {
              _tmpIssue = _cursor.getString(_cursorIndexOfIssue);
            }
            final String _tmpDigest;
            if (_cursor.isNull(_cursorIndexOfDigest)) {
              _tmpDigest = null;
            } else {
              _tmpDigest = _cursor.getString(_cursorIndexOfDigest);
            }
            final boolean _tmpVisible;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfVisible);
            // Any non-zero value reads as true, though this query only returns rows holding 1.
            _tmpVisible = _tmp_1 != 0;
            final Date _tmpIssueEpoch;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfIssueEpoch);
            // Turns the long written by dateToTimestamp back into a Date.
            _tmpIssueEpoch = __issueConverters.timestampToDate(_tmp_2);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final String _tmpHeaderImage;
            if (_cursor.isNull(_cursorIndexOfHeaderImage)) {
              _tmpHeaderImage = null;
            } else {
              _tmpHeaderImage = _cursor.getString(_cursorIndexOfHeaderImage);
            }
            final List<String> _tmpHeadlines;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfHeadlines)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfHeadlines);
            }
            _tmpHeadlines = __issueConverters.toStringList(_tmp_3);
            final String _tmpFeedType;
            if (_cursor.isNull(_cursorIndexOfFeedType)) {
              _tmpFeedType = null;
            } else {
              _tmpFeedType = _cursor.getString(_cursorIndexOfFeedType);
            }
            // The chained checks leave _tmp_7 true only when all five platform columns are NULL,
            // and only then is the info null. For example, cci objects NULL, cover NULL, size 0
            // and both dimensions NULL gives an info with size 0 and no cover size.
            final REPIssuePlatformInfo _tmpPlatformInfo;
            final boolean _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPlatformCciObjects)) {
              _tmp_4 = _cursor.isNull(_cursorIndexOfPlatformCover);
            } else {
              _tmp_4 = false;
            }
            final boolean _tmp_5;
            if (_tmp_4) {
              _tmp_5 = _cursor.isNull(_cursorIndexOfPlatformSize);
            } else {
              _tmp_5 = false;
            }
            final boolean _tmp_6;
            if (_tmp_5) {
              _tmp_6 = _cursor.isNull(_cursorIndexOfWidth);
            } else {
              _tmp_6 = false;
            }
            final boolean _tmp_7;
            if (_tmp_6) {
              _tmp_7 = _cursor.isNull(_cursorIndexOfHeight);
            } else {
              _tmp_7 = false;
            }
            if (_tmp_7) {
              _tmpPlatformInfo = null;
            } else {
              final String _tmp_8;
              if (_cursor.isNull(_cursorIndexOfPlatformCciObjects)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getString(_cursorIndexOfPlatformCciObjects);
              }
              final String _tmp_9;
              if (_cursor.isNull(_cursorIndexOfPlatformCover)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getString(_cursorIndexOfPlatformCover);
              }
              final long _tmp_10;
              _tmp_10 = _cursor.getLong(_cursorIndexOfPlatformSize);
              final Size _tmp_11;
              // The same rule one level down: Size is null only when width and height are both
              // NULL, otherwise it is built from both columns with getInt.
              final boolean _tmp_12;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmp_12 = _cursor.isNull(_cursorIndexOfHeight);
              } else {
                _tmp_12 = false;
              }
              if (_tmp_12) {
                _tmp_11 = null;
              } else {
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfWidth);
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfHeight);
                _tmp_11 = new Size(_tmp_13, _tmp_14);
              }
              _tmpPlatformInfo = new REPIssuePlatformInfo(_tmp_8, _tmp_9, _tmp_10, _tmp_11);
            }
            // The constructor order differs from the column order, with platform info placed
            // before feed type.
            _item = new Issue(_tmpIssueId,_tmpScopes,_tmpPublication,_tmpOrganization,_tmpFolder,_tmpIssue,_tmpDigest,_tmpVisible,_tmpIssueEpoch,_tmpOrder,_tmpHeaderImage,_tmpHeadlines,_tmpPlatformInfo,_tmpFeedType);
            _result.add(_item);
          }
          // Always a list, possibly empty, so subscribers never receive null from this query.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<Issue> getIssueById(final String issueId) {
    final String _sql = "SELECT * FROM Issues WHERE issue_id = ?";
    // The single argument is bound here, before the Flowable is built, so every later run looks up
    // the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (issueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, issueId);
    }
    return RxRoom.createFlowable(__db, new String[] {"Issues"}, new Callable<Issue>() {
      @Override
      public Issue call() throws Exception {
        // The column lookup and field mapping below match getAllIssues step for step; a change to
        // one reader should be applied to all three.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
          final int _cursorIndexOfScopes = CursorUtil.getColumnIndexOrThrow(_cursor, "scopes");
          final int _cursorIndexOfPublication = CursorUtil.getColumnIndexOrThrow(_cursor, "publication");
          final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
          final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
          final int _cursorIndexOfIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "issue");
          final int _cursorIndexOfDigest = CursorUtil.getColumnIndexOrThrow(_cursor, "digest");
          final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
          final int _cursorIndexOfIssueEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_epoch");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfHeaderImage = CursorUtil.getColumnIndexOrThrow(_cursor, "header_image");
          final int _cursorIndexOfHeadlines = CursorUtil.getColumnIndexOrThrow(_cursor, "headlines");
          final int _cursorIndexOfFeedType = CursorUtil.getColumnIndexOrThrow(_cursor, "feedType");
          final int _cursorIndexOfPlatformCciObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_cciObjects");
          final int _cursorIndexOfPlatformCover = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_cover");
          final int _cursorIndexOfPlatformSize = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_size");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final Issue _result;
          // Only the first row is mapped; any further rows with the same id are ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpIssueId;
            if (_cursor.isNull(_cursorIndexOfIssueId)) {
              _tmpIssueId = null;
            } else {
              _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
            }
            final List<String> _tmpScopes;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfScopes)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfScopes);
            }
            _tmpScopes = __issueConverters.toStringList(_tmp);
            final String _tmpPublication;
            if (_cursor.isNull(_cursorIndexOfPublication)) {
              _tmpPublication = null;
            } else {
              _tmpPublication = _cursor.getString(_cursorIndexOfPublication);
            }
            final String _tmpOrganization;
            if (_cursor.isNull(_cursorIndexOfOrganization)) {
              _tmpOrganization = null;
            } else {
              _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
            }
            final String _tmpFolder;
            if (_cursor.isNull(_cursorIndexOfFolder)) {
              _tmpFolder = null;
            } else {
              _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
            }
            final String _tmpIssue;
            if (_cursor.isNull(_cursorIndexOfIssue)) {
              _tmpIssue = null;
            } else {
              _tmpIssue = _cursor.getString(_cursorIndexOfIssue);
            }
            final String _tmpDigest;
            if (_cursor.isNull(_cursorIndexOfDigest)) {
              _tmpDigest = null;
            } else {
              _tmpDigest = _cursor.getString(_cursorIndexOfDigest);
            }
            final boolean _tmpVisible;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfVisible);
            _tmpVisible = _tmp_1 != 0;
            final Date _tmpIssueEpoch;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfIssueEpoch);
            _tmpIssueEpoch = __issueConverters.timestampToDate(_tmp_2);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final String _tmpHeaderImage;
            if (_cursor.isNull(_cursorIndexOfHeaderImage)) {
              _tmpHeaderImage = null;
            } else {
              _tmpHeaderImage = _cursor.getString(_cursorIndexOfHeaderImage);
            }
            final List<String> _tmpHeadlines;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfHeadlines)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfHeadlines);
            }
            _tmpHeadlines = __issueConverters.toStringList(_tmp_3);
            final String _tmpFeedType;
            if (_cursor.isNull(_cursorIndexOfFeedType)) {
              _tmpFeedType = null;
            } else {
              _tmpFeedType = _cursor.getString(_cursorIndexOfFeedType);
            }
            final REPIssuePlatformInfo _tmpPlatformInfo;
            final boolean _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPlatformCciObjects)) {
              _tmp_4 = _cursor.isNull(_cursorIndexOfPlatformCover);
            } else {
              _tmp_4 = false;
            }
            final boolean _tmp_5;
            if (_tmp_4) {
              _tmp_5 = _cursor.isNull(_cursorIndexOfPlatformSize);
            } else {
              _tmp_5 = false;
            }
            final boolean _tmp_6;
            if (_tmp_5) {
              _tmp_6 = _cursor.isNull(_cursorIndexOfWidth);
            } else {
              _tmp_6 = false;
            }
            final boolean _tmp_7;
            if (_tmp_6) {
              _tmp_7 = _cursor.isNull(_cursorIndexOfHeight);
            } else {
              _tmp_7 = false;
            }
            if (_tmp_7) {
              _tmpPlatformInfo = null;
            } else {
              final String _tmp_8;
              if (_cursor.isNull(_cursorIndexOfPlatformCciObjects)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getString(_cursorIndexOfPlatformCciObjects);
              }
              final String _tmp_9;
              if (_cursor.isNull(_cursorIndexOfPlatformCover)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getString(_cursorIndexOfPlatformCover);
              }
              final long _tmp_10;
              _tmp_10 = _cursor.getLong(_cursorIndexOfPlatformSize);
              final Size _tmp_11;
              final boolean _tmp_12;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmp_12 = _cursor.isNull(_cursorIndexOfHeight);
              } else {
                _tmp_12 = false;
              }
              if (_tmp_12) {
                _tmp_11 = null;
              } else {
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfWidth);
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfHeight);
                _tmp_11 = new Size(_tmp_13, _tmp_14);
              }
              _tmpPlatformInfo = new REPIssuePlatformInfo(_tmp_8, _tmp_9, _tmp_10, _tmp_11);
            }
            // Uses the same constructor argument order as in getAllIssues, with platform info
            // before feed type.
            _result = new Issue(_tmpIssueId,_tmpScopes,_tmpPublication,_tmpOrganization,_tmpFolder,_tmpIssue,_tmpDigest,_tmpVisible,_tmpIssueEpoch,_tmpOrder,_tmpHeaderImage,_tmpHeadlines,_tmpPlatformInfo,_tmpFeedType);
          } else {
            // When no row matches, the callable returns null rather than throwing.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the bound query when the callable is collected, as in getAllIssues.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<Issue> getIssuesByPlatformCciObjects(final List<String> cciObjects) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Issues WHERE platform_cciObjects IN(");
    final int _inputSize = cciObjects.size();
    // For example, three elements append "?,?,?", giving "... IN(?,?,?)" with _argCount 3; an
    // empty list leaves "IN()".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the placeholder count, so indexes 1 through n line up with the
    // bound elements.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // SQLite parameters are numbered from 1, so the first element binds at index 1 and each later
    // element at the next index.
    for (String _item : cciObjects) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The values are already bound by the time the Flowable runs, so every later run reuses the
    // same set of cci objects.
    return RxRoom.createFlowable(__db, new String[] {"Issues"}, new Callable<Issue>() {
      @Override
      public Issue call() throws Exception {
        // The cursor-to-Issue mapping below is the same as in the other two readers.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
          final int _cursorIndexOfScopes = CursorUtil.getColumnIndexOrThrow(_cursor, "scopes");
          final int _cursorIndexOfPublication = CursorUtil.getColumnIndexOrThrow(_cursor, "publication");
          final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "organization");
          final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
          final int _cursorIndexOfIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "issue");
          final int _cursorIndexOfDigest = CursorUtil.getColumnIndexOrThrow(_cursor, "digest");
          final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
          final int _cursorIndexOfIssueEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_epoch");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfHeaderImage = CursorUtil.getColumnIndexOrThrow(_cursor, "header_image");
          final int _cursorIndexOfHeadlines = CursorUtil.getColumnIndexOrThrow(_cursor, "headlines");
          final int _cursorIndexOfFeedType = CursorUtil.getColumnIndexOrThrow(_cursor, "feedType");
          final int _cursorIndexOfPlatformCciObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_cciObjects");
          final int _cursorIndexOfPlatformCover = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_cover");
          final int _cursorIndexOfPlatformSize = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_size");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final Issue _result;
          // Only the first row of the result becomes an Issue; with no ORDER BY, the query does
          // not fix which of several matches comes first.
          if (_cursor.moveToFirst()) {
            final String _tmpIssueId;
            if (_cursor.isNull(_cursorIndexOfIssueId)) {
              _tmpIssueId = null;
            } else {
              _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
            }
            final List<String> _tmpScopes;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfScopes)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfScopes);
            }
            _tmpScopes = __issueConverters.toStringList(_tmp);
            final String _tmpPublication;
            if (_cursor.isNull(_cursorIndexOfPublication)) {
              _tmpPublication = null;
            } else {
              _tmpPublication = _cursor.getString(_cursorIndexOfPublication);
            }
            final String _tmpOrganization;
            if (_cursor.isNull(_cursorIndexOfOrganization)) {
              _tmpOrganization = null;
            } else {
              _tmpOrganization = _cursor.getString(_cursorIndexOfOrganization);
            }
            final String _tmpFolder;
            if (_cursor.isNull(_cursorIndexOfFolder)) {
              _tmpFolder = null;
            } else {
              _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
            }
            final String _tmpIssue;
            if (_cursor.isNull(_cursorIndexOfIssue)) {
              _tmpIssue = null;
            } else {
              _tmpIssue = _cursor.getString(_cursorIndexOfIssue);
            }
            final String _tmpDigest;
            if (_cursor.isNull(_cursorIndexOfDigest)) {
              _tmpDigest = null;
            } else {
              _tmpDigest = _cursor.getString(_cursorIndexOfDigest);
            }
            final boolean _tmpVisible;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfVisible);
            _tmpVisible = _tmp_1 != 0;
            final Date _tmpIssueEpoch;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfIssueEpoch);
            _tmpIssueEpoch = __issueConverters.timestampToDate(_tmp_2);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final String _tmpHeaderImage;
            if (_cursor.isNull(_cursorIndexOfHeaderImage)) {
              _tmpHeaderImage = null;
            } else {
              _tmpHeaderImage = _cursor.getString(_cursorIndexOfHeaderImage);
            }
            final List<String> _tmpHeadlines;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfHeadlines)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfHeadlines);
            }
            _tmpHeadlines = __issueConverters.toStringList(_tmp_3);
            final String _tmpFeedType;
            if (_cursor.isNull(_cursorIndexOfFeedType)) {
              _tmpFeedType = null;
            } else {
              _tmpFeedType = _cursor.getString(_cursorIndexOfFeedType);
            }
            final REPIssuePlatformInfo _tmpPlatformInfo;
            final boolean _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPlatformCciObjects)) {
              _tmp_4 = _cursor.isNull(_cursorIndexOfPlatformCover);
            } else {
              _tmp_4 = false;
            }
            final boolean _tmp_5;
            if (_tmp_4) {
              _tmp_5 = _cursor.isNull(_cursorIndexOfPlatformSize);
            } else {
              _tmp_5 = false;
            }
            final boolean _tmp_6;
            if (_tmp_5) {
              _tmp_6 = _cursor.isNull(_cursorIndexOfWidth);
            } else {
              _tmp_6 = false;
            }
            final boolean _tmp_7;
            if (_tmp_6) {
              _tmp_7 = _cursor.isNull(_cursorIndexOfHeight);
            } else {
              _tmp_7 = false;
            }
            if (_tmp_7) {
              _tmpPlatformInfo = null;
            } else {
              final String _tmp_8;
              if (_cursor.isNull(_cursorIndexOfPlatformCciObjects)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getString(_cursorIndexOfPlatformCciObjects);
              }
              final String _tmp_9;
              if (_cursor.isNull(_cursorIndexOfPlatformCover)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getString(_cursorIndexOfPlatformCover);
              }
              final long _tmp_10;
              _tmp_10 = _cursor.getLong(_cursorIndexOfPlatformSize);
              final Size _tmp_11;
              final boolean _tmp_12;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmp_12 = _cursor.isNull(_cursorIndexOfHeight);
              } else {
                _tmp_12 = false;
              }
              if (_tmp_12) {
                _tmp_11 = null;
              } else {
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfWidth);
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfHeight);
                _tmp_11 = new Size(_tmp_13, _tmp_14);
              }
              _tmpPlatformInfo = new REPIssuePlatformInfo(_tmp_8, _tmp_9, _tmp_10, _tmp_11);
            }
            // Uses the same argument order as the other readers, with platform info before feed
            // type.
            _result = new Issue(_tmpIssueId,_tmpScopes,_tmpPublication,_tmpOrganization,_tmpFolder,_tmpIssue,_tmpDigest,_tmpVisible,_tmpIssueEpoch,_tmpOrder,_tmpHeaderImage,_tmpHeadlines,_tmpPlatformInfo,_tmpFeedType);
          } else {
            // When no row matches, the callable returns null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the bound query with its placeholders to Room when the callable is garbage
        // collected.
        _statement.release();
      }
    });
  }
}
