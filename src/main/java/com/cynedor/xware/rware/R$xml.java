/*
 * Holds one int constant, inlined into callers at compile time, in a class that cannot be
 * instantiated.
 */
package com.cynedor.xware.rware;

public final class R$xml {
    public static final int file_paths = 2131558400;

    private R$xml() {}
}
