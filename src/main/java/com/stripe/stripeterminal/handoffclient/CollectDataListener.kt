/*
 * Delivers the outcome of a collect-data query to two caller-supplied callbacks instead of a
 * deferred. toResult turns a decoded QueryCollectDataResponse into one of three cases. Collected
 * reader data and an NFC UID both reach onDataCollected, each wrapped in the matching
 * RemoteReaderController.CollectedDataResult subtype. A conversion error and any TerminalException
 * passed to handleException both reach onFailure.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.QueryCollectDataResponse
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.QueryCollectDataResponseExtensions.QueryCollectDataResponseResult
import com.stripe.stripeterminal.internal.common.extensions.QueryCollectDataResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.RemoteReaderController

/**
 * Listener for collectData RPC responses.
 * Handles collect data results and errors via callbacks.
 */
class CollectDataListener(
    private val onDataCollected: (RemoteReaderController.CollectedDataResult) -> Unit,
    private val onFailure: (TerminalException) -> Unit,
    adapter: ProtoAdapter<QueryCollectDataResponse>,
    loggerFactory: LoggerFactory,
) : HandoffAidlRpcListener<QueryCollectDataResponse>(adapter, loggerFactory) {
    override fun handleResponseContent(result: QueryCollectDataResponse) {
        // Exactly one callback runs per response. The caller tells the two success kinds apart by
        // the subtype it receives, ReaderCollectedDataResult or NfcUidResult.
        when (val conversionResult = result.toResult()) {
            is QueryCollectDataResponseResult.Success -> onDataCollected(
                RemoteReaderController.CollectedDataResult.ReaderCollectedDataResult(
                    conversionResult.collectedData
                )
            )

            is QueryCollectDataResponseResult.NfcSuccess -> onDataCollected(
                RemoteReaderController.CollectedDataResult.NfcUidResult(
                    conversionResult.nfcUid
                )
            )

            is QueryCollectDataResponseResult.Error -> onFailure(conversionResult.exception)
        }
    }

    /**
     * Unlike the deferred-based listeners, nothing here limits the callbacks to a single call. A
     * failure reported after a response still reaches onFailure.
     */
    override fun handleException(e: TerminalException) {
        onFailure(e)
    }
}
