// Stand-in for the soft-token library's raw 3DES-EDE block engine (ECB, one block per call): BouncyCastle's DESedeEngine.
package com.softtoken.lib.crypto.engines;

import org.bouncycastle.crypto.engines.DESedeEngine;

public class DesEdeEngine extends DESedeEngine {
}
