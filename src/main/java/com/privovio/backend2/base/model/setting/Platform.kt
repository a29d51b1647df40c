package com.privovio.backend2.base.model.setting

/**
 * The platform the client reports to the backend, with the code the backend knows it by.
 */
enum class Platform(val code: Int) {
    Android(2);
}
