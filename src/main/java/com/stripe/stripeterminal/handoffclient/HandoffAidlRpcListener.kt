/*
 * Turns each RPC callback into exactly one call on a subclass. onResponse decodes the bytes with
 * the adapter and passes the message to handleResponseContent. A decode failure, or a call to
 * onFailure, goes to handleException as a TerminalException instead.
 */
package com.stripe.stripeterminal.handoffclient

import com.squareup.wire.ProtoAdapter
import com.stripe.jvmcore.logging.terminal.log.LoggerFactory
import com.stripe.stripeterminal.external.models.TerminalException

/**
 * Callback that the reader's service calls over its RPC channel. A response is decoded with the
 * adapter and handed to handleResponseContent; bytes that don't decode, and a failed call that the
 * service reports, reach handleException.
 */
abstract class HandoffAidlRpcListener<T>(
    private val adapter: ProtoAdapter<T>,
    loggerFactory: LoggerFactory,
) {
    /**
     * javaClass is the runtime subclass, so each concrete listener logs under its own class name.
     */
    private val logger = loggerFactory.getLogger(javaClass.simpleName)

    /**
     * Takes the service's encoded response.
     */
    fun onResponse(response: ByteArray) {
        val content = try {
            adapter.decode(response)
        } catch (e: Exception) {
            logger.warning("Undecodable response: $e")
            handleException(TerminalException("DECODE_FAILED", e.toString()))
            // Returning here keeps a failed decode from also reaching handleResponseContent. The
            // code is always DECODE_FAILED, with the exception's text as the message.
            return
        }
        handleResponseContent(content)
    }

    /**
     * Takes the service's report that the call failed.
     */
    fun onFailure(code: String, message: String) {
        // The service's code and message pass into the exception unchanged.
        logger.warning("Call failed: $code $message")
        handleException(TerminalException(code, message))
    }

    protected abstract fun handleResponseContent(result: T)

    protected abstract fun handleException(e: TerminalException)
}
