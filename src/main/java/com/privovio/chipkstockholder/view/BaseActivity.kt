/*
 * Base activity that runs IsLatestPolling while the activity is in the foreground and opens
 * ForceLogoutActivity when the poller calls its callback. The poller is started in a lifecycle
 * coroutine on each resume and stopped on each pause.
 */
package com.privovio.chipkstockholder.view

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.loginlibrary.module.IsLatestPolling
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Lazy so that applicationContext and the Koin lookups are first used at the first resume,
     * after the activity is attached.
     */
    private val latestPolling: IsLatestPolling by lazy {
        val koin = KoinJavaComponent.getKoin()
        IsLatestPolling(
            applicationContext,
            koin.scopeRegistry.rootScope.get<GlobalBackend2Manager>(),
            koin.scopeRegistry.rootScope.get<IdentityProviderWeb>(),
            function = {
                startActivity(Intent(this, ForceLogoutActivity::class.java))
            }
        )
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            latestPolling.start()
        }
    }

    override fun onPause() {
        super.onPause()
        latestPolling.stop()
    }
}
