package com.cyberia;

/**
 * The reader SDK's settings for this app, read by Gson from the asset replicasdk.android.json.
 */
class Config {
  String apiUrl;
  String accessToken;
  String region;
  String subscriptionType;
  int newspaperWidth;
  int newspaperHeight;
}
