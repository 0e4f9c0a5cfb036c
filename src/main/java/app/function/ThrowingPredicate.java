/*
 * Predicate-style test whose test method may throw any checked Exception.
 */
package app.function;

public interface ThrowingPredicate<T> {
    boolean test(T value) throws Exception;
}
