package com.welrania.haohuimai.base.a;

/**
 * @param <T> 接收的参数类型
 */
public interface Consumer<T> {

    /**
     * Callback that receives one value and returns nothing.
     */
    void accept(T t);
}
