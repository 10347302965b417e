/*
 * Final subclass of SecurityPolicy with a private constructor, so it cannot be created or extended
 * outside itself.
 */
package com.rendato.product.security;

/**
 * The name the start path, the key manager and the security checks use for {@link SecurityPolicy}:
 * {@code RegionConfig.getInstance()} is the same singleton as {@code SecurityPolicy.getInstance()}.
 */
public final class RegionConfig extends SecurityPolicy {
    private RegionConfig() {}
}
