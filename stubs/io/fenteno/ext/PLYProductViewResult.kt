// Stand-in for the purchase-screen SDK's result (a billing service, not rebuilt): how a purchase screen ended.
// The stand-in store answers unpaid, so the SDK stand-in gives CANCELLED; only tests may give PURCHASED.
package io.fenteno.ext

enum class PLYProductViewResult { PURCHASED, CANCELLED }
