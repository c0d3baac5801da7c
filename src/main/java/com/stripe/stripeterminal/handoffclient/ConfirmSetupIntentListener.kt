/*
 * Maps the reply to a confirm-setup-intent call onto a CompletableDeferred<SetupIntent>, so
 * whoever awaits it gets the confirmed SetupIntent or a thrown TerminalException. The base
 * HandoffAidlRpcListener receives the proto adapter. handleResponseContent takes decoded responses
 * through toResult, handleException takes reported failures, and either path completes the same
 * deferred.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.ConfirmSetupIntentResponse
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.ConfirmSetupIntentResponseExtensions.ConfirmSetupIntentResponseResult
import com.stripe.stripeterminal.internal.common.extensions.ConfirmSetupIntentResponseExtensions.toResult
import kotlinx.coroutines.CompletableDeferred

/**
 * Listener for confirmSetupIntent RPC responses.
 * Completes the deferred with either the confirmed SetupIntent or an exception.
 */
class ConfirmSetupIntentListener(
    private val deferred: CompletableDeferred<SetupIntent>,
    adapter: ProtoAdapter<ConfirmSetupIntentResponse>,
    loggerFactory: LoggerFactory,
) : HandoffAidlRpcListener<ConfirmSetupIntentResponse>(adapter, loggerFactory) {
    override fun handleResponseContent(result: ConfirmSetupIntentResponse) {
        // An Error result settles the deferred exceptionally with the converted exception. A
        // failed confirmation therefore reaches the awaiting caller the same way as a reported
        // failure.
        when (val conversionResult = result.toResult()) {
            is ConfirmSetupIntentResponseResult.Error -> deferred.completeExceptionally(conversionResult.exception)
            is ConfirmSetupIntentResponseResult.Success -> deferred.complete(conversionResult.setupIntent)
        }
    }

    /**
     * A CompletableDeferred keeps only its first outcome. Completing it again returns false and
     * has no effect.
     */
    override fun handleException(e: TerminalException) {
        deferred.completeExceptionally(e)
    }
}
