package com.privovio.chipkstockholder

import com.facebook.FacebookException
import com.facebook.GraphRequestBatch
import com.facebook.GraphResponse
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Tests reach no external host: every Facebook Graph request (app settings, gatekeepers, app
 * events, deferred app links) the SDK sends while the app runs fails at once as if offline.
 */
@Implements(className = "com.facebook.GraphRequest\$Companion")
class ShadowFacebookGraphRequests {
    @Implementation
    fun executeBatchAndWait(requests: GraphRequestBatch): List<GraphResponse> =
        GraphResponse.constructErrorResponses(requests.requests, null, FacebookException("no network in tests"))
}
