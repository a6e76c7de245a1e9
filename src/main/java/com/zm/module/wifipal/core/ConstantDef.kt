/*
 * Holds a jlogger test handler message code and a mutable duration value.
 */
package com.zm.module.wifipal.core

object ConstantDef {
    /**
     * 测试jlogger
     */
    val HANDLER_WHAT_TEST_JLOGGER = 0
    var WHAT_TEST_JLOGGER_DURATION = 300 * 1000
}
