/*
 * Names the screens, tabs, sheets and flows that can be reported as a source, grouped by area in
 * the inline comments. No values are attached, so each constant carries only its name and ordinal.
 */
package com.brivedex.androidapp.analytics.source

/**
 * Inserting or reordering constants shifts their ordinals.
 */
enum class ScreenSource {
  AD_SPLASH,
  APP_UPDATER,
  TAB_HOME,
  TAB_KIOSK,
  TAB_MON_NOUVEL_OBS,
  TAB_MENU,
  TAB_PAGER,
  TAB_WEBVIEW,

  // Article
  ARTICLE,
  ARTICLE_PAGER,
  RUBRIC,
  CAPPING,

  // Bottom sheets
  OPEN_PUBLICATION_BOTTOM_SHEET,
  AUTH_BOTTOM_SHEET,

  // Article bottom sheets
  ARTICLE_SETTINGS_BOTTOM_SHEET,
  ARTICLE_MORE_BOTTOM_SHEET,

  CUSTOM_BROWSER,

  // Illustration
  FULLSCREEN_ILLUSTRATION,

  // Settings
  SETTINGS,
  LOGIN,
  SIGN_UP,
  GOOGLE_LOGIN,
  GOOGLE_SIGN_IN_FINALIZATION,
  CHANGE_PASSWORD,
  RESET_PASSWORD,
  RESET_PASSWORD_CHANGED,
  RESET_PASSWORD_EMAIL_SENT,
  LOST_PASSWORD,
  RESTORE_PURCHASE,
  SUBSCRIPTION,
  POST_SUBSCRIPTION,

  // Appearance
  TEXT_SIZE,
  APP_THEME,

  // About
  CONDITIONS,
  LICENSES,
  SUPPORT,
}
