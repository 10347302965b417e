// Stand-in for the SecureRandom of the "bc.java.security" package (no artifact serves it): java.security.SecureRandom.
package bc.java.security;

public class SecureRandom extends java.security.SecureRandom {
}
