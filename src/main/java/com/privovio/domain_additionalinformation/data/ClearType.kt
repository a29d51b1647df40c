package com.privovio.domain_additionalinformation.data

/**
 * Which cache layer a clear request is for.
 */
enum class ClearType {
    Memory,
    Persistent
}
