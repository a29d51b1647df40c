/*
 * Defines a closed hierarchy of community analytics events built on UserEvent, grouped by area:
 * tabs, new posts, article comments, article and video viewing, forum actions and forum replies.
 * Each concrete event reports its name through a `name` getter. Most events record their
 * parameters by calling setParameters from an init block, so the values are fixed when the event
 * is constructed. Tab events record no parameters and build their name by adding the "Tab" suffix.
 * WritingDetail singletons share one name and are told apart only by their "action" parameter.
 */
package com.privovio.community.model.analytics.event

import com.privovio.analytics.user.model.event.UserEvent
import com.privovio.community.model.analytics.AccessType
import com.privovio.community.model.analytics.parameter.PageFrom

/**
 * 社群相關事件
 */
sealed class CommunityEvent : UserEvent() {

    /**
     * 各個tab相關事件
     */
    sealed class Tab : CommunityEvent() {

        /**
         * Appends "Tab" to the receiver, so "Photo" becomes "PhotoTab". Because it is protected,
         * only Tab and its subclasses can call it, and the getters rebuild the string on every
         * read.
         */
        protected fun String.formatEventName(): String = this + "Tab"

        /**
         * Tab events have no init block and set no parameters; the subclasses differ only in the
         * name they report, here "ForumTab".
         */
        class Forum : Tab() {
            override val name: String
                get() = "Forum".formatEventName()
        }

        class Photo : Tab() {
            override val name: String
                get() = "Photo".formatEventName()
        }

        class Article : Tab() {
            override val name: String
                get() = "Article".formatEventName()
        }

        class Media : Tab() {
            override val name: String
                get() = "Media".formatEventName()
        }

        /**
         * Reports "CourseTab". Adding a tab means adding a subclass that follows the same pattern.
         */
        class Course : Tab() {
            override val name: String
                get() = "Course".formatEventName()
        }
    }

    /**
     * 新貼文
     */
    sealed class NewPost : CommunityEvent() {

        /**
         * 成功將貼文送到後端
         */
        data class NewPostSuccess(
            val accessType: AccessType,
            val channelId: Long
        ) : NewPost() {
            /**
             * Runs on every construction, so the parameters always match the constructor values.
             * channelId is converted to a string and reported under the key "sender", not
             * "channelId".
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "sender" to channelId.toString()
                )
            }

            /**
             * Returns a constant literal, so every instance reports the same name whatever its
             * parameters.
             */
            override val name: String
                get() = "NewPostSuccess"
        }

        /**
         * 發送貼文有發生錯誤
         */
        data class NewPostFail(
            val accessType: AccessType,
            val channelId: Long,
            val code: Int,
            val message: String
        ) : NewPost() {
            /**
             * The reason joins code and message with an underscore: code 500 and message "timeout"
             * give "500_timeout". An empty message still leaves the underscore, giving "500_".
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "sender" to channelId.toString(),
                    "reason" to "${code}_$message"
                )
            }

            override val name: String
                get() = "NewPostFail"
        }

        /**
         * 使用者點選取消按鈕
         */
        data class NewPostCancel(
            val accessType: AccessType,
            val channelId: Long
        ) : NewPost() {
            /**
             * Sends the same keys as NewPostSuccess, so a cancel differs from a success only by
             * its reported name.
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "sender" to channelId.toString()
                )
            }

            override val name: String
                get() = "NewPostCancel"
        }
    }

    /**
     * 閱讀文章頁的留言相關事件
     */
    sealed class WritingDetail : CommunityEvent() {

        /**
         * Declared once here and inherited by every WritingDetail subtype, so all three report
         * "readarticle".
         */
        override val name: String
            get() = "readarticle"

        /**
         * 點選留言圖示
         */
        object MessageIcon : WritingDetail() {
            /**
             * MessageIcon is an object, so this init runs once, when the singleton is first
             * accessed. Every later use shares those parameters.
             */
            init {
                setParameters("action" to "messageicon") // 來源：readarticle event - Action
            }
        }

        /**
         * 點選留言類型
         */
        object MessageType : WritingDetail() {
            init {
                // The "action" value is the only thing that separates this event from the other
                // readarticle events.
                setParameters("action" to "messagetype") // 來源：readarticle event - Action
            }
        }

        /**
         * 送出留言
         */
        object SendMessage : WritingDetail() {
            init {
                // Same pattern as the other WritingDetail objects; only the action string changes.
                setParameters("action" to "sendmessage") // 來源：readarticle event - Action
            }
        }
    }

    /**
     * 觀看「圖文」貼文所對應的事件
     */
    sealed class Writing : CommunityEvent() {

        /**
         * 使用者觀看「免費」的「圖文」貼文
         *
         * @property id 貼文 ID
         */
        data class LookArticleFree(
            val accessType: AccessType,
            val id: Long
        ) : Writing() {
            /**
             * The post ID is sent as a string under the key "id", so 42L becomes "42".
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "id" to id.toString()
                )
            }

            /**
             * The free and paid variants send identical parameters, so whether the post was paid
             * shows only in the reported name.
             */
            override val name: String
                get() = "LookArticleFree"
        }

        /**
         * 使用者觀看「收費」的「圖文」貼文
         *
         * @property id 貼文 ID
         */
        data class LookArticlePaid(
            val accessType: AccessType,
            val id: Long
        ) : Writing() {
            /**
             * Same keys and conversion as LookArticleFree.
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "id" to id.toString()
                )
            }

            override val name: String
                get() = "LookArticlePaid"
        }
    }

    /**
     * 觀看「影音」貼文所對應到的事件
     */
    sealed class Video : CommunityEvent() {
        /**
         * 使用者觀看「免費」的「影音」貼文
         *
         * @property id 貼文 ID
         */
        data class WatchMediaFree(
            val accessType: AccessType,
            val id: Long
        ) : Video() {
            /**
             * Uses the same "access" and "id" layout as the Writing events.
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "id" to id.toString()
                )
            }

            override val name: String
                get() = "WatchMediaFree"
        }

        /**
         * 使用者觀看「收費」的「影音」貼文
         *
         * @property id 貼文 ID
         */
        data class WatchMediaPaid(
            val accessType: AccessType,
            val id: Long
        ) : Video() {
            init {
                setParameters(
                    "access" to accessType.value,
                    "id" to id.toString()
                )
            }

            /**
             * Differs from WatchMediaFree only in the name it reports.
             */
            override val name: String
                get() = "WatchMediaPaid"
        }
    }

    /**
     * 討論區貼文相關事件
     */
    sealed class Forum : CommunityEvent() {

        /**
         * 點擊貼文，前往貼文詳細頁
         */
        data class ClickToPostDetail(
            val accessType: AccessType,
            val articleId: Long
        ) : Forum() {
            /**
             * Forum events report the post under the key "articleId", while Writing and Video
             * events use "id" for their post ID.
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "articleId" to articleId.toString()
                )
            }

            override val name: String
                get() = "ClickToPostDetail"
        }

        /**
         * 前往新發文版面
         */
        data class ClickToNewPost(
            val accessType: AccessType
        ) : Forum() {
            /**
             * Records only the access value; this event carries no post identifier.
             */
            init {
                setParameters(
                    "access" to accessType.value
                )
            }

            override val name: String
                get() = "ClickToNewPost"
        }

        /**
         * 更多功能 ClickMoreFunc
         * 列表頁與內文頁都會做到的事件
         *
         * @property accessType 權限類別
         * @property from 頁面來源
         * @property articleId 文章 ID
         */
        data class ClickMoreOption(
            val accessType: AccessType,
            val articleId: Long,
            val from: PageFrom
        ) : Forum() {

            /**
             * Sends the "access" and "from" keys. from.value separates the page sources the event
             * can come from.
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "from" to from.value
                )
            }

            /**
             * The reported name is "ClickMoreFunc", not the class name, so queries on the
             * collected data must use this string.
             */
            override val name: String
                get() = "ClickMoreFunc"
        }

        /**
         * 按讚
         *
         * 列表頁與內文頁都會做到的事件
         *
         * @property accessType 權限類別
         * @property from 頁面來源
         * @property articleId 文章 ID
         */
        data class LikePost(
            val accessType: AccessType,
            val articleId: Long,
            val from: PageFrom
        ) : Forum() {
            /**
             * Sends access, source page and article ID as a string. BookmarkPost and SharePost
             * send the same three keys, so these three events differ only by name.
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "from" to from.value,
                    "articleId" to articleId.toString()
                )
            }

            override val name: String
                get() = "LikePost"
        }

        /**
         * 收藏貼文
         *
         * 列表頁與內文頁都會做到的事件
         *
         * @property accessType 權限類別
         * @property from 頁面來源
         * @property articleId 文章 ID
         */
        data class BookmarkPost(
            val accessType: AccessType,
            val articleId: Long,
            val from: PageFrom
        ) : Forum() {

            /**
             * Same three keys as LikePost, with articleId converted by toString.
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "from" to from.value,
                    "articleId" to articleId.toString()
                )
            }

            override val name: String
                get() = "BookmarkPost"
        }

        /**
         * 刪除貼文
         *
         * 列表頁與內文頁都會做到的事件
         *
         * @property accessType 權限類別
         * @property from 頁面來源
         */
        data class DeletePost(
            val accessType: AccessType,
            val from: PageFrom
        ) : Forum() {

            /**
             * Records only access and source page; this event takes no article ID.
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "from" to from.value
                )
            }

            override val name: String
                get() = "DeletePost"
        }

        /**
         * 檢舉貼文
         *
         * 列表頁與內文頁都會做到的事件
         *
         * @property accessType 權限類別
         * @property from 頁面來源
         */
        data class ImpeachPost(
            val accessType: AccessType,
            val from: PageFrom
        ) : Forum() {

            /**
             * Same two keys as DeletePost, so the two are told apart only by name.
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "from" to from.value
                )
            }

            override val name: String
                get() = "ImpeachPost"
        }

        /**
         * 分享貼文
         *
         * 列表頁與內文頁都會做到的事件
         *
         * @property accessType 權限類別
         * @property from 頁面來源
         * @property articleId 文章 ID
         */
        data class SharePost(
            val accessType: AccessType,
            val articleId: Long,
            val from: PageFrom
        ) : Forum() {
            /**
             * Same key set as LikePost and BookmarkPost.
             */
            init {
                setParameters(
                    "access" to accessType.value,
                    "from" to from.value,
                    "articleId" to articleId.toString()
                )
            }

            override val name: String
                get() = "SharePost"
        }

        /**
         * 點讚留言相關事件
         */
        sealed class Detail : Forum() {

            /**
             * 按下按鈕送出留言成功
             */
            data class ReplySuccess(val accessType: AccessType) : Detail() {
                /**
                 * A single parameter; a success carries no reason field.
                 */
                init {
                    setParameters("access" to accessType.value)
                }

                override val name: String
                    get() = "ReplySuccess"
            }

            /**
             * 按下按鈕送出留言失敗
             */
            data class ReplyFail(
                val accessType: AccessType,
                val code: Int,
                val message: String
            ) : Detail() {
                /**
                 * Uses the same "code_message" reason format as NewPostFail, so 403 with
                 * "forbidden" gives "403_forbidden".
                 */
                init {
                    setParameters(
                        "access" to accessType.value,
                        "reason" to "${code}_$message"
                    )
                }

                override val name: String
                    get() = "ReplyFail"
            }

            /**
             * 現在留言是哪一篇貼文
             */
            data class ReplyArticle(
                val accessType: AccessType,
                val articleId: Long
            ) : Detail() {
                init {
                    setParameters(
                        "access" to accessType.value,
                        "articleId" to articleId.toString()
                    )
                }

                /**
                 * Reported as "ReplyMessage" rather than the class name ReplyArticle.
                 */
                override val name: String
                    get() = "ReplyMessage"
            }

            /**
             * 留言點讚成功的事件，帶出留言的feed id。
             */
            data class LikeReply(
                val accessType: AccessType,
                val articleId: Long
            ) : Detail() {
                /**
                 * The article ID is sent under the key "id" here, not under "articleId" as in the
                 * other Forum events.
                 */
                init {
                    setParameters(
                        "access" to accessType.value,
                        "id" to articleId.toString()
                    )
                }

                /**
                 * Returns a constant, like the other Detail events.
                 */
                override val name: String
                    get() = "LikeReply"
            }
        }
    }
}
