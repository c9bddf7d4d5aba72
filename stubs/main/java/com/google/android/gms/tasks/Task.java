/*
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt here): only the members that
 * com.belroren.GoogleHelper and CoreActivity call; see README.md. The sign-in screen is an Intent
 * with the action GoogleSignIn.ACTION_SIGN_IN that the app starts for result; whoever answers it
 * plays the person signing in and puts the account in the result as the string extras "id",
 * "displayName", "photoUrl" and "idToken". A result without "id" is a cancelled sign-in.
 */
package com.google.android.gms.tasks;

/** A task that is already complete: it holds either its result or its failure. */
public class Task<T> {
    private final T result;
    private final Exception failure;

    private Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forFailure(Exception failure) {
        return new Task<>(null, failure);
    }

    /** The result, or the failure thrown when it is of the given type. */
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (failure == null) return result;
        if (exceptionType.isInstance(failure)) throw exceptionType.cast(failure);
        throw new RuntimeException(failure);
    }
}
