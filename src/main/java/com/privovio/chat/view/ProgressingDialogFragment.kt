package com.privovio.chat.view

/** The chat screens' progress dialog: the community's one, under the name chat's imports use. */
typealias ProgressingDialogFragment = com.privovio.community.page.main.dialog.ProgressingDialogFragment
