// Stand-in for the billing SDK's result listener (its name is the SDK's own mangled name).
package com.weltaria.pay;

public interface VarKX<T> {
    void result(T t);
}
