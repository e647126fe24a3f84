// Stand-in for the RongCloud IM kit, which no registry here serves: the base type of what a
// message carries.
package io.rong.imlib.model;

public abstract class MessageContent {
}
