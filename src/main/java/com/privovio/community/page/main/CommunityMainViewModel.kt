package com.privovio.community.page.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.privovio.community.variable.Community
import com.privovio.community.variable.forum.post.head.Author

/** The community main page's state its tabs share: the club shown, and the member's rank in it once known. */
class CommunityMainViewModel : ViewModel() {

    private val _community = MutableLiveData<Community?>()
    val community: LiveData<Community?> get() = _community

    private val _userRankingChange = MutableLiveData<Author.UserRanking>()
    val userRankingChange: LiveData<Author.UserRanking> get() = _userRankingChange

    fun showCommunity(community: Community) {
        _community.value = community
    }

    fun changeUserRanking(ranking: Author.UserRanking) {
        if (_userRankingChange.value != ranking) _userRankingChange.value = ranking
    }
}
