/*
 * Maps algorithm names to new Digest instances and runs each instance's self-test before handing
 * it out. It also lists the names it accepts.
 */
package com.lordara.base.digest;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DigestFactory {
    /**
     * The name is trimmed and compared ignoring case, so " MD5 " yields an MD5 instance. Several
     * aliases are accepted, for example "sha1", "SHA-1" and "sha" all give Sha160. A null or
     * unrecognised name returns null, and no self-test runs in that case.
     */
    public static Digest getDigest(String algorithm) {
        Digest digest = null;
        if (algorithm != null) {
            algorithm = algorithm.trim();
            if (algorithm.equalsIgnoreCase("whirlpool")) {
                digest = new Whirlpool();
            } else if (algorithm.equalsIgnoreCase("ripemd128") || algorithm.equalsIgnoreCase("ripemd-128")) {
                digest = new RipeMD128();
            } else if (algorithm.equalsIgnoreCase("ripemd160") || algorithm.equalsIgnoreCase("ripemd-160")) {
                digest = new RipeMD160();
            } else if (algorithm.equalsIgnoreCase("sha-160") || algorithm.equalsIgnoreCase("sha-1") || algorithm.equalsIgnoreCase("sha1") || algorithm.equalsIgnoreCase("sha")) {
                digest = new Sha160();
            } else if (algorithm.equalsIgnoreCase("sha-256")) {
                digest = new Sha256();
            } else if (algorithm.equalsIgnoreCase("sha-384")) {
                digest = new Sha384();
            } else if (algorithm.equalsIgnoreCase("sha-512")) {
                digest = new Sha512();
            } else if (algorithm.equalsIgnoreCase("tiger")) {
                digest = new Tiger();
            } else if (algorithm.equalsIgnoreCase("haval")) {
                digest = new Haval();
            } else if (algorithm.equalsIgnoreCase("md5")) {
                digest = new MD5();
            } else if (algorithm.equalsIgnoreCase("md4")) {
                digest = new MD4();
            } else if (algorithm.equalsIgnoreCase("md2")) {
                digest = new MD2();
            } else if (algorithm.equalsIgnoreCase("haval")) {
                digest = new Haval();
            }
            // Every instance created is self-tested on each call. A failure throws InternalError
            // carrying the digest's own algorithm name rather than the requested name.
            if (digest != null && !digest.selfTest()) {
                throw new InternalError(digest.getAlgorithm());
            }
        }
        return digest;
    }

    /**
     * Only one spelling per algorithm is listed, so aliases such as "sha-1" or "ripemd-128" work
     * with getDigest but are absent here. A fresh unmodifiable set is built on each call.
     */
    public static final Set getSupportedAlgorithms() {
        HashSet result = new HashSet();
        result.add("whirlpool");
        result.add("ripemd128");
        result.add("ripemd160");
        result.add("sha-160");
        result.add("sha-256");
        result.add("sha-384");
        result.add("sha-512");
        result.add("tiger");
        result.add("haval");
        result.add("md5");
        result.add("md4");
        result.add("md2");
        return Collections.unmodifiableSet(result);
    }
}
