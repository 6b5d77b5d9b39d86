package e.a;

public interface p<T>
{
    /**
     * Single abstract method, so implementations can be written as lambdas.
     */
    void a(T object, o changeSet);
}
