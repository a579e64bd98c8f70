// A plain stand-in for the Firebase library, which cannot be used here: only the members the app
// calls. Nothing delivers tokens or messages; a test or the start calls these methods itself.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {
    }

    open fun onMessageReceived(message: RemoteMessage) {
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
