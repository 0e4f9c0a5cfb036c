/*
 * Function-style mapping whose apply may throw any checked Exception.
 */
package app.function;

public interface ThrowingFunction<T, R> {
    R apply(T value) throws Exception;
}
