/*
 * Opens the app's Room database as a singleton.
 */
package app.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import pinch.telegraafreader.storage.room.REPRoomDatabase
import javax.inject.Singleton

@Module
class RoomModule(private val context: Context) {

	@Provides
	@Singleton
	fun provideDatabase(): REPRoomDatabase {
		return Room.databaseBuilder(context, REPRoomDatabase::class.java, "telegraaf-cci-db")
				.fallbackToDestructiveMigration()
				.build()
	}

}
