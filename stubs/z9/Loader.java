// Stand-in for the code protector's runtime loader (z9): the protected bodies are not restored
// by it here, so l(int) does nothing.
package z9;

public class Loader {
    public static void l(int id) {
    }
}
