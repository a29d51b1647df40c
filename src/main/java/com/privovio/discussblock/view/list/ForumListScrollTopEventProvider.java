package com.privovio.discussblock.view.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

/**
 * Implemented by a host of a forum list that scrolls it to its top, e.g. when its tab is tapped again.
 */
public interface ForumListScrollTopEventProvider {
    @NonNull
    LiveData<ScrollTopEvent> getScrollTopEvent();
}
