// Stand-in for the code protector's boxed value (z9): only the long field the app reads.
package z9;

public class Value {
    public long j;
}
