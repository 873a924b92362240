package fr.torralio.user

/**
 * Cookies the app clears when the user logs out; no code reads its keys yet.
 */
class CookiesList
