/*
 * Maps a decoded collect data response to one of three results. It checks for collected data
 * first, then for an NFC UID, and otherwise falls back to the response's error.
 */
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.CollectedData
import com.stripe.proto.api.sdk.QueryCollectDataResponse
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter

/**
 * Reads a collect data response as its result.
 */
object QueryCollectDataResponseExtensions {
    /**
     * The collected data, the UID of an NFC tag, or the error that the response carries.
     */
    sealed class QueryCollectDataResponseResult {
        class Success(val collectedData: CollectedData) : QueryCollectDataResponseResult()

        class NfcSuccess(val nfcUid: String) : QueryCollectDataResponseResult()

        class Error(val exception: TerminalException) : QueryCollectDataResponseResult()
    }

    /**
     * The order decides overlaps: a response carrying both collected_data and nfc_uid gives
     * Success. Error is read only when both are null, and a null error gives an empty code and
     * message.
     */
    fun QueryCollectDataResponse.toResult(): QueryCollectDataResponseResult = when {
        collected_data != null -> QueryCollectDataResponseResult.Success(collected_data)
        nfc_uid != null -> QueryCollectDataResponseResult.NfcSuccess(nfc_uid)
        else -> QueryCollectDataResponseResult.Error(with(ProtoConverter) { error.toTerminalException() })
    }
}
