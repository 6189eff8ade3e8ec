package pinch.telegraafreader.storage.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.issues.db.IssueDao

/**
 * Any change to the REPIssueDownload schema needs a higher version and a Room migration.
 */
@Database(entities = [REPIssueDownload::class], version = 1)
@TypeConverters(REPTypeConverter::class)
abstract class REPRoomDatabase : RoomDatabase() {
	abstract fun downloadDao(): IssueDao
}
