package com.stripe.stripeterminal.handoffclient

import com.stripe.stripeterminal.external.models.SetupIntent
import kotlinx.coroutines.CompletableDeferred

/**
 * Awaits the cancel setup intent result.
 *
 * @param deferred The deferred result from [CancelSetupIntentListener].
 * @return The cancelled SetupIntent.
 * @throws TerminalException if the operation failed.
 */
internal suspend fun awaitCancelSetupIntent(deferred: CompletableDeferred<SetupIntent>) = deferred.await()
