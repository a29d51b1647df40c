package com.privovio.cunstomgroup.page.edit

import androidx.fragment.app.Fragment
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle

/**
 * What a page of the edit screen is built from.
 */
sealed class EditFragmentArgument

/** The stock-list page's arguments. */
class EditStockListArgument(
    val position: Int,
    val iSearchStock: ISearchStock,
    val iTransferStock: ITransferStock,
    val editViewStyle: EditCustomGroupViewStyle
) : EditFragmentArgument()

/** The group page's arguments. */
class EditGroupArgument(val editViewStyle: EditCustomGroupViewStyle) : EditFragmentArgument()

/**
 * The two pages of the edit screen, in tab order: the groups' stock lists, then the groups.
 */
sealed class EditCustomGroupFragmentType(val tag: String) {

    abstract fun getFragment(argument: EditFragmentArgument): Fragment

    companion object {
        /** The page of tab [index], or null. */
        @JvmStatic
        fun getType(index: Int): EditCustomGroupFragmentType? = when (index) {
            0 -> EditCustomGroupStockList
            1 -> EditCustomGroupGroup
            else -> null
        }
    }
}

/** The groups' stock lists. */
object EditCustomGroupStockList : EditCustomGroupFragmentType(EditCustomGroupStockListFragment.TAG) {
    override fun getFragment(argument: EditFragmentArgument): Fragment {
        val arg = argument as EditStockListArgument
        return EditCustomGroupStockListFragment.newInstance(arg.position, arg.iSearchStock, arg.iTransferStock, arg.editViewStyle)
    }
}

/** The groups: add, rename, sort, delete. */
object EditCustomGroupGroup : EditCustomGroupFragmentType(EditCustomGroupGroupFragment.TAG) {
    override fun getFragment(argument: EditFragmentArgument): Fragment {
        val arg = argument as EditGroupArgument
        return EditCustomGroupGroupFragment.newInstance(arg.editViewStyle)
    }
}
