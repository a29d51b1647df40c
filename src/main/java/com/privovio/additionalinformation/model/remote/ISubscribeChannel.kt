/*
 * Channel description whose four fields SubscribeData copies into its subscribe request.
 */
package com.privovio.additionalinformation.model.remote

interface ISubscribeChannel {
    val dataType: String
    val providerType: String
    val columnNames: List<String>
    val keyNamePath: List<String>
}
