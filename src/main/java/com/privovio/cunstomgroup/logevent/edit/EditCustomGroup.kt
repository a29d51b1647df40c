/*
 * Builds analytics events for the custom-group edit page: each function returns a
 * CustomGroupLogger.Event whose name is the EditCustomGroup_ prefix followed by the action.
 * @JvmStatic lets Java callers reach them as static methods instead of through INSTANCE.
 */
package com.privovio.cunstomgroup.logevent.edit

import com.privovio.cunstomgroup.model.analytics.CustomGroupLogger

/**
 * Events of the edit page.
 */
object EditCustomGroup {
    @JvmStatic
    fun pageIn() = CustomGroupLogger.Event("EditCustomGroup_PageIn")

    @JvmStatic
    fun clickEditStockList() = CustomGroupLogger.Event("EditCustomGroup_ClickEditStockList")

    @JvmStatic
    fun clickEditGroup() = CustomGroupLogger.Event("EditCustomGroup_ClickEditGroup")

    @JvmStatic
    fun clickAddStock() = CustomGroupLogger.Event("EditCustomGroup_ClickAddStock")

    @JvmStatic
    fun clickAddGroup() = CustomGroupLogger.Event("EditCustomGroup_ClickAddGroup")

    @JvmStatic
    fun clickMoveStock() = CustomGroupLogger.Event("EditCustomGroup_ClickMoveStock")

    /**
     * The Success events carry names apart from the Click events, so a tap and a finished change
     * are counted separately.
     */
    @JvmStatic
    fun addGroupSuccess() = CustomGroupLogger.Event("EditCustomGroup_AddGroupSuccess")

    @JvmStatic
    fun deleteGroupSuccess() = CustomGroupLogger.Event("EditCustomGroup_DeleteGroupSuccess")

    @JvmStatic
    fun renameGroupSuccess() = CustomGroupLogger.Event("EditCustomGroup_RenameGroupSuccess")

    @JvmStatic
    fun sortGroupSuccess() = CustomGroupLogger.Event("EditCustomGroup_SortGroupSuccess")

    @JvmStatic
    fun deleteStockSuccess() = CustomGroupLogger.Event("EditCustomGroup_DeleteStockSuccess")

    @JvmStatic
    fun sortStockSuccess() = CustomGroupLogger.Event("EditCustomGroup_SortStockSuccess")

    @JvmStatic
    fun moveStockSuccess() = CustomGroupLogger.Event("EditCustomGroup_MoveStockSuccess")
}
