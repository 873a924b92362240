// Stand-in for the ad service's full-screen ad (the ad service is not rebuilt): a plain screen saying
// where the ad would be. The opening workflow only tells it apart from the app's screens.
package com.brivedex.androidapp.features.smartad

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class SmartAdActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Ad" })
    }
}
