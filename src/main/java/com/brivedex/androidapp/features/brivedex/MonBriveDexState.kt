package com.brivedex.androidapp.features.brivedex

/** What the account tab shows: the subscriber's account, or the way to log in or create one. */
sealed class MonBriveDexState {
    object Subscribed : MonBriveDexState()
    object Anonymous : MonBriveDexState()
}
