package com.brivedex.androidapp.features.configuration.model.application.user

/** Sign-in with Google; no code reads its keys yet. */
class GoogleSigninConfiguration

/** Sign-in with Apple; no code reads its keys yet. */
class AppleSigninConfiguration

/** The placeholder shop account id of users who have none; no code reads its keys yet. */
class FakeMagentoIdConfiguration
