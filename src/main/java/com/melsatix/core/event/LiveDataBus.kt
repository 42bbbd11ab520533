/*
 * The app's sticky event bus is solbevel's.
 */
package com.melsatix.core.event

typealias LiveDataBus = solbevel.solution.event.LiveDataBus
