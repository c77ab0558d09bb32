package com.calravo.purchase.social.live.core.protocol;

/**
 * <p>用于创建实例的工厂类。</p>
 */
public class InstanceFactory {

    /**
     * 通过无参构造函数创建指定类的实例。
     *
     * @param cls a T class.
     * @return a T instance.
     * @throws java.lang.InstantiationException if cannot instantiation.
     * @throws java.lang.IllegalAccessException if cannot access.
     */
    public static <T> T createInstance(Class<T> cls)
            throws IllegalAccessException, InstantiationException {
        // Needs an accessible no-argument constructor; any exception the constructor throws is
        // rethrown as is.
        return cls.newInstance();
    }
}
