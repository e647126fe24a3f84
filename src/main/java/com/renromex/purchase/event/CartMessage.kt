/*
 * Declares CartMessage, a class with no members or state.
 */
package com.renromex.purchase.event

class CartMessage
