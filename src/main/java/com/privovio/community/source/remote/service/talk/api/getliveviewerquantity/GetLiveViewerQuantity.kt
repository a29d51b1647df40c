package com.privovio.community.source.remote.service.talk.api.getliveviewerquantity

/** How many members watch a live video now. */
class GetLiveViewerQuantity
