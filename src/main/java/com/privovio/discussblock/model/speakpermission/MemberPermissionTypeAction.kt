package com.privovio.discussblock.model.speakpermission

/**
 * What a screen asks to do with its speak box, and what it is to do after the permission check.
 */
sealed class MemberPermissionTypeAction {

    sealed class Request : MemberPermissionTypeAction() {
        object ShowKeyboard : Request()
        object PickImage : Request()
        object PickVideo : Request()
        object SetFullPageSpeakBox : Request()
        object JumpToAskQuestionPage : Request()
    }

    sealed class Response : MemberPermissionTypeAction() {
        object ShowKeyboard : Response()
        object PickImage : Response()
        object PickVideo : Response()
        object SetFullPageSpeakBox : Response()
        object JumpToAskQuestionPage : Response()

        /** A guest is asked to sign up. */
        object SignUpDialog : Response()

        /** A member with no bound phone is asked to bind one. */
        object BindPhoneDialog : Response()

        /** The permission could not be checked. */
        object ConfirmationFailed : Response()
    }
}
