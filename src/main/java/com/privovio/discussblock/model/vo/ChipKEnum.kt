package com.privovio.discussblock.model.vo

class ChipKEnum {
    /**
     * The notice pages a user can open (terms, privacy, copyright, common questions).
     */
    enum class Precautions {
        Service,
        Privacy,
        Copyright,
        NormalQuestion
    }
}
