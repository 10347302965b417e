// Stand-in for the soft-token library's random source: java.security.SecureRandom.
package com.softtoken.lib.core.otp.ext.math.random;

import java.security.SecureRandom;

public class RandomSource extends SecureRandom {
}
