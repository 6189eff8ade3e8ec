/*
 * Stores, removes, looks up and watches Bookmark rows in the `BookmarkData` table through a Room
 * database. The constructor builds two reusable statement adapters: an insert-or-replace that
 * binds all 14 columns, used by `save`, and a delete by `id`, used by `delete`. Both writes run
 * inside their own transaction. `search` and `observeAll` read rows back with the same per-column
 * mapping. `search` returns a single list. `observeAll` returns a Flow that re-runs its query
 * whenever `BookmarkData` changes.
 */
package app.repository;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import bookmark.model.Bookmark;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class BookmarkDaoImpl implements ItemRepository {
    /**
     * Every transaction and query in this class runs on this database, and both adapters are bound
     * to it.
     */
    private final RoomDatabase db;

    /**
     * Built once and reused by `save`; `bind` fills its 14 placeholders in the order the columns
     * are listed in the INSERT.
     */
    private final EntityInsertionAdapter<Bookmark> insertionAdapter;

    /**
     * Reused by `delete`; rows are matched by `id` alone, so the other fields of the bookmarks
     * passed in play no part.
     */
    private final EntityDeletionOrUpdateAdapter<Bookmark> deletionAdapter;

    public BookmarkDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<Bookmark>(__db) {
            @Override
            public String createQuery() {
                // `nullif(?, 0)` turns an id of 0 into NULL, so a bookmark with id 0 is not
                // written with key 0. Any other id, say 7, is written as given, and OR REPLACE
                // overwrites the row that conflicts with it instead of failing.
                return "INSERT OR REPLACE INTO `BookmarkData` (`id`,`type`,`issueId`,`refId`,`title`,`subTitle`,`date`,`pageNumber`,`thumbImageName`,`dateString`,`publicationName`,`issueName`,`issueURL`,`thumbPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Bookmark entity) {
                // The id is bound with no null check, matching the read side, which takes it as a
                // primitive int.
                statement.bindLong(1, entity.getId());
                // Each nullable field binds NULL explicitly rather than passing null to a typed
                // binder. The index is the column's position in the INSERT list, e.g. `type` is
                // second, so it uses 2; reordering either one without the other shifts every value
                // into the wrong column.
                if (entity.getType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, entity.getType());
                }
                if (entity.getIssueId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getIssueId());
                }
                if (entity.getRefId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getRefId());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getTitle());
                }
                if (entity.getSubTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSubTitle());
                }
                if (entity.getDate() == null) {
                    statement.bindNull(7);
                } else {
                    // `date` is stored as an integer, and `search` and `observeAll` read it back
                    // with `getLong`.
                    statement.bindLong(7, entity.getDate());
                }
                if (entity.getPageNumber() == null) {
                    statement.bindNull(8);
                } else {
                    // `pageNumber` is bound as text, not as a number, and is read back as a
                    // String.
                    statement.bindString(8, entity.getPageNumber());
                }
                if (entity.getThumbImageName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getThumbImageName());
                }
                if (entity.getDateString() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getDateString());
                }
                if (entity.getPublicationName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPublicationName());
                }
                if (entity.getIssueName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getIssueName());
                }
                if (entity.getIssueURL() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getIssueURL());
                }
                if (entity.getThumbPath() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getThumbPath());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(__db) {
            @Override
            public String createQuery() {
                // Deletes at most the one row whose key equals the bound id; an id with no row
                // deletes nothing and raises no error.
                return "DELETE FROM `BookmarkData` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Bookmark entity) {
                // Only the id is bound, which matches the single placeholder in the DELETE.
                statement.bindLong(1, entity.getId());
            }
        };
    }

    /**
     * Empty, since every column maps to a String, an int, an Integer or a Long without a type
     * converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void save(final Bookmark bookmark) {
        // Refuses to run this blocking write from within a coroutine-based Room transaction.
        this.db.assertNotSuspendingTransaction();
        // `setTransactionSuccessful` must come after the insert and before `endTransaction`. If
        // the insert throws, the finally block ends the transaction without that mark, and the
        // write is rolled back.
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(bookmark);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(final Bookmark... bookmarks) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Deletes every bookmark in the array within the one transaction, so either all of the
            // deletes commit or none do. An empty array deletes nothing, and the transaction still
            // commits.
            this.deletionAdapter.handleMultiple(bookmarks);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<Bookmark> search(final String refId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM BookmarkData WHERE refId = ?", 1);
        // A null `refId` binds NULL, and `refId = NULL` is never true in SQL, so a null argument
        // always returns an empty list. It does not find rows whose `refId` is NULL.
        if (refId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, refId);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop. A column missing from
            // the result throws here, before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
            final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
            final int _cursorIndexOfThumbImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbImageName");
            final int _cursorIndexOfDateString = CursorUtil.getColumnIndexOrThrow(_cursor, "dateString");
            final int _cursorIndexOfPublicationName = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationName");
            final int _cursorIndexOfIssueName = CursorUtil.getColumnIndexOrThrow(_cursor, "issueName");
            final int _cursorIndexOfIssueURL = CursorUtil.getColumnIndexOrThrow(_cursor, "issueURL");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            // Sized from the row count up front; with no matching rows the loop never runs and the
            // empty list is returned.
            final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Bookmark _item;
                final int _tmpId;
                // The id is read with no `isNull` check, as the INSERT shows it is never bound as
                // NULL by this class.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final Integer _tmpType;
                // Nullable columns are tested with `isNull` first, so a stored NULL comes back as
                // null and not as a number such as 0.
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getInt(_cursorIndexOfType);
                }
                final String _tmpIssueId;
                if (_cursor.isNull(_cursorIndexOfIssueId)) {
                    _tmpIssueId = null;
                } else {
                    _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
                }
                final String _tmpRefId;
                if (_cursor.isNull(_cursorIndexOfRefId)) {
                    _tmpRefId = null;
                } else {
                    _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpSubTitle;
                if (_cursor.isNull(_cursorIndexOfSubTitle)) {
                    _tmpSubTitle = null;
                } else {
                    _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                }
                final Long _tmpDate;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmpDate = null;
                } else {
                    _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                }
                final String _tmpPageNumber;
                if (_cursor.isNull(_cursorIndexOfPageNumber)) {
                    _tmpPageNumber = null;
                } else {
                    _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
                }
                final String _tmpThumbImageName;
                if (_cursor.isNull(_cursorIndexOfThumbImageName)) {
                    _tmpThumbImageName = null;
                } else {
                    _tmpThumbImageName = _cursor.getString(_cursorIndexOfThumbImageName);
                }
                final String _tmpDateString;
                if (_cursor.isNull(_cursorIndexOfDateString)) {
                    _tmpDateString = null;
                } else {
                    _tmpDateString = _cursor.getString(_cursorIndexOfDateString);
                }
                final String _tmpPublicationName;
                if (_cursor.isNull(_cursorIndexOfPublicationName)) {
                    _tmpPublicationName = null;
                } else {
                    _tmpPublicationName = _cursor.getString(_cursorIndexOfPublicationName);
                }
                final String _tmpIssueName;
                if (_cursor.isNull(_cursorIndexOfIssueName)) {
                    _tmpIssueName = null;
                } else {
                    _tmpIssueName = _cursor.getString(_cursorIndexOfIssueName);
                }
                final String _tmpIssueURL;
                if (_cursor.isNull(_cursorIndexOfIssueURL)) {
                    _tmpIssueURL = null;
                } else {
                    _tmpIssueURL = _cursor.getString(_cursorIndexOfIssueURL);
                }
                final String _tmpThumbPath;
                if (_cursor.isNull(_cursorIndexOfThumbPath)) {
                    _tmpThumbPath = null;
                } else {
                    _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                }
                // The argument order must match the `Bookmark` constructor, which follows the same
                // column order as the INSERT.
                _item = new Bookmark(_tmpId, _tmpType, _tmpIssueId, _tmpRefId, _tmpTitle, _tmpSubTitle, _tmpDate, _tmpPageNumber, _tmpThumbImageName, _tmpDateString, _tmpPublicationName, _tmpIssueName, _tmpIssueURL, _tmpThumbPath);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success and on failure alike. The cursor is closed and the pooled statement
            // is released; after `release` the statement must not be touched again.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Flow<List<Bookmark>> observeAll() {
        final String _sql = "SELECT * FROM BookmarkData";
        // Acquired once, outside the callable, because the callable runs again for each emission
        // and binds no arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array tells Room which table to watch. A write to `BookmarkData`, such as
        // `save` or `delete`, triggers a new query and a new list.
        return CoroutinesRoom.createFlow(this.db, false, new String[] { "BookmarkData" }, new Callable<List<Bookmark>>() {
            @Override
            public List<Bookmark> call() throws Exception {
                // Runs again on each change, reusing the same statement each time.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
                    final int _cursorIndexOfRefId = CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
                    final int _cursorIndexOfThumbImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbImageName");
                    final int _cursorIndexOfDateString = CursorUtil.getColumnIndexOrThrow(_cursor, "dateString");
                    final int _cursorIndexOfPublicationName = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationName");
                    final int _cursorIndexOfIssueName = CursorUtil.getColumnIndexOrThrow(_cursor, "issueName");
                    final int _cursorIndexOfIssueURL = CursorUtil.getColumnIndexOrThrow(_cursor, "issueURL");
                    final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
                    final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Bookmark _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final Integer _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getInt(_cursorIndexOfType);
                        }
                        final String _tmpIssueId;
                        if (_cursor.isNull(_cursorIndexOfIssueId)) {
                            _tmpIssueId = null;
                        } else {
                            _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
                        }
                        final String _tmpRefId;
                        if (_cursor.isNull(_cursorIndexOfRefId)) {
                            _tmpRefId = null;
                        } else {
                            _tmpRefId = _cursor.getString(_cursorIndexOfRefId);
                        }
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpSubTitle;
                        if (_cursor.isNull(_cursorIndexOfSubTitle)) {
                            _tmpSubTitle = null;
                        } else {
                            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
                        }
                        final Long _tmpDate;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = null;
                        } else {
                            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        }
                        final String _tmpPageNumber;
                        if (_cursor.isNull(_cursorIndexOfPageNumber)) {
                            _tmpPageNumber = null;
                        } else {
                            _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
                        }
                        final String _tmpThumbImageName;
                        if (_cursor.isNull(_cursorIndexOfThumbImageName)) {
                            _tmpThumbImageName = null;
                        } else {
                            _tmpThumbImageName = _cursor.getString(_cursorIndexOfThumbImageName);
                        }
                        final String _tmpDateString;
                        if (_cursor.isNull(_cursorIndexOfDateString)) {
                            _tmpDateString = null;
                        } else {
                            _tmpDateString = _cursor.getString(_cursorIndexOfDateString);
                        }
                        final String _tmpPublicationName;
                        if (_cursor.isNull(_cursorIndexOfPublicationName)) {
                            _tmpPublicationName = null;
                        } else {
                            _tmpPublicationName = _cursor.getString(_cursorIndexOfPublicationName);
                        }
                        final String _tmpIssueName;
                        if (_cursor.isNull(_cursorIndexOfIssueName)) {
                            _tmpIssueName = null;
                        } else {
                            _tmpIssueName = _cursor.getString(_cursorIndexOfIssueName);
                        }
                        final String _tmpIssueURL;
                        if (_cursor.isNull(_cursorIndexOfIssueURL)) {
                            _tmpIssueURL = null;
                        } else {
                            _tmpIssueURL = _cursor.getString(_cursorIndexOfIssueURL);
                        }
                        final String _tmpThumbPath;
                        if (_cursor.isNull(_cursorIndexOfThumbPath)) {
                            _tmpThumbPath = null;
                        } else {
                            _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                        }
                        _item = new Bookmark(_tmpId, _tmpType, _tmpIssueId, _tmpRefId, _tmpTitle, _tmpSubTitle, _tmpDate, _tmpPageNumber, _tmpThumbImageName, _tmpDateString, _tmpPublicationName, _tmpIssueName, _tmpIssueURL, _tmpThumbPath);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the statement must stay usable for the
                    // next emission.
                    _cursor.close();
                }
            }

            // The query is shared by every collection, so it is only released when the callable is collected
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
