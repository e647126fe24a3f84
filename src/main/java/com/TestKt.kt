/*
 * Runs an empty body under runBlocking, so main returns immediately.
 */
package com

import kotlinx.coroutines.runBlocking

fun main() = runBlocking {

}
