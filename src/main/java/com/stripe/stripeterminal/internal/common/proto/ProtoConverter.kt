/*
 * Converts the reader service's proto messages into SDK models, field by field. Its functions are
 * member extensions, so callers reach them inside with(ProtoConverter), as the response extensions
 * do.
 */
package com.stripe.stripeterminal.internal.common.proto

import com.stripe.proto.api.sdk.ErrorResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.proto.api.sdk.PaymentIntent as ProtoPaymentIntent
import com.stripe.proto.api.sdk.Refund as ProtoRefund
import com.stripe.proto.api.sdk.SetupIntent as ProtoSetupIntent

/**
 * Turns the reader service's protocol messages into the SDK's models.
 */
object ProtoConverter {
    /**
     * The id, status and amount are copied as they are: ProtoPaymentIntent("pi_1", "canceled",
     * 500) becomes PaymentIntent("pi_1", "canceled", 500).
     */
    fun ProtoPaymentIntent.toSdkPaymentIntent() = PaymentIntent(id, status, amount)

    /**
     * The SDK SetupIntent keeps only the id and status.
     */
    fun ProtoSetupIntent.toSdkSetupIntent() = SetupIntent(id, status)

    fun ProtoRefund.toSdkRefund() = Refund(id, status, amount)

    /**
     * A missing error reads as one with an empty code and message.
     */
    fun ErrorResponse?.toTerminalException() = TerminalException(this?.code.orEmpty(), this?.message.orEmpty())
}
