// Stand-in for Firebase's Kotlin entry point: the receiver of remoteConfig and storage.
package com.google.firebase.ktx

object Firebase
