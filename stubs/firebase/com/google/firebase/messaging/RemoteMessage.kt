// A plain stand-in for the Firebase library, which cannot be used here: only the members the app
// calls. A test or the start builds the message it delivers.
package com.google.firebase.messaging

class RemoteMessage(val from: String?, val data: Map<String, String>)
