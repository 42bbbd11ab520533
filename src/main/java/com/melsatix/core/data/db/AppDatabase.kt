/*
 * The app's database: the signed-in user and the chats (see AppDatabase_Impl).
 */
package com.melsatix.core.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Opens one Room database, file meet_you.db, with the user, chat and chat_user tables, and hands
 * out its two DAOs; getInstance builds it once per process.
 */
@Database(entities = [User::class, Chat::class, ChatUserInfo::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun chatDao(): ChatDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The volatile read skips the lock once built, and the second check inside it stops two
         * threads from building two databases.
         */
        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "meet_you.db")
                .allowMainThreadQueries().build().also { instance = it }
        }
    }
}
