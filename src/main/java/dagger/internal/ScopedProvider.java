package dagger.internal;

import javax.inject.Provider;

/** A {@link Provider} implementation that memoizes the value returned by a creator. */
public final class ScopedProvider<T> implements Provider<T> {

  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private ScopedProvider(Provider<T> provider) {
    if (provider == null) {
      throw new AssertionError();
    }
    this.provider = provider;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          // Re-read the instance after the call so a recursive invocation is detected.
          resolveInstance(instance, result);
          instance = result;
          // We can mark the provider for GC now; it won't be invoked again.
          provider = null;
        }
      }
    }
    return (T) result;
  }

  public static Object resolveInstance(Object instance, Object newInstance) {
    boolean reentrant = instance != UNINITIALIZED;
    if (reentrant && instance != newInstance) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + instance
              + " & "
              + newInstance
              + ". This is likely due to a circular dependency.");
    }
    return newInstance;
  }

  @SuppressWarnings("unchecked")
  public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
    Preconditions.checkNotNull(delegate);
    if (delegate instanceof ScopedProvider) {
      return delegate;
    }
    return new ScopedProvider<T>(delegate);
  }
}
