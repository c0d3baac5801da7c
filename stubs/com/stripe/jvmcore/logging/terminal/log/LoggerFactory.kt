// Stand-in for the logging library's LoggerFactory, which no registry serves: only the member that
// HandoffAidlRpcListener calls, logging through java.util.logging.
package com.stripe.jvmcore.logging.terminal.log

import java.util.logging.Logger

/**
 * Hands out a logger for each tag.
 */
class LoggerFactory {
    fun getLogger(tag: String): Logger = Logger.getLogger(tag)
}
