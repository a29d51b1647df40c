package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam

/***
 *告知是否有送出資料
 */
data class AdditionSendStatus(val hasSend: Boolean, val param: IHistoryParam)
