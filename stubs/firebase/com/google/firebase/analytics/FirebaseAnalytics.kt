// A plain stand-in for the Firebase library, which cannot be used here: only the members the app
// calls. Nothing is collected or sent.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {
    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics {
            return instance
        }
    }
}
