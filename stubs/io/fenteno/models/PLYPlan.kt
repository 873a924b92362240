// Stand-in for the purchase-screen SDK's plan model (a billing service, not rebuilt): the plan a screen offers.
package io.fenteno.models

data class PLYPlan(val id: String)
