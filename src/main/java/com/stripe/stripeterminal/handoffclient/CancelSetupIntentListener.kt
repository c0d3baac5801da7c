/*
 * Settles a CompletableDeferred<SetupIntent> from the reply to a cancel-setup-intent call, so
 * awaitCancelSetupIntent can return the cancelled SetupIntent or throw. The proto adapter goes to
 * the HandoffAidlRpcListener base. A decoded response arrives in handleResponseContent and a
 * failure arrives as a TerminalException in handleException, and both end in the one deferred.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.CancelSetupIntentResponse
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.CancelSetupIntentResponseExtensions.CancelSetupIntentResponseResult
import com.stripe.stripeterminal.internal.common.extensions.CancelSetupIntentResponseExtensions.toResult
import kotlinx.coroutines.CompletableDeferred

/**
 * Listener for cancelSetupIntent RPC responses.
 * Completes the deferred with either the cancelled SetupIntent or an exception.
 */
class CancelSetupIntentListener(
    private val deferred: CompletableDeferred<SetupIntent>,
    adapter: ProtoAdapter<CancelSetupIntentResponse>,
    loggerFactory: LoggerFactory,
) : HandoffAidlRpcListener<CancelSetupIntentResponse>(adapter, loggerFactory) {
    override fun handleResponseContent(result: CancelSetupIntentResponse) {
        // Success carries the SetupIntent to hand back. Error carries the TerminalException that
        // await() rethrows to the caller.
        when (val conversionResult = result.toResult()) {
            is CancelSetupIntentResponseResult.Error -> deferred.completeExceptionally(conversionResult.exception)
            is CancelSetupIntentResponseResult.Success -> deferred.complete(conversionResult.setupIntent)
        }
    }

    /**
     * Only the first completion of a CompletableDeferred counts. A later complete or
     * completeExceptionally returns false and is ignored.
     */
    override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
