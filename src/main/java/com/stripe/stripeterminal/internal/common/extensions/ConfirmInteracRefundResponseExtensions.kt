/*
 * Maps a decoded confirm Interac refund response to a Success with the SDK Refund, or to an Error
 * with a TerminalException. The conversions come from ProtoConverter, put in scope by with.
 */
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.ConfirmInteracRefundResponse
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter

/**
 * Reads a confirm Interac refund response as its result.
 */
object ConfirmInteracRefundResponseExtensions {
    /**
     * The confirmed refund, or the error that the response carries.
     */
    sealed class ConfirmInteracRefundResponseResult {
        class Success(val refund: Refund) : ConfirmInteracRefundResponseResult()

        class Error(val exception: TerminalException) : ConfirmInteracRefundResponseResult()
    }

    /**
     * A present refund wins over any error. An empty response gives an Error whose code and
     * message are both empty, as the refund test checks.
     */
    fun ConfirmInteracRefundResponse.toResult(): ConfirmInteracRefundResponseResult = with(ProtoConverter) {
        refund?.let { ConfirmInteracRefundResponseResult.Success(it.toSdkRefund()) }
            ?: ConfirmInteracRefundResponseResult.Error(error.toTerminalException())
    }
}
