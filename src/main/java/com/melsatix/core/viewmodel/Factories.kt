/*
 * The factories of the view models whose repositories are handed in.
 */
package com.melsatix.core.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.ui.sweetBeauty.roudmap.JoinRoadMapModel

/** Makes a view model from the repositories InjectorFactory hands out. */
open class InjectedFactory(private val create: () -> ViewModel) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked. Whatever the lambda builds is returned as T for any class asked for,
     * so each factory below must only be used for its own view model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
}

/**
 * Each factory below builds a new view model, with new repositories from InjectorFactory, whenever
 * the provider asks for one.
 */
class DynamicViewModelFactory : InjectedFactory({ DynamicViewModel(InjectorFactory.provideUserRepository()) })

class FindDetailViewModelFactory : InjectedFactory({ FindDetailViewModel(InjectorFactory.provideFindRepository()) })

class FindSearchViewModelFactory : InjectedFactory({
    // Takes the find repository first, then the common one.
    FindSearchViewModel(InjectorFactory.provideFindRepository(), InjectorFactory.provideCommonRepository())
})

class NewMessageSetViewModelFactory : InjectedFactory({ NewMessageSetViewModel(InjectorFactory.provideUserRepository()) })

/** Greeting another user, and paying for it (the view model is JoinRoadMapModel). */
class SeeViewModelFactory : InjectedFactory({
    // Also needs the money repository, for the payment that a greeting may call for.
    JoinRoadMapModel(InjectorFactory.provideUserRepository(), InjectorFactory.provideMoneyRepository())
})

class CustomLocationViewModelFactory : InjectedFactory({ CustomLocationViewModel(InjectorFactory.provideCommonRepository()) })

class MineViewModelFactory : InjectedFactory({ MineViewModel(InjectorFactory.provideUserRepository()) })

class UserEditViewModelFactory : InjectedFactory({ UserEditViewModel(InjectorFactory.provideUserRepository()) })

class MyAlbumViewModelFactory : InjectedFactory({ MyAlbumViewModel(InjectorFactory.provideUserRepository()) })

class InvitationViewModelFactory : InjectedFactory({
    // The money repository serves createOrder and isPaid when joining must be paid for.
    InvitationViewModel(InjectorFactory.provideUserRepository(), InjectorFactory.provideMoneyRepository())
})

class SetWechatViewModelFactory : InjectedFactory({ SetWechatViewModel(InjectorFactory.provideUserRepository()) })

class MeetListViewModelFactory : InjectedFactory({ MeetListViewModel(InjectorFactory.provideFindRepository()) })

class MeetVideoListViewModelFactory : InjectedFactory({ MeetVideoListViewModel(InjectorFactory.provideFindRepository()) })

class WechatViewModelFactory : InjectedFactory({
    // Takes the user repository and the money repository, in that order.
    WechatViewModel(InjectorFactory.provideUserRepository(), InjectorFactory.provideMoneyRepository())
})
