package inject.api;

public interface Provider<T> {
    T get();
}
