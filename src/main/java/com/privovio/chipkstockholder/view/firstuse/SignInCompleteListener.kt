/*
 * Runs after anonymous Firebase sign-in completes, fetches the current user's ID token, and passes
 * it to LoginModule.anonymousLogin.
 */
package com.privovio.chipkstockholder.view.firstuse

import com.privovio.loginlibrary.module.LoginModule
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

class SignInCompleteListener(private val auth: FirebaseAuth, private val module: LoginModule) :
    OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {
        // If there is no current user, no token is requested and anonymousLogin is never called.
        auth.currentUser?.let { user ->
            user.getIdToken(false)
        }?.addOnCompleteListener {
            // A failed or missing token becomes an empty string, which is still passed to the
            // module.
            val idToken = (if (it.isSuccessful) it.result?.token else null).orEmpty()
            module.anonymousLogin(idToken)
        }
    }
}
