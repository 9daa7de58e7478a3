/*
 * Checks ScopedProvider.of: it calls the wrapped provider once and returns that same instance
 * afterwards, and returns an already scoped provider unchanged. It refuses a null delegate with
 * NullPointerException, and throws IllegalStateException mentioning recursion when the delegate
 * calls back into itself and the two calls produce different objects.
 */
package dagger.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import javax.inject.Provider;

import org.junit.Test;

public class ScopedProviderTest {

    @Test
    public void handsOutOneMemoisedValue() {
        int[] calls = {0};
        Provider<Object> scoped = ScopedProvider.of(() -> {
            calls[0]++;
            return new Object();
        });
        Object first = scoped.get();
        assertSame(first, scoped.get());
        assertEquals(1, calls[0]);
        assertSame(scoped, ScopedProvider.of(scoped));
    }

    @Test
    public void refusesReentrantCallReturningAnotherValue() {
        Provider<Object>[] self = new Provider[1];
        int[] depth = {0};
        self[0] = ScopedProvider.of(() -> {
            // Only the first call recurses, so the inner and outer calls each return a new object,
            // the conflict that must be refused.
            if (depth[0]++ == 0) {
                self[0].get();
            }
            return new Object();
        });
        try {
            self[0].get();
            fail("re-entrant call returning another value was accepted");
        } catch (IllegalStateException expected) {
            assertEquals(true, expected.getMessage().contains("recursively"));
        }
    }

    @Test(expected = NullPointerException.class)
    public void refusesNullDelegate() {
        ScopedProvider.of(null);
    }
}
