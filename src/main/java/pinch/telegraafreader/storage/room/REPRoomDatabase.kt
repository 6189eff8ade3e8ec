package pinch.telegraafreader.storage.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.issues.converters.IssueConverters
import app.issues.db.IssueDao
import model.Issue

/**
 * Any change to the Issue schema needs a higher version and a Room migration.
 */
@Database(entities = [Issue::class], version = 10)
@TypeConverters(IssueConverters::class)
abstract class REPRoomDatabase : RoomDatabase() {
	abstract fun downloadDao(): IssueDao
}
