/*
 * Provides one lazily built Room database per process, whose bookmarkDao returns an
 * ItemRepository. getInstance uses double-checked locking on a volatile field. The builder takes
 * the application context, so the instance does not hold on to a passed-in Activity, and it allows
 * queries on the main thread.
 */
package com.valtalia.bookmark

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.repository.ItemRepository

abstract class BookmarkDatabase : RoomDatabase() {
    abstract fun bookmarkDao(): ItemRepository

    private class CreateCallback : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
        }
    }

    companion object {
        /**
         * Volatile makes a write from one thread visible to the unlocked first read in
         * getInstance.
         */
        @Volatile
        private var INSTANCE: BookmarkDatabase? = null

        private fun buildDatabase(context: Context): BookmarkDatabase {
            return Room.databaseBuilder(context.applicationContext,
                BookmarkDatabase::class.java, "com.valtalia.bookmark")
                    .addCallback(CreateCallback())
                    .allowMainThreadQueries().build()
        }

        fun getInstance(context: Context): BookmarkDatabase {
            var instance: BookmarkDatabase? = INSTANCE

            if (instance == null) {
                synchronized(this) {
                    // Read again inside the lock, because another thread may have built and stored
                    // the database after the first check.
                    instance = INSTANCE
                    if (instance == null) {
                        instance = buildDatabase(context)
                        INSTANCE = instance
                    }
                }
            }

            return instance!!
        }
    }
}
