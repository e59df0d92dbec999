/*
 * Immutable holder for two values, with equality and hashing that accept null elements. It is
 * created through the constructor or the of factory.
 */
package com.reyun.solar.engine.identifier.clickId.baidu;

public final class Pair<A, B> {
    public final A mFirst;
    public final B mSecond;

    public Pair(A first, B second)
    {
        this.mFirst = first;
        this.mSecond = second;
    }
    public A getFirst()
    {
        return this.mFirst;
    }
    public B getSecond()
    {
        return this.mSecond;
    }

    public boolean equals(Object other)
    {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // Requires the exact same runtime class, so an object of any other type is never equal.
        if (getClass() != other.getClass()) {
            return false;
        }
        // Unchecked cast: element types are not verified at runtime; only each element's equals is
        // consulted.
        Pair<A, B> p = (Pair<A, B>) other;
        if (this.mFirst == null)
        {
            if (p.mFirst != null) {
                return false;
            }
        }
        else if (!this.mFirst.equals(p.mFirst)) {
            return false;
        }
        if (this.mSecond == null) {
            return p.mSecond == null;
        }
        return this.mSecond.equals(p.mSecond);
    }

    public int hashCode()
    {
        // Computes (h1 + 31) * 31 + h2, where a null element hashes to 0. For example, hashes 1
        // and 2 give (1 + 31) * 31 + 2 = 994.
        int hash = (this.mFirst == null ? 0 : this.mFirst.hashCode()) + 31;
        hash = hash * 31 + (this.mSecond == null ? 0 : this.mSecond.hashCode());

        return hash;
    }
    public static <A, B> Pair<A, B> of(A first, B second)
    {
        return new Pair<>(first, second);
    }
}
