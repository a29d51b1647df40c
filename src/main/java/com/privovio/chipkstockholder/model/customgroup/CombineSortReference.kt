/*
 * Forwards a custom group total result and a Sort unchanged to the use case's combineSort.
 */
package com.privovio.chipkstockholder.model.customgroup

import com.privovio.chipkstockholder.model.sort.Sort

private suspend fun CustomGroupUseCaseImpl.combineSortWithSort(
    total: Result<CustomGroupTotal>,
    sort: Sort
) = combineSort(total, sort)
