package com.privovio.cunstomgroup.pageadapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.page.edit.EditCustomGroupSingleListPageFragment
import com.privovio.cunstomgroup.page.edit.ITransferStock
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle

/**
 * One page per group on the edit page's stock tab, titled with the group's name.
 */
class EditCustomGroupStockListPagerAdapter(
    childFragmentManager: FragmentManager,
    private val customGroupList: MutableList<CustomGroupData>,
    private val editViewStyle: EditCustomGroupViewStyle,
    private val iTransferStock: ITransferStock
) : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    fun onListChange(list: List<CustomGroupData>) {
        customGroupList.clear()
        customGroupList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = customGroupList.size

    override fun getItem(position: Int): Fragment =
        EditCustomGroupSingleListPageFragment.newInstance(position, editViewStyle, iTransferStock)

    override fun getPageTitle(position: Int): CharSequence = customGroupList.getOrNull(position)?.docName.orEmpty()

    /** Pages are rebuilt when the groups change, so a removed group's page goes away. */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
