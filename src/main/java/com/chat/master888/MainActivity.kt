/*
 * Hosts the Flutter UI, initializing FuMiAd with the application context on creation and reporting
 * each resume and pause to Umeng's MobclickAgent.
 */
package com.chat.master888

import android.os.Bundle
import com.umeng.analytics.MobclickAgent
import io.flutter.embedding.android.FlutterActivity
import pro.elrevio.fumiad.FuMiAd
import pro.elrevio.fumiad.FumiLoger

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FuMiAd.init(application, "YOUR_FUMI_APP_ID")
        FumiLoger.setIsLogOpen(false)
    }

    override fun onResume() {
        super.onResume()
        // Pairs with the onPause call below so Umeng can time each visit.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
