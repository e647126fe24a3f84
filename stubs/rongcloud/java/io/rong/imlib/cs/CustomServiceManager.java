// Stand-in for the RongCloud IM kit, which no registry here serves: the human-evaluation listener,
// named by the app only as a parameter type.
package io.rong.imlib.cs;

public class CustomServiceManager {

    public interface OnHumanEvaluateListener {
    }
}
