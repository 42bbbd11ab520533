/*
 * The signed-in user's row (see UserDao_Impl).
 */
package com.melsatix.core.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Saves the user over any row with the same id, clears every row, and reads back one row whose
 * state is 1, or null.
 */
@Dao
interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: User): Long

    @Query("delete from user")
    suspend fun clear()

    @Query("select * from user where state = 1 limit 1")
    fun getDefaultUser(): User?
}
