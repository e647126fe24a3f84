// Stand-in for the RongCloud IM kit, which no registry here serves: the customer-service solve
// status, named by the app only as a parameter type.
package io.rong.imlib.cs;

public class CustomServiceConfig {

    public enum CSEvaSolveStatus {
    }
}
