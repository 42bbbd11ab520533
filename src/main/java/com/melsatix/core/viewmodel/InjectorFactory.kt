/*
 * Hands out the server API and the repositories.
 */
package com.melsatix.core.viewmodel

import com.melsatix.core.MeetYouApplication
import com.melsatix.core.data.ChatRepository
import com.melsatix.core.data.CommonRepository
import com.melsatix.core.data.FindRepository
import com.melsatix.core.data.MoneyRepository
import com.melsatix.core.data.UserRepository
import com.melsatix.core.data.db.AppDatabase
import com.melsatix.core.data.net.IApi
import com.melsatix.core.data.net.RetrofitFactory

/**
 * Every provide call builds a new repository around the API that RetrofitFactory returns, and
 * nothing is kept here. The chat repository also takes the chat DAO of the app database, which it
 * reaches through the application instance.
 */
object InjectorFactory {

    fun provideApi(): IApi = RetrofitFactory.api()

    fun provideUserRepository() = UserRepository(provideApi())

    fun provideCommonRepository() = CommonRepository(provideApi())

    fun provideChatRepository() = ChatRepository(provideApi(), AppDatabase.getInstance(MeetYouApplication.instance).chatDao())

    fun provideMoneyRepository() = MoneyRepository(provideApi())

    fun provideFindRepository() = FindRepository(provideApi())

    /**
     * Hands out the factory itself rather than a repository.
     */
    fun provideOtherUserInfoViewModelFactory(): androidx.lifecycle.ViewModelProvider.Factory = OtherUserInfoViewModelFactory()
}
