/*
 * Closed hierarchy of log inputs: named events, plain or with string parameters.
 */
package com.privovio.log

sealed class LogParam {
    sealed class Event(open val name:String) : LogParam(){
        data class Only(
            override val name: String
        ) : Event(name = name)

        /**
         * Event name plus string key-value parameters.
         */
        data class WithParam(
            override val name: String,
            val paramMap:Map<String, String>
        ) : Event(name = name)
    }
}
