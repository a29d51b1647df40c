package com.privovio.community.page.photo.detail

/** The community's photo page is the chat's one (same createIntent for an image URL or a local uri). */
internal typealias PhotoDetailActivity = com.privovio.chat.view.photo.detail.PhotoDetailActivity
